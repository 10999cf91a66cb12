/*
 * Pairs the SMS operation codes 1 and 2 with enum constants and indexes them by code in a static
 * SparseArray. fromInt uses that array to turn an incoming integer back into a constant. toString
 * yields the code as text.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

public enum EnumSmsOperateType
{
    登录(1),
    设置diy(2)
    ;

    private final int value;

    EnumSmsOperateType(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    @Override
    public String toString()
    {
        return String.valueOf(this.value);
    }

    private static final SparseArray<EnumSmsOperateType> array = new SparseArray<EnumSmsOperateType>();
    static
    {
        for (EnumSmsOperateType obj : EnumSmsOperateType.values())
        {
            array.put(obj.value, obj);
        }
    }

    /**
     * Any code other than 1 or 2 gives 登录 rather than null.
     */
    public static EnumSmsOperateType fromInt(int code)
    {
        EnumSmsOperateType obj = array.get(Integer.valueOf(code).intValue());
        if(obj == null)
            obj = 登录;

        return obj;
    }

}
