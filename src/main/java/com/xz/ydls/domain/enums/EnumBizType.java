/*
 * Maps business operation codes 1 to 10 to constants through a SparseArray filled once from
 * values() when the enum loads.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

/**
 * 操作类型:1,设彩铃;2,下载;3,设本地铃音;4,分享;5,收藏;6,取消收藏
 * 7,登录;8,列表播放;9,单曲播放;10,重置列表
 * 
 */
public enum EnumBizType{
	设彩铃(1),
	下载(2),
	设本地铃音(3),
	分享(4),
	收藏(5),
	取消收藏(6),
	登录(7),
	列表播放(8),
	单曲播放(9),
	重置列表(10);
	
	private static final SparseArray<EnumBizType> array;

	private final int value;

	static {
		array = new SparseArray<EnumBizType>();

		for (EnumBizType obj : EnumBizType.values())
			array.put(obj.value, obj);
	}

	private EnumBizType(final int value) {
		this.value = value;
	}

	/**
	 * A code outside 1 to 10, such as 0, resolves to 设彩铃 instead of null, so callers cannot tell
	 * an unknown code from a real 1.
	 */
	public static EnumBizType fromInt (final int key) {
		EnumBizType obj = array.get(key);
		return obj != null ? obj : 设彩铃 ;
	}

	/**
	 * Yields the numeric code as text, for example "8" for 列表播放.
	 */
	public String toString() {
		return String.valueOf(this.value);
	}

	public int getValue() {
		return value;
	}
}
