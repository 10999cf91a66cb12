/*
 * Joins strings with a delimiter and skips blank entries. It returns an empty string for a null or
 * empty array, or when every entry is skipped.
 */
package com.xz.base.util;

public class ArrayUtil {

    public static String join(String[] array, String delimiter) {
        String ret = "";

        if (array != null && array.length != 0) {
            StringBuffer buf = new StringBuffer();
            for (String s : array) {
                if (StringUtil.isNotBlank(s)) {
                    buf.append(s).append(delimiter);
                }
            }

            if (buf.length() == 0) {
                return "";
            }

            ret = buf.toString();
            // Cuts the one trailing delimiter: {"a","b"} with "," builds "a,b," and returns "a,b".
            if (ret.endsWith(delimiter)) {
                ret = ret.substring(0, ret.length() - delimiter.length());
            }
        }

        return ret;
    }
}
