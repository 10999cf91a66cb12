/*
 * Reads one application meta-data entry through the package manager and returns it as a string.
 */
package com.xz.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 配置工具类：读取AndroidManifest.xml中&lt;application&gt;下的&lt;meta-data&gt;
 */
public final class ConfigUtil {

	/**
	 * 获取meta-data的值，不存在时返回null
	 */
	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (metaData == null || metaData.get(key) == null) {
				return null;
			}
			// Values that are not strings are turned into text, so an integer 123 becomes "123".
			return String.valueOf(metaData.get(key));
		} catch (PackageManager.NameNotFoundException e) {
			// If the package itself is not found, the result is the same as for a missing key.
			return null;
		}
	}
}
