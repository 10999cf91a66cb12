/*
 * Maps operator codes 1 to 3 to constants with a SparseArray filled once from values() when the
 * enum is initialized.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

/**
 * 运营商:1:移动, 2:联通, 3:电信
 * 
 */
public enum EnumOperatorType{
	移动(1),
	联通(2),
	电信(3);
	
	private static final SparseArray<EnumOperatorType> array;

	private final int value;

	static {
		array = new SparseArray<EnumOperatorType>();

		for (EnumOperatorType obj : EnumOperatorType.values())
			array.put(obj.value, obj);
	}

	private EnumOperatorType(final int value) {
		this.value = value;
	}

	/**
	 * A missing code such as 4 resolves to 移动 instead of null.
	 */
	public static EnumOperatorType fromInt (final int key) {
		EnumOperatorType obj = array.get(key);
		return obj != null ? obj : 移动 ;
	}

	public String toString() {
		return String.valueOf(this.value);
	}

	public int getValue() {
		return value;
	}
}
