/*
 * Formats Double values as strings with two or zero decimals and derives two-decimal values by
 * rounding or truncation. Values below 1 use a pattern with a leading zero, and values from 1 up
 * use a pattern without one, optionally with thousands grouping. Null input gives an empty string,
 * "0.00" or "%", depending on the method.
 */
package com.xz.base.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * <p>
 * 数字工具类
 */
public final class NumberUtil {
	/**
	 * 格式化数字
	 * 
	 * @param value
	 * @return
	 */
	public static String format(Double value) {
		String result = "";
		if (value != null) {
			DecimalFormat df = null;
			// Values below 1, including negatives, use "0.00" so a leading zero is kept. For
			// example, 0.5 gives "0.50" and 1234.5 gives "1,234.50".
			if (value < 1) {
				df = new DecimalFormat("0.00");
			} else {
				df = new DecimalFormat("###,###.00");
			}
			result = df.format(value);
		}
		return result;
	}

	/**
	 * 格式化数字
	 * 
	 * @param value
	 * @return
	 */
	public static String formatInetger(Double value) {
		String result = "";
		if (value != null) {
			DecimalFormat df = null;
			// For example, 0.4 gives "0" and 1234.6 gives "1,235".
			if (value < 1) {
				df = new DecimalFormat("0");
			} else {
				df = new DecimalFormat("###,###");
			}
			result = df.format(value);
		}
		return result;
	}
	
	/**
	 * 格式化数字
	 * 
	 * @param value
	 * @return
	 */
	public static String formatToText(Double value) {
		String result = "";
		if (value != null) {
			DecimalFormat df = null;
			// Values from 1 up are formatted without grouping, so the text can be parsed back by
			// formatValue. For example, 1234.567 gives "1234.57".
			if (value < 1) {
				df = new DecimalFormat("0.00");
			} else {
				df = new DecimalFormat("###.00");
			}
			result = df.format(value);
		}
		return result;
	}

	/**
	 * 格式化数字,舍去2位以后的小数
	 * 
	 * @param value
	 * @return
	 */
	public static String formatForRoundDown(Double value) {
		// Truncation happens before formatting, so 1234.999 becomes 1234.99 and then "1,234.99".
		// Null gives "0.00".
		String result = "0.00";
		if (value != null) {
			Double tmp = formatValueForRoundDown(value);
			DecimalFormat df = null;
			if (tmp < 1) {
				df = new DecimalFormat("0.00");
			} else {
				df = new DecimalFormat("###,###.00");
			}
			result = df.format(tmp);
		}
		return result;
	}

	/**
	 * 用来格式化double类型的值
	 * 
	 * @param value
	 * @return
	 */
	public static Double formatValue(Double value) {
		// value must be non-null, because null gives "", which Double.valueOf rejects with a
		// NumberFormatException.
		String textValue = formatToText(value);
		return Double.valueOf(textValue);
	}

	/**
	 * 格式化double型数值，使其保留2位小数，多余的小数直接舍去
	 * 
	 * @param value
	 * @return
	 */
	public static Double formatValueForRoundDown(Double value) {
		// BigDecimal.valueOf goes through Double.toString, and ROUND_DOWN cuts toward zero. So
		// 1.239 gives 1.23 and -1.239 gives -1.23. A null value throws a NullPointerException.
		return BigDecimal.valueOf(value.doubleValue()).setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
	}
	
	/**
	 * 格式化百分比
	 * 
	 * @param value
	 * @return
	 */
	public static String formatRate(Double value) {
		String result = "";
		if (value != null) {
			DecimalFormat df = null;
			if (value < 1) {
				df = new DecimalFormat("0.00");
			} else {
				df = new DecimalFormat("###.00");
			}
			result = df.format(value);
		}
		// The value is not multiplied by 100, so 12.5 gives "12.50%". Null gives just "%".
		result +="%";
		return result;
	}
}
