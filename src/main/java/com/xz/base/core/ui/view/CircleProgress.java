/*
 * A posted task redraws the view every 100 ms while mRunning is true, and each draw asks
 * getPercent for the fraction of the circle to sweep. The fraction comes from the provider when it
 * reports a positive maximum, otherwise from time elapsed since startCartoom.
 */
package com.xz.base.core.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.xz.base.util.DensityUtil;

/**
 * <b>功能描述：</b> 环形进度条：动画期间定时重绘，按进度提供者给出的当前/最大进度画出圆弧 <br><br>
 */
public class CircleProgress extends View {

	/** 重绘间隔（毫秒） */
	private static final int REFRESH_INTERVAL = 100;
	private static final int COLOR_PROGRESS = 0xFFFC1E00;

	private ProgressProvider mProvider;
	private Paint mPaint;
	private RectF mOval = new RectF();

	/** 动画是否进行中 */
	private boolean mRunning;
	/** 动画时长与开始时间，没有进度提供者时按时间推算进度 */
	private int mDuration;
	private long mStartTime;

	private Runnable mRefreshTask = new Runnable() {
		@Override
		public void run() {
			invalidate();
			// Reposting depends on the flag, so clearing it ends the loop even if a run is already
			// executing.
			if (mRunning) {
				postDelayed(this, REFRESH_INTERVAL);
			}
		}
	};

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(DensityUtil.dip2px(context, 2));
		mPaint.setColor(COLOR_PROGRESS);
	}

	public void setProvider(ProgressProvider provider) {
		mProvider = provider;
	}

	/**
	 * 开始进度动画
	 * 
	 * @param durationMilli 总时长（毫秒）
	 */
	public void startCartoom(int durationMilli) {
		// Removing any pending task first keeps a restart from running two refresh loops.
		removeCallbacks(mRefreshTask);
		mDuration = durationMilli;
		mStartTime = SystemClock.uptimeMillis();
		mRunning = true;
		post(mRefreshTask);
	}

	/**
	 * 停止进度动画，进度归零
	 */
	public void stopCartoom() {
		mRunning = false;
		removeCallbacks(mRefreshTask);
		// This redraw clears the arc, since onDraw draws nothing when not running.
		invalidate();
	}

	/** 当前进度，0~1 */
	private float getPercent() {
		float percent = 0;
		if (mProvider != null && mProvider.getMaxProgressInMilli() > 0) {
			// E.g. 30000 of 120000 ms gives 0.25.
			percent = mProvider.getCurProgressInMilli() / (float) mProvider.getMaxProgressInMilli();
		} else if (mDuration > 0) {
			// E.g. 2500 ms after starting a 10000 ms animation gives 0.25; past the duration the
			// arc stays full until stopped.
			percent = (SystemClock.uptimeMillis() - mStartTime) / (float) mDuration;
		}
		return Math.max(0, Math.min(1, percent));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!mRunning) {
			return;
		}
		// Insetting by half the stroke keeps the arc's outer edge inside the view bounds.
		float half = mPaint.getStrokeWidth() / 2;
		mOval.set(half, half, getWidth() - half, getHeight() - half);
		// Starts at the top (-90 degrees) and sweeps clockwise; 0.25 draws a 90-degree arc.
		canvas.drawArc(mOval, -90, 360 * getPercent(), false, mPaint);
	}
}
