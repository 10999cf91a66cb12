/*
 * Maps ring operation codes 1 to 13 to constants through a SparseArray built once from values()
 * when the enum loads.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

/**
 * 铃音操作
 * 
 */
public enum EnumRingOperateType{
	试听(1),
	下载(2),
	设置彩铃(3),
	设置来电(4),
	设置闹钟(5),
	设置短信(6),
	收藏(7),
	取消收藏(8),
	分享微信好友(9),
	分享微信朋友圈(10),
	分享新浪微博(11),
	分享QQ好友(12),
	分享QQ空间(13);
	
	private static final SparseArray<EnumRingOperateType> array;

	private final int value;

	static {
		array = new SparseArray<EnumRingOperateType>();

		for (EnumRingOperateType obj : EnumRingOperateType.values())
			array.put(obj.value, obj);
	}

	private EnumRingOperateType(final int value) {
		this.value = value;
	}

	/**
	 * A code outside 1 to 13, such as 14, returns 试听 rather than null.
	 */
	public static EnumRingOperateType fromInt (final int key) {
		EnumRingOperateType obj = array.get(key);
		return obj != null ? obj : 试听 ;
	}

	/**
	 * Returns the code as text, for example "11" for 分享新浪微博, not the constant name.
	 */
	public String toString() {
		return String.valueOf(this.value);
	}

	public int getValue() {
		return value;
	}
}
