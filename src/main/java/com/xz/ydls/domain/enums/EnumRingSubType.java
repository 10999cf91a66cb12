/*
 * Maps ring subtype codes 1 and 2 to constants with a SparseArray filled once from values().
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

/**
 * 类型:1,单曲;2,包月
 * 
 */
public enum EnumRingSubType{
	单曲(1),
	包月(2);
	
	private static final SparseArray<EnumRingSubType> array;

	private final int value;

	static {
		array = new SparseArray<EnumRingSubType>();

		for (EnumRingSubType obj : EnumRingSubType.values())
			array.put(obj.value, obj);
	}

	private EnumRingSubType(final int value) {
		this.value = value;
	}

	/**
	 * Any code other than 2 returns 单曲, so fromInt(5) gives 单曲.
	 */
	public static EnumRingSubType fromInt (final int key) {
		EnumRingSubType obj = array.get(key);
		return obj != null ? obj : 单曲 ;
	}

	public String toString() {
		return String.valueOf(this.value);
	}

	public int getValue() {
		return value;
	}
}
