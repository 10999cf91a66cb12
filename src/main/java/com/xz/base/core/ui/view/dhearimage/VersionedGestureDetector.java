/*
 * Turns raw touch events into scale, drag and fling callbacks on one OnGestureListener. Each event
 * first goes to a ScaleGestureDetector, whose scale steps are passed on as onScale. The same event
 * then drives single-pointer tracking, which keeps one pointer id, its last position and a
 * VelocityTracker from ACTION_DOWN until ACTION_UP or ACTION_CANCEL. A listener must be set before
 * events arrive, because the callbacks call it directly.
 */
package com.xz.base.core.ui.view.dhearimage;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * 手势识别：双指缩放、单指拖动与快速滑动，结果交给OnGestureListener
 */
public class VersionedGestureDetector implements GestureDetector {

	private static final int INVALID_POINTER_ID = -1;

	private OnGestureListener mListener;
	private ScaleGestureDetector mScaleDetector;
	private VelocityTracker mVelocityTracker;
	private float mTouchSlop;
	private float mMinimumVelocity;

	/** 跟踪的手指及其上次位置 */
	private int mActivePointerId = INVALID_POINTER_ID;
	private float mLastTouchX;
	private float mLastTouchY;
	private boolean mIsDragging;

	/**
	 * The only way to build an instance, since the constructor is private.
	 */
	public static GestureDetector newInstance(Context context, OnGestureListener listener) {
		GestureDetector detector = new VersionedGestureDetector(context);
		detector.setOnGestureListener(listener);
		return detector;
	}

	private VersionedGestureDetector(Context context) {
		ViewConfiguration configuration = ViewConfiguration.get(context);
		// Touch slop and minimum fling velocity are pixel values scaled for the device density,
		// read once here.
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				mListener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	@Override
	public void setOnGestureListener(OnGestureListener listener) {
		mListener = listener;
	}

	@Override
	public boolean isScaling() {
		return mScaleDetector.isInProgress();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Fed before the switch so that pinch tracking sees every event, including events that
		// also count as drags.
		mScaleDetector.onTouchEvent(ev);

		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN: {
				mActivePointerId = ev.getPointerId(0);
				mVelocityTracker = VelocityTracker.obtain();
				mVelocityTracker.addMovement(ev);
				mLastTouchX = ev.getX();
				mLastTouchY = ev.getY();
				mIsDragging = false;
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				int index = ev.findPointerIndex(mActivePointerId);
				// Negative when the tracked pointer is not in this event, for example after its id
				// was reset to INVALID_POINTER_ID. The move is then ignored.
				if (index < 0) {
					break;
				}
				float x = ev.getX(index);
				float y = ev.getY(index);
				float dx = x - mLastTouchX;
				float dy = y - mLastTouchY;
				if (!mIsDragging) {
					// 移动超过触摸阈值才算拖动
					mIsDragging = Math.hypot(dx, dy) >= mTouchSlop;
				}
				if (mIsDragging) {
					mListener.onDrag(dx, dy);
					// The last position moves only once dragging has started. Until then dx and dy
					// measure the distance from the down point, so a slow drag still crosses the
					// slop.
					mLastTouchX = x;
					mLastTouchY = y;
					if (mVelocityTracker != null) {
						mVelocityTracker.addMovement(ev);
					}
				}
				break;
			}
			case MotionEvent.ACTION_POINTER_UP: {
				// 抬起的是跟踪的手指时，改为跟踪另一根手指
				int index = ev.getActionIndex();
				if (ev.getPointerId(index) == mActivePointerId) {
					// The replacement is pointer 0, unless pointer 0 is the one lifting, in which
					// case it is pointer 1.
					int newIndex = index == 0 ? 1 : 0;
					mActivePointerId = ev.getPointerId(newIndex);
					mLastTouchX = ev.getX(newIndex);
					mLastTouchY = ev.getY(newIndex);
				}
				break;
			}
			case MotionEvent.ACTION_UP: {
				if (mIsDragging && mVelocityTracker != null) {
					mLastTouchX = ev.getX();
					mLastTouchY = ev.getY();
					mVelocityTracker.addMovement(ev);
					// Passing 1000 gives velocities in pixels per second, the unit of
					// mMinimumVelocity.
					mVelocityTracker.computeCurrentVelocity(1000);
					float velocityX = mVelocityTracker.getXVelocity();
					float velocityY = mVelocityTracker.getYVelocity();
					// A fling is reported when either axis reaches the minimum. For example, 50
					// px/s sideways with 900 px/s downward passes a 100 px/s threshold.
					if (Math.max(Math.abs(velocityX), Math.abs(velocityY)) >= mMinimumVelocity) {
						mListener.onFling(mLastTouchX, mLastTouchY, velocityX, velocityY);
					}
				}
			}
			// 手指全部抬起后结束跟踪
			case MotionEvent.ACTION_CANCEL: {
				// Reached from ACTION_UP by fall-through and from ACTION_CANCEL. After this, a
				// stray ACTION_MOVE finds no pointer index and is skipped.
				mActivePointerId = INVALID_POINTER_ID;
				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				break;
			}
			default:
				break;
		}
		// Always consumes the event so that the rest of the gesture keeps arriving.
		return true;
	}
}
