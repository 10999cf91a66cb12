/*
 * Source kinds a player can declare itself compatible with, numbered 1 to 4. The static block
 * fills a SparseArray so fromInt can turn a stored number back into a constant.
 */
package com.xz.base.core.player;

import android.util.SparseArray;

public enum EnumPlayerType 
{
	/**
	 * 网络播放器
	 */
	Net(1),
	/**
	 * 本地播放器
	 */
	Local(2),
	/**
	 * Res播放器
	 */
	Res(3),
	/**
	 * Assets播放器
	 */
	Assets(4),
	;
	
	private final int value;
	private static final SparseArray<EnumPlayerType> array = new SparseArray<EnumPlayerType>();
	
	static
	{
		EnumPlayerType[] values = EnumPlayerType.values();
		for (EnumPlayerType obj : values) {
			array.put(obj.value, obj);
		}
	}

	private EnumPlayerType(int value)
	{
		this.value = value;
	}
	
	public static EnumPlayerType fromInt(int i)
	{
		EnumPlayerType obj = array.get(i);
		if (obj == null) {
			// Unknown numbers, e.g. 7, fall back to Net.
			obj = Net;
		}

		return obj;
	}
	
	public int getValue()
	{
		return this.value;
	}
	
	@Override
	public String toString()
	{
		return String.valueOf(value);
	}
}
