/*
 * Error codes passed to listeners as plain ints, each constant holding a fixed number from 0 to
 * 10. The static block indexes every constant by that number in a SparseArray so that fromInt can
 * map a code back. toString returns the number, not the constant name.
 */
package com.xz.base.core.player;

import android.util.SparseArray;

public enum EnumPlayErrorCode 
{
	/**
	 * 正常
	 */
	正常(0),
	/**
	 * 音频文件不存在
	 */
	音频文件不存在(1),
	/**
	 * 音频格式错误
	 */
	音频格式错误(2),
	/**
	 * 播放状态错误
	 */
	播放状态错误(3),
	/**
	 * 网络错误
	 */
	网络错误(4),
	/**
	 * 资源错误
	 */
	资源错误(5),
	/**
	 * 播放器死掉
	 */
	播放器死掉(6),
	/**
	 * 播放器不兼容
	 */
	播放器不兼容(7),
	/**
	 * 播放器未初始化
	 */
	播放器未初始化(8),
	/**
	 * 播放器未知错误
	 */
	播放器未知错误(9),
	/**
	 * 其他未知错误
	 */
	未知错误(10),
	;
	
	
	private final int value;
	private static final SparseArray<EnumPlayErrorCode> array = new SparseArray<EnumPlayErrorCode>();
	
	static
	{
		EnumPlayErrorCode[] values = EnumPlayErrorCode.values();
		for (EnumPlayErrorCode obj : values) {
			array.put(obj.value, obj);
		}
	}

	private EnumPlayErrorCode(int value)
	{
		this.value = value;
	}
	
	public static EnumPlayErrorCode fromInt(int i)
	{
		EnumPlayErrorCode obj = array.get(i);
		if (obj == null) {
			// Unknown numbers, e.g. 99, map to 未知错误 (10).
			obj = 未知错误;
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
