/*
 * Stands in for LoadingLayout of the Android-PullToRefresh library (com.handmark.pulltorefresh), which no registry
 * serves in the form the app uses. Written from its one subclass in the tree, FooterLoadingLayout: the constructor,
 * the protected views and label it reads, and the hooks it overrides. The views are built in code (no resources).
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 刷新/加载布局: 图标、转圈和文字排成一行, 居中.
 */
public abstract class LoadingLayout extends FrameLayout {

	protected final ImageView mHeaderImage;
	protected final ProgressBar mHeaderProgress;
	protected final TextView mHeaderText;
	/** 刷新中显示的文字 */
	protected final CharSequence mRefreshingLabel;

	/**
	 * @param mode PULL_FROM_START 是顶部的下拉刷新布局, 其余是尾部的加载布局
	 * @param scrollDirection 这里只有竖直方向
	 * @param attrs 原库的样式属性, 这里不用 (控件在代码里建), 可为 null
	 */
	public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		super(context);
		int padding = (int) (10 * getResources().getDisplayMetrics().density);

		LinearLayout inner = new LinearLayout(context);
		inner.setGravity(Gravity.CENTER);
		inner.setPadding(padding, padding, padding, padding);
		mHeaderImage = new ImageView(context);
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderText = new TextView(context);
		mHeaderText.setPadding(padding, 0, 0, 0);
		inner.addView(mHeaderImage);
		inner.addView(mHeaderProgress);
		inner.addView(mHeaderText);
		addView(inner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		mRefreshingLabel = mode == PullToRefreshBase.Mode.PULL_FROM_START ? "正在刷新..." : "正在加载...";

		int drawableResId = getDefaultDrawableResId();
		if (drawableResId != 0) {
			Drawable drawable = context.getResources().getDrawable(drawableResId);
			mHeaderImage.setImageDrawable(drawable);
			onLoadingDrawableSet(drawable);
		}
	}

	/** 拉动中, scaleOfLayout = 已拉距离 / 触发刷新的距离 */
	public final void onPull(float scaleOfLayout) {
		onPullImpl(scaleOfLayout);
	}

	/** 拉动距离还不够, 松手不刷新 */
	public final void pullToRefresh() {
		pullToRefreshImpl();
	}

	/** 拉动距离够了, 松手就刷新 */
	public final void releaseToRefresh() {
		releaseToRefreshImpl();
	}

	public final void refreshing() {
		refreshingImpl();
	}

	public final void reset() {
		resetImpl();
	}

	/** 已经全部加载完毕: 不转圈, 只显示文字 */
	public final void loadComplete(CharSequence label) {
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderText.setText(label);
	}

	protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

	protected abstract void onPullImpl(float scaleOfLayout);

	protected abstract void pullToRefreshImpl();

	protected abstract void refreshingImpl();

	protected abstract void releaseToRefreshImpl();

	protected abstract void resetImpl();

	/** 图标的资源 id, 0 为没有图标 */
	protected abstract int getDefaultDrawableResId();

}
