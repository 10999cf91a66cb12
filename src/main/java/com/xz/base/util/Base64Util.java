/*
 * Converts text to and from Base64 over its UTF-8 bytes. NO_WRAP keeps line breaks out of the
 * output.
 */
package com.xz.base.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64编码工具类（UTF-8，不换行；结果不含'#'，可与时间戳以'#'拼接保存）
 */
public final class Base64Util {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * 编码
	 */
	public static String encode(String text) {
		return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
	}

	/**
	 * 解码
	 */
	public static String decode(String text) {
		// Input that is not valid Base64 makes Base64.decode throw IllegalArgumentException.
		return new String(Base64.decode(text, Base64.NO_WRAP), UTF8);
	}
}
