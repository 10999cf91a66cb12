/*
 * Maps download refresh codes 1 to 5 to constants through a SparseArray built once from values(),
 * with unknown codes defaulting in fromInt.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

/**
 * 铃音文件已存在、下载前、下载成功、下载失败、取消下载
 * 
 */
public enum EnumDownloadRefreshType{
	铃音文件已存在(1),
	下载前初始化(2),
	下载成功(3),
	下载失败(4),
	取消下载(5);
	
	private static final SparseArray<EnumDownloadRefreshType> array;

	private final int value;

	static {
		array = new SparseArray<EnumDownloadRefreshType>();

		for (EnumDownloadRefreshType obj : EnumDownloadRefreshType.values())
			array.put(obj.value, obj);
	}

	private EnumDownloadRefreshType(final int value) {
		this.value = value;
	}

	/**
	 * A missing code, such as 0, resolves to 铃音文件已存在, which cannot be told apart from a real 1.
	 */
	public static EnumDownloadRefreshType fromInt (final int key) {
		EnumDownloadRefreshType obj = array.get(key);
		return obj != null ? obj : 铃音文件已存在 ;
	}

	/**
	 * Gives the numeric code, for example "3" for 下载成功.
	 */
	public String toString() {
		return String.valueOf(this.value);
	}

	public int getValue() {
		return value;
	}
}
