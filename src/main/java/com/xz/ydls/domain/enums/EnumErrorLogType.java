/*
 * Maps error log codes 1 to 3 to constants via a SparseArray filled once from values() at enum
 * initialization.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

/**
 * 错误日志类型:1,接口异常;2,界面异常;3,其它
 * 
 */
public enum EnumErrorLogType{
	接口异常(1),
	界面异常(2),
	其它(3);
	
	private static final SparseArray<EnumErrorLogType> array;

	private final int value;

	static {
		array = new SparseArray<EnumErrorLogType>();

		for (EnumErrorLogType obj : EnumErrorLogType.values())
			array.put(obj.value, obj);
	}

	private EnumErrorLogType(final int value) {
		this.value = value;
	}

	/**
	 * An unknown code such as 4 returns 接口异常 rather than null.
	 */
	public static EnumErrorLogType fromInt (final int key) {
		EnumErrorLogType obj = array.get(key);
		return obj != null ? obj : 接口异常 ;
	}

	/**
	 * Returns the code as text, for example "2" for 界面异常.
	 */
	public String toString() {
		return String.valueOf(this.value);
	}

	public int getValue() {
		return value;
	}
}
