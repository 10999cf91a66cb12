/*
 * Maps notify type codes 1 to 3 to constants through a SparseArray built from values(), using the
 * same codes and names as EnumBannerType.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

/**
 * 类型：1:单曲，2:合辑，3:活动
 * 
 */
public enum EnumNotifyType{
	单曲(1),
	合辑(2),
	活动(3);
	
	private static final SparseArray<EnumNotifyType> array;

	private final int value;

	static {
		array = new SparseArray<EnumNotifyType>();

		for (EnumNotifyType obj : EnumNotifyType.values())
			array.put(obj.value, obj);
	}

	private EnumNotifyType(final int value) {
		this.value = value;
	}

	/**
	 * Unknown codes return 单曲, so fromInt(0) and fromInt(1) give the same result.
	 */
	public static EnumNotifyType fromInt (final int key) {
		EnumNotifyType obj = array.get(key);
		return obj != null ? obj : 单曲 ;
	}

	public String toString() {
		return String.valueOf(this.value);
	}

	public int getValue() {
		return value;
	}
}
