/*
 * Base for list fragments: it manages an empty-state ViewStub and switches between that and a
 * pull-to-refresh list depending on a result count. Subclasses must set mView before initView
 * runs, because every view lookup here searches mView.
 */
package com.xz.ydls.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewStub;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xz.base.util.StringUtil;
import com.xz.ydls.R;

public class BaseListFrag extends BaseFrag {

	protected View mView;
	/**
	 * Bound to the main looper, so work posted to it runs on the UI thread.
	 */
	protected Handler mHandler = new Handler(Looper.getMainLooper());
	protected boolean mIsLoaded;
	protected boolean mIsReload;

	protected TextView tv_error_hint;
	protected ViewStub vs_empty;

	protected View.OnClickListener mRequestClickListener;

	@Override
	public void initView(Bundle savedInstanceState) {
		// Looked up only once; the reference is kept for the later show and hide calls.
		if (vs_empty == null) {
			vs_empty = (ViewStub) mView.findViewById(R.id.vs_empty);
		}
	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	protected void showEmptyLayout(int showTextId) {
		if (vs_empty != null) {
			// Making a ViewStub visible inflates its layout the first time, so the hint view can
			// only be found after this line.
			vs_empty.setVisibility(View.VISIBLE);
			String showText = getString(showTextId);
			tv_error_hint = (TextView) mView.findViewById(R.id.tv_error_hint);
			if (tv_error_hint != null) {
				// Tapping the hint runs mRequestClickListener. A blank string leaves the hint text
				// from the layout unchanged.
				tv_error_hint.setOnClickListener(mRequestClickListener);
				if (StringUtil.isNotBlank(showText)) {
					tv_error_hint.setText(showText);
				}
			}
		}
	}

	protected void showEmptyLayout(String showText) {
		if (vs_empty != null) {
			vs_empty.setVisibility(View.VISIBLE);
			tv_error_hint.setText(showText);
		}
	}

	protected void hideEmptyLayout() {
		if (vs_empty != null) {
			vs_empty.setVisibility(View.GONE);
		}
	}

	protected void showOrHideView(Integer totalNum, Integer hintTextId, PullToRefreshListView pull_refresh_list) {
		// A count of 0 shows the empty layout, hides the list and ends any refresh still in
		// progress; any other count hides the empty layout and shows the list.
		if (totalNum == 0) {
			showEmptyLayout(hintTextId);
			pull_refresh_list.setVisibility(View.GONE);
			pull_refresh_list.onRefreshComplete();
		} else {
			hideEmptyLayout();
			pull_refresh_list.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same rule as the list version, applied to a pull-to-refresh scroll view.
	 */
	protected void showOrHideView(Integer totalNum, Integer hintTextId, PullToRefreshBase<ScrollView> pull_refresh_list) {
		if (totalNum == 0) {
			showEmptyLayout(hintTextId);
			pull_refresh_list.setVisibility(View.GONE);
			pull_refresh_list.onRefreshComplete();
		} else {
			hideEmptyLayout();
			pull_refresh_list.setVisibility(View.VISIBLE);
		}
	}
}
