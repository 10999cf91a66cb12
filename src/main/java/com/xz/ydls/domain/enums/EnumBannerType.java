/*
 * Maps the banner type codes 1 to 3 to constants, filling a SparseArray lookup from values() once
 * when the enum is initialized.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

/**
 * 类型：1:单曲，2:合辑，3:活动
 * 
 */
public enum EnumBannerType{
	单曲(1),
	合辑(2),
	活动(3);
	
	private static final SparseArray<EnumBannerType> array;

	private final int value;

	static {
		array = new SparseArray<EnumBannerType>();

		for (EnumBannerType obj : EnumBannerType.values())
			array.put(obj.value, obj);
	}

	private EnumBannerType(final int value) {
		this.value = value;
	}

	/**
	 * Unknown codes fall back to 单曲, so fromInt(7) returns 单曲 and never null.
	 */
	public static EnumBannerType fromInt (final int key) {
		EnumBannerType obj = array.get(key);
		return obj != null ? obj : 单曲 ;
	}

	/**
	 * Returns the code, so concatenating 合辑 gives "2"; name() still gives the constant name.
	 */
	public String toString() {
		return String.valueOf(this.value);
	}

	public int getValue() {
		return value;
	}
}
