package com.xz.base.util;

import java.util.Date;

/**
 * 日期工具类
 */
public final class DateUtil {

	/**
	 * "yyyy-MM-dd HH:mm:ss" 格式的字符串转 Date，失败返回null
	 */
	public static Date strToDate(String str) {
		return DateTimeUtil.convertToDate(str);
	}
}
