/*
 * Stands in for PullToRefreshBase of the Android-PullToRefresh library (com.handmark.pulltorefresh) in the changed form
 * the app uses (showLoadCompleteFooterView, and setRefreshing that calls the refresh listener); no registry serves it.
 * Written from the app's calls. Pulling down at the top refreshes; for lists, scrolling to the end loads more (see
 * PullToRefreshListView). The tree's internal.FooterLoadingLayout is the loading view at both ends.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.FooterLoadingLayout;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * 下拉刷新控件: 顶部是刷新布局, 下面是可刷新的控件 (列表或 ScrollView).
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 允许的拉动方向 */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY
	}

	public enum Orientation {
		VERTICAL, HORIZONTAL
	}

	/** 刷新 (任一方向) 的回调 */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 下拉刷新和上拉加载分开的回调 */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 拉动距离与手指移动距离之比的倒数 */
	private static final float FRICTION = 2.0f;
	/** 已经全部加载完毕时尾部的文字 */
	private static final String LOAD_COMPLETE_LABEL = "已经全部加载完毕";

	private final T mRefreshableView;
	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;
	private final int mTouchSlop;
	/** 下拉多远松手才刷新 */
	private final int mRefreshDistance;

	private Mode mMode = Mode.PULL_FROM_START;
	private boolean mRefreshing;
	/** 尾部正显示“已经全部加载完毕” */
	private boolean mLoadComplete;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	private float mInitialMotionY;
	private boolean mIsBeingDragged;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshDistance = (int) (60 * getResources().getDisplayMetrics().density);

		mHeaderLayout = new FooterLoadingLayout(context, Mode.PULL_FROM_START, Orientation.VERTICAL, null);
		mHeaderLayout.setVisibility(View.GONE);
		super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mRefreshableView = createRefreshableView(context, attrs);
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

		mFooterLayout = new FooterLoadingLayout(context, Mode.PULL_FROM_END, Orientation.VERTICAL, null);
	}

	/** 建可刷新的控件 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 把尾部布局放到可刷新控件内容的末尾并显示, 或者去掉 */
	protected abstract void showFooterLayout(LoadingLayout footer, boolean show);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final Mode getMode() {
		return mMode;
	}

	/** 又能上拉加载时, 去掉“已经全部加载完毕” */
	public final void setMode(Mode mode) {
		mMode = mode;
		if (mLoadComplete && canPullFromEnd()) {
			mLoadComplete = false;
			showFooterLayout(mFooterLayout, false);
		}
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	/** 代码触发下拉刷新: 显示顶部刷新布局, 随后回调 onRefresh / onPullDownToRefresh */
	public final void setRefreshing() {
		if (!mRefreshing) {
			startRefreshing(false);
		}
	}

	/** 刷新/加载完成: 收起顶部布局和尾部的加载布局 (“已经全部加载完毕”留着) */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mHeaderLayout.reset();
		mHeaderLayout.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
		mHeaderLayout.setVisibility(View.GONE);
		if (!mLoadComplete) {
			showFooterLayout(mFooterLayout, false);
		}
	}

	/** 在内容末尾显示“已经全部加载完毕” */
	public final void showLoadCompleteFooterView() {
		mLoadComplete = true;
		mFooterLayout.loadComplete(LOAD_COMPLETE_LABEL);
		showFooterLayout(mFooterLayout, true);
	}

	/** 子类在内容滑到末尾时调用: 模式允许上拉时加载更多 */
	protected final void onReachEnd() {
		if (!mRefreshing && canPullFromEnd()) {
			startRefreshing(true);
		}
	}

	private boolean canPullFromStart() {
		return mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH;
	}

	private boolean canPullFromEnd() {
		return mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH;
	}

	private void startRefreshing(final boolean fromEnd) {
		mRefreshing = true;
		if (!fromEnd) {
			mHeaderLayout.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
			mHeaderLayout.setVisibility(View.VISIBLE);
			mHeaderLayout.refreshing();
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (fromEnd) {
					mLoadComplete = false;
					mFooterLayout.refreshing();
					showFooterLayout(mFooterLayout, true);
				}
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh(PullToRefreshBase.this);
				} else if (mOnRefreshListener2 != null) {
					if (fromEnd) {
						mOnRefreshListener2.onPullUpToRefresh(PullToRefreshBase.this);
					} else {
						mOnRefreshListener2.onPullDownToRefresh(PullToRefreshBase.this);
					}
				}
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Touch here only pulls the header from the start: in PULL_FROM_END mode a drag is left to
		// the refreshable view, and loading at the end comes only through onReachEnd, whereas the
		// library's PullToRefreshBase also pulls its footer by touch.
		if (mRefreshing || !canPullFromStart()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialMotionY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// 可刷新控件已在顶部时, 往下拉就归这里处理
			if (event.getY() - mInitialMotionY > mTouchSlop && !mRefreshableView.canScrollVertically(-1)) {
				mIsBeingDragged = true;
			}
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mRefreshing || !canPullFromStart()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialMotionY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			float distance = (event.getY() - mInitialMotionY) / FRICTION;
			if (!mIsBeingDragged && distance * FRICTION > mTouchSlop) {
				mIsBeingDragged = true;
			}
			if (mIsBeingDragged) {
				pullHeader(Math.max(0, (int) distance));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				if (event.getActionMasked() == MotionEvent.ACTION_UP
						&& mHeaderLayout.getLayoutParams().height >= mRefreshDistance) {
					startRefreshing(false);
				} else {
					onRefreshComplete();
				}
			}
			return true;
		}
		return false;
	}

	/** 顶部布局跟着手指露出 distance 高 */
	private void pullHeader(int distance) {
		mHeaderLayout.setVisibility(View.VISIBLE);
		// The header is resized to the pulled distance at once and on release jumps back or stays
		// at its wrap-content size; the library moves its header by scrolling and animates it back
		// instead.
		mHeaderLayout.getLayoutParams().height = distance;
		mHeaderLayout.requestLayout();
		mHeaderLayout.onPull((float) distance / mRefreshDistance);
		if (distance >= mRefreshDistance) {
			mHeaderLayout.releaseToRefresh();
		} else {
			mHeaderLayout.pullToRefresh();
		}
	}

}
