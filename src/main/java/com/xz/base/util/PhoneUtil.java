/*
 * Starts Android intents to compose an SMS and to place a call, and sets a file as ringtone, alarm
 * or notification sound. The ringtone method chooses the operation from ringType and reports the
 * result in a toast.
 */
package com.xz.base.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.xz.base.GlobalConstant;
import com.xz.base.core.ringtone.RingtoneManagerInterface;
import com.xz.base.core.ringtone.RingtoneManagerStanderd;
import com.xz.ydls.R;

import java.io.File;

/**
 * <p>
 * 电话及短信工具类
 */
public final class PhoneUtil {
	/**
	 * 发送短信
	 * 
	 * @param context
	 * @param message
	 */
	public static void sendSMS(Context context, String message) {
		Uri smsToUri = Uri.parse(GlobalConstant.SMS_TO);
		// ACTION_SENDTO opens a compose screen addressed by GlobalConstant.SMS_TO, with the
		// message placed under the GlobalConstant.SMS_BODY extra.
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra(GlobalConstant.SMS_BODY, message);
		context.startActivity(intent);
	}

	/**
	 * 拨打电话
	 * 
	 * @param context
	 * @param phone
	 */
	public static void callPhone(Context context, String phone) {
		Uri phoneToUri = Uri.parse("tel:" + phone);
		// ACTION_CALL places the call directly and needs the CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL, phoneToUri);
		context.startActivity(intent);
	}
	
	/**
	 * 设置手机铃声/闹铃/通知
	 * 
	 * @param context
	 * @param ringType 1:铃声 2:闹铃 3:通知
	 * @param filePath
	 * @param name
	 */
	public static void setRingtone(Context context, int ringType, String filePath, String name) {

		File file = new File(filePath);
		// A missing file returns silently, with no toast.
		if (!file.exists()) {
			return;
		}

		try {
			RingtoneManagerInterface ringtoneManager;
			ringtoneManager = new RingtoneManagerStanderd();

			// A ringType that matches none of the three constants changes nothing but still shows
			// the success toast. Any exception shows operate_error instead.
			switch (ringType) {
			case GlobalConstant.RING_RINGTONE: {
				ringtoneManager.setRingtone(context, filePath, name);
				break;
			}
			case GlobalConstant.RING_ALARM: {
				ringtoneManager.setAlarm(context, filePath, name);
				break;
			}
			case GlobalConstant.RING_NOTIFICATION: {
				ringtoneManager.setNotification(context, filePath, name);
				break;
			}
			}

			MsgUtil.toastShort(context, R.string.set_succeed);

		} catch (Exception e) {
			MsgUtil.toastShort(context, R.string.operate_error);
			e.printStackTrace();
		}

	}
}
