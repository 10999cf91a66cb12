/*
 * Thin wrapper over android.util.Log. info and debug print only while GlobalConstant.IS_DEBUG is
 * true, and error always prints.
 */
package com.xz.base.util;

import android.util.Log;

import com.xz.base.GlobalConstant;

/**
 * 日志工具类：info、debug 只在调试时输出，error 总是输出
 */
public final class LogUtil {

	public static void info(String tag, String msg) {
		if (GlobalConstant.IS_DEBUG) {
			// String.valueOf turns a null message into "null" instead of passing null on to Log.
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void debug(String tag, String msg) {
		if (GlobalConstant.IS_DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}
}
