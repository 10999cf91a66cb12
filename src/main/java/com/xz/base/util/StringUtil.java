/*
 * Static string helpers for an Android app. They cover null-aware emptiness and blank checks that
 * the other methods reuse, HTML parsing, masking ranges of text with asterisks, splitting,
 * converting between full-width and half-width characters, and formatting millisecond durations as
 * mm:ss. All methods are stateless and independent apart from sharing EMPTY and the emptiness
 * checks.
 */
package com.xz.base.util;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;

import java.util.ArrayList;
import java.util.UUID;

public class StringUtil {

	public final static String EMPTY = "";
	public static boolean isEmpty(String string) {
		return !isNotEmpty(string);
	}

	public static boolean isNotEmpty(String string) {
		return string != null && !EMPTY.equals(string);
	}
	
	/**
	 * Blank means null or only whitespace after trim, so "  " is blank but not empty.
	 */
	public static boolean isBlank(String string){
		return !isNotBlank(string);
	}
	
	public static boolean isNotBlank(String string){
		return string != null && !EMPTY.equals(string.trim());
	}
	
	public static final String stringToHtml(String html_str) {
		return Html.fromHtml(html_str).toString();
	}

	public static final Spanned spanFromHtml(String html_str) {
		return Html.fromHtml(html_str);
	}

	/**
	 * Concatenates the elements with no separator; returns null, not an empty string, for a null
	 * or zero-length array.
	 */
	public static final String convertToString(String[] strArr) {

		String str = null;

		if (strArr != null && strArr.length != 0) {

			StringBuffer sb = new StringBuffer();

			for (String temp : strArr) {

				sb.append(temp);
			}

			str = sb.toString();
		}

		return str;
	}

	/**
	 * Replaces each character from sindex through eindex inclusive with '*', so ("abcdef", 1, 3)
	 * gives "a***ef". Blank text becomes empty, and an sindex past the end or after eindex returns
	 * the text unchanged. Only sindex is range-checked, so eindex must be below text.length().
	 */
	public static final String replaceText(String text, int sindex, int eindex) {

		if (isBlank(text)) {

			text = EMPTY;

		} else {

			if (sindex <= text.length() - 1 && sindex <= eindex) {

				StringBuffer sb = new StringBuffer();

				String pre_text = EMPTY, post_text = EMPTY;

				if (sindex > 0) {

					pre_text = text.substring(0, sindex);
				}

				if (eindex < text.length() - 1) {

					post_text = text.substring(eindex + 1);
				}

				String replaced_text = text.substring(sindex, eindex + 1);

				for (int i = 0; i < replaced_text.length(); i++) {

					sb.append('*');
				}

				text = pre_text + sb.toString() + post_text;
			}
		}

		return text;
	}

	/**
	 * 用"*"号屏蔽原始字符中的指定区段
	 */
	public static final String markText(String text, int left_index,
			int right_index) {

		if (isBlank(text)) {

			text = EMPTY;

		} else {

			char[] chars = text.toCharArray();
			int alength = chars.length;

			// left_index is the last kept leading position and right_index the count of kept
			// trailing characters, so "13812345678" with 2 and 3 gives "138*****678". An index
			// past the end leaves the text unchanged.
			if (left_index <= alength - 1 && right_index <= alength - 1) {

				int i;
				StringBuffer sbuff = new StringBuffer();

				for (i = 0; i < alength; i++) {

					if (i > left_index && i <= alength - 1 - right_index) {

						sbuff.append("*");

					} else {

						sbuff.append(chars[i]);
					}
				}

				text = sbuff.toString();
			}
		}

		return text;
	}

	/**
	 * Lists every entry as "key: value" on its own line; a null bundle yields an empty string.
	 */
	public static String getBundleValueForText(Bundle bundle) {

		String value;
		StringBuffer sb;

		if (bundle == null)
			value = "";
		else {

			sb = new StringBuffer();
			for (String key : bundle.keySet())
				sb.append(key + ": " + bundle.get(key) + "\n");

			value = sb.toString();
		}

		return value;
	}

	public static String formatCurrentTime(int duration, int endDuration) {

		String curr_time = "00:00";

		int tseconds, tminuts, sseconds;
		String tminutsStr, tsecondsStr;

		// duration is in milliseconds, so 125000 gives 125 s, which is 2 minutes and 5 seconds,
		// shown as "02:05". Zero or negative stays "00:00".
		if (duration > 0) {

			tseconds = duration / 1000;
			tminuts = tseconds / 60;
			sseconds = tseconds % 60;
			tminutsStr = tminuts > 9 ? String.valueOf(tminuts) : "0" + tminuts;
			tsecondsStr = sseconds > 9 ? String.valueOf(sseconds) : "0"
					+ sseconds;
			curr_time = tminutsStr + ":" + tsecondsStr;
		}

		return curr_time;
	}

	public static String generateUUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * Splits on the literal sep, not a regex, and keeps empty pieces, so "a,,b" with "," gives
	 * {"a", "", "b"}. Returns null when sep does not occur at all.
	 */
	public static final String[] splitBy(String str, String sep) {

		String[] ret = null;
		ArrayList<String> arr = new ArrayList<String>();

		String subStr = str;
		int index = subStr.indexOf(sep);

		while (index >= 0) {

			if (index == 0)
				arr.add(EMPTY);
			else
				arr.add(subStr.substring(0, index));

			subStr = subStr.substring(index + sep.length());

			index = subStr.indexOf(sep);

			// The remaining tail is added only once the last separator is consumed, so a trailing
			// separator produces a final empty element.
			if (index == -1)
				arr.add(subStr);
		}

		if (!arr.isEmpty()) {

			int size = arr.size();
			ret = new String[size];

			for (int i = 0; i < size; i++)
				ret[i] = arr.get(i);
		}

		return ret;
	}

	/**
	 * Maps full-width forms to ASCII: the ideographic space U+3000 becomes a plain space and
	 * U+FF01..U+FF5E shift down by 0xFEE0, so '！' becomes '!'. Blank input returns an empty
	 * string.
	 */
	public static String toDBC(CharSequence input) {

		if (isBlank(input.toString()))
			return EMPTY;

		char[] c = input.toString().toCharArray();

		for (int i = 0; i < c.length; i++) {

			if (c[i] == 12288) {

				c[i] = (char) 32;
				continue;
			}

			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}

		return new String(c);
	}

	/**
	 * Inverse of toDBC: a space becomes U+3000 and printable ASCII 33..126 shifts up into the
	 * full-width block.
	 */
	public static String toSBC(String input) {

		char[] c = input.toCharArray();

		for (int i = 0; i < c.length; i++) {

			if (c[i] == 32) {

				c[i] = (char) 12288;
				continue;
			}

			if (c[i] < 127 && c[i] > 32)
				c[i] = (char) (c[i] + 65248);
		}

		return new String(c);
	}

	public static boolean isChinese(char c) {
		return c >= 19968 && c <= 40869;
	}

	/**
	 * Two blank values count as equal, so null matches "  "; otherwise both must be non-empty and
	 * exactly equal.
	 */
	public static boolean isSameText(String str1, String str2) {
		return isBlank(str1) && isBlank(str2) ? true
				: (isNotEmpty(str1) && isNotEmpty(str2)) ? str1.equals(str2)
						: false;
	}

	/**
	 * Cuts the url at its last dot and appends newName, which must carry its own extension, so
	 * ("a/b.jpg", "_s.png") gives "a/b_s.png".
	 */
	public static String rebuildUrl(String url, String newName) {

		String urlPrefix = url.substring(0, url.lastIndexOf("."));

		return urlPrefix + newName;
	}
}
