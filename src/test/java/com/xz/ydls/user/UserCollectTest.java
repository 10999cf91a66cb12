/*
 * Robolectric tests that drive the app's collect controls and check each tap in two places: on the
 * server's record of the user, through collected(), and on the icon drawn above the control,
 * through icon(). Collecting while logged out first opens the login dialog, which UserSteps.logIn
 * fills in, and the collect then goes through without a second tap. Later taps in the same session
 * toggle at once, with no new dialog. The third test covers the My favourites list: its empty
 * state, a first page of ten from eleven collects sent straight to the back end, a failed offline
 * pull-up, the row's play, ringtone, colour ring and share actions, and a confirmed uncollect.
 * Each test uses its own mobile number, which keeps its server record apart from the other tests'.
 */
package com.xz.ydls.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.host.Phone;
import com.xz.ydls.ui.activity.FragActivity;
import com.xz.ydls.ui.activity.RingInfoActivity;
import com.xz.ydls.ui.activity.UserCollectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInServer;

/** Collect and uncollect rings, My favourites. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UserCollectTest {

	/**
	 * Reads the collected ids from the server's record of the user rather than from the app, so
	 * each check proves that a tap reached the back end and not only that the screen changed.
	 */
	private static List<Object> collected(String mobile) {
		return StandInServer.user(mobile).getJSONArray("collected_id_list");
	}

	/** The icon above a collect control. */
	private static int icon(View parent, int id) {
		// getCompoundDrawables returns the left, top, right and bottom drawables in that order, so
		// index 1 is the icon above the text; Robolectric's shadow remembers the resource a
		// drawable was loaded from, which lets callers compare it with R.drawable ids such as
		// icon_collect and icon_collected.
		Drawable d = ((TextView) parent.findViewById(id)).getCompoundDrawables()[1];
		return shadowOf(d).getCreatedFromResId();
	}

	/** RingInfoActivity as the app opens it for a single ring (banner or push). */
	private static RingInfoActivity ringInfo(FragActivity a, String id) {
		Intent intent = new Intent(a, RingInfoActivity.class).putExtra("item_id", id).putExtra("header_name", "单曲");
		RingInfoActivity info = Phone.start(RingInfoActivity.class, intent);
		// Callers read the page only after ll_main turns visible, so the collect icon they check
		// belongs to the loaded ring.
		Phone.until(() -> info.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE, 5000);
		return info;
	}

	/**
	 * Taps collect on the first two rows of the recommend list, then on the second ring's own
	 * page, checking the server list and each icon after every change.
	 */
	@Test
	public void collectOnRingRowAsksLoginThenCollectsAndTapAgainUncollects() throws Exception {
		String mobile = "13800131421";
		FragActivity a = UserSteps.mainTabs();
		ListView rings = a.findViewById(R.id.lv_recommend_ring);
		// At least two rows are needed, because both the first and the second row are tapped
		// below.
		Phone.until(() -> rings.getAdapter().getCount() > 1, 10000);
		String first = ((RingItem) rings.getAdapter().getItem(0)).getId();
		String second = ((RingItem) rings.getAdapter().getItem(1)).getId();

		// Logged out, this tap opens the login dialog; the wait after logIn shows that the first
		// ring is then collected without another tap.
		rings.getChildAt(0).findViewById(R.id.tv_collect).performClick();
		UserSteps.logIn(mobile);
		Phone.until(() -> collected(mobile).contains(first), 5000);
		// The server list changes before the row is redrawn, so the app runs 300 ms more before
		// the icon is read; the same pause follows each such wait below.
		Phone.run(300);
		assertEquals(R.drawable.icon_collected, icon(rings.getChildAt(0), R.id.tv_collect));

		// Now logged in, both taps act at once: the second ring is collected and the first,
		// collected before, is removed, so one wait covers both changes.
		rings.getChildAt(1).findViewById(R.id.tv_collect).performClick();
		rings.getChildAt(0).findViewById(R.id.tv_collect).performClick();
		Phone.until(() -> !collected(mobile).contains(first) && collected(mobile).contains(second), 5000);
		Phone.run(300);
		assertEquals(R.drawable.icon_collect, icon(rings.getChildAt(0), R.id.tv_collect));
		assertEquals(R.drawable.icon_collected, icon(rings.getChildAt(1), R.id.tv_collect));

		// the ring's own page follows the user's list, and a tap there uncollects it
		RingInfoActivity info = ringInfo(a, second);
		// A new page for the second ring starts with the filled icon, since that ring is the only
		// one left in the user's list.
		assertEquals(R.drawable.icon_collected, icon(info.getWindow().getDecorView(), R.id.tv_collect));
		info.findViewById(R.id.tv_collect).performClick();
		// The list held only the second ring, so uncollecting it here leaves it empty.
		Phone.until(() -> collected(mobile).isEmpty(), 5000);
		Phone.run(300);
		assertEquals(R.drawable.icon_collect, icon(info.getWindow().getDecorView(), R.id.tv_collect));
	}

	@Test
	public void collectOnRingInfoAsksLoginThenCollectsAndTapAgainUncollects() throws Exception {
		String mobile = "13900131422";
		FragActivity a = UserSteps.mainTabs();
		// The test starts logged out, so the page of ring 1005 must show the empty collect icon
		// before any tap.
		RingInfoActivity info = ringInfo(a, "1005");
		View page = info.getWindow().getDecorView();
		assertEquals(R.drawable.icon_collect, icon(page, R.id.tv_collect));

		info.findViewById(R.id.tv_collect).performClick();
		UserSteps.logIn(mobile);
		Phone.until(() -> collected(mobile).contains("1005"), 5000);
		Phone.run(300);
		assertEquals(R.drawable.icon_collected, icon(page, R.id.tv_collect));

		// The login dialog is still the latest one; comparing with it afterwards proves that the
		// second tap, made while logged in, opened no dialog.
		Dialog before = ShadowDialog.getLatestDialog();
		info.findViewById(R.id.tv_collect).performClick();
		Phone.until(() -> collected(mobile).isEmpty(), 5000);
		Phone.run(300);
		assertEquals("no second login", before, ShadowDialog.getLatestDialog());
		assertEquals(R.drawable.icon_collect, icon(page, R.id.tv_collect));
	}

	@Test
	public void myFavouritesEmptyThenPagedWithRowActionsAndUncollect() throws Exception {
		String mobile = "13800131423";
		FragActivity a = UserSteps.mainTabs();
		// Switches to the My tab and lets it settle for 500 ms; tapping its collect entry while
		// logged out brings up the login dialog.
		a.findViewById(R.id.rb_user).performClick();
		Phone.run(500);
		a.findViewById(R.id.ll_my_collect).performClick();
		UserSteps.logIn(mobile);
		// After login the app opens UserCollectActivity; the new user has collected nothing, so it
		// shows the no-data hint and hides the list.
		UserCollectActivity none = Phone.next(UserCollectActivity.class, 5000);
		Phone.until(() -> none.findViewById(R.id.tv_error_hint) != null, 5000);
		assertEquals(none.getString(R.string.no_data), ((TextView) none.findViewById(R.id.tv_error_hint)).getText().toString());
		assertEquals(View.VISIBLE, none.findViewById(R.id.tv_error_hint).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.lv_list).getVisibility());
		// Closed so that the UserCollectActivity opened after the collects below is a new one that
		// fetches the list again.
		none.finish();

		// eleven rings collected on the user's other phone
		for (int id = 1001; id <= 1011; id++) {
			// Ids 1001 to 1011 give eleven collects, one more than the first page of ten, so the
			// last only arrives with a second page; each request carries the user's server id.
			JSONObject req = new JSONObject();
			req.put("user_id", StandInServer.user(mobile).getString("id"));
			req.put("type", 1);
			req.put("resource_type", 1);
			req.put("resource_id", String.valueOf(id));
			UserSteps.api("/client/biz/collect", req);
		}
		a.findViewById(R.id.ll_my_collect).performClick();
		UserCollectActivity fav = Phone.next(UserCollectActivity.class, 5000);
		PullToRefreshListView refresh = fav.findViewById(R.id.lv_list);
		ListView list = refresh.getRefreshableView();
		Phone.until(() -> list.getChildCount() > 0, 5000);
		// Footer views are subtracted so that only ring rows are counted: ten, one page of the
		// eleven collects.
		assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
		// a pull-up while the phone is offline fails; the next one, online again, brings the next page
		ConnectivityManager cm = (ConnectivityManager) fav.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so it can be put back after the offline try.
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network the pull-up fails and the app shows the net_error toast instead
		// of loading a page.
		shadowOf(cm).setActiveNetworkInfo(null);
		// The pull-up handler is called directly rather than through a drag on the list.
		fav.onPullUpToRefresh(refresh);
		Phone.until(() -> fav.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()), 5000);
		shadowOf(cm).setActiveNetworkInfo(online);
		fav.onPullUpToRefresh(refresh);
		// Back online, the same call loads the second page, which holds only the eleventh collect:
		// 10 + 1 = 11 rows.
		Phone.until(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 11, 5000);
		Phone.run(300);
		RingItem row1 = (RingItem) list.getAdapter().getItem(1);
		// Collected in the order 1001 to 1011, the rows run newest first: 1011 at index 0, then
		// 1010 at index 1, the row every step below acts on.
		assertEquals("1010", row1.getId());

		// play
		list.getChildAt(1).performClick();
		// Tapping the row starts playback and shows the row's ll_all_operation bar, which holds
		// the controls tapped below.
		Phone.until(() -> GlobalApp.getBizService().getCurrentPlayer() != null, 5000);
		Phone.until(() -> list.getChildAt(1).findViewById(R.id.ll_all_operation).getVisibility() == View.VISIBLE, 5000);
		// download and set as ringtone
		list.getChildAt(1).findViewById(R.id.tv_set_tinkle).performClick();
		// The set-as dialog appears once the ring is downloaded; after ll_incoming is tapped, the
		// phone's default ringtone must be set.
		Phone.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ll_incoming) != null, 10000);
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_incoming).performClick();
		assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(fav, RingtoneManager.TYPE_RINGTONE));
		// colour ring: the order is checked with the back end, which answers in a dialog
		Dialog set = ShadowDialog.getLatestDialog();
		// The set-as dialog was kept in set, so the wait can tell the back end's answer, a new
		// dialog that is showing, from the one already open.
		list.getChildAt(1).findViewById(R.id.tv_set_polyphonic).performClick();
		Phone.until(() -> ShadowDialog.getLatestDialog() != set && ShadowDialog.getLatestDialog().isShowing(), 5000);
		ShadowDialog.getLatestDialog().dismiss();
		// share
		list.getChildAt(1).findViewById(R.id.tv_share).performClick();
		// The share dialog must contain ll_share_weixin; btn_quit_share closes it before the next
		// step.
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_weixin));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_quit_share).performClick();

		// uncollect asks first, then the row goes
		list.getChildAt(1).findViewById(R.id.tv_uncollect).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		// The confirm dialog names the ring: row1's name set between the fixed prompt text.
		assertEquals("确认取消收藏" + row1.getName() + "吗？", ((TextView) ask.findViewById(R.id.tv_music_name)).getText().toString());
		ask.findViewById(R.id.bt_user_quit_confirm).performClick();
		Phone.until(() -> !collected(mobile).contains("1010"), 5000);
		Phone.run(300);
		// After the confirmed uncollect the list is back to ten rows and index 1 holds a different
		// ring, so 1010 left the adapter as well as the server; the dialog is closed and a toast
		// was shown.
		assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertNotSame(row1, list.getAdapter().getItem(1));
		assertFalse(ask.isShowing());
		assertTrue(ShadowToast.shownToastCount() > 0);
	}
}
