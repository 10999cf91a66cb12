/*
 * Decides whether a string is a non-blank http or https address by its prefix alone.
 */
package com.xz.base.util;

/**
 * URL工具类
 */
public final class UrlUtil {

	/**
	 * 是否为有效的 http/https 地址
	 */
	public static boolean isValidHttpUrl(String url) {
		return StringUtil.isNotBlank(url)
				&& (url.startsWith("http://") || url.startsWith("https://"));
	}
}
