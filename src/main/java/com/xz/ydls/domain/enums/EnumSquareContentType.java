/*
 * Converts square content codes 1 and 2 to and from enum constants through a SparseArray filled
 * from values() when the class loads. fromInt reads from that array. toString returns the numeric
 * code as a string.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

/**
 * 广场页内容类型
 */
public enum EnumSquareContentType {

    最热(1), //最热
    最新(2) //最新
    ;

    private final int value;

    EnumSquareContentType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }

    private static final SparseArray<EnumSquareContentType> array = new SparseArray<EnumSquareContentType>();

    static {
        for (EnumSquareContentType obj : EnumSquareContentType.values()) {
            array.put(obj.value, obj);
        }
    }

    /**
     * The fallback here is the second constant, 最新: fromInt(0) returns the code-2 constant instead
     * of null.
     */
    public static EnumSquareContentType fromInt(int code) {
        EnumSquareContentType obj = array.get(Integer.valueOf(code).intValue());
        if (obj == null) {
            obj = 最新;
        }

        return obj;
    }
}
