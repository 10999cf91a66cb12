/*
 * Stands in for JPushInterface of the JPush SDK (cn.jpush.android.api), which no registry serves. Written from its
 * callers: StartUpActivity reports resume and pause, JPushReceiver reads the intent actions and extras named here.
 * There is no push service behind it, so resume and pause have nothing to report to.
 */
package cn.jpush.android.api;

import android.content.Context;

/**
 * 推送接口: 推送广播的 action 和 extra 名称.
 */
public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	/** 页面回到前台 (推送服务的统计用; 这里没有推送服务) */
	public static void onResume(Context context) {
	}

	/** 页面离开前台 (推送服务的统计用; 这里没有推送服务) */
	public static void onPause(Context context) {
	}

}
