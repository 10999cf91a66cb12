/*
 * Sets and reads the system default ringtone, notification and alarm sounds through the media
 * store. Each set call funnels into setRing. setRing writes the file's row, found by exact path
 * through getRingUri, with the chosen type flags, then hands the row's Uri to RingtoneManager for
 * every type in the list. The flag column names come from overridable getters, and getManagerType
 * maps them back through the same getters, so a subclass that renames the columns keeps both steps
 * consistent. Reads go the other way, from the default Uri to the row's title and path.
 */
package com.xz.base.core.ringtone;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.xz.base.GlobalConstant;

/**
 * 标准Android系统设置和检测铃声：在媒体库中登记文件并打上铃声类型标志，再设为系统默认
 */
public class RingtoneManagerStanderd implements RingtoneManagerInterface {

	@Override
	public void setRingtone(Context context, String path, String name) {
		// The result of setRing is not passed on; these three methods return normally even when no
		// row could be registered.
		setRing(context, getRingtoneType(), new String[]{ name }, null, path, null);
	}

	@Override
	public void setNotification(Context context, String path, String name) {
		setRing(context, getNotificationType(), new String[]{ name }, null, path, null);
	}

	@Override
	public void setAlarm(Context context, String path, String name) {
		setRing(context, getAlarmType(), new String[]{ name }, null, path, null);
	}

	public RingInfo getCurrentRingtone(Context context) {
		return getCurrentRing(context, RingtoneManager.TYPE_RINGTONE);
	}

	public RingInfo getCurrentNotifcation(Context context) {
		return getCurrentRing(context, RingtoneManager.TYPE_NOTIFICATION);
	}

	public RingInfo getCurrentAlarm(Context context) {
		return getCurrentRing(context, RingtoneManager.TYPE_ALARM);
	}

	/** 来电铃声的媒体库标志列 */
	protected String[] getRingtoneType() {
		// Returned as one-element arrays so setRing can take several flags at once; getManagerType
		// compares against element 0.
		return new String[]{ MediaStore.Audio.AudioColumns.IS_RINGTONE };
	}

	/** 通知铃声的媒体库标志列 */
	protected String[] getNotificationType() {
		return new String[]{ MediaStore.Audio.AudioColumns.IS_NOTIFICATION };
	}

	/** 闹钟铃声的媒体库标志列 */
	protected String[] getAlarmType() {
		return new String[]{ MediaStore.Audio.AudioColumns.IS_ALARM };
	}

	/**
	 * 在媒体库中登记文件（已有则更新，没有则插入），打上铃声类型标志，再设为对应类型的系统铃声
	 * 
	 * @param typelist 铃声类型（媒体库标志列）
	 * @param typetitle [0]为媒体库中的标题
	 * @param typedes 类型说明，标准系统不用
	 * @param path 文件路径
	 * @param id 铃声编号，标准系统不用
	 * @return 是否登记成功
	 */
	protected boolean setRing(Context context, String[] typelist, String[] typetitle, String[] typedes, String path, String id) {
		ContentResolver resolver = context.getContentResolver();

		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, path);
		// typetitle must hold at least one element; only index 0 is used.
		values.put(MediaStore.MediaColumns.TITLE, typetitle[0]);
		// The MIME type is written as audio/mpeg whatever the file holds.
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
		for (String type : typelist) {
			// Only the listed flags are set to true; on update, other flag columns keep their
			// current values.
			values.put(type, true);
		}

		// Looking the path up first keeps one row per file: an existing row is updated, otherwise
		// a new one is inserted.
		Uri ringRealUri = getRingUri(context, path);
		if (ringRealUri == null) {
			ringRealUri = resolver.insert(GlobalConstant.CONTENT_URI, values);
		} else {
			resolver.update(ringRealUri, values, null, null);
		}
		// A null insert result means no row exists, so no default is changed and false is
		// returned.
		if (ringRealUri == null) {
			return false;
		}

		setRingByType(context, typelist, ringRealUri);
		return true;
	}

	/**
	 * 把铃声设为各类型的系统默认铃声
	 */
	protected void setRingByType(Context context, String[] typelist, Uri ringRealUri) {
		for (String type : typelist) {
			// Each flag column becomes the default for its own type, all pointing at the same row.
			RingtoneManager.setActualDefaultRingtoneUri(context, getManagerType(type), ringRealUri);
		}
	}

	/**
	 * 文件是否已是该类型的系统铃声
	 * 
	 * @param type 铃声类型（媒体库标志列）
	 * @param collectId 收藏编号，标准系统不用
	 */
	protected boolean isRingApplyed(Context context, String type, String path, String collectId) {
		Uri ringRealUri = getRingUri(context, path);
		if (ringRealUri == null) {
			return false;
		}
		// True only when the media-store Uri for this path equals the current default for the
		// type; an unregistered path is never reported as applied.
		return ringRealUri.equals(RingtoneManager.getActualDefaultRingtoneUri(context, getManagerType(type)));
	}

	/**
	 * 文件在媒体库中的Uri，没有登记时为null
	 */
	protected Uri getRingUri(Context context, String path) {
		Cursor cursor = context.getContentResolver().query(GlobalConstant.CONTENT_URI,
				new String[]{ MediaStore.MediaColumns._ID }, MediaStore.MediaColumns.DATA + "=?", new String[]{ path }, null);
		if (cursor == null) {
			return null;
		}
		try {
			if (cursor.moveToFirst()) {
				// The row Uri is CONTENT_URI with the first matching _ID appended; the finally
				// block closes the cursor on every path.
				return ContentUris.withAppendedId(GlobalConstant.CONTENT_URI, cursor.getLong(0));
			}
		} finally {
			cursor.close();
		}
		return null;
	}

	/** 媒体库标志列对应的RingtoneManager类型 */
	private int getManagerType(String type) {
		// Any column other than the notification and alarm ones, including the ringtone column,
		// maps to TYPE_RINGTONE.
		if (getNotificationType()[0].equals(type)) {
			return RingtoneManager.TYPE_NOTIFICATION;
		} else if (getAlarmType()[0].equals(type)) {
			return RingtoneManager.TYPE_ALARM;
		}
		return RingtoneManager.TYPE_RINGTONE;
	}

	/**
	 * 某类型的当前系统铃声，未设置或媒体库中查不到时为null
	 */
	private RingInfo getCurrentRing(Context context, int type) {
		// A null default means no sound is set, so null is returned before any query.
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, type);
		if (uri == null) {
			return null;
		}
		Cursor cursor = context.getContentResolver().query(uri,
				new String[]{ MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			if (cursor.moveToFirst()) {
				// Columns are read in projection order: title first, then path.
				return new RingInfo(cursor.getString(0), cursor.getString(1));
			}
		} finally {
			cursor.close();
		}
		return null;
	}
}
