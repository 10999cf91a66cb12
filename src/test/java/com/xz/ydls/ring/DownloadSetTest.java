/*
 * Checks downloading rings into their local files and making them the phone's ringtone,
 * notification tone or alarm. setRing opens a home row and taps its set action, which downloads
 * the file and then shows a dialog of tone types. tone reads back, through the media store, the
 * file the system setting points at. Tests cover the home rows, the change-ring page with its
 * paged list, and a download that fails when the network goes.
 */
package com.xz.ydls.ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xz.base.core.player.EnumPlayState;
import com.xz.base.core.player.LocalPlayer;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.host.Phone;
import com.xz.ydls.ui.activity.ChangeColorRingActivity;
import com.xz.ydls.ui.activity.FragActivity;
import com.xz.ydls.util.BizUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.IntSupplier;

/** 设铃声: download a ring into the ring folder, set it as ringtone / SMS tone / alarm; the change-ring page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DownloadSetTest {
	private Activity mHome;
	private ListView mRings;

	@Before
	public void openHome() throws Exception {
		Phone.server();
		mHome = Phone.mainTabs();
		mRings = mHome.findViewById(R.id.lv_recommend_ring);
		Phone.until(() -> mRings.getAdapter().getCount() > 0, 10000);
	}

	/** Opens home row i and taps its 设为铃声. */
	private RingItem setRing(int i) {
		// The first click opens the row's operation bar, whose set action is then tapped.
		mRings.getChildAt(i).performClick();
		Phone.run(300);
		mRings.getChildAt(i).findViewById(R.id.tv_set_tinkle).performClick();
		// Returns the adapter item, so callers can build the expected local path for that ring.
		return (RingItem) mRings.getAdapter().getItem(i);
	}

	/** The file the phone's setting of that type points at, through the media library. */
	private String tone(int type) {
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(mHome, type);
		// No setting of that type yet gives null.
		if (uri == null) {
			return null;
		}
		try (Cursor c = mHome.getContentResolver().query(uri, new String[] {"_data"}, null, null, null)) {
			// _data is the file path column; an empty cursor also gives null.
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	@Test
	public void downloadAndSetTwoRingsShownInFragUser() throws Exception {
		RingItem first = setRing(0);
		Phone.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
		File file = new File(BizUtil.buildLocalFilePath(first));
		// The dialog shows only after the download, so the local file must already hold all 16196
		// bytes.
		assertEquals(16196, file.length()); // 1023.mp3, whole
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_incoming).performClick();
		Phone.run(300);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		// Choosing the incoming-call entry makes that file the phone's ringtone.
		assertEquals(file.getAbsolutePath(), tone(RingtoneManager.TYPE_RINGTONE));

		RingItem second = setRing(1);
		Phone.until(() -> ShadowDialog.getLatestDialog().isShowing(), 10000);
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_note).performClick();
		Phone.run(300);
		assertEquals(BizUtil.buildLocalFilePath(second), tone(RingtoneManager.TYPE_NOTIFICATION));

		// a ring already downloaded is not fetched again: the dialog opens at once, the file untouched
		assertTrue(file.setLastModified(1000000L));
		setRing(0);
		Phone.run(100);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1000000L, file.lastModified());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_quit).performClick();

		mHome.findViewById(R.id.rb_user).performClick();
		Phone.run(1000);
		Phone.screenshot(mHome, new File("target/test-screens/user-tones.png"));
		assertEquals(first.getName(), ((TextView) mHome.findViewById(R.id.tv_music_name_incoming)).getText().toString());
		assertEquals(second.getName(), ((TextView) mHome.findViewById(R.id.tv_music_name_note)).getText().toString());
		// FragUser's button plays the phone's current ringtone from its file
		mHome.findViewById(R.id.btn_incoming).performClick();
		Phone.until(() -> GlobalApp.getBizService().getCurrentPlayer() instanceof LocalPlayer
				&& GlobalApp.getBizService().getCurrentPlayer().getState() == EnumPlayState.PLAYING, 5000);
	}

	@Test
	public void changeRingPageSetsAlarmAndAsksLoginForFavourites() throws Exception {
		mHome.findViewById(R.id.rb_user).performClick();
		Phone.run(500);
		mHome.findViewById(R.id.ll_change_button_clock).performClick();
		Activity page = Phone.next(ChangeColorRingActivity.class, 5000);
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.lv_list)).getRefreshableView();
		Phone.until(() -> list.getAdapter().getCount() > list.getHeaderViewsCount(), 10000);
		// The first data row sits right after the headers, both in the adapter and among the
		// list's children.
		int row = list.getHeaderViewsCount();
		RingItem ring = (RingItem) list.getAdapter().getItem(row);
		list.getChildAt(row).performClick();
		Phone.run(300);
		list.getChildAt(row).findViewById(R.id.tv_set_ring).performClick();
		// The test waits until the system alarm setting points at the ring's local file, which
		// also covers the download.
		Phone.until(() -> BizUtil.buildLocalFilePath(ring).equals(tone(RingtoneManager.TYPE_ALARM)), 10000);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		Phone.screenshot(page, new File("target/test-screens/change-alarm.png"));

		((ViewGroup) page.findViewById(R.id.svpi_indicator)).getChildAt(1).performClick();
		// The second indicator tab must show a visible login button.
		Phone.run(1000);
		View login = page.findViewById(R.id.btn_login);
		assertTrue(login != null && login.isShown());
	}

	@Test
	public void changeRingPageLoadsTheSecondPageAfterAFailedPullUp() {
		Intent i = new Intent(mHome, ChangeColorRingActivity.class).putExtra("type", 1).putExtra("header_name", "彩铃");
		Activity page = Phone.start(ChangeColorRingActivity.class, i);
		PullToRefreshListView refresh = page.findViewById(R.id.lv_list);
		ListView list = refresh.getRefreshableView();
		// Counts data rows only: the adapter count minus headers and footers.
		IntSupplier rows = () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
		// The first page holds 10 rings.
		Phone.until(() -> rows.getAsInt() == 10 && !refresh.isRefreshing(), 10000);
		ConnectivityManager cm = (ConnectivityManager) mHome.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// With no active network, reaching the end must give the net_error toast instead of a
		// page.
		shadowOf(cm).setActiveNetworkInfo(null);
		// Clears earlier toasts, so the wait below sees only a new one.
		ShadowToast.reset();
		list.setSelection(9);
		Phone.until(() -> ShadowToast.getTextOfLatestToast() != null && !refresh.isRefreshing(), 10000);
		assertEquals(mHome.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
		// the network is back: reaching the end again brings page 2, the last 5 rings
		shadowOf(cm).setActiveNetworkInfo(net);
		// The list leaves the end and returns so that the end is reached again; 10 + 5 gives 15
		// rows.
		list.setSelection(0);
		Phone.run(100);
		list.setSelection(9);
		Phone.until(() -> rows.getAsInt() == 15, 10000);
	}

	@Test
	public void failedDownloadTellsUserAndLeavesNoFile() throws Exception {
		RingItem ring = (RingItem) mRings.getAdapter().getItem(2);
		// the network goes away while the ring downloads: nothing answers on the ring's host any more
		ring.setPlay_url("http://gw.ringtone.example:1/media/ring/" + ring.getId() + ".mp3");
		setRing(2);
		ConnectivityManager cm = (ConnectivityManager) mHome.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		Phone.run(3000);
		assertEquals(mHome.getString(R.string.download_error), ShadowToast.getTextOfLatestToast());
		// The failed download leaves no partial file and no tone dialog.
		assertFalse(new File(BizUtil.buildLocalFilePath(ring)).exists());
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d == null || !d.isShowing());
	}
}
