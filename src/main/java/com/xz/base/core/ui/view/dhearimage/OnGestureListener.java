/*
 * Callbacks a gesture detector sends: drags as x/y deltas, flings with a start point and velocity,
 * and scaling by a factor around a focus point.
 */
package com.xz.base.core.ui.view.dhearimage;

/**
 * 滑动监听
 */
public interface OnGestureListener {
    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX,
                 float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
