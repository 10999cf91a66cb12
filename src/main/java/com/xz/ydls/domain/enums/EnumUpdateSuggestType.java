/*
 * Maps update-suggestion codes 1 and 2 to enum constants. A static SparseArray, filled from
 * values() at class load, lets fromInt turn a code back into a constant. toString returns the code
 * as a string.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

/**
 * 升级建议
 */
public enum EnumUpdateSuggestType {

    非强制(1), //非强制更新
    强制(2) //强制更新
    ;

    private final int value;

    EnumUpdateSuggestType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }

    private static final SparseArray<EnumUpdateSuggestType> array = new SparseArray<EnumUpdateSuggestType>();

    static {
        for (EnumUpdateSuggestType obj : EnumUpdateSuggestType.values()) {
            array.put(obj.value, obj);
        }
    }

    /**
     * An unrecognized code falls back to 非强制, code 1, so fromInt(5) returns 非强制 rather than null.
     */
    public static EnumUpdateSuggestType fromInt(int code) {
        EnumUpdateSuggestType obj = array.get(Integer.valueOf(code).intValue());
        if (obj == null) {
            obj = 非强制;
        }

        return obj;
    }

}
