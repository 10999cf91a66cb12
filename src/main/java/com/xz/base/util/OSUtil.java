/*
 * Reads the app's versionCode from the package manager. It falls back to 1 if the app's own
 * package info cannot be found.
 */
package com.xz.base.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 系统信息工具类
 */
public final class OSUtil {

	/**
	 * 获取应用版本号（versionCode），获取失败返回1
	 */
	public static int getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 1;
		}
	}
}
