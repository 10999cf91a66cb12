/*
 * Stands in for PullToRefreshScrollView of the Android-PullToRefresh library (com.handmark.pulltorefresh), in the
 * changed form the app uses; no registry serves it. Written from the app's calls and layouts: its single XML child goes
 * into the internal ScrollView, and getRefreshableView returns that ScrollView.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * 下拉刷新的 ScrollView. ScrollView 里是一个竖直的 LinearLayout: 布局里的子控件, 后面是尾部布局.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView scrollView = new ScrollView(context);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return scrollView;
	}

	private LinearLayout getContent() {
		return (LinearLayout) getRefreshableView().getChildAt(0);
	}

	/** 布局里的子控件放进 ScrollView */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		getContent().addView(child, index, params);
	}

	@Override
	protected void showFooterLayout(LoadingLayout footer, boolean show) {
		if (footer.getParent() == null) {
			getContent().addView(footer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		footer.setVisibility(show ? View.VISIBLE : View.GONE);
	}

}
