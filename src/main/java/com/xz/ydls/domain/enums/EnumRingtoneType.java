/*
 * Maps ringtone type codes 1 to 4 to constants using a SparseArray built once from values() at
 * enum initialization.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

/**
 * 铃音类型:1,彩铃;2,来电;3,闹铃;4,短信
 * 
 */
public enum EnumRingtoneType{
	彩铃(1),
	来电(2),
	闹铃(3),
	短信(4);
	
	private static final SparseArray<EnumRingtoneType> array;

	private final int value;

	static {
		array = new SparseArray<EnumRingtoneType>();

		for (EnumRingtoneType obj : EnumRingtoneType.values())
			array.put(obj.value, obj);
	}

	private EnumRingtoneType(final int value) {
		this.value = value;
	}

	/**
	 * A missing code such as 0 resolves to 彩铃 instead of null.
	 */
	public static EnumRingtoneType fromInt (final int key) {
		EnumRingtoneType obj = array.get(key);
		return obj != null ? obj : 彩铃 ;
	}

	public String toString() {
		return String.valueOf(this.value);
	}

	public int getValue() {
		return value;
	}
}
