/*
 * Footer indicator for pull-up loading that keeps one look in every state. Each pull, release,
 * reset and refreshing hook routes to refreshingImpl, which hides the arrow image, shows the
 * progress bar and sets the refreshing label.
 */
package com.handmark.pulltorefresh.library.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 上拉加载及释放加载布局.
 */
@SuppressLint("ViewConstructor")
public class FooterLoadingLayout extends LoadingLayout {

	public FooterLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);
		// Called here so the footer already shows the loading look when it is first built, before
		// any pull hook fires.
		refreshingImpl();
	}

	@Override
	protected void onLoadingDrawableSet(Drawable imageDrawable) {
	}

	@Override
	protected void onPullImpl(float scaleOfLayout) {
		refreshingImpl();
	}

	@Override
	protected void pullToRefreshImpl() {
		refreshingImpl();
	}

	@Override
	protected void refreshingImpl() {
		mHeaderImage.clearAnimation();
		mHeaderImage.setVisibility(View.INVISIBLE);
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderText.setText(mRefreshingLabel);
	}

	@Override
	protected void releaseToRefreshImpl() {
		refreshingImpl();
	}

	@Override
	protected void resetImpl() {
		refreshingImpl();
	}

	@Override
	protected int getDefaultDrawableResId() {
		return 0;
	}

}
