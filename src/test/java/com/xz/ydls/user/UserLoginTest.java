/*
 * Robolectric tests of the account side of the My tab: logging in by SMS code and out again, the
 * input the login dialog refuses before and after asking the server, the stored user brought up to
 * date when the app starts again, and nickname and avatar changes made from UserInfoActivity.
 * Codes are read back through StandInServer.lastSmsCode, and the results of changes through
 * StandInServer.user. An activity started for a result gets none unless the test hands one back
 * with receiveResult, so each test keeps the starting intent and returns it at the point where the
 * app is meant to refresh. The three avatar tests share one routine that feeds a generated photo
 * from camera or gallery through cropping and upload.
 */
package com.xz.ydls.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.domain.biz.AppUpdate;
import com.xz.ydls.host.Phone;
import com.xz.ydls.ui.activity.CropImageActivity;
import com.xz.ydls.ui.activity.FragActivity;
import com.xz.ydls.ui.activity.UpdateUserNicknameActivity;
import com.xz.ydls.ui.activity.UserInfoActivity;
import com.xz.ydls.util.BizUtil;
import com.xz.ydls.util.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import standin.StandInServer;

/** Log in by SMS code, log out, the stored user, nickname and avatar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UserLoginTest {

	/**
	 * Reads what the user sees in a TextView of the given screen; the checks below compare these
	 * strings.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The My tab, logged in through its login button. */
	private static FragActivity myTab(String mobile) throws Exception {
		FragActivity a = UserSteps.mainTabs();
		a.findViewById(R.id.rb_user).performClick();
		// The 500 ms run lets the switch to the My tab finish before tv_login is tapped, the same
		// pause each test takes after rb_user.
		Phone.run(500);
		a.findViewById(R.id.tv_login).performClick();
		UserSteps.logIn(mobile);
		return a;
	}

	/**
	 * Logs in and out twice on the same tabs, so the second pass proves that logging out brings
	 * the login button back and the tab works again for another user.
	 */
	@Test
	public void logInFromMyTabAndLogOutForTwoUsers() throws Exception {
		FragActivity a = UserSteps.mainTabs();
		a.findViewById(R.id.rb_user).performClick();
		Phone.run(500);
		for (String mobile : new String[] {"13800131411", "13900131412"}) {
			a.findViewById(R.id.tv_login).performClick();
			UserSteps.logIn(mobile);
			assertEquals(mobile, SharePreferenceUtil.getInstance(a).getUser().getMobile());
			// The shown number keeps the first three digits and everything from index 8:
			// 13800131411 gives 138*****411, five stars for the five hidden digits.
			String masked = mobile.substring(0, 3) + "*****" + mobile.substring(8);
			assertEquals(masked, text(a, R.id.tv_phone));
			assertEquals(masked, text(a, R.id.tv_special_name));
			// A new user is no VIP and has no colour ring; storedUserIsRefreshedAtStart checks the
			// opposite labels.
			assertEquals("普通用户", text(a, R.id.tv_hint));
			assertEquals("你还没有设置彩铃", text(a, R.id.tv_user_music_name));
			assertEquals(View.GONE, a.findViewById(R.id.tv_login).getVisibility());

			a.findViewById(R.id.ll_my_more_particulars).performClick();
			// The start intent is read before Phone.next takes the activity, because receiveResult
			// below must hand the result back on that same intent.
			Intent asked = shadowOf(a).peekNextStartedActivity();
			UserInfoActivity info = Phone.next(UserInfoActivity.class, 5000);
			info.findViewById(R.id.btn_quit).performClick();
			// btn_quit asks first; the confirm button logs out, closes the page and clears the
			// stored user.
			ShadowDialog.getLatestDialog().findViewById(R.id.bt_user_quit_confirm).performClick();
			assertTrue(info.isFinishing());
			assertNull(SharePreferenceUtil.getInstance(a).getUser());
			// Robolectric delivers no result when an activity finishes, so the cancel result is
			// handed back here; only after that is the My tab expected to show the logged-out
			// state.
			shadowOf(a).receiveResult(asked, Activity.RESULT_CANCELED, null);
			Phone.run(300);
			assertEquals("未登录", text(a, R.id.tv_special_name));
			assertEquals(View.VISIBLE, a.findViewById(R.id.tv_login).getVisibility());
		}
	}

	/**
	 * Checks that the dialog itself refuses bad input before any request is made, and then that a
	 * code the server refuses leaves nobody logged in.
	 */
	@Test
	public void blankOrMalformedMobileAndBlankCodeRefusedWrongCodeRefusedByServer() throws Exception {
		FragActivity a = UserSteps.mainTabs();
		a.findViewById(R.id.rb_user).performClick();
		Phone.run(500);
		a.findViewById(R.id.tv_login).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		EditText mobile = d.findViewById(R.id.et_mobile);
		EditText code = d.findViewById(R.id.et_verify_code);
		View getCode = d.findViewById(R.id.btn_get_verify_code);
		// Three refused inputs: blank, ten digits, and ten digits plus a letter, which has eleven
		// characters but is not a number.
		for (String bad : new String[] {"", "1380013141", "1380013141x"}) {
			mobile.setText(bad);
			// clearAnimation drops any shake left from the last pass, so a non-null animation
			// after the click proves the field shook again.
			mobile.clearAnimation();
			getCode.performClick();
			assertNotNull("the mobile field shakes", mobile.getAnimation());
			Phone.run(300);
			// The get-code button stays clickable and no code exists for that input, so no code
			// was sent.
			assertTrue("no code asked for", getCode.isClickable());
			assertNull(StandInServer.lastSmsCode(bad));
		}

		mobile.setText("13800131413");
		getCode.performClick();
		Phone.until(() -> StandInServer.lastSmsCode("13800131413") != null, 5000);
		// After a valid request the button turns unclickable, unlike after the refused inputs
		// above.
		assertFalse(getCode.isClickable());
		d.findViewById(R.id.btn_sure).performClick();
		// Tapping sure with the code field blank shakes that field instead of logging in.
		assertNotNull("the blank code field shakes", code.getAnimation());

		String sent = StandInServer.lastSmsCode("13800131413");
		// The typed code must differ from the sent one: 654321 if the server sent 123456,
		// otherwise 123456.
		code.setText("123456".equals(sent) ? "654321" : "123456");
		d.findViewById(R.id.btn_sure).performClick();
		// After the refusal the dialog stays open and nobody is logged in, neither in GlobalApp
		// nor in the stored preferences.
		Phone.run(2000);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		assertNull(GlobalApp.getInstance().getCurrentUser());
		assertNull(SharePreferenceUtil.getInstance(a).getUser());

		// AppUpdate's login refuses the wrong code the same way and closes its spinner
		ShadowToast.reset();
		// Toasts were reset just before, so the toast read below can only come from this call with
		// the same wrong code.
		new AppUpdate(a).login("13800131413", code.getText().toString());
		Phone.run(2000);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// The latest dialog is AppUpdate's spinner, which must be closed after the refusal.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(GlobalApp.getInstance().getCurrentUser());
	}

	/**
	 * Changes the user's account on the server without the app, then starts the tabs again to see
	 * the stored user brought up to date.
	 */
	@Test
	public void storedUserIsRefreshedAtStart() throws Exception {
		String mobile = "13800131414";
		FragActivity a = myTab(mobile);
		assertEquals("普通用户", text(a, R.id.tv_hint));

		// meanwhile the user orders the monthly colour ring DJ节拍 with the operator, outside the app
		JSONObject req = new JSONObject();
		// The calls run in the order send_sms, verify_set, open_set on one request object, which
		// gains verify_code from the code that send_sms produced.
		req.put("mobile", mobile);
		req.put("resource_id", "1017");
		UserSteps.api("/client/biz/send_sms", req);
		req.put("verify_code", StandInServer.lastSmsCode(mobile));
		UserSteps.api("/client/biz/verify_set", req);
		// The paid flag is set only around open_set and cleared in finally, so a failed assertion
		// leaves no paid state behind for later tests.
		StandInServer.setPaid(true);
		try {
			assertTrue(UserSteps.api("/client/biz/open_set", req).getBooleanValue("succeed"));
		} finally {
			StandInServer.setPaid(false);
		}

		// Finishing and reopening the tabs starts the app again with the stored user, which must
		// come back with the ring name DJ节拍, the VIP row and the VIP label.
		a.finish();
		FragActivity b = UserSteps.mainTabs();
		b.findViewById(R.id.rb_user).performClick();
		Phone.run(500);
		assertEquals("DJ节拍", text(b, R.id.tv_user_music_name));
		assertEquals(View.VISIBLE, b.findViewById(R.id.lv_vip).getVisibility());
		assertEquals("VIP会员", text(b, R.id.tv_hint));
		assertTrue(SharePreferenceUtil.getInstance(b).getUser().isVip_user());
	}

	@Test
	public void nicknameChangedThroughUpdateActivity() throws Exception {
		String mobile = "13800131415";
		FragActivity a = myTab(mobile);
		a.findViewById(R.id.ll_my_more_particulars).performClick();
		Intent askedInfo = shadowOf(a).peekNextStartedActivity();
		UserInfoActivity info = Phone.next(UserInfoActivity.class, 5000);
		// With no nickname set, the details page shows the mobile number in its place.
		assertEquals(mobile, text(info, R.id.tv_user_nickname));

		info.findViewById(R.id.ll_user_nickname).performClick();
		Intent askedNick = shadowOf(info).peekNextStartedActivity();
		UpdateUserNicknameActivity nick = Phone.next(UpdateUserNicknameActivity.class, 5000);
		((EditText) nick.findViewById(R.id.et_user_nickname)).setText("草原歌手");
		assertEquals(View.VISIBLE, nick.findViewById(R.id.iv_btn_cancel).getVisibility());
		nick.findViewById(R.id.ll_user_save).performClick();
		// The wait ends when the nickname screen finishes; by then the server record must already
		// hold the new nickname.
		Phone.until(nick::isFinishing, 5000);
		assertEquals("草原歌手", StandInServer.user(mobile).getString("nick_name"));

		// Results are handed back in the order the screens close, details page first and tabs
		// second; each must then show the new name.
		shadowOf(info).receiveResult(askedNick, Activity.RESULT_CANCELED, null);
		assertEquals("草原歌手", text(info, R.id.tv_user_nickname));
		info.finish();
		shadowOf(a).receiveResult(askedInfo, Activity.RESULT_CANCELED, null);
		assertEquals("草原歌手", text(a, R.id.tv_special_name));
	}

	/**
	 * The three avatar tests differ only in the picture's source and in whether storage fails.
	 */
	@Test
	public void avatarFromCameraCroppedUploadedAndShown() throws Exception {
		avatar("13800131416", true, false);
	}

	@Test
	public void avatarFromGalleryCroppedUploadedAndShown() throws Exception {
		avatar("13900131417", false, false);
	}

	@Test
	public void avatarThatCannotBeStoredIsRefusedWithItsMessage() throws Exception {
		avatar("13900131418", false, true);
	}

	/**
	 * UserInfoActivity's avatar: a picture from the camera or the gallery, cropped, uploaded, saved and shown; or, when
	 * the phone's storage gives way before the cropped picture is stored, refused with a message.
	 */
	private void avatar(String mobile, boolean camera, boolean storageFails) throws Exception {
		FragActivity a = myTab(mobile);
		a.findViewById(R.id.ll_my_more_particulars).performClick();
		Intent askedInfo = shadowOf(a).peekNextStartedActivity();
		UserInfoActivity info = Phone.next(UserInfoActivity.class, 5000);
		// Inside UserInfoActivity this control opens the picture-source dialog, whose two buttons
		// pick camera or gallery.
		info.findViewById(R.id.ll_my_more_particulars).performClick();
		ShadowDialog.getLatestDialog().findViewById(camera ? R.id.bt_photo_uploading : R.id.bt_this_uploading).performClick();
		// getNextStartedActivity takes the intent off the queue, since camera and gallery belong
		// to other apps and no activity of this app opens for it; the test answers it below.
		Intent asked = shadowOf(info).getNextStartedActivity();
		Intent result = null;
		if (camera) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
			// the camera writes its picture where the app asked (Android hands the file on as a media uri)
			Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			// The output uri is looked up in the media store to find its file path, where the test
			// writes the photo the camera would take.
			try (Cursor c = info.getContentResolver().query(out, new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
				c.moveToFirst();
				photo(new File(c.getString(0)));
			}
		} else {
			// For the gallery, the result intent carries the media uri of a photo written to the
			// pictures folder and registered with its file path.
			assertEquals(Intent.ACTION_PICK, asked.getAction());
			// the gallery answers with the media uri of a picture on the phone
			File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "photo.jpg");
			photo(file);
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, file.getPath());
			result = new Intent().setData(info.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
		}
		// RESULT_OK, with null data for the camera or the gallery's uri, sends the app on to
		// cropping.
		shadowOf(info).receiveResult(asked, Activity.RESULT_OK, result);

		// As with the details page, the crop intent is peeked before Phone.next so that its result
		// can be returned on it.
		Intent askedCrop = shadowOf(info).peekNextStartedActivity();
		CropImageActivity crop = Phone.next(CropImageActivity.class, 5000);
		// the phone draws the crop screen (Robolectric draws only on request), and the user looks at it
		Phone.screenshot(crop, new File("target/test-screens/crop-" + mobile + ".png"));
		// The save control finishes the crop screen at once; the upload is checked only after its
		// result reaches UserInfoActivity.
		crop.findViewById(R.id.ll_user_save).performClick();
		assertTrue(crop.isFinishing());
		if (storageFails) {
			// the app's image folder can no longer hold files
			File dir = new File(BizUtil.getImageDir());
			// mkdirs ensures the folder exists, so listFiles does not return null; emptying it
			// lets delete succeed, since File.delete fails on a non-empty folder; a plain file
			// then takes the folder's path, so nothing can be written inside it.
			dir.mkdirs();
			for (File f : dir.listFiles()) {
				f.delete();
			}
			assertTrue(dir.delete() && dir.createNewFile());
		}
		// The result is delivered as RESULT_CANCELED, and the tests expect the app to store and
		// upload the crop whatever that code is.
		shadowOf(info).receiveResult(askedCrop, Activity.RESULT_CANCELED, null);
		if (storageFails) {
			assertEquals(info.getString(R.string.portrait_update_error), ShadowToast.getTextOfLatestToast());
			// An empty avatar on the server shows that nothing was uploaded.
			assertEquals("", StandInServer.user(mobile).getString("avatar"));
			return;
		}
		// The upload is done once the server record holds an avatar url.
		Phone.until(() -> !StandInServer.user(mobile).getString("avatar").isEmpty(), 10000);
		Phone.run(500);

		String url = StandInServer.user(mobile).getString("avatar");
		// The url must lie under the upload host's avatar path; it is also the assertion message,
		// so a failure prints it.
		assertTrue(url, url.startsWith("http://fileup.upload-host.example/media/avatar/"));
		Bitmap uploaded;
		// The uploaded image is fetched back from that url and decoded so it can be measured.
		try (InputStream in = new URL(url).openStream()) {
			uploaded = BitmapFactory.decodeStream(in);
		}
		// A 400x300 photo cropped to a square must come back with its width equal to its height.
		assertEquals("cropped square from a 400x300 photo", uploaded.getWidth(), uploaded.getHeight());
		// The local copy is named after the last path part of the url: a url ending in
		// /avatar/a.jpg gives a.jpg in the app's image folder.
		File local = new File(BizUtil.getImageDir(), url.substring(url.lastIndexOf('/') + 1));
		assertTrue(local.exists());
		// The avatar view's sdv_uri tag holds the uri it shows, which must be the local file
		// rather than the remote url; the tabs must show the same once the details page returns.
		assertEquals(Uri.parse("file://" + local.getPath()), info.findViewById(R.id.lv_singer_mage).getTag(R.id.sdv_uri));

		info.finish();
		shadowOf(a).receiveResult(askedInfo, Activity.RESULT_CANCELED, null);
		assertEquals(Uri.parse("file://" + local.getPath()), a.findViewById(R.id.lv_singer_mage).getTag(R.id.sdv_uri));
	}

	/** A 400x300 JPEG, as a camera or a gallery holds it. */
	private static void photo(File file) throws IOException {
		// The parent folder may not exist yet, as for the camera's output path or the pictures
		// folder, so it is made first.
		file.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		// One opaque colour fills the 400x300 bitmap, which is written as JPEG at quality 90.
		b.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}
}
