/*
 * Maps channel type codes 1 to 5 to constants through a HashMap filled once from values(); the
 * lint warning that suggests a SparseArray is suppressed for that field.
 */
package com.xz.ydls.domain.enums;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

/**
 * 频道类型:1,推荐;2,热门;3,排行榜;4,草原风;5,首发
 * 
 */
public enum EnumChannelType{
	推荐(1),
	热门(2),
	排行榜(3),
	草原风(4),
	首发(5);
	
	@SuppressLint("UseSparseArrays")
	private static final Map<Integer, EnumChannelType> map;

	private final int value;

	static {
		map = new HashMap<Integer, EnumChannelType>();

		for (EnumChannelType obj : EnumChannelType.values())
			map.put(obj.value, obj);
	}

	private EnumChannelType(final int value) {
		this.value = value;
	}

	/**
	 * The int key is autoboxed for the HashMap lookup; a missing code such as 6 returns 推荐 instead
	 * of null.
	 */
	public static EnumChannelType fromInt (final int key) {
		EnumChannelType obj = map.get(key);
		return obj != null ? obj : 推荐 ;
	}

	/**
	 * Gives the numeric code, for example "4" for 草原风, not the constant name.
	 */
	public String toString() {
		return String.valueOf(this.value);
	}

	public int getValue() {
		return value;
	}
}
