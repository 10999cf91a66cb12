/*
 * Uses PhoneUtil.setRingtone to set two one-byte files as ringtone, alarm and notification, then
 * reads them back through RingtoneManagerStanderd and also queries the media library directly. The
 * asserts show that the second argument picks the role: 1 for ringtone, 2 for alarm, 3 for
 * notification.
 */
package com.xz.base.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.Cursor;
import android.provider.MediaStore;

import com.xz.base.GlobalConstant;
import com.xz.base.core.ringtone.RingInfo;
import com.xz.base.core.ringtone.RingtoneManagerStanderd;
import com.xz.base.util.PhoneUtil;
import com.xz.ydls.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** PhoneUtil setting a downloaded ring as ringtone, alarm and notification; the ringtone manager reading them back from the phone's media library. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneTest {
	@Test
	public void ringSetAsRingtoneAlarmAndNotificationIsReadBack() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File a = new File(app.getFilesDir(), "草原晨曲-牧歌组合-1001.mp3");
		File b = new File(app.getFilesDir(), "蓝天白云-牧歌组合-1002.mp3");
		// The file contents play no part in these checks; only the paths and the files' existence
		// do.
		Files.write(a.toPath(), new byte[] {1});
		Files.write(b.toPath(), new byte[] {2});
		RingtoneManagerStanderd manager = new RingtoneManagerStanderd();

		// A path with no file behind it must leave no ringtone set; this is checked before any
		// real file is used.
		PhoneUtil.setRingtone(app, 1, new File(app.getFilesDir(), "missing.mp3").getAbsolutePath(), "missing");
		assertNull(manager.getCurrentRingtone(app));

		PhoneUtil.setRingtone(app, 1, a.getAbsolutePath(), "草原晨曲");
		// The success toast is read right after the first real set, before later calls can replace
		// it.
		assertEquals(app.getString(R.string.set_succeed), ShadowToast.getTextOfLatestToast());
		PhoneUtil.setRingtone(app, 2, b.getAbsolutePath(), "蓝天白云");
		PhoneUtil.setRingtone(app, 3, a.getAbsolutePath(), "草原晨曲");

		RingInfo ringtone = manager.getCurrentRingtone(app);
		// The name read back is the title passed to setRingtone, not the file name.
		assertEquals("草原晨曲", ringtone.getName());
		assertEquals(a.getAbsolutePath(), ringtone.getPath());
		assertEquals(b.getAbsolutePath(), manager.getCurrentAlarm(app).getPath());
		assertEquals("蓝天白云", manager.getCurrentAlarm(app).getName());
		assertEquals(a.getAbsolutePath(), manager.getCurrentNotifcation(app).getPath());
		// one row in the media library for a file set twice, carrying both marks
		try (Cursor c = app.getContentResolver().query(GlobalConstant.CONTENT_URI,
				new String[] {MediaStore.Audio.AudioColumns.IS_RINGTONE, MediaStore.Audio.AudioColumns.IS_NOTIFICATION},
				MediaStore.MediaColumns.DATA + "=?", new String[] {a.getAbsolutePath()}, null)) {
			// The query filters on the absolute path in the DATA column, so a count of 1 shows
			// that the second set updated the row instead of adding a new one.
			assertEquals(1, c.getCount());
			c.moveToFirst();
			assertEquals(1, c.getInt(0));
			assertEquals(1, c.getInt(1));
		}
	}
}
