/*
 * Walks the colour-ring order flow through the UI, starting from main tabs opened by
 * Phone.mainTabs. StandInServer's lastSmsCode, user and setPaid let the tests read sent codes,
 * inspect stored users and switch whether orders get paid. A login through the mobile-and-code
 * dialog stores the mobile. Tests that need a stored mobile log in once and cancel the next dialog
 * before the step under test. setPaid is reset in finally so other tests see unpaid orders.
 */
package com.xz.ydls.crbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.xz.ydls.R;
import com.xz.ydls.host.Phone;
import com.xz.ydls.ui.activity.FragActivity;
import com.xz.ydls.ui.activity.SearchResultActivity;
import com.xz.ydls.ui.activity.VipUserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Ordering an operator colour ring: the 设为彩铃 control, the mobile and code dialog, the confirm dialogs and the order page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SetCrbtTest {
	/**
	 * The toast expected whenever an order stops without payment.
	 */
	private static final String UNPAID = "订购未完成：尚未支付";
	private FragActivity mMain;

	@Before
	public void openMainTabs() throws Exception {
		Phone.server();
		mMain = Phone.mainTabs();
	}

	/** The home list's ring at index, opened as a tap opens it. */
	private View homeRing(int index) {
		ListView rings = mMain.findViewById(R.id.lv_recommend_ring);
		// Waits until the list has a child at index, clicks it, and returns that child after 500
		// ms so its controls can be used.
		Phone.until(() -> rings.getChildCount() > index, 10000);
		rings.getChildAt(index).performClick();
		Phone.run(500);
		return rings.getChildAt(index);
	}

	/** The search results for a keyword, on the result screen. */
	private SearchResultActivity search(String keyword) {
		mMain.findViewById(R.id.rb_search).performClick();
		Phone.run(300);
		((EditText) mMain.findViewById(R.id.et_seek_hint)).setText(keyword);
		mMain.findViewById(R.id.tx_select_music).performClick();
		// Waits up to 5 s for the result screen the search starts.
		SearchResultActivity r = Phone.next(SearchResultActivity.class, 5000);
		ListView list = r.findViewById(android.R.id.list);
		// More items than headers plus footers means at least one result row is present.
		Phone.until(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount(), 10000);
		Phone.run(300);
		return r;
	}

	private static View setButton(SearchResultActivity r, String ringName) {
		ListView list = r.findViewById(android.R.id.list);
		// Searches only the rows currently laid out, so a ring scrolled out of view is reported as
		// not listed.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = list.getChildAt(i).findViewById(R.id.tv_music_name);
			if (name != null && ringName.equals(name.getText().toString())) {
				return list.getChildAt(i).findViewById(R.id.tv_set_polyphonic);
			}
		}
		throw new AssertionError(ringName + " not listed");
	}

	private static Dialog dialog() {
		// Runs 1.5 s first, because dialogs appear after asynchronous work; the latest dialog may
		// still be an earlier one if none opened.
		Phone.run(1500);
		return ShadowDialog.getLatestDialog();
	}

	/** pop_set_crbt_login: the mobile, 确定 (which sends the code), the code from the SMS, 确定; returns the next dialog. */
	private static Dialog login(View setButton, String mobile) {
		setButton.performClick();
		Dialog login = dialog();
		((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
		// The first 确定 sends the code; the second, after the SMS code is filled in, submits the
		// login.
		login.findViewById(R.id.btn_sure).performClick();
		Phone.until(() -> StandInServer.lastSmsCode(mobile) != null, 5000);
		((EditText) login.findViewById(R.id.et_verify_code)).setText(StandInServer.lastSmsCode(mobile));
		login.findViewById(R.id.btn_sure).performClick();
		return dialog();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void orderWithMobileAndCodeEndsUnpaidAndLeavesTheColourRing() {
		View ring = homeRing(0);
		View set = ring.findViewById(R.id.tv_set_polyphonic);
		assertEquals(View.VISIBLE, set.getVisibility());
		Dialog confirm = login(set, "13800131501");
		assertEquals("设置彩铃《新歌首发》", text(confirm, R.id.tv_title));
		assertEquals("资费：2元/首", text(confirm, R.id.tv_fee));
		// The code row is hidden because the mobile has just been verified in the login dialog.
		assertEquals(View.GONE, confirm.findViewById(R.id.ll_verify_code).getVisibility());
		confirm.findViewById(R.id.btn_sure).performClick();
		Phone.run(1500);
		assertEquals(UNPAID, ShadowToast.getTextOfLatestToast());
		// The user is stored, but diy_ring_name stays empty because the order was not paid.
		assertEquals("", StandInServer.user("13800131501").getString("diy_ring_name"));
	}

	@Test
	public void blankMobileBlankCodeAndWrongCodeAreRefused() {
		String mobile = "13800131502";
		homeRing(0).findViewById(R.id.tv_set_polyphonic).performClick();
		Dialog login = dialog();
		// 确定 with a blank mobile sends no SMS and keeps the code row hidden.
		login.findViewById(R.id.btn_sure).performClick();
		Phone.run(500);
		assertNull(StandInServer.lastSmsCode(mobile));
		assertEquals(View.GONE, login.findViewById(R.id.ll_verify_code).getVisibility());

		((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
		login.findViewById(R.id.btn_sure).performClick();
		Phone.until(() -> StandInServer.lastSmsCode(mobile) != null, 5000);
		// 确定 with a blank code creates no user on the server.
		login.findViewById(R.id.btn_sure).performClick();
		Phone.run(1000);
		assertNull("a blank code is not sent", StandInServer.user(mobile));

		String code = StandInServer.lastSmsCode(mobile);
		((EditText) login.findViewById(R.id.et_verify_code)).setText(code.equals("123456") ? "654321" : "123456");
		login.findViewById(R.id.btn_sure).performClick();
		Phone.run(1500);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertNull(StandInServer.user(mobile));
	}

	@Test
	public void setCrbtShowsOnlyOnRingsTheUsersOperatorMayOrder() {
		SearchResultActivity r = search("乌兰乐队"); // 骏马奔腾 only for China Mobile, 敖包之夜 for all three
		assertEquals(View.VISIBLE, setButton(r, "骏马奔腾").getVisibility());
		// Logs in with a number of another operator and cancels; the search is then run again so
		// the rows reflect the stored mobile.
		login(setButton(r, "敖包之夜"), "13000131503").findViewById(R.id.btn_cancel).performClick(); // a China Unicom number
		r.findViewById(R.id.tx_select_music).performClick();
		Phone.run(2000);
		assertEquals(View.GONE, setButton(r, "骏马奔腾").getVisibility());
		assertEquals(View.VISIBLE, setButton(r, "敖包之夜").getVisibility());
	}

	@Test
	public void monthlyRingWithStoredMobileGoesToTheOrderPageAndEndsUnpaid() {
		String mobile = "13800131504";
		login(homeRing(0).findViewById(R.id.tv_set_polyphonic), mobile).findViewById(R.id.btn_cancel).performClick();
		SearchResultActivity r = search("DJ节拍");
		setButton(r, "DJ节拍").performClick();
		VipUserActivity order = Phone.next(VipUserActivity.class, 5000);
		assertEquals("资费：5元/月", ((TextView) order.findViewById(R.id.tv_fee)).getText().toString());
		assertEquals(View.VISIBLE, order.findViewById(R.id.ll_verify_code).getVisibility());
		// A code was already sent at login, so the wait is for a new code that differs from
		// before.
		String before = StandInServer.lastSmsCode(mobile);
		order.findViewById(R.id.btn_get_verify_code).performClick();
		Phone.until(() -> !StandInServer.lastSmsCode(mobile).equals(before), 5000);
		((EditText) order.findViewById(R.id.et_verify_code)).setText(StandInServer.lastSmsCode(mobile));
		order.findViewById(R.id.btn_sure).performClick();
		Dialog confirm = dialog();
		assertEquals("订购确认", text(confirm, R.id.tv_title));
		assertTrue(text(confirm, R.id.tv_postage).contains("资费5元/月"));
		confirm.findViewById(R.id.tv_sure).performClick();
		Phone.run(1500);
		assertEquals(UNPAID, ShadowToast.getTextOfLatestToast());
		assertEquals("", StandInServer.user(mobile).getString("diy_ring_name"));
	}

	@Test
	public void paidOrderSetsTheColourRingShownOnTheMyTab() throws Exception {
		String mobile = "13800131505";
		login(homeRing(0).findViewById(R.id.tv_set_polyphonic), mobile).findViewById(R.id.btn_cancel).performClick();
		// Paid orders are switched on only inside try, and finally switches them off again.
		StandInServer.setPaid(true);
		try {
			homeRing(1).findViewById(R.id.tv_set_polyphonic).performClick(); // 草原晨曲, the stored mobile: confirm with a code
			Dialog confirm = dialog();
			// With a mobile already stored, the confirm dialog asks for a fresh code itself.
			assertEquals(View.VISIBLE, confirm.findViewById(R.id.ll_verify_code).getVisibility());
			String before = StandInServer.lastSmsCode(mobile);
			confirm.findViewById(R.id.btn_get_verify_code).performClick();
			Phone.until(() -> !StandInServer.lastSmsCode(mobile).equals(before), 5000);
			((EditText) confirm.findViewById(R.id.et_verify_code)).setText(StandInServer.lastSmsCode(mobile));
			confirm.findViewById(R.id.btn_sure).performClick();
			assertEquals("彩铃设置成功：草原晨曲", text(dialog(), R.id.tv_tip));
		} finally {
			StandInServer.setPaid(false);
		}
		// The main tabs are reopened before the my tab is read, so it shows the newly set ring.
		mMain.finish();
		mMain = Phone.mainTabs();
		mMain.findViewById(R.id.rb_user).performClick();
		Phone.run(1000);
		assertEquals("草原晨曲", ((TextView) mMain.findViewById(R.id.tv_user_music_name)).getText().toString());
	}
}
