/*
 * Maps column operation codes 1 to 6 to constants using a SparseArray filled once from values()
 * when the enum loads.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

/**
 * 栏目操作
 * 
 */
public enum EnumColumnsOperateType{
	访问(1),
	分享微信好友(2),
	分享微信朋友圈(3),
	分享新浪微博(4),
	分享QQ好友(5),
	分享QQ空间(6);
	
	private static final SparseArray<EnumColumnsOperateType> array;

	private final int value;

	static {
		array = new SparseArray<EnumColumnsOperateType>();

		for (EnumColumnsOperateType obj : EnumColumnsOperateType.values())
			array.put(obj.value, obj);
	}

	private EnumColumnsOperateType(final int value) {
		this.value = value;
	}

	/**
	 * A code outside 1 to 6 yields 访问 instead of null.
	 */
	public static EnumColumnsOperateType fromInt (final int key) {
		EnumColumnsOperateType obj = array.get(key);
		return obj != null ? obj : 访问 ;
	}

	/**
	 * Returns the code as text, for example "5" for 分享QQ好友.
	 */
	public String toString() {
		return String.valueOf(this.value);
	}

	public int getValue() {
		return value;
	}
}
