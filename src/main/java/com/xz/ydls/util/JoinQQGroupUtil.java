/*
 * Opens the QQ app's group-join screen for a group key, using an intent with a custom scheme.
 */
package com.xz.ydls.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.xz.base.util.MsgUtil;
import com.xz.ydls.R;

/**
 * 加入QQ群
 */
public class JoinQQGroupUtil {

	/**
	 * 发起加群，key为QQ群的key
	 * @return 没有应用响应（未安装手Q或版本不支持）时提示用户并返回false
	 */
	public static boolean joinQQGroup(Context context, String key) {
		Intent intent = new Intent();
		// The key is appended at the very end of the address without any encoding.
		intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			MsgUtil.toastShort(context, R.string.qq_group_not_supported);
			return false;
		}
	}
}
