/*
 * Image view for cropping that draws a fixed crop frame, darkens everything outside it and lets
 * the user pan and pinch the image underneath. onTouchEvent springs back an image zoomed below the
 * default scale and passes events to a gesture detector, which calls back onDrag and onScale.
 * Drags are clamped in dealTranslate so image edges do not pass the frame edges, and scaling goes
 * through zoomTo. refreshInitRect runs on measure and draw and derives the frame mRect from the
 * crop size, the view size and the bottom margin; zoomTo and center also read these values.
 * getProperBaseMatrix sets the default, minimum and maximum zoom from the crop size, and
 * getCroppedBitmap or getCropRect turn the framed area into output.
 */
package com.xz.base.core.ui.view.dhearimage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.xz.base.util.DensityUtil;

@SuppressLint({ "DrawAllocation", "ClickableViewAccessibility" })
public class ViewCropImage extends ViewTouchImage implements OnGestureListener {

	// Crop frame in view pixels; it stays null until refreshInitRect sees a nonzero view size.
	private Rect mRect; // 中间的裁剪框
	private Paint mBoxPaint;
	// Fill for the four bands outside the frame, semi-transparent black.
	private Paint mShadowPaint;
	private int mCropRectWidth; // 裁剪的范围，负数和0都表示为区域和控件等宽等高
	private int mCropRectHeight;
	private int mInitEmptyMarginBottom; // 初始化的底部空白区域，负数表示无效
	private GestureDetector mTouchGestureDetector;
	// Bitmap last passed to a setter; getCroppedBitmap draws from it.
	private Bitmap mDefinalBitmap;
	// Float copy of mRect, created on first use by getCurCropRect and reused after that.
	private RectF mCurCropRect;

	public ViewCropImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ViewCropImage(Context context) {
		super(context);
		init(context);
	}

	public void setCropRectWidth(int cropRectWidth) {
		this.mCropRectWidth = cropRectWidth;
	}

	public int getCropRectWidth() {
		return mCropRectWidth;
	}

	public void setCropRectHeight(int cropRectHeight) {
		this.mCropRectHeight = cropRectHeight;
	}

	public int getCropRectHeight() {
		return mCropRectHeight;
	}

	public void setInitEmptyMarginBottom(int initEmptyMarginBottom) {
		this.mInitEmptyMarginBottom = initEmptyMarginBottom;
	}

	public int getInitEmptyMarginBottom() {
		return mInitEmptyMarginBottom;
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		this.mIsCustomMatrix = false;

		this.mDefinalBitmap = bitmap;
		super.setImageBitmap(bitmap);

		if (mInitEmptyMarginBottom > 0) {
			// Pans by minus half the bottom margin, for example -105 for a 210 px margin.
			panBy(0, -mInitEmptyMarginBottom / 2);
		}
	}

	@Override
	public void setImageBitmapResetBase(final Bitmap bitmap, final boolean resetSupp) {
		this.mIsCustomMatrix = false;

		this.mDefinalBitmap = bitmap;

		super.setImageBitmapResetBase(bitmap, resetSupp);

		if (bitmap != null && mInitEmptyMarginBottom > 0) {
			panBy(0, -mInitEmptyMarginBottom / 2);
		}
	}

	// Restores an earlier view state: after loading the bitmap with its rotation, the given base
	// and supplementary matrices replace the current ones. The state is applied only when
	// suppMatrix and the bitmap are both non-null.
	public void setImageBitmapWithCustomImageMatrix(Bitmap bitmap, Matrix suppMatrix, int rotation, Matrix baseMatrix) {
		this.mIsCustomMatrix = true;

		this.mDefinalBitmap = bitmap;
		super.setImageBitmap(bitmap, rotation);

		if (suppMatrix != null && mDefinalBitmap != null) {
			this.mBaseMatrix.set(baseMatrix);
			this.mSuppMatrix.set(suppMatrix);

			setImageMatrix(getImageViewMatrix());
		}
	}

	// Returns true only when all nine entries of mat exactly equal the current image view matrix;
	// the loop stops at the first mismatch, so i reaches 9 only on a full match. A null mat gives
	// false.
	public boolean isIdentityTranslation(Matrix mat) {
		boolean result = false;

		if (mat != null) {
			Matrix matrix = getImageViewMatrix();

			float[] original = new float[9];
			matrix.getValues(original);

			float[] checkMatrixValues = new float[9];
			mat.getValues(checkMatrixValues);

			int i = 0;
			for (i = 0; i < 9; i++) {
				if (original[i] != checkMatrixValues[i]) {
					break;
				}
			}

			if (i == 9) {
				result = true;
			}
		}
		return result;
	}

	public Bitmap getDefinalBitmap() {
		return mDefinalBitmap;
	}

	public Bitmap getCroppedBitmap() {
		Bitmap bitmap = null;
		if (mDefinalBitmap == null || mDefinalBitmap.isRecycled()) {
			bitmap = null;
		}else{
			// Shifting the display matrix by the frame's top-left corner maps the frame's corner
			// to (0,0), so the view pixels inside the frame fill the new frame-sized bitmap.
			Matrix matrix = getImageViewMatrix();
			matrix.postTranslate(-mRect.left, -mRect.top);
			bitmap = Bitmap.createBitmap(mRect.width(), mRect.height(), Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(mDefinalBitmap, matrix, null);
		}


		return bitmap;
	}

	private void init(Context context) {
		mBoxPaint = new Paint();
		mBoxPaint.setStyle(Paint.Style.STROKE);
		mBoxPaint.setStrokeWidth(2);
		mBoxPaint.setColor(Color.WHITE);

		mShadowPaint = new Paint();
		mShadowPaint.setColor(Color.parseColor("#88000000"));

		// Default bottom margin is 70 passed through DensityUtil.dip2px.
		mInitEmptyMarginBottom = DensityUtil.dip2px(context, 70);

		mTouchGestureDetector = VersionedGestureDetector.newInstance(context, this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		refreshInitRect();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Recomputes the frame before drawing so it follows the current view size.
		refreshInitRect();

		canvas.drawRect(mRect, mBoxPaint);
		// The top and bottom bands span the full width, and the left and right bands span only the
		// frame's height, so the four bands cover the outside of the frame without overlapping.
		Rect topRect = new Rect(0, 0, getWidth(), mRect.top);
		canvas.drawRect(topRect, mShadowPaint);

		Rect leftRect = new Rect(0, mRect.top, mRect.left, mRect.bottom);
		canvas.drawRect(leftRect, mShadowPaint);

		Rect rightRect = new Rect(mRect.right, mRect.top, getWidth(), mRect.bottom);
		canvas.drawRect(rightRect, mShadowPaint);

		Rect downRect = new Rect(0, mRect.bottom, getWidth(), getHeight());
		canvas.drawRect(downRect, mShadowPaint);
	}

	/**
	 * 刷新裁剪范围
	 */
	private void refreshInitRect() {
		// Example: a 1080x1920 view with a 210 margin and no crop size set. Width and height
		// become 1080 and 1920, and height is capped to 1080. realHeight is 1710 and realMargin is
		// 630, which gives a frame of (0,315)-(1080,1395). The filled-in crop sizes are stored, so
		// later calls keep them.
		if (getWidth() > 0 && getHeight() > 0) {
			if (mCropRectWidth <= 0) {
				mCropRectWidth = getWidth();
			}
			if (mCropRectHeight <= 0) {
				mCropRectHeight = getHeight();
			}

			// The frame is never taller than it is wide.
			if (mCropRectHeight > mCropRectWidth) {
				mCropRectHeight = mCropRectWidth;
			}

			int realHeight = getHeight();
			if (mInitEmptyMarginBottom > 0) {
				realHeight -= mInitEmptyMarginBottom;
			}

			int realMargin = realHeight - mCropRectHeight;
			if (realMargin < 0) {
				realMargin = 0;
			}

			if (realMargin == 0) {
				// When nothing is left above the margin, -1 makes zoomTo and center use the base
				// class behaviour.
				mInitEmptyMarginBottom = -1;
			}

			int left = (getWidth() - mCropRectWidth) / 2;
			int top = realMargin / 2;
			int right = left + mCropRectWidth;
			int bottom = top + mCropRectHeight;
			mRect = new Rect(left, top, right, bottom);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;

		// Without a usable bitmap no event is consumed, and the detector is not fed.
		if (getImageBitmap() == null || getImageBitmap().isRecycled()) {
			return handled;
		}

		ViewParent parent = getParent();

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				if (parent == null) {
					// With no parent, break skips the spring-back check below; with a parent, the
					// case falls through into it.
					break;
				}
				parent.requestDisallowInterceptTouchEvent(true);
				// 有父控件时继续执行回弹检查
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// 只有在缩小才进行回弹，对应android的ImageView也是如此处理的
				if (getScale() < getDefaultScale()) {
					zoomTo(getDefaultScale());
					handled = true;
				}
				break;
			default: {
				break;
			}

		}

		// The detector sees every event, including DOWN/UP, so it can track gestures; consuming
		// either path marks the event handled.
		if (null != mTouchGestureDetector && mTouchGestureDetector.onTouchEvent(event)) {
			handled = true;
		}

		return handled;
	}

	@Override
	public void onDrag(float dx, float dy) {
		// Drags are ignored during a pinch, so panning and scaling do not fight.
		if (!mTouchGestureDetector.isScaling()) {
			dealTranslate(dx, dy);
		}
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {

	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		// Check scale
		if (getScale() < mMaxZoom || scaleFactor < 1f) {
			// Zooming in stops once the scale reaches mMaxZoom, but zooming out is always passed
			// on.
			zoomTo(getScale() * scaleFactor, focusX, focusY);
		}
	}

	@Override
	public void zoomTo(float scale) {
		if (mInitEmptyMarginBottom < 0) {
			super.zoomTo(scale);
			return;
		}

		// Focus is the horizontal centre and the middle of the area above the margin; for example,
		// 1920 high with a 210 margin gives cy 855.
		float cx = getWidth() / 2F;
		float cy = (getHeight() - mInitEmptyMarginBottom) / 2F;

		zoomTo(scale, cx, cy);
	}

	@Override
	public void center(boolean horizontal, boolean vertical) {
		if (mInitEmptyMarginBottom < 0) {
			super.center(horizontal, vertical);
			return;
		}

		if (mBitmapDisplayed.getBitmap() == null) {
			return;
		}

		Matrix m = getImageViewMatrix();

		RectF rect = new RectF(0, 0, mBitmapDisplayed.getBitmap().getWidth(), mBitmapDisplayed.getBitmap().getHeight());

		m.mapRect(rect);

		float height = rect.height();
		float width = rect.width();

		float deltaX = 0, deltaY = 0;

		// Vertical centring works in the area above the bottom margin. An image shorter than that
		// area is centred in it. Otherwise, a gap at the top aligns the image top with the frame
		// top (realMargin/2), and a gap at the bottom moves the image down to realHeight.
		int realHeight = getHeight() - mInitEmptyMarginBottom;
		int realMargin = realHeight - mCropRectHeight;

		if (vertical) {
			if (height < realHeight) {
				deltaY = (realHeight - height) / 2 - rect.top;
			} else if (rect.top > 0) {
				deltaY = -(rect.top - realMargin / 2);
			} else if (rect.bottom < realHeight) {
				deltaY = realHeight - rect.bottom;
			}
		}

		// Horizontal centring uses the crop width rather than the view width as the span.
		if (horizontal) {
			if (width < mCropRectWidth) {
				deltaX = (mCropRectWidth - width) / 2 - rect.left;
			} else if (rect.left > 0) {
				deltaX = -rect.left;
			} else if (rect.right < mCropRectWidth) {
				deltaX = mCropRectWidth - rect.right;
			}
		}
		postTranslate(deltaX, deltaY);
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * 获取裁剪范围
	 */
	public Rect getCropRect() {
		float[] values = new float[9];
		getImageMatrix().getValues(values);
		// Maps the frame back into bitmap pixels using only the scale and translation entries. For
		// example, frame left 0, translation -200 and scale 2 give left 100, and a 1080-wide frame
		// becomes 540 bitmap pixels.
		int left = (int) ((mRect.left - values[Matrix.MTRANS_X]) / values[Matrix.MSCALE_X]);
		int top = (int) ((mRect.top - values[Matrix.MTRANS_Y]) / values[Matrix.MSCALE_Y]);
		int width = (int) (mRect.width() / values[Matrix.MSCALE_X]);
		int height = (int) (mRect.height() / values[Matrix.MSCALE_Y]);
		return new Rect(left, top, left + width, top + height);
	}

	public Rect getCropFrameRect() {
		return mRect;
	}

	// 处理平移
	private void dealTranslate(float dx, float dy) {
		final RectF bRect = getCurBitmapRect();
		final RectF cRect = getCurCropRect();

		if (0 != dx) {
			// Each axis is clamped separately. For example, with frame left 0, image left -50 and
			// dx 80, the limit is 50, so the image edge stops at the frame edge.
			if (!canTransX(dx, bRect, cRect)) {
				dx = 0;
			} else {
				if (dx > 0) {
					float maxRange = cRect.left - bRect.left;
					dx = Math.min(maxRange, dx);
				} else {
					float minRange = bRect.right - cRect.right;
					dx = Math.max(-minRange, dx);
				}
			}
		}

		if (0 != dy) {
			if (!canTransY(dy, bRect, cRect)) {
				dy = 0;
			} else {
				if (dy > 0) {
					float maxRange = cRect.top - bRect.top;
					dy = Math.min(maxRange, dy);
				} else {
					float minRange = bRect.bottom - cRect.bottom;
					dy = Math.max(-minRange, dy);
				}
			}
		}

		// The matrix is updated only when some movement remains after clamping.
		if (0 != dx || 0 != dy) {
			postTranslate(dx, dy);
			setImageMatrix(getImageViewMatrix());
		}
	}

	// 获取当前图片的范围
	private RectF getCurBitmapRect() {
		Matrix m = getImageViewMatrix();
		RectF f;
		if (mBitmapDisplayed.getBitmap() != null) {
			f = new RectF(0, 0, mBitmapDisplayed.getBitmap().getWidth(), mBitmapDisplayed.getBitmap().getHeight());
			m.mapRect(f);
		}else{
			// With no bitmap, an empty rect makes every move check in dealTranslate fail.
			f = new RectF();
		}
		return f;
	}

	// 获取当前裁剪框的范围
	private RectF getCurCropRect() {
		RectF f;
		if (mRect == null) {
			f = new RectF(0, 0, 0, 0);
		} else {
			if (mCurCropRect == null) {
				mCurCropRect = new RectF(mRect);
			}
			f = mCurCropRect;
		}
		return f;
	}

	// 当前x方向是否可以移动
	private boolean canTransX(float dx, RectF src, RectF dst) {
		// Moving left needs the image's right edge beyond the frame's right edge; moving right
		// needs its left edge before the frame's left edge.
		if (dx < 0) {
			if (!(src.right > dst.right)) {
				return false;
			}
		} else {
			if (!(src.left < dst.left)) {
				return false;
			}
		}
		return true;
	}

	// 当前y方向是否可以移动
	private boolean canTransY(float dy, RectF src, RectF dst) {
		if (dy < 0) {
			if (!(src.bottom > dst.bottom)) {
				return false;
			}
		} else {
			if (!(src.top < dst.top)) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected void getProperBaseMatrix(RotateBitmap bitmap, Matrix matrix) {
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		float w = viewWidth;
		float h = viewHeight;
		if (bitmap.getBitmap() != null) {

			w = bitmap.getWidth();
			h = bitmap.getHeight();
		}

		matrix.reset();

		// Takes the larger per-axis ratio, each capped at 3, so the image fills the frame on both
		// axes unless the cap applies. For example, a 2000x1500 bitmap and a 1080x1080 frame give
		// ratios 0.54 and 0.72, so the scale is 0.72 and the image shows at 1440x1080. Min zoom is
		// then 0.36 and max zoom 1.44.
		float widthScale = Math.min(getCropRectWidth() / w, 3.0f);
		float heightScale = Math.min(getCropRectHeight() / h, 3.0f);
		float scale = Math.max(widthScale, heightScale);

		// 适应范围为最小缩放值的一半
		mMinZoom = scale / 2;

		matrix.postConcat(bitmap.getRotateMatrix());
		matrix.postScale(scale, scale);

		mDefaultScale = scale;

		// 最大缩放为默认缩放的两倍
		mMaxZoom = mDefaultScale * 2;

		// Centres the scaled image in the whole view; without a bitmap, w and h are the view size.
		matrix.postTranslate((viewWidth - w * scale) / 2F, (viewHeight - h * scale) / 2F);
	}
}
