/*
 * Renders a throwable's full stack trace, including its causes, into a string. A null throwable
 * gives an empty string.
 */
package com.xz.base.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常工具类
 */
public final class ExceptionUtil {

	/**
	 * 获取异常的完整堆栈信息
	 */
	public static String getExceptionInfo(Throwable t) {
		if (t == null) {
			return "";
		}
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}
}
