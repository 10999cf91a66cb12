/*
 * Loads an image file scaled down by a power of two so that neither side is over 800 pixels, after
 * a first pass that reads only the size.
 */
package com.xz.ydls.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 图片工具
 */
public class BitmapUtil {

	/** 解码后宽高的上限 */
	private static final int MAX_SIZE = 800;

	/**
	 * 按2的幂缩小读取图片，文件不存在或无法解码时返回null
	 * @param path 图片路径
	 */
	public static Bitmap revitionImageSize(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Zero or negative bounds mean the file could not be decoded, so null is returned.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		// The factor doubles until both sides fit. Example: 3000 x 2000 goes 1, 2, 4, which gives
		// about 750 x 500.
		while (options.outWidth / sampleSize > MAX_SIZE || options.outHeight / sampleSize > MAX_SIZE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
