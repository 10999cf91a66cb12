/*
 * Converts splash image status codes 1 and 2 to and from enum constants. When the class loads, the
 * static block stores every constant under its code in a SparseArray, and fromInt reads from it.
 * toString returns the code as text.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

/**
 * 启动页图片状态
 */
public enum EnumSplashImageStatus {

    有效(1), //有效
    无效(2) //无效
    ;

    private final int value;

    EnumSplashImageStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }

    private static final SparseArray<EnumSplashImageStatus> array = new SparseArray<EnumSplashImageStatus>();

    static {
        for (EnumSplashImageStatus obj : EnumSplashImageStatus.values()) {
            array.put(obj.value, obj);
        }
    }

    /**
     * A missing code, for example 0, yields 有效, so an unrecognized status is handled the same as
     * code 1.
     */
    public static EnumSplashImageStatus fromInt(int code) {
        EnumSplashImageStatus obj = array.get(Integer.valueOf(code).intValue());
        if (obj == null) {
            obj = 有效;
        }

        return obj;
    }

}
