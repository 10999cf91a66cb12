/*
 * Picks the ringtone manager by build ID prefix or exact model string, falling back to the
 * standard one for all other devices.
 */
package com.xz.base.core.ringtone;

import android.content.Context;
import android.os.Build;

public class RingtoneManagerFactory {

	public static RingtoneManagerInterface getRingtoneManager(Context context) {
		if (Build.ID.startsWith("AliyunOs")) {
			return new RingtoneManagerForAliYun();
		} else if (android.os.Build.MODEL.equals("Changhong H5018")) {
			return new RingtoneManagerForBaiduYi();
		}

		return new RingtoneManagerStanderd();
	}
}
