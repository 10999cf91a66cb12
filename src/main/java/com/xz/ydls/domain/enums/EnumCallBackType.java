/*
 * Maps callback codes 1 to 7 to constants via a SparseArray built once from values(), with fromInt
 * defaulting unknown codes.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

/**
 * 回调界面操作类型(1:重绘页面;2:初始化播放按钮;3:更新用户信息;4:取消收藏;5:收藏下载;6:取消下载;7:设置铃音)
 * 
 */
public enum EnumCallBackType{
	重绘页面(1),
	初始化播放按钮(2),
	更新用户信息(3),
	取消收藏(4),
	收藏下载(5),
	取消下载(6),
	设置铃音(7);
	
	private static final SparseArray<EnumCallBackType> array;

	private final int value;

	static {
		// Codes must stay distinct: if two constants shared a code, the later put would overwrite
		// the earlier in the lookup.
		array = new SparseArray<EnumCallBackType>();

		for (EnumCallBackType obj : EnumCallBackType.values())
			array.put(obj.value, obj);
	}

	private EnumCallBackType(final int value) {
		this.value = value;
	}

	/**
	 * A missing code, such as 0, returns 重绘页面 rather than null.
	 */
	public static EnumCallBackType fromInt (final int key) {
		EnumCallBackType obj = array.get(key);
		return obj != null ? obj : 重绘页面 ;
	}

	public String toString() {
		return String.valueOf(this.value);
	}

	public int getValue() {
		return value;
	}
}
