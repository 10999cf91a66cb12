/*
 * Subclass of the standard ringtone manager that only changes setRing, normalizing the path before
 * the parent runs. For example, /sdcard/ring.mp3 becomes the external storage root plus /ring.mp3,
 * so the delete and the parent's work use the same path.
 */
package com.xz.base.core.ringtone;

import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;

import com.xz.base.GlobalConstant;

/**
 * 阿里云OS使用此类设置和检测铃声或通知
 * 
 *
 */
public class RingtoneManagerForAliYun extends RingtoneManagerStanderd {

	/**
	 * 将/sdcard前缀换成实际外部存储路径，并先删除该路径已有的媒体记录
	 */
	@Override
	protected boolean setRing(Context context, String[] typelist, String[] typetitle, String[] typedes, String path, String id) {
		path = path.replaceFirst("^/sdcard", Environment.getExternalStorageDirectory().getAbsolutePath());
		context.getContentResolver().delete(GlobalConstant.CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{ path });
		return super.setRing(context, typelist, typetitle, typedes, path, id);
	}
}
