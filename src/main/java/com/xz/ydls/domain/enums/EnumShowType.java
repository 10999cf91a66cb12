/*
 * Binds eight display-mode codes, 1 through 8, to enum constants. The static block indexes each
 * constant by its code in a SparseArray, and fromInt reads from that array. toString returns the
 * code as a string.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

public enum  EnumShowType
{
    登录框(1),
    单曲有验证码确认框(2),
    单曲无验证码确认框(3),
    DIY有验证码确认框(4),
    Toast提示(5),
    弹出框提示(6),
    有验证码订购页面(7),
    无验证码订购页面(8)
    ;

    private final int value;

    EnumShowType(int value)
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

    private static final SparseArray<EnumShowType> array = new SparseArray<EnumShowType>();
    static
    {
        for (EnumShowType obj : EnumShowType.values())
        {
            array.put(obj.value, obj);
        }
    }

    /**
     * A code outside 1–8, such as 0 or 9, resolves to 登录框 instead of null.
     */
    public static EnumShowType fromInt(int code)
    {
        EnumShowType obj = array.get(Integer.valueOf(code).intValue());
        if(obj == null)
            obj = 登录框;

        return obj;
    }

}
