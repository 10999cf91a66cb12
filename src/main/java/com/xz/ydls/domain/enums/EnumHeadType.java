/*
 * Maps head type codes 1 to 4 to constants through a HashMap built once from values(), and offers
 * getName to turn a code straight into its constant name.
 */
package com.xz.ydls.domain.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * 头部类型:1,热门推荐;2,精选频道;3,栏目操作;4,搜索操作
 * 
 */
public enum EnumHeadType{
	热门推荐(1),
	精选频道(2),
	栏目操作(3),
	搜索操作(4);
	
	private static final Map<Integer, EnumHeadType> map;

	private final int value;

	static {
		map = new HashMap<Integer, EnumHeadType>();

		for (EnumHeadType obj : EnumHeadType.values())
			map.put(obj.value, obj);
	}

	private EnumHeadType(final int value) {
		this.value = value;
	}

	public static EnumHeadType fromInt (final int key) {
		EnumHeadType obj = map.get(key);
		return obj != null ? obj : 热门推荐 ;
	}
	
	/**
	 * Goes through fromInt, so getName(3) returns "栏目操作" and an unknown code returns "热门推荐"; it
	 * uses name() because toString yields the code.
	 */
	public static String getName(final int key){
		EnumHeadType obj = fromInt(key);
		return obj.name();
	}

	public String toString() {
		return String.valueOf(this.value);
	}

	public int getValue() {
		return value;
	}
}
