/*
 * Maps share platform codes 1 to 7 to constants through a SparseArray filled once from values()
 * when the enum is initialized.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

/**
 * 平台类型:1:微信好友、2:微信朋友圈、3:QQ好友、4:QQ空间、5:新浪微博、6:专辑、7:单曲
 * 
 */
public enum EnumSharePlatformType{
	微信好友(1),
	微信朋友圈(2),
	QQ好友(3),
	QQ空间(4),
	新浪微博(5),
	专辑(6),
	单曲(7);
	
	private static final SparseArray<EnumSharePlatformType> array;

	private final int value;

	static {
		array = new SparseArray<EnumSharePlatformType>();

		for (EnumSharePlatformType obj : EnumSharePlatformType.values())
			array.put(obj.value, obj);
	}

	private EnumSharePlatformType(final int value) {
		this.value = value;
	}

	/**
	 * A code outside 1 to 7, such as 8, returns 微信好友 instead of null.
	 */
	public static EnumSharePlatformType fromInt (final int key) {
		EnumSharePlatformType obj = array.get(key);
		return obj != null ? obj : 微信好友 ;
	}

	/**
	 * Gives the numeric code as text, for example "4" for QQ空间, not the constant name.
	 */
	public String toString() {
		return String.valueOf(this.value);
	}

	public int getValue() {
		return value;
	}
}
