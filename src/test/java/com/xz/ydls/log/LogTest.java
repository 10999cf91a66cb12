/*
 * Checks that the app's logs reach StandInServer. Tapping a ring in the recommend list and running
 * a search must each produce a usage log with matching fields. An exception thrown on a fresh
 * thread must produce exactly one error log. untilLogged polls StandInServer.logs() while running
 * the main looper and fails after 5 s.
 */
package com.xz.ydls.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.xz.ydls.R;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.enums.EnumLogType;
import com.xz.ydls.domain.enums.EnumRingOperateType;
import com.xz.ydls.host.Phone;
import com.xz.ydls.ui.activity.FragActivity;
import com.xz.ydls.ui.activity.SearchResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Predicate;

import standin.StandInServer;

/** Usage logs (a ring played, a search) and error logs reach the stand-in back end. */
@RunWith(RobolectricTestRunner.class)
public class LogTest {
	@Before
	public void server() {
		Phone.server();
	}

	private static void untilLogged(Predicate<JSONObject> log) {
		Phone.until(() -> StandInServer.logs().stream().anyMatch(log), 5000);
	}

	@Test
	public void playedRingAndSearchAreLogged() throws Exception {
		FragActivity a = Phone.mainTabs();
		ListView rings = a.findViewById(R.id.lv_recommend_ring);
		// Waits until at least three rings are listed so that item 2 exists, then gives the list
		// time to lay out its rows before getChildAt.
		Phone.until(() -> rings.getAdapter().getCount() > 2, 10000);
		Phone.run(300);
		String ringId = ((RingItem) rings.getAdapter().getItem(2)).getId();
		rings.getChildAt(2).performClick();
		// The log must carry the tapped ring's id, type 栏目操作 and operate type 试听.
		untilLogged(l -> ringId.equals(l.getString("resource_id")) && l.getIntValue("type") == EnumLogType.栏目操作.getValue()
				&& l.getIntValue("ring_operate_type") == EnumRingOperateType.试听.getValue());

		a.findViewById(R.id.rb_search).performClick();
		Phone.run(500);
		((EditText) a.findViewById(R.id.et_seek_hint)).setText("牧歌");
		a.findViewById(R.id.tx_select_music).performClick();
		// The search asks for SearchResultActivity; starting it lets its search run and log.
		Phone.next(SearchResultActivity.class, 5000);
		untilLogged(l -> "牧歌".equals(l.getString("search_keyword")) && l.getIntValue("type") == EnumLogType.搜索.getValue()
				&& l.getBooleanValue("has_result"));
	}

	@Test
	public void crashOnAnAppThreadIsReportedAsErrorLog() throws Exception {
		Phone.launch();
		// Earlier error logs, from launch or other tests, are counted so that only new ones
		// matter.
		int before = StandInServer.errorLogs().size();
		// The thread has no handler of its own, so the exception goes to whatever default handler
		// is in place after launch.
		new Thread(() -> {
			throw new IllegalStateException("app thread crashed");
		}).start();
		Phone.until(() -> StandInServer.errorLogs().size() > before, 10000);
		// The extra second would show up a duplicate report, which the exact count below rejects.
		Phone.run(1000);
		assertEquals(before + 1, StandInServer.errorLogs().size());
		assertTrue(StandInServer.errorLogs().get(before).getString("msg").contains("app thread crashed"));
	}
}
