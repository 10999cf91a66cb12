/*
 * Loads an image file named by the "image_url" extra into a crop view sized to the screen width,
 * and hands the cropped bitmap to UserInfoActivity's static bitmap_max when the user saves.
 * initView builds the header and buttons and then calls Shear. Shear decodes the file at a reduced
 * sample size, sets the crop rectangle on the view, and can rotate and enlarge the bitmap so it
 * covers that rectangle. readPictureDegree supplies the rotation from EXIF data, and onClick
 * routes the back and save buttons.
 */
package com.xz.ydls.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xz.base.core.ui.view.dhearimage.ViewCropImage;
import com.xz.base.util.DensityUtil;
import com.xz.ydls.R;

import java.io.IOException;

public class CropImageActivity extends BaseWithHeaderActivity {
	/**
	 * 裁剪画面
	 */
	private ViewCropImage mViewTouchImage = null;

	/**
	 * 一些标志
	 */
	private boolean dealRotate = false;
	/**
	 * With dealRotate false and dealInitZoom true, Shear skips EXIF rotation but still enlarges
	 * images smaller than the crop rectangle.
	 */
	private boolean dealInitZoom = true;
	private LinearLayout ll_user_save = null;
	private TextView tv_singer_name = null;
	private String imageUrl = null;// 图片URL
	private String path;
	/**
	 * Only the ratio of these two values is used, in Shear, to make the crop rectangle shorter
	 * than it is wide.
	 */
	private int mOutputX;// 返回Bitmap宽度
	private int mOutputY;// 返回Bitmap高度

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image);
		init(savedInstanceState);
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		Intent intent = this.getIntent();

		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		tv_header_title = (TextView) findViewById(R.id.tv_header_title);
		tv_header_title.setVisibility(View.VISIBLE);

		ll_user_save = (LinearLayout) findViewById(R.id.ll_user_save);
		ll_user_save.setOnClickListener(this);
		ll_header_left.setOnClickListener(this);

		tv_singer_name = (TextView) findViewById(R.id.tv_singer_name);
		tv_singer_name.setTextColor(getResources().getColor(
				R.color.color_4545));
		tv_header_title.setText(intent.getStringExtra("header_name"));

		imageUrl = intent.getStringExtra("image_url");
		mViewTouchImage = (ViewCropImage) findViewById(R.id.corp_iamge);
		
		// mViewTouchImage must be assigned before Shear runs, because Shear sets the crop
		// rectangle on it; if Shear fails, null is passed to the view.
		mViewTouchImage.setImageBitmap(Shear(imageUrl));
		
	}

	/**
	 * 防溢出处理：按采样率加载图片，并按裁剪框大小旋转、缩放
	 */
	public Bitmap Shear(String imgUri) {

		Bitmap bitmap = null;

		try {
			path = imgUri;

			BitmapFactory.Options opts = new BitmapFactory.Options();
			// This first pass reads only outWidth and outHeight, without allocating pixels.
			opts.inJustDecodeBounds = true;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			BitmapFactory.decodeFile(this.path, opts);
			opts.inJustDecodeBounds = false;
			float srcWidth = opts.outWidth;
			float srcHeight = opts.outHeight;
			float desWidth = srcWidth;
			float desHeight = srcHeight;
			float maxSize = 640;
			// Only the width drives the sample size, truncated and clamped to at least 1; e.g. a
			// 2000 px wide file gives 2000/640 = 3.125, so inSampleSize is 3, while anything up to
			// 1279 px wide gives 1.
			float scaleWidth = desWidth / maxSize;
			if (scaleWidth < 1) {
				scaleWidth = 1;
			}
			opts.inSampleSize = (int) scaleWidth;
			bitmap = BitmapFactory.decodeFile(this.path, opts);
			float srcWidthNew = bitmap.getWidth();
			float srcHeightNew = bitmap.getHeight();

			DensityUtil.getScreenDispaly(this);
			int screenWidth = DensityUtil.SCREEN_WIDTH;

			float cropWidth = screenWidth;
			float cropHeight = screenWidth;

			// The height shrinks only when a wider-than-tall output size is set; e.g. screen 1080
			// and output 600x300 gives 1080 * 0.5 = 540. Otherwise the rectangle is square.
			if (mOutputX != 0 && mOutputY != 0 && mOutputY < mOutputX) {
				cropHeight = screenWidth * (((float) mOutputY) / mOutputX);
			}
			mViewTouchImage.setCropRectWidth((int) cropWidth);
			mViewTouchImage.setCropRectHeight((int) cropHeight);
			// 当前截图框的顶部距离ViewCropImage底边的距离
			mViewTouchImage
					.setInitEmptyMarginBottom(-1);

			// 宽高比图片本身小于ViewCropImage宽高比

			float scaleX = 1;
			float scaleY = 1;

			// Each factor is how much one side must grow to reach the rectangle, and the larger
			// factor wins so both sides cover it; e.g. 500x800 in a 1080 square gives 2.16 and
			// 1.35, so the bitmap is scaled to 1080x1728.
			if (srcWidthNew < cropWidth) {
				scaleX = cropWidth / srcWidthNew;
			}

			if (srcHeightNew < cropHeight) {
				scaleY = cropHeight / srcHeightNew;
			}

			float scale = scaleX > scaleY ? scaleX : scaleY;

			Matrix m = null;
			if (dealRotate) {
				if (m == null) {
					m = new Matrix();
				}

				// The rotation is applied before the scale, but the scale was computed from the
				// unrotated width and height.
				int degree = readPictureDegree(this.path);
				m.postRotate(degree);
			}

			if (dealInitZoom) {
				if (scale > 1) {
					if (m == null) {
						m = new Matrix();
					}
					m.postScale(scale, scale);
				}
			}

			// A new bitmap is created only when a matrix was built; otherwise the sampled bitmap
			// is returned unchanged.
			if (m != null) {
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), m, true);
			

			}

		} catch (Exception e) {
			// Any exception ends in a null result, including the NullPointerException raised when
			// decodeFile cannot read the path and returns null.
			e.printStackTrace();
			bitmap = null;
		}

		return bitmap;

		
		
		
		
	}

	/***
	 * 获取图片旋转角
	 */
	private int readPictureDegree(String path) {
		// Maps the EXIF orientation to clockwise degrees; the transpose, transverse and
		// vertical-flip tags map to a rotation alone, and a normal orientation, a missing tag or a
		// read failure all give 0.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			case ExifInterface.ORIENTATION_TRANSPOSE:
				degree = 270;
				break;
			case ExifInterface.ORIENTATION_TRANSVERSE:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_FLIP_VERTICAL:
				degree = 180;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/***
	 * 保存裁剪结果并关闭界面
	 */
	private void saveCroppedImage() {
		// Only a non-null, unrecycled bitmap is handed over; in either branch the screen then
		// closes.
		Bitmap croppedImage = mViewTouchImage.getCroppedBitmap();
		if (croppedImage != null && !croppedImage.isRecycled()) {

			UserInfoActivity.bitmap_max = croppedImage;
		} else {
			Toast.makeText(this, "裁剪失败，请重试", Toast.LENGTH_SHORT).show();

		}
		// 释放裁剪图片内存
		System.gc();
		CropImageActivity.this.finish();

	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_header_left:
			finish();
			break;
		case R.id.ll_user_save:
			saveCroppedImage();
			break;
		default:
			break;
		}
	}
}
