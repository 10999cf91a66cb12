/*
 * Stands in for ShareSDK (cn.sharesdk.framework), which no registry serves. Written from its caller ShareProxy. There is
 * no share service to connect to, so initSDK has nothing to set up; getPlatform names the platform to share to.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	/** name: 平台类的 NAME, 如 QQ.NAME */
	public static Platform getPlatform(String name) {
		return new Platform(name);
	}

}
