/*
 * App-wide constants with no behavior: network type codes, ringtone target codes, a debug flag,
 * HTTP header names and values, charset names, the external audio media URI, intent extra keys and
 * the list page size.
 */
package com.xz.base;

import android.net.Uri;
import android.provider.MediaStore;

public final class GlobalConstant {

    /**
     * The network codes are distinct ints from 0 to 4, with 0 standing for no usable network.
     */
    public static final int NETWORK_TYPE_INVALID = 0;  //无效网络
    public static final int NETWORK_TYPE_WAP = 1;  //表示wap类型的网络
    public static final int NETWORK_TYPE_2G = 2;  //表示2G类型的网络
    public static final int NETWORK_TYPE_3G = 3;  //表示3G类型的网络
    public static final int NETWORK_TYPE_WIFI = 4;  //表示wifi类型的网络

    /**
     * The ring codes 1 to 3 overlap the network codes' values, so a stored int alone does not tell
     * which set it belongs to.
     */
    public static final int RING_RINGTONE = 1;   //设为铃声
    public static final int RING_ALARM = 2;   //设为闹钟
    public static final int RING_NOTIFICATION = 3;   //设为通知铃声

    public static final boolean IS_DEBUG = true;      //是否调试
    public static final String HTTP = "http";
    public static final String HTTPS = "https";
    /**
     * The header names and values below are plain strings for building HTTP requests by hand, such
     * as Accept-Encoding set to identity or gzip.
     */
    public final static String CHARSET = "Charset";
    public final static String CONTENT_TYPE = "Content-type";
    public final static String CONTENT_TYPE_UTF8 = "text/html;charset=utf-8";
    public final static String HTTP_CONNECTION = "Connection";
    public final static String HTTP_CONNECTION_KEEP_ALIVE = "Keep-Alive";
    public final static String HTTP_METHOD_GET = "GET";
    public final static String ACCEPT_ENCODING = "Accept-Encoding";
    public final static String ACCEPT_ENCODING_IDENTITY = "identity";
    public final static String ACCEPT_ENCODING_GZIP = "gzip";
    public static final String OS_ID = "Android";
    public static final String ENCODING_UTF8 = "utf-8";
    public static final String ENCODING_GBK = "gbk";
    /**
     * MediaStore URI for audio on external storage, fixed when the class loads.
     */
    public static final Uri CONTENT_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

    public static final String LOCAL_FILE = "local_file";

    /**
     * Extra name for sms body
     */
    public static final String SMS_BODY = "sms_body";

    /**
     * Uri scheme for sms recipient
     */
    public static final String SMS_TO = "smsto:";

    public static final int PAGE_SIZE = 10;
}
