/*
 * Maps path type codes 1 and 2 to constants using a SparseArray filled once from values().
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

/**
 * 路径类型:1,推荐;2,收藏
 * 
 */
public enum EnumPathType{
	推荐(1),
	收藏(2);
	
	private static final SparseArray<EnumPathType> array;

	private final int value;

	static {
		array = new SparseArray<EnumPathType>();

		for (EnumPathType obj : EnumPathType.values())
			array.put(obj.value, obj);
	}

	private EnumPathType(final int value) {
		this.value = value;
	}

	/**
	 * Any code other than 2, such as 0 or 3, yields 推荐.
	 */
	public static EnumPathType fromInt (final int key) {
		EnumPathType obj = array.get(key);
		return obj != null ? obj : 推荐 ;
	}

	/**
	 * Gives the numeric code, "2" for 收藏.
	 */
	public String toString() {
		return String.valueOf(this.value);
	}

	public int getValue() {
		return value;
	}
}
