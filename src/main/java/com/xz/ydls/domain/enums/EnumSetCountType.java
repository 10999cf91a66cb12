/*
 * Maps set-count codes 1 to 4 to constants through a SparseArray filled once from values() when
 * the enum loads.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

/**
 * 播放、设置来电、设置闹钟、设置短信
 * 
 */
public enum EnumSetCountType{
	播放(1),
	设置来电(2),
	设置闹钟(3),
	设置短信(4);
	
	private static final SparseArray<EnumSetCountType> array;

	private final int value;

	static {
		array = new SparseArray<EnumSetCountType>();

		for (EnumSetCountType obj : EnumSetCountType.values())
			array.put(obj.value, obj);
	}

	private EnumSetCountType(final int value) {
		this.value = value;
	}

	/**
	 * An unknown code, such as 5, falls back to 播放.
	 */
	public static EnumSetCountType fromInt (final int key) {
		EnumSetCountType obj = array.get(key);
		return obj != null ? obj : 播放 ;
	}

	public String toString() {
		return String.valueOf(this.value);
	}

	public int getValue() {
		return value;
	}
}
