/*
 * A self-reposting task advances the pager every mInterval ms while auto scroll is on, wrapping
 * from the last page to the first. Touches pause it: a down event removes the pending task, and an
 * up or cancel restarts it if auto scroll was started. Slower automatic slides come from
 * FactorScroller, swapped into ViewPager by reflection, whose duration is multiplied only during
 * scrollToNext so user swipes keep their normal speed.
 */
package com.xz.base.core.ui.view.autoscrollviewpage.autoscrollviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 自动轮播的ViewPager：定时翻到下一页，最后一页之后回到第一页；手指按住时暂停轮播；点击页面时通知监听
 */
public class AutoScrollViewPager extends ViewPager {

	/** 默认轮播间隔（毫秒） */
	private static final int DEFAULT_INTERVAL = 4000;

	private int mInterval = DEFAULT_INTERVAL;
	/** 自动翻页时滑动动画的放慢倍数 */
	private int mScrollFactor = 1;
	private boolean mAutoScroll = false;
	private FactorScroller mScroller;
	private OnPageClickListener mOnPageClickListener;

	private int mTouchSlop;
	private float mDownX;
	private float mDownY;

	private Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			scrollToNext();
			// Reposting after each step keeps a fixed interval between automatic page turns.
			postDelayed(this, mInterval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScroller = new FactorScroller(context);
		try {
			// 换上可放慢的Scroller
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			// Replaces ViewPager's private scroller field; if that fails the stack trace is
			// printed, the default scroller stays, and the scroll factor has no effect.
			field.set(this, mScroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按当前间隔开始自动轮播
	 */
	public void startAutoScroll() {
		mAutoScroll = true;
		// Cancelling before posting keeps repeated calls from stacking several timers.
		removeCallbacks(mScrollTask);
		postDelayed(mScrollTask, mInterval);
	}

	/**
	 * 开始自动轮播
	 * 
	 * @param delayTimeInMills 翻页间隔（毫秒）
	 */
	public void startAutoScroll(int delayTimeInMills) {
		mInterval = delayTimeInMills;
		startAutoScroll();
	}

	public void stopAutoScroll() {
		mAutoScroll = false;
		removeCallbacks(mScrollTask);
	}

	/**
	 * 自动翻页时滑动动画放慢的倍数
	 */
	public void setScrollFactgor(int scrollFactor) {
		mScrollFactor = scrollFactor;
	}

	public void setOnPageClickListener(OnPageClickListener listener) {
		mOnPageClickListener = listener;
	}

	private void scrollToNext() {
		// With no adapter or a single page nothing turns, though the task keeps rescheduling.
		if (getAdapter() == null || getAdapter().getCount() <= 1) {
			return;
		}
		int next = getCurrentItem() + 1;
		if (next >= getAdapter().getCount()) {
			// E.g. with 5 pages, page 4 wraps to page 0.
			next = 0;
		}
		// The factor is raised only around this setCurrentItem call and restored to 1, so the
		// stretched duration applies to this automatic turn.
		mScroller.setFactor(mScrollFactor);
		setCurrentItem(next, true);
		mScroller.setFactor(1);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The event reaches the pager first, so swiping works normally; the timer handling
		// follows.
		boolean handled = super.dispatchTouchEvent(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// 按下时暂停轮播
				removeCallbacks(mScrollTask);
				mDownX = ev.getX();
				mDownY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				// A tap is an up within touch slop of the down point on both axes.
				if (mOnPageClickListener != null && getAdapter() != null && getAdapter().getCount() > 0
						&& Math.abs(ev.getX() - mDownX) < mTouchSlop && Math.abs(ev.getY() - mDownY) < mTouchSlop) {
					mOnPageClickListener.onPageClick(this, getCurrentItem());
				}
				// 抬起后继续轮播
			case MotionEvent.ACTION_CANCEL:
				// ACTION_UP falls through to here, so both up and cancel resume the timer when
				// auto scroll was started.
				if (mAutoScroll) {
					startAutoScroll();
				}
				break;
			default:
				break;
		}
		return handled;
	}

	/**
	 * 页面点击监听
	 */
	public interface OnPageClickListener {
		void onPageClick(AutoScrollViewPager pager, int position);
	}

	/**
	 * 滑动时长可按倍数放大的Scroller，插值与ViewPager自带的相同
	 */
	private static class FactorScroller extends Scroller {

		/**
		 * 1 leaves durations unchanged.
		 */
		private int mFactor = 1;

		public FactorScroller(Context context) {
			super(context, new Interpolator() {
				@Override
				public float getInterpolation(float t) {
					// Quintic ease-out (t - 1)^5 + 1; e.g. t = 0.5 gives 0.96875, so most of the
					// distance is covered early.
					t -= 1.0f;
					return t * t * t * t * t + 1.0f;
				}
			});
		}

		public void setFactor(int factor) {
			mFactor = factor;
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// E.g. a 400 ms scroll with factor 3 lasts 1200 ms.
			super.startScroll(startX, startY, dx, dy, duration * mFactor);
		}
	}
}
