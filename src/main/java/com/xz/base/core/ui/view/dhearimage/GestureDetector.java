/*
 * Contract for a touch gesture detector that consumes motion events, reports whether a scale
 * gesture is in progress and notifies an OnGestureListener.
 */
package com.xz.base.core.ui.view.dhearimage;

import android.view.MotionEvent;

public abstract interface GestureDetector {

	boolean onTouchEvent(MotionEvent event);

	boolean isScaling();

	void setOnGestureListener(OnGestureListener listener);
}
