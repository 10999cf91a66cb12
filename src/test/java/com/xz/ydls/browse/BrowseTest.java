/*
 * Drives the browse screens under Robolectric at a fixed 360x640dp xhdpi configuration. Screens
 * come from FragActivity and the activities it asks for. Helpers tap, pull and wait with
 * Phone.until, because loads finish asynchronously. asked() drains the shadow application's queue
 * of started intents, so calling it before an action leaves only that action's intent. Paging
 * helpers count rows without footers and pull up by selecting the last row. This repeats while the
 * list's mode is BOTH. Tests that stop StandInServer restart it on port 80 in finally.
 */
package com.xz.ydls.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.xz.base.core.player.AbsPlayer;
import com.xz.base.core.player.EnumPlayState;
import com.xz.base.core.ui.view.autoscrollviewpage.autoscrollviewpager.AutoScrollViewPager;
import com.xz.base.util.Base64Util;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.access.ApiUrl;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.host.Phone;
import com.xz.ydls.ui.activity.ChannelContentActivity;
import com.xz.ydls.ui.activity.ChannelRecommendActivity;
import com.xz.ydls.ui.activity.FragActivity;
import com.xz.ydls.ui.activity.RankingContentActivity;
import com.xz.ydls.ui.activity.RingInfoActivity;
import com.xz.ydls.ui.activity.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** Browsing from the main tabs on the stand-in's catalogue: banners, featured rings, rankings, channels, ring details, reload, cache. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BrowseTest {
	@Before
	public void server() {
		Phone.server();
	}

	/** The main tabs with the home tab filled. */
	private static FragActivity home() {
		// Returns only after the featured list has rows, so callers can read or tap it straight
		// away.
		FragActivity a = Phone.start(FragActivity.class, new Intent());
		ListView rings = a.findViewById(R.id.lv_recommend_ring);
		Phone.until(() -> rings.getAdapter().getCount() > 0, 10000);
		return a;
	}

	/** A finger's tap in the middle of the view. */
	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// A press and release 50 ms apart at the centre, then 100 ms of Phone.run so the click
		// handlers posted to the looper get to run.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		Phone.run(100);
	}

	/** A finger pulling the view down by 400 px from its middle (not on the turning banner, which keeps a finger for itself). */
	private static void pullDown(View v) {
		long t = SystemClock.uptimeMillis();
		// The pull starts at the vertical middle, x 100. It then moves down in 50 px steps to 400
		// px, one step per 50 ms of event time, and releases at t+500.
		int y0 = v.getHeight() / 2;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		for (int y = 0; y <= 400; y += 50) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y0 + y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, y0 + 400, 0));
	}

	/** The last activity the app asked for since the last call. */
	private static Intent asked() {
		Intent i = null;
		// Keeps the last of all pending intents and returns null if there are none; calling it
		// before an action clears stale ones.
		for (Intent n; (n = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			i = n;
		}
		return i;
	}

	private static int rows(PullToRefreshListView list) {
		ListView lv = list.getRefreshableView();
		// Header rows are counted but footers are not, so the "all loaded" footer never adds a
		// row; the count is 0 before any adapter is set.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getFooterViewsCount();
	}

	private static List<String> ids(AdapterView<?> list) {
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Casts every item to RingItem, so it fits only lists whose adapters hold ring rows.
			ids.add(((RingItem) list.getAdapter().getItem(i)).getId());
		}
		return ids;
	}

	/** The texts shown in the view and its children. */
	private static String texts(View v) {
		// Hidden views add nothing, and each TextView adds its text plus a space, which is why the
		// footer check expects a trailing space.
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			return ((TextView) v).getText() + " ";
		}
		StringBuilder s = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				s.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return s.toString();
	}

	/** Opens a paged list and pulls up at its end until it says all is loaded; returns the rows at each stage. */
	private static List<Integer> pageToEnd(PullToRefreshListView list) {
		List<Integer> counts = new ArrayList<>();
		Phone.until(() -> rows(list) > 0 && !list.isRefreshing(), 10000);
		counts.add(rows(list));
		// Mode BOTH means pull-up loading is still enabled; after the last page the list leaves
		// that mode and the loop ends.
		while (list.getMode() == PullToRefreshBase.Mode.BOTH) {
			int before = rows(list);
			// Selecting the last row triggers the next page; the wait needs more rows than before
			// and a finished refresh.
			list.getRefreshableView().setSelection(before - 1);
			Phone.until(() -> rows(list) > before && !list.isRefreshing(), 10000);
			counts.add(rows(list));
		}
		ListView lv = list.getRefreshableView();
		assertEquals(1, lv.getFooterViewsCount());
		// The adapter's last item is the footer. It is rendered fresh with a null convertView so
		// that its text can be read.
		assertEquals("已经全部加载完毕 ", texts(lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)));
		return counts;
	}

	@Test
	public void bannersTurnAndOpenRingChannelOrEventPageByType() {
		FragActivity a = home();
		AutoScrollViewPager banner = a.findViewById(R.id.iil_banner);
		assertEquals(3, banner.getAdapter().getCount());
		Phone.run(5000);
		// Three banners, and 5000 ms later the pager has moved from position 0 to 1.
		assertEquals(1, banner.getCurrentItem());

		// Each row holds the activity expected for banner position p, the extra's key and the
		// extra's value.
		String[][] opens = {{RingInfoActivity.class.getName(), "item_id", "1023"},
				{ChannelContentActivity.class.getName(), "item_id", "201"},
				{WebActivity.class.getName(), "url", "http://gw.ringtone.example/media/page/event.html"}};
		Intent i = null;
		for (int p = 0; p < opens.length; p++) {
			banner.setCurrentItem(p, false);
			asked();
			tap(banner);
			i = asked();
			assertEquals(opens[p][0], i.getComponent().getClassName());
			assertEquals(opens[p][2], i.getStringExtra(opens[p][1]));
		}
		// The event page's intent, taken from the last loop pass, is started for real to check
		// which URL the WebView loads.
		WebActivity web = Phone.start(WebActivity.class, i);
		assertEquals(opens[2][2], shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	@Test
	public void shuffleReplacesFeaturedRings() {
		FragActivity a = home();
		ListView rings = a.findViewById(R.id.lv_recommend_ring);
		List<String> before = ids(rings);
		a.findViewById(R.id.ll_refresh).performClick();
		Phone.until(() -> !ids(rings).equals(before), 10000);
		// A shuffle changes which rings are shown but still shows 6.
		assertEquals(6, rings.getAdapter().getCount());
	}

	@Test
	public void shortcutsOpenRankingOfTheirRingType() {
		FragActivity a = home();
		int[] shortcuts = {R.id.tv_home_crbt, R.id.tv_home_ring, R.id.tv_home_sms, R.id.tv_home_alarm};
		// Shortcuts in the order crbt, ring, sms, alarm carry types 1, 2, 4 and 3, and first holds
		// the id each ranking shows at the top.
		int[] types = {1, 2, 4, 3};
		String[] first = {"1001", "1015", "1013", "1011"};
		for (int s = 0; s < shortcuts.length; s++) {
			asked();
			a.findViewById(shortcuts[s]).performClick();
			Intent i = asked();
			assertEquals(types[s], i.getIntExtra("type", 0));
			ListView list = ((PullToRefreshListView) Phone.start(RankingContentActivity.class, i).findViewById(R.id.lv_list)).getRefreshableView();
			Phone.until(() -> list.getAdapter().getCount() > 0, 10000);
			assertEquals(first[s], ((RingItem) list.getAdapter().getItem(0)).getId());
		}
	}

	/** Pulls up at the list's end while the phone is offline, back to its top, and online again pages to the end. */
	private static List<Integer> pageToEndAfterOfflinePullUp(PullToRefreshListView list) {
		Phone.until(() -> rows(list) > 0 && !list.isRefreshing(), 10000);
		ConnectivityManager cm = (ConnectivityManager) list.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so it can be restored once the offline pull-up has
		// failed.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// Pulls up at the end while offline, waits for the refresh to stop, then scrolls back to
		// the top. pageToEnd must then still yield 10 and 15 rows, so the failed page is asked for
		// again, not skipped.
		list.getRefreshableView().setSelection(rows(list) - 1);
		Phone.run(100);
		Phone.until(() -> !list.isRefreshing(), 10000);
		list.getRefreshableView().setSelection(0);
		Phone.run(100);
		shadowOf(cm).setActiveNetworkInfo(online);
		return pageToEnd(list);
	}

	@Test
	public void rankingPagesOnPullUpAndEndsWithFooter() {
		RankingContentActivity r = ranking();
		assertEquals(List.of(10, 15), pageToEnd(r.findViewById(R.id.lv_list)));
	}

	@Test
	public void rankingRowPlaysWithProgressOnItsOwnButton() {
		RankingContentActivity r = ranking();
		ListView list = ((PullToRefreshListView) r.findViewById(R.id.lv_list)).getRefreshableView();
		// Waits for a row beyond the headers, since the first data row sits at index
		// getHeaderViewsCount().
		Phone.until(() -> list.getAdapter().getCount() > list.getHeaderViewsCount(), 10000);
		int row = list.getHeaderViewsCount();
		list.getChildAt(row).performClick();
		// player() may be null until something plays, so the wait checks that first. The first
		// play then runs to completion.
		Phone.until(() -> player() != null && player().getState() == EnumPlayState.PLAYING, 15000);
		Phone.until(() -> player().isCompleted(), 15000);
		Phone.run(300);
		// The second start goes through the row's own btn_play rather than a click on the row.
		list.getChildAt(row).findViewById(R.id.btn_play).performClick(); // again, from the cache
		Phone.until(() -> player().getState() == EnumPlayState.PLAYING, 5000);
		Phone.run(200);
		assertEquals(View.VISIBLE, list.getChildAt(row).findViewById(R.id.cp_roundbar).getVisibility());
		// Only the playing row shows the round bar; any other visible row has none, or has it
		// INVISIBLE.
		for (int i = row + 1; i < list.getChildCount(); i++) {
			View ring = list.getChildAt(i).findViewById(R.id.cp_roundbar);
			assertTrue("row " + i + " shows no progress", ring == null || ring.getVisibility() == View.INVISIBLE);
		}
	}

	/** The home tab's colour-ring entry opens the ranking screen. */
	private static RankingContentActivity ranking() {
		// Opens the ranking through the colour-ring shortcut and starts it with the intent the
		// click asked for.
		FragActivity a = home();
		asked();
		a.findViewById(R.id.tv_home_crbt).performClick();
		return Phone.start(RankingContentActivity.class, asked());
	}

	private static AbsPlayer player() {
		return GlobalApp.getBizService().getCurrentPlayer();
	}

	@Test
	public void channelTabShowsFiveGroupsAndMoreOpensAll() {
		FragActivity a = home();
		// Switches to the channel tab, then runs 100 ms so its views are created before they are
		// looked up.
		a.findViewById(R.id.rb_channel).performClick();
		Phone.run(100);
		AdapterView<?> recommend = a.findViewById(R.id.gv_recommend);
		Phone.until(() -> recommend.getAdapter().getCount() > 0, 10000);
		int[] groups = {R.id.gv_recommend, R.id.gv_focus, R.id.gv_seniority, R.id.gv_prairie_music, R.id.gv_first};
		// Row counts for the recommend, focus, seniority, prairie music and first groups, in the
		// order of groups.
		int[] sizes = {6, 2, 4, 2, 2};
		for (int g = 0; g < groups.length; g++) {
			assertTrue(a.findViewById(groups[g]).isShown());
			assertEquals(sizes[g], ((AdapterView<?>) a.findViewById(groups[g])).getAdapter().getCount());
		}
		asked();
		a.findViewById(R.id.bt_recommend_more).performClick();
		ChannelRecommendActivity all = Phone.start(ChannelRecommendActivity.class, asked());
		AdapterView<?> grid = all.findViewById(R.id.gv_recommend);
		// The "more" screen shows 7 recommended channels against 6 on the tab.
		Phone.until(() -> grid.getAdapter().getCount() == 7, 10000);
	}

	@Test
	public void channelOpensItsRingsPaged() {
		FragActivity a = home();
		a.findViewById(R.id.rb_channel).performClick();
		Phone.run(100);
		AdapterView<?> ranking = a.findViewById(R.id.gv_seniority);
		// Waits for child views rather than adapter items, because the click is sent to a child.
		Phone.until(() -> ranking.getChildCount() > 0, 10000);
		asked();
		ranking.getChildAt(0).performClick();
		Intent i = asked();
		assertEquals("210", i.getStringExtra("item_id"));
		ChannelContentActivity c = Phone.start(ChannelContentActivity.class, i);
		assertEquals(List.of(10, 15), pageToEnd(c.findViewById(R.id.lv_list)));
	}

	@Test
	public void pullUpThatFailedOfflineAsksTheSamePageAgain() {
		RankingContentActivity r = ranking();
		assertEquals(List.of(10, 15), pageToEndAfterOfflinePullUp(r.findViewById(R.id.lv_list)));
		// The channel list is opened directly with the extras a channel tap would send for "210",
		// and must page the same way after an offline failure.
		Intent i = new Intent(r, ChannelContentActivity.class).putExtra("item_id", "210").putExtra("header_name", "彩铃榜").putExtra("channel_type", 3);
		ChannelContentActivity c = Phone.start(ChannelContentActivity.class, i);
		assertEquals(List.of(10, 15), pageToEndAfterOfflinePullUp(c.findViewById(R.id.lv_list)));
	}

	@Test
	public void ringOpensDetailsWithSimilarRings() {
		FragActivity a = home();
		AutoScrollViewPager banner = a.findViewById(R.id.iil_banner);
		banner.setCurrentItem(0, false);
		asked();
		tap(banner);
		RingInfoActivity info = Phone.start(RingInfoActivity.class, asked());
		ListView similar = info.findViewById(R.id.lv_list);
		Phone.until(() -> similar.getAdapter().getCount() > 0, 10000);
		// The detail screen shows the name of the ring that banner 0 points to, with ring "1024"
		// listed first among similar rings.
		assertEquals("新歌首发", ((TextView) info.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("李晓晨", ((TextView) info.findViewById(R.id.tv_author)).getText().toString());
		assertEquals("1024", ((RingItem) similar.getAdapter().getItem(0)).getId());
	}

	@Test
	public void pullDownReloadsHome() {
		FragActivity a = home();
		ListView rings = a.findViewById(R.id.lv_recommend_ring);
		List<String> served = ids(rings);
		a.findViewById(R.id.ll_refresh).performClick();
		// After a shuffle the rows differ from the served set; pulling down reloads and brings the
		// served set back.
		Phone.until(() -> !ids(rings).equals(served), 10000);
		pullDown(a.findViewById(R.id.ptrsv_content));
		Phone.until(() -> ids(rings).equals(served), 10000);
	}

	@Test
	public void pullDownWithoutNetworkEndsWithErrorOverCachedRings() {
		FragActivity a = home();
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no network, the pull-down must end with a net_error toast and a finished refresh
		// while the 6 cached rings stay.
		shadowOf(cm).setActiveNetworkInfo(null);
		ShadowToast.reset();
		PullToRefreshScrollView content = a.findViewById(R.id.ptrsv_content);
		pullDown(content);
		Phone.until(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
		assertEquals(a.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
		assertFalse(content.isRefreshing());
		assertEquals(6, ((ListView) a.findViewById(R.id.lv_recommend_ring)).getAdapter().getCount());
	}

	@Test
	public void cachedHomeWithBannersOnlyOpensThenServedRingsFill() {
		String cached = "{\"flag\":true,\"banner_list\":[{\"id\":\"301\",\"name\":\"新歌首发\",\"type\":1,\"related_id\":\"1023\",\"image_url\":\"http://gw.ringtone.example/media/image/banner_301.png\"}]}";
		// A disk entry for the home URL holds one banner and no rings, in the form Base64, "#" and
		// a time. Once served data arrives it is replaced: 6 rings and 3 banners.
		GlobalApp.getInstance().getDataDiskCache().save(ApiUrl.getQueryHomeDataUrl(), Base64Util.encode(cached) + "#2024-01-01 00:00:00");
		FragActivity a = home();
		assertEquals(6, ((ListView) a.findViewById(R.id.lv_recommend_ring)).getAdapter().getCount());
		assertEquals(3, ((AutoScrollViewPager) a.findViewById(R.id.iil_banner)).getAdapter().getCount());
	}

	@Test
	public void cachedPageShowsWhileServerDownAndErrorViewWhereNothingIs() throws IOException {
		// Opening home first stores its data on disk before the server is stopped.
		home();
		StandInServer.stop();
		try {
			ShadowToast.reset();
			FragActivity a = Phone.start(FragActivity.class, new Intent());
			ListView rings = a.findViewById(R.id.lv_recommend_ring);
			Phone.until(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
			assertEquals(a.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
			assertEquals(6, rings.getAdapter().getCount());
			assertTrue(rings.isShown());
			a.findViewById(R.id.rb_channel).performClick();
			// The channel tab has nothing cached, so its error view shows; findViewById can return
			// null until that view exists.
			Phone.until(() -> a.findViewById(R.id.tv_error_hint) != null && a.findViewById(R.id.tv_error_hint).isShown(), 10000);
			assertEquals(a.getString(R.string.net_error), ((TextView) a.findViewById(R.id.tv_error_hint)).getText().toString());
			assertEquals(0, ((AdapterView<?>) a.findViewById(R.id.gv_recommend)).getAdapter().getCount());
		} finally {
			StandInServer.start(80);
		}
	}
}
