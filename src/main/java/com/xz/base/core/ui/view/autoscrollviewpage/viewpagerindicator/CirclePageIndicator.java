/*
 * Registers itself as the pager's page-change listener, records the scroll position from its
 * callbacks, and draws one dim dot per adapter page plus a bright dot at the current position. By
 * default the bright dot slides with mCurrentPage + mPageOffset during a swipe. With snap on it
 * stays on mSnapPage until a page is selected. Each callback is forwarded to the optional listener
 * after the indicator has updated its own state.
 */
package com.xz.base.core.ui.view.autoscrollviewpage.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.xz.base.util.DensityUtil;

/**
 * 圆点页面指示器：每页一个圆点，当前页的圆点高亮
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private static final int COLOR_NORMAL = 0x88FFFFFF;
	private static final int COLOR_SELECTED = 0xFFFFFFFF;

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;

	private Paint mPaintNormal;
	private Paint mPaintSelected;
	private float mRadius;

	/** 滑动中的页与偏移，非吸附时高亮圆点跟随滑动 */
	private int mCurrentPage;
	private float mPageOffset;
	/** 选中的页 */
	private int mSnapPage;
	/**
	 * Last ViewPager scroll state, read by onPageSelected.
	 */
	private int mScrollState;
	/** true：只在选中页面后跳到对应圆点 */
	private boolean mSnap;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = DensityUtil.dip2px(context, 3);
		mPaintNormal = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintNormal.setColor(COLOR_NORMAL);
		mPaintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintSelected.setColor(COLOR_SELECTED);
	}

	public void setSnap(boolean snap) {
		mSnap = snap;
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view) {
		if (mViewPager != null) {
			// Detaches from a previous pager so that pager no longer drives this view.
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		mViewPager.addOnPageChangeListener(this);
		// Size depends on the page count, so a new pager triggers both layout and redraw.
		mCurrentPage = mSnapPage = view.getCurrentItem();
		mPageOffset = 0;
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		// Requires setViewPager first; mViewPager is used without a null check.
		mViewPager.setCurrentItem(item);
		mCurrentPage = mSnapPage = item;
		invalidate();
	}

	@Override
	public void notifyDataSetChanged() {
		// Call when the page count changes so the width and dot count are recomputed.
		requestLayout();
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mCurrentPage = position;
		mPageOffset = positionOffset;
		invalidate();
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mSnapPage = position;
		// With no scroll in progress, no further onPageScrolled will move the sliding dot, so it
		// is placed on the page here.
		if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
			mCurrentPage = position;
			mPageOffset = 0;
		}
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		mScrollState = state;
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	private int getCount() {
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return 0;
		}
		return mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 圆点间距为直径的1.5倍
		int count = getCount();
		// Each dot takes 2r and each gap r, plus 1 px for rounding; e.g. r = 6 px with 4 dots
		// gives 48 + 18 + 1 = 67 px before padding.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + Math.max(0, count - 1) * mRadius + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		float spacing = 3 * mRadius;
		float contentWidth = (count - 1) * spacing;
		// contentWidth spans dot centers only, so left is the first center and the row is centered
		// in the padded area.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth) / 2;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * spacing, cy, mRadius, mPaintNormal);
		}
		// E.g. while swiping from page 1 halfway to page 2 the bright dot sits at 1.5 spacings
		// without snap, and stays on the selected page with snap.
		float page = mSnap ? mSnapPage : mCurrentPage + mPageOffset;
		canvas.drawCircle(left + page * spacing, cy, mRadius, mPaintSelected);
	}
}
