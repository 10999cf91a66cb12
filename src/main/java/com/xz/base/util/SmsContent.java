/*
 * Watches content changes and, on each change, queries the SMS inbox for the newest unread message
 * from the listed senders. It then takes the first alphanumeric token of countMini to countMax
 * characters from the message body and puts it in the EditText. jointCondition builds the sender
 * filter, and getyzm does the extraction.
 */
package com.xz.base.util;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * 短信解析工具类
 */
public class SmsContent extends ContentObserver {
	public static final String SMS_URI_INBOX = "content://sms/inbox";
	private Activity mActivity = null;
	private EditText mVerifyText = null;
	private String[] mPhonelist = null;
	
	/**
	 * These are the inclusive minimum and maximum token lengths passed to getyzm.
	 */
	private int countMini;
	private int countMax;

	public SmsContent(Activity activity, Handler handler, EditText verifyText, String[] phonelist, int countMini, int countMax) {
		super(handler);
		this.mActivity = activity;
		this.mVerifyText = verifyText;
		this.mPhonelist = phonelist;
		this.countMini=countMini;
		this.countMax=countMax;
	}

	@Override
	public void onChange(boolean selfChange) {
		String jointReturn = jointCondition(mPhonelist);
		super.onChange(selfChange);
		Cursor cursor = null;
		// The query keeps unread messages only, ordered by date descending, so the first row is
		// the newest.
		cursor = mActivity.managedQuery(Uri.parse(SMS_URI_INBOX), new String[] { "_id", "address", "body", "read" },
				jointReturn + " and read=0", null, "date desc");
		// 按date排倒序，取最新一条未读短信
		if (cursor != null) {
			cursor.moveToFirst();
			// moveToFirst returns false on an empty result, so the field is left unchanged when no
			// message matches.
			if (cursor.moveToFirst()) {
				String smsbody = cursor.getString(cursor.getColumnIndex("body"));
				mVerifyText.setText(getyzm(smsbody, countMini, countMax));
			}
		}
	}

	// 匹配短信中countMini到countMax位的字母数字串（验证码等）
	public static String getyzm(String body,int countMini,int countMax) {
		// The lookarounds reject tokens that are part of a longer alphanumeric run. With bounds 4
		// and 6, "code 123456 ok" gives "123456". With bounds 4 and 5 it gives null.
		Pattern p = Pattern.compile("(?<![a-zA-Z0-9])([a-zA-Z0-9]{" + countMini + "," + countMax + "})(?![a-zA-Z0-9])");
		Matcher m = p.matcher(body);
		String s = null;
		if (m.find()) {
			s = m.group(0);
		}
		return s;
	}

	// 连接查询条件
	public String jointCondition(String[] phonelist) {
		// Each number is single-quoted and the list is closed after the last one, so {"a", "b"}
		// gives "address in('a','b')".
		String phone = "address in(";
		for (int i = 0; i < phonelist.length; i++) {
			if (i < phonelist.length - 1) {
				phone += "'" + phonelist[i] + "'" + ",";
			} else {
				phone += "'" + phonelist[i] + "'" + ")";
			}
		}
		return phone;
	}
}
