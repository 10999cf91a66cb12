/*
 * Maps channel subtype codes 1 to 3 to constants, filling a SparseArray once from values() when
 * the enum loads.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

/**
 * 子类型:1,DIY;2,单曲;3,混合;
 * 
 */
public enum EnumChannelSubType{
	DIY(1),
	单曲(2),
	混合(3);
	
	private static final SparseArray<EnumChannelSubType> array;

	private final int value;

	static {
		array = new SparseArray<EnumChannelSubType>();

		for (EnumChannelSubType obj : EnumChannelSubType.values())
			array.put(obj.value, obj);
	}

	private EnumChannelSubType(final int value) {
		this.value = value;
	}

	/**
	 * Unknown codes default to DIY, so fromInt(4) returns DIY.
	 */
	public static EnumChannelSubType fromInt (final int key) {
		EnumChannelSubType obj = array.get(key);
		return obj != null ? obj : DIY ;
	}

	/**
	 * Returns the code as text, for example "3" for 混合.
	 */
	public String toString() {
		return String.valueOf(this.value);
	}

	public int getValue() {
		return value;
	}
}
