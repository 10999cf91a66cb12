/*
 * Contract for assigning an audio file, given its path and display name, as ringtone, notification
 * or alarm sound.
 */
package com.xz.base.core.ringtone;

import android.content.Context;

/**
 * 设置来电铃声、通知铃声、闹钟铃声
 */
public interface RingtoneManagerInterface {

	void setRingtone(Context context, String path, String name);

	void setNotification(Context context, String path, String name);

	void setAlarm(Context context, String path, String name);
}
