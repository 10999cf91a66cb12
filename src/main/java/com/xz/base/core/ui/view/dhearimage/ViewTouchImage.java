/*
 * An ImageView in matrix mode that shows a RotateBitmap fitted and centred, then lets callers zoom
 * and pan it. The drawn matrix is rebuilt as the base matrix followed by the supplementary one.
 * The changing methods push that result with setImageMatrix, except postTranslate, which leaves
 * the push to its caller. Fitting needs the view size, so a bitmap set before layout only raises a
 * flag, and onLayout computes the base later. getProperBaseMatrix also sets the zoom limits that
 * zoomTo clamps to.
 */
package com.xz.base.core.ui.view.dhearimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放、平移的图片控件。显示矩阵 = 基础矩阵（把图片放进控件） × 附加矩阵（缩放与平移）
 */
public class ViewTouchImage extends ImageView {

	/** 基础矩阵：把图片放进控件 */
	protected Matrix mBaseMatrix = new Matrix();
	/** 附加矩阵：缩放与平移 */
	protected Matrix mSuppMatrix = new Matrix();
	/** true：矩阵由调用者给出，设置图片时不重新计算 */
	protected boolean mIsCustomMatrix = false;
	/**
	 * Starts empty so that the getBitmap checks can run before any image is set.
	 */
	protected RotateBitmap mBitmapDisplayed = new RotateBitmap(null, 0);
	/** 缩放范围与默认缩放，均为相对原图的比例，由getProperBaseMatrix给出 */
	protected float mMaxZoom;
	protected float mMinZoom;
	protected float mDefaultScale;

	/** 设置图片时控件尚未布局，布局后再计算基础矩阵 */
	private boolean mResetBaseOnLayout = false;

	public ViewTouchImage(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public ViewTouchImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Runs after super.onLayout, so getWidth and getHeight already hold the laid-out size.
		if (mResetBaseOnLayout) {
			mResetBaseOnLayout = false;
			resetBaseMatrix();
		}
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		setImageBitmap(bitmap, 0);
	}

	/**
	 * 设置图片；不是自定义矩阵时重新计算基础矩阵，并清除缩放与平移
	 */
	public void setImageBitmap(Bitmap bitmap, int rotation) {
		if (mIsCustomMatrix) {
			// A custom matrix leaves both matrices unchanged, so any base reset still pending from
			// an earlier bitmap is dropped.
			mResetBaseOnLayout = false;
			showBitmap(new RotateBitmap(bitmap, rotation));
		} else {
			setImageRotateBitmapResetBase(new RotateBitmap(bitmap, rotation), true);
		}
	}

	/**
	 * 设置图片并重新计算基础矩阵
	 * 
	 * @param resetSupp 是否清除缩放与平移
	 */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
		setImageRotateBitmapResetBase(new RotateBitmap(bitmap, 0), resetSupp);
	}

	private void setImageRotateBitmapResetBase(RotateBitmap bitmap, boolean resetSupp) {
		showBitmap(bitmap);
		if (resetSupp) {
			// Cleared before the base is recomputed, so the new base is shown with no leftover
			// zoom or pan.
			mSuppMatrix.reset();
		}
		// A width of 0 means no layout has happened yet. Fitting now would give a scale of 0, so
		// the work waits for onLayout.
		if (getWidth() <= 0) {
			mResetBaseOnLayout = true;
			return;
		}
		resetBaseMatrix();
	}

	private void showBitmap(RotateBitmap bitmap) {
		super.setImageBitmap(bitmap.getBitmap());
		mBitmapDisplayed = bitmap;
	}

	private void resetBaseMatrix() {
		if (mBitmapDisplayed.getBitmap() != null) {
			getProperBaseMatrix(mBitmapDisplayed, mBaseMatrix);
		} else {
			mBaseMatrix.reset();
		}
		// Applied in both branches, so an empty view also drops the old image's matrix.
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * 基础矩阵：图片完整居中显示在控件内
	 */
	protected void getProperBaseMatrix(RotateBitmap bitmap, Matrix matrix) {
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		float w = bitmap.getWidth();
		float h = bitmap.getHeight();

		matrix.reset();
		// Example: a 2160x1080 bitmap in a 1080x1920 view gives min(0.5, 1.78) = 0.5. It is drawn
		// at 1080x540 with an offset of (0, 690).
		float scale = Math.min(viewWidth / w, viewHeight / h);
		// Rotation comes first, so the scale and centring work on the rotated width and height.
		matrix.postConcat(bitmap.getRotateMatrix());
		matrix.postScale(scale, scale);
		matrix.postTranslate((viewWidth - w * scale) / 2F, (viewHeight - h * scale) / 2F);

		mDefaultScale = scale;
		mMinZoom = scale;
		// Zoom is bounded between the fitted scale and twice that scale, for example 0.5 to 1.0 in
		// the example above.
		mMaxZoom = scale * 2;
	}

	/**
	 * 当前的显示矩阵（新对象）
	 */
	protected Matrix getImageViewMatrix() {
		// Returns a copy, so callers can change the result without touching mBaseMatrix.
		Matrix matrix = new Matrix(mBaseMatrix);
		matrix.postConcat(mSuppMatrix);
		return matrix;
	}

	public Bitmap getImageBitmap() {
		return mBitmapDisplayed.getBitmap();
	}

	/**
	 * 当前相对原图的缩放比例
	 */
	protected float getScale() {
		float[] values = new float[9];
		getImageViewMatrix().getValues(values);
		// Takes the length of the first column, which keeps the scale under rotation. A 90 degree
		// base at 0.5 has MSCALE_X 0 and MSKEW_Y 0.5, which gives 0.5.
		return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
	}

	protected float getDefaultScale() {
		return mDefaultScale;
	}

	/**
	 * 以控件中心为焦点缩放到指定比例
	 */
	public void zoomTo(float scale) {
		zoomTo(scale, getWidth() / 2F, getHeight() / 2F);
	}

	/**
	 * 以(centerX, centerY)为焦点缩放到指定比例，比例限制在最小与最大缩放之间
	 */
	protected void zoomTo(float scale, float centerX, float centerY) {
		scale = Math.max(mMinZoom, Math.min(mMaxZoom, scale));
		// The ratio from the current scale to the target. For example, at 0.5 a request for 0.8
		// applies 1.6 about the focus point.
		float deltaScale = scale / getScale();
		mSuppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
		// Zooming about an off-centre point can open gaps at the edges, which center then closes.
		center(true, true);
	}

	/**
	 * 图片小于控件时居中，否则不留出空白
	 */
	public void center(boolean horizontal, boolean vertical) {
		if (mBitmapDisplayed.getBitmap() == null) {
			return;
		}

		// Mapping the unrotated bitmap bounds through the full matrix gives the on-screen bounding
		// box of the rotated, scaled image.
		RectF rect = new RectF(0, 0, mBitmapDisplayed.getBitmap().getWidth(), mBitmapDisplayed.getBitmap().getHeight());
		getImageViewMatrix().mapRect(rect);

		float deltaX = 0, deltaY = 0;

		if (vertical) {
			int viewHeight = getHeight();
			if (rect.height() < viewHeight) {
				// The image is shorter than the view, so it is centred. For example, a height of
				// 540 in 1920 with its top at 700 moves by 690 - 700 = -10.
				deltaY = (viewHeight - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				// The image is tall enough but has a gap above, so it moves up. The next branch
				// handles a gap below.
				deltaY = -rect.top;
			} else if (rect.bottom < viewHeight) {
				deltaY = viewHeight - rect.bottom;
			}
		}

		if (horizontal) {
			int viewWidth = getWidth();
			if (rect.width() < viewWidth) {
				deltaX = (viewWidth - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				deltaX = -rect.left;
			} else if (rect.right < viewWidth) {
				deltaX = viewWidth - rect.right;
			}
		}

		// Both offsets go into the supplementary matrix, so they survive a later base reset unless
		// resetSupp clears them.
		postTranslate(deltaX, deltaY);
		setImageMatrix(getImageViewMatrix());
	}

	protected void panBy(float dx, float dy) {
		postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}

	protected void postTranslate(float dx, float dy) {
		// Only records the move. Callers must then apply the matrix, as panBy and center do.
		mSuppMatrix.postTranslate(dx, dy);
	}
}
