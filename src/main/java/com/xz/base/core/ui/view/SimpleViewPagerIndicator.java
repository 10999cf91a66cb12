/*
 * Builds one equal-width TextView tab per title and draws an underline beneath them, placed by
 * mOffset in tab units. With a ViewPager attached, scrolling updates mOffset continuously and page
 * selection recolors the tabs; a tab click or setCurrentItem moves the pager. setTitles must run
 * first, because until tabs exist highlighting and drawing do nothing.
 */
package com.xz.base.core.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xz.base.util.DensityUtil;

/**
 * ViewPager上方的标签栏：每个标题一个等宽标签，下划线随页面滑动，选中标签高亮；
 * 点击标签切换到对应页面并通知监听
 */
public class SimpleViewPagerIndicator extends LinearLayout {

	private static final int COLOR_TEXT_NORMAL = 0xFF454545;
	private static final int COLOR_TEXT_SELECTED = 0xFFFC1E00;

	private TextView[] mTabs;
	private ViewPager mViewPager;
	private OnItemClickListener mListener;

	private Paint mPaint;
	private int mIndicatorHeight;
	/** 下划线的位置，以标签为单位（页序号 + 滑动比例） */
	private float mOffset;

	public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		mPaint = new Paint();
		mPaint.setColor(COLOR_TEXT_SELECTED);
		mIndicatorHeight = DensityUtil.dip2px(context, 2);
	}

	public void setTitles(String[] titles) {
		// Calling again discards the previous tabs and their click listeners.
		mTabs = new TextView[titles.length];
		removeAllViews();
		for (int i = 0; i < titles.length; i++) {
			final int position = i;
			TextView tv = new TextView(getContext());
			// Zero width with weight 1 splits the bar evenly among the tabs.
			LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
			lp.weight = 1;
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tv.setText(titles[i]);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks still reach the listener when no pager is attached.
					if (mViewPager != null) {
						mViewPager.setCurrentItem(position);
					}
					if (mListener != null) {
						mListener.onClick(v, position);
					}
				}
			});
			addView(tv, lp);
			mTabs[i] = tv;
		}
		// The first tab starts highlighted; mOffset is not reset here.
		highlight(0);
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		// A listener is added on every call and never removed, so attach each pager once.
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				scroll(position, positionOffset);
			}

			@Override
			public void onPageSelected(int position) {
				highlight(position);
			}
		});
	}

	public void setCurrentItem(int position) {
		if (mViewPager != null) {
			mViewPager.setCurrentItem(position);
		}
		// The underline and colors change at once, without waiting for pager callbacks.
		scroll(position, 0);
		highlight(position);
	}

	public void setListener(OnItemClickListener listener) {
		mListener = listener;
	}

	private void scroll(int position, float offset) {
		// E.g. halfway from page 1 to page 2 gives 1.5.
		mOffset = position + offset;
		invalidate();
	}

	private void highlight(int position) {
		if (mTabs == null) {
			return;
		}
		for (int i = 0; i < mTabs.length; i++) {
			mTabs[i].setTextColor(i == position ? COLOR_TEXT_SELECTED : COLOR_TEXT_NORMAL);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawing after the children puts the underline on top of the tabs.
		super.dispatchDraw(canvas);
		if (mTabs == null || mTabs.length == 0) {
			return;
		}
		float tabWidth = getWidth() / (float) mTabs.length;
		// E.g. 4 tabs on a 400 px bar with mOffset 1.5: each tab is 100 px wide and the underline
		// spans 150 to 250 px along the bottom edge.
		float left = mOffset * tabWidth;
		canvas.drawRect(left, getHeight() - mIndicatorHeight, left + tabWidth, getHeight(), mPaint);
	}

	/**
	 * 标签点击监听
	 */
	public interface OnItemClickListener {
		void onClick(View view, int position);
	}
}
