/*
 * Maps the other-operation codes 1 to 6 to constants through a SparseArray built once from
 * values(), with fromInt defaulting unknown codes.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

/**
 * 其它操作
 * 
 */
public enum EnumOtherOperateType{
	启动客户端(1),
	安装新版本(2),
	点击首页Banner(3),
	JPush注册成功(4),
	收到推送消息(5),
	点击推送消息(6);
	
	private static final SparseArray<EnumOtherOperateType> array;

	private final int value;

	static {
		array = new SparseArray<EnumOtherOperateType>();

		for (EnumOtherOperateType obj : EnumOtherOperateType.values())
			array.put(obj.value, obj);
	}

	private EnumOtherOperateType(final int value) {
		this.value = value;
	}

	/**
	 * A code outside 1 to 6 returns 启动客户端, so an unknown code reads the same as a real 1.
	 */
	public static EnumOtherOperateType fromInt (final int key) {
		EnumOtherOperateType obj = array.get(key);
		return obj != null ? obj : 启动客户端 ;
	}

	/**
	 * Returns the code as text, for example "5" for 收到推送消息.
	 */
	public String toString() {
		return String.valueOf(this.value);
	}

	public int getValue() {
		return value;
	}
}
