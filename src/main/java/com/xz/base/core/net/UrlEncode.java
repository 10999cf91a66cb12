/*
 * Rewrites a URL string by replacing only the matched non-ASCII runs with their UTF-8
 * percent-encoding and copying everything else through appendTail.
 */
package com.xz.base.core.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * URL编码：只对地址中的非ASCII字符（如中文）做UTF-8编码，地址本身的结构（/ ? & = 等）保持不变
 */
public class UrlEncode {

	private static final Pattern NON_ASCII = Pattern.compile("[^\\x00-\\x7F]+");

	public static String encodeUTF8(String url) throws UnsupportedEncodingException {
		Matcher m = NON_ASCII.matcher(url);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			// quoteReplacement keeps any '$' or '\' in the encoded text literal; e.g. "/a/歌.mp3"
			// becomes "/a/%E6%AD%8C.mp3".
			m.appendReplacement(sb, Matcher.quoteReplacement(URLEncoder.encode(m.group(), "utf-8")));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
