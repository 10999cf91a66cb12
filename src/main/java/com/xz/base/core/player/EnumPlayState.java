/*
 * Player states numbered 1 to 6. fromInt does a reverse lookup through a SparseArray filled in the
 * static block, and toString gives the number.
 */
package com.xz.base.core.player;

import android.util.SparseArray;

/**
 * 播放状态
 */
public enum EnumPlayState 
{

	/**
	 * 未初始化
	 */
	UNINIT(1),
	/**
	 * 准备就绪
	 */
	READY(2),
	/**
	 * 准备中
	 */
	PREPARE(3),
	/**
	 * 打开链接中
	 */
	OPENING(4),
	/**
	 * 正在播放
	 */
	PLAYING(5),
	/**
	 * 已暂停
	 */
	PAUSED(6),
	;
	
	private final int value;
	private static final SparseArray<EnumPlayState> array = new SparseArray<EnumPlayState>();
	
	static
	{
		EnumPlayState[] values = EnumPlayState.values();
		for (EnumPlayState obj : values) {
			array.put(obj.value, obj);
		}
	}

	private EnumPlayState(int value)
	{
		this.value = value;
	}
	
	public static EnumPlayState fromInt(int i)
	{
		EnumPlayState obj = array.get(i);
		if (obj == null) {
			// Any number outside 1 to 6, e.g. 0, maps to UNINIT.
			obj = UNINIT;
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
