/*
 * Maps the share-type codes 1 and 2 to enum constants and back. A static SparseArray is built from
 * values() when the class loads, and fromInt looks constants up in it. toString gives the numeric
 * code rather than the constant name, so string concatenation prints "2", not 单曲.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

/**
 * 分享类型
 */
public enum EnumShareType {

    合辑(1), //合辑
    单曲(2) //单曲
    ;

    private final int value;

    EnumShareType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }

    private static final SparseArray<EnumShareType> array = new SparseArray<EnumShareType>();

    static {
        for (EnumShareType obj : EnumShareType.values()) {
            array.put(obj.value, obj);
        }
    }

    /**
     * A code with no entry, for example 3, returns 合辑, so the result is never null.
     */
    public static EnumShareType fromInt(int code) {
        EnumShareType obj = array.get(Integer.valueOf(code).intValue());
        if (obj == null) {
            obj = 合辑;
        }

        return obj;
    }

}
