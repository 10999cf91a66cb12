/*
 * Pairs a bitmap with a rotation angle and reports the width, height and matrix of the bitmap as
 * drawn after that rotation. getRotateMatrix uses getWidth and getHeight to put the rotated image
 * back at the origin.
 */
package com.xz.base.core.ui.view.dhearimage;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 带旋转角度的图片
 */
public class RotateBitmap {

	private Bitmap mBitmap;
	private int mRotation;

	public RotateBitmap(Bitmap bitmap, int rotation) {
		mBitmap = bitmap;
		// Reduced modulo 360, so 450 becomes 90. Negative values keep their sign, so -90 stays
		// -90.
		mRotation = rotation % 360;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	/**
	 * 旋转矩阵：绕图片中心旋转后，左上角移回原点
	 */
	public Matrix getRotateMatrix() {
		Matrix matrix = new Matrix();
		if (mBitmap != null && mRotation != 0) {
			matrix.preTranslate(-mBitmap.getWidth() / 2F, -mBitmap.getHeight() / 2F);
			matrix.postRotate(mRotation);
			// Example: a 100x50 bitmap at 90 degrees is moved by (-50,-25) and rotated to span x
			// -25..25 and y -50..50. It is then moved by (25,50) to fill 0..50 by 0..100.
			matrix.postTranslate(getWidth() / 2F, getHeight() / 2F);
		}
		return matrix;
	}

	/** 旋转90度或270度时宽高互换 */
	private boolean isOrientationChanged() {
		// Only odd multiples of 90 swap the sides: 90 and -90 give true, while 180 and 45 give
		// false.
		return (mRotation / 90) % 2 != 0;
	}

	/** 旋转后的宽 */
	public int getWidth() {
		if (mBitmap == null) {
			return 0;
		}
		return isOrientationChanged() ? mBitmap.getHeight() : mBitmap.getWidth();
	}

	/** 旋转后的高 */
	public int getHeight() {
		if (mBitmap == null) {
			return 0;
		}
		return isOrientationChanged() ? mBitmap.getWidth() : mBitmap.getHeight();
	}
}
