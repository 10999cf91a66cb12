/*
 * Maps collect codes 1 and 2 to constants through a HashMap built once from values(), and offers
 * getName to turn a code straight into its constant name.
 */
package com.xz.ydls.domain.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * 收藏类型:1,收藏;2,取消收藏
 * 
 */
public enum EnumCollectType{
	收藏(1),
	取消收藏(2);
	
	private static final Map<Integer, EnumCollectType> map;

	private final int value;

	static {
		map = new HashMap<Integer, EnumCollectType>();

		for (EnumCollectType obj : EnumCollectType.values())
			map.put(obj.value, obj);
	}

	private EnumCollectType(final int value) {
		this.value = value;
	}

	public static EnumCollectType fromInt (final int key) {
		EnumCollectType obj = map.get(key);
		return obj != null ? obj : 收藏 ;
	}
	
	/**
	 * Resolves through fromInt, so getName(2) gives "取消收藏" while an unknown code such as 9 gives
	 * "收藏"; it uses name() because toString returns the code.
	 */
	public static String getName(final int key){
		EnumCollectType obj = fromInt(key);
		return obj.name();
	}

	public String toString() {
		return String.valueOf(this.value);
	}

	public int getValue() {
		return value;
	}
}
