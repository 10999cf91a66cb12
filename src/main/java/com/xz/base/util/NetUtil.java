/*
 * Inspects the active network through ConnectivityManager. It reports whether that network is
 * connected and which GlobalConstant network type it falls into.
 */
package com.xz.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.xz.base.GlobalConstant;

/**
 * 网络工具类
 */
public final class NetUtil {

	/**
	 * 网络是否已连接
	 */
	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * 获取网络类型：GlobalConstant.NETWORK_TYPE_INVALID、NETWORK_TYPE_WAP、NETWORK_TYPE_2G、NETWORK_TYPE_3G、NETWORK_TYPE_WIFI
	 */
	public static int getNetWorkType(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info == null || !info.isConnected()) {
			return GlobalConstant.NETWORK_TYPE_INVALID;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return GlobalConstant.NETWORK_TYPE_WIFI;
		}
		// A connected network that is neither Wi-Fi nor mobile, such as Ethernet, counts as
		// invalid.
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return GlobalConstant.NETWORK_TYPE_INVALID;
		}
		// 接入点名称含 wap（cmwap、uniwap、ctwap 等）为 wap 网络
		String apn = info.getExtraInfo();
		// The APN check runs before the subtype check, so a WAP access point on a fast network
		// still reports WAP.
		if (apn != null && apn.toLowerCase().contains("wap")) {
			return GlobalConstant.NETWORK_TYPE_WAP;
		}
		switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return GlobalConstant.NETWORK_TYPE_2G;
			// Any subtype not listed above, including LTE and unknown subtypes, reports 3G.
			default:
				return GlobalConstant.NETWORK_TYPE_3G;
		}
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service is treated the same as having no active network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
