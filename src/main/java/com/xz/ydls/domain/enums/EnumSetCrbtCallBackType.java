/*
 * Maps the two codes 1 and 2 to 发短信 and 设彩铃, using a SparseArray built once from values().
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

/**
 * 设彩铃发短信
 * 
 */
public enum EnumSetCrbtCallBackType{
	发短信(1),
	设彩铃(2);
	
	private static final SparseArray<EnumSetCrbtCallBackType> array;

	private final int value;

	static {
		array = new SparseArray<EnumSetCrbtCallBackType>();

		for (EnumSetCrbtCallBackType obj : EnumSetCrbtCallBackType.values())
			array.put(obj.value, obj);
	}

	private EnumSetCrbtCallBackType(final int value) {
		this.value = value;
	}

	/**
	 * Any code other than 2 returns 发短信, so fromInt(0) and fromInt(1) match.
	 */
	public static EnumSetCrbtCallBackType fromInt (final int key) {
		EnumSetCrbtCallBackType obj = array.get(key);
		return obj != null ? obj : 发短信 ;
	}

	public String toString() {
		return String.valueOf(this.value);
	}

	public int getValue() {
		return value;
	}
}
