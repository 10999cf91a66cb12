/*
 * Returns the given context's package name in a single static lookup.
 */
package com.xz.base.util;

import android.content.Context;

/**
 * 应用信息工具类
 */
public final class AppUtil {

	/**
	 * 获取应用包名
	 */
	public static String getPackageName(Context context) {
		return context.getPackageName();
	}
}
