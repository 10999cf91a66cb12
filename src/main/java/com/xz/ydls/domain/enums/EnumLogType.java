/*
 * Maps log type codes 1 to 5 to constants using a SparseArray filled once from values() when the
 * enum loads.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

/**
 * 日志类型:1,栏目访问;2,栏目操作;3,搜索;4,搜索操作;5,其它
 * 
 */
public enum EnumLogType{
	栏目访问(1),
	栏目操作(2),
	搜索(3),
	搜索操作(4),
	其它(5);
	
	private static final SparseArray<EnumLogType> array;

	private final int value;

	static {
		array = new SparseArray<EnumLogType>();

		for (EnumLogType obj : EnumLogType.values())
			array.put(obj.value, obj);
	}

	private EnumLogType(final int value) {
		this.value = value;
	}

	/**
	 * A code outside 1 to 5, such as 6, falls back to 栏目访问.
	 */
	public static EnumLogType fromInt (final int key) {
		EnumLogType obj = array.get(key);
		return obj != null ? obj : 栏目访问 ;
	}

	public String toString() {
		return String.valueOf(this.value);
	}

	public int getValue() {
		return value;
	}
}
