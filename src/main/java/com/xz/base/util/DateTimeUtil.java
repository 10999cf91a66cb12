/*
 * Formats dates to strings and parses strings to dates with SimpleDateFormat, creating a new
 * formatter on every call; it also turns a count of seconds into mm:ss. A blank format makes the
 * formatting and parsing methods return null, and so does a string that fails to parse. The
 * month-day helpers print the month and the day of the month with 月 and 日, without leading zeros.
 */
package com.xz.base.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public final class DateTimeUtil {

    /**
     * The Constant DATE_FORMAT.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd";

    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static final String TIME_FORMAT = "HH:mm:ss";

    public static String formatTime(Date date, String format) {
        String result = null;
        if (StringUtil.isBlank(format)) {
            return null;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        result = simpleDateFormat.format(date);
        return result;
    }

    /**
     * 格式化时间为 默认格式《yyyy-MM-dd HH:mm:ss》
     */
    public static String formatTime(Date date) {
        return formatTime(date, DATE_TIME_FORMAT);
    }

    /**
     * 获取当前时间的格式化时间
     */
    public static String getCurrentFormatTime() {
        return formatTime(new Date(), DATE_TIME_FORMAT);

    }

    /**
     * 时间格式化 由 秒 转 分:秒
     *
     * @param seconds 秒
     */
    public static String formatTime(int seconds) {

        // Minutes are not folded into hours: 125 gives 02:05, and 3725 gives 62:05.
        int minute = seconds / 60;
        int second = seconds % 60;
        String mm;
        String ss;

        if (minute < 10) {
            mm = "0" + minute;
        } else {
            mm = String.valueOf(minute);
        }

        if (second < 10) {
            ss = "0" + second;
        } else {
            ss = String.valueOf(second);
        }
        return mm + ":" + ss;

    }

    /**
     * String 转 Date
     *
     * @param dateStr 日期格式的字符串
     * @param format  字符串日期格式
     * @return date
     */
    public static Date convertToDate(String dateStr, String format) {
        Date date = null;
        if (StringUtil.isBlank(format)) {
            return null;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        try {
            // A ParseException is swallowed and leaves date null, so callers get null for text
            // that does not match the format.
            date = simpleDateFormat.parse(dateStr);
        } catch (ParseException e) {

        }
        return date;
    }

    /**
     * String 转 Date
     *
     * @param dateStr 日期格式的字符串
     * @return date
     */
    public static Date convertToDate(String dateStr) {
        // Expects the full yyyy-MM-dd HH:mm:ss form, so a string that holds only a date fails to
        // parse and yields null.
        return convertToDate(dateStr, DATE_TIME_FORMAT);
    }

    /**
     * yyyy-MM-dd 格式的字符串 格式化  x月x日
     */
    public static String formatToMonthDay(String dateStr) {
        Date date = convertToDate(dateStr, DATE_FORMAT);
        if (date == null) {
            return null;
        }
        // Calendar.getInstance and the parser both use the default time zone, so the month and day
        // match the text that was parsed.
        Calendar cd = Calendar.getInstance();
        cd.setTime(date);
        // Calendar.MONTH counts from zero, which is why 1 is added; a string whose month is 03 and
        // whose day is 07 gives 3月7日.
        int month = cd.get(Calendar.MONTH) + 1;
        int day = cd.get(Calendar.DATE);
        return month + "月" + day + "日";
    }

    /**
     * 日期格式化  x月x日
     */
    public static String formatToMonthDay(Date date) {

        Calendar cd = Calendar.getInstance();
        cd.setTime(date);
        int month = cd.get(Calendar.MONTH) + 1;
        int day = cd.get(Calendar.DATE);
        return month + "月" + day + "日";
    }
}
