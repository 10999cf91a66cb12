/*
 * Tests the feedback screen reached from the user tab. The first test logs in with the SMS code
 * StandInServer recorded for the mobile. It then checks the prefilled contact, the character
 * counter, the success toast with the screen finishing, and the stored content, type and user id.
 * The second test stays logged out and sends a whitespace-only description. The field must shake,
 * nothing may reach the server and the screen must stay open.
 */
package com.xz.ydls.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.xz.ydls.R;
import com.xz.ydls.host.Phone;
import com.xz.ydls.ui.activity.AdviceActivity;
import com.xz.ydls.ui.activity.FragActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Feedback from the user tab: the description is required, the contact is the user's mobile, the stand-in keeps it. */
@RunWith(RobolectricTestRunner.class)
public class AdviceTest {
	private static final String MOBILE = "13800131601";

	@Before
	public void server() {
		Phone.server();
	}

	private static FragActivity userTab() throws Exception {
		FragActivity a = Phone.mainTabs();
		a.findViewById(R.id.rb_user).performClick();
		Phone.run(500);
		return a;
	}

	/** Logs in through the user tab's login dialog with the code the stand-in's SMS gateway sent. */
	private static void login(FragActivity main, String mobile) {
		main.findViewById(R.id.tv_login).performClick();
		Phone.run(300);
		// The login dialog is taken as the latest dialog shown after tapping login.
		Dialog login = ShadowDialog.getLatestDialog();
		((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
		// The first press of btn_sure asks for an SMS code; the same button confirms the code
		// further down.
		login.findViewById(R.id.btn_sure).performClick();
		// Waits until the server has recorded a code for this mobile, which is the code typed
		// next.
		Phone.until(() -> StandInServer.lastSmsCode(mobile) != null, 5000);
		((EditText) login.findViewById(R.id.et_verify_code)).setText(StandInServer.lastSmsCode(mobile));
		login.findViewById(R.id.btn_sure).performClick();
		// The dialog closing is the sign that login went through.
		Phone.until(() -> !login.isShowing(), 5000);
	}

	@Test
	public void feedbackIsSentWithTheUsersMobileAndTheScreenCloses() throws Exception {
		FragActivity main = userTab();
		login(main, MOBILE);
		main.findViewById(R.id.ll_suggest).performClick();
		AdviceActivity advice = Phone.next(AdviceActivity.class, 5000);
		// The contact field is prefilled with the logged-in user's mobile.
		assertEquals(MOBILE, ((EditText) advice.findViewById(R.id.et_feedback_relation)).getText().toString());

		((EditText) advice.findViewById(R.id.et_feedback_content)).setText("希望多一些草原歌曲");
		// The counter reads 191 once this nine-character text is entered.
		assertEquals("191", ((TextView) advice.findViewById(R.id.tv_describe_count)).getText().toString());
		// This choice is the one the stored type 3 checked below belongs to.
		advice.findViewById(R.id.rb_lack_music).performClick();
		advice.findViewById(R.id.rl_accomplish_button).performClick();
		// Finishing is taken as the sign that the send completed; the toast is read only after it.
		Phone.until(advice::isFinishing, 5000);
		assertEquals(advice.getString(R.string.feedback_succeed), ShadowToast.getTextOfLatestToast());

		JSONObject sent = null;
		// The last entry with this contact is kept; if there is none, sent stays null and the next
		// line fails with a NullPointerException.
		for (JSONObject f : StandInServer.feedback()) {
			if (MOBILE.equals(f.getString("contact"))) {
				sent = f;
			}
		}
		assertEquals("希望多一些草原歌曲", sent.getString("content"));
		assertEquals(3, sent.getIntValue("type"));
		// user_id must equal the id the server holds for this mobile, which ties the feedback to
		// the login.
		assertEquals(StandInServer.user(MOBILE).getString("id"), sent.getString("user_id"));
	}

	@Test
	public void blankDescriptionShakesTheFieldAndSendsNothing() throws Exception {
		FragActivity main = userTab();
		main.findViewById(R.id.ll_suggest).performClick();
		AdviceActivity advice = Phone.next(AdviceActivity.class, 5000);
		// Logged out, the contact field starts empty.
		assertEquals("", ((EditText) advice.findViewById(R.id.et_feedback_relation)).getText().toString());
		int sent = StandInServer.feedback().size();

		EditText content = advice.findViewById(R.id.et_feedback_content);
		// Whitespace only counts as a blank description.
		content.setText("   ");
		advice.findViewById(R.id.rl_accomplish_button).performClick();
		// The shake animation is checked straight after the click, before the looper runs.
		assertTrue(content.getAnimation() instanceof TranslateAnimation);
		Phone.run(1000);
		// After a second of looper time, the server still holds the same number of feedback
		// entries.
		assertEquals(sent, StandInServer.feedback().size());
		assertFalse(advice.isFinishing());
	}
}
