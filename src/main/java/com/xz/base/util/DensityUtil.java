/*
 * Reads the screen size and converts dp to pixels using the context's display metrics.
 */
package com.xz.base.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与像素换算工具类
 */
public final class DensityUtil {

	/** 屏幕宽度（像素） */
	public static int SCREEN_WIDTH;
	/** 屏幕高度（像素） */
	public static int SCREEN_HEIGHT;

	/**
	 * 获取屏幕宽高，保存到 SCREEN_WIDTH、SCREEN_HEIGHT
	 */
	public static void getScreenDispaly(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		SCREEN_WIDTH = dm.widthPixels;
		// These static fields stay 0 until this method runs.
		SCREEN_HEIGHT = dm.heightPixels;
	}

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 3dp at density
		// 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
