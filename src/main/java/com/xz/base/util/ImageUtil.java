/*
 * Converts bitmaps to JPEG bytes and fades an ImageView's current drawable in through a two-layer
 * TransitionDrawable. The URL method sets a bitmap on the view, runs the fade, then converts the
 * bitmap and requests garbage collection.
 */
package com.xz.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

/**
 * <p>
 * 图片处理工具类
 */
public final class ImageUtil {
	public static final String TAG = "ImageUtil";

	/**
	 * 设置图片，加上动画效果
	 * 
	 * @param context
	 * @param imageView
	 * @param imageUrl
	 */
	public static void loadImageByUrlWithTransition(Context context, ImageView imageView, String imageUrl) {
		// Nothing happens when the context or view is missing or the URL is blank.
		if (context == null || imageView == null || StringUtil.isBlank(imageUrl)) {
			return;
		}
		Bitmap bitmap = null;
		try {
			imageView.setImageBitmap(bitmap);
			showImageWithTransition(imageView);

			getByteArrayFromBitmap(bitmap);
			System.gc();
		} catch (Exception ex) {
			LogUtil.error(TAG, "加载图片时出错", ex);
		}
	}

	/**
	 * 获取图片的字节数组
	 * 
	 * @param bitmap
	 * @return
	 */
	public static byte[] getByteArrayFromBitmap(Bitmap bitmap) {
		byte[] data = null;
		// A null bitmap gives null. The bitmap is encoded as JPEG at quality 100, and a failed
		// encode also yields null.
		if (bitmap == null)
			return data;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			data = bos.toByteArray();
			bos.close();
		} catch (Exception ex) {
			data = null;
			LogUtil.error(TAG, "获取图片字节数组出错", ex);
		}
		return data;
	}

	/**
	 * 加上图像转换效果
	 * 
	 * @param imageView
	 */
	public static void showImageWithTransition(ImageView imageView) {
		// Layer 0 is a ColorDrawable and layer 1 is the view's current drawable.
		// startTransition(300) cross-fades from layer 0 to layer 1 over 300 ms.
		if (imageView != null) {
			Drawable[] layers = new Drawable[2];
			layers[0] = new ColorDrawable(android.R.color.transparent);
			layers[1] = imageView.getDrawable();
			TransitionDrawable transition = new TransitionDrawable(layers);
			transition.setCrossFadeEnabled(true);
			imageView.setImageDrawable(transition);
			transition.startTransition(300);
		}
	}

}
