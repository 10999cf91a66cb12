/*
 * Checks sharing a ring through the pop_share dialog. From a home row, each of the four platform
 * entries must close the dialog, show share_completed, and leave a ring-operate log for that ring
 * in StandInServer's logs. From the ring info screen, the sina entry opens SinaWeiboShareActivity.
 * That screen stays open when the text is empty and finishes once text is typed.
 */
package com.xz.ydls.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.xz.ydls.R;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.enums.EnumRingOperateType;
import com.xz.ydls.host.Phone;
import com.xz.ydls.ui.activity.FragActivity;
import com.xz.ydls.ui.activity.RingInfoActivity;
import com.xz.ydls.ui.activity.SinaWeiboShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import standin.StandInServer;

/** Sharing a ring from pop_share: the four platforms through the share service, Weibo through its own screen. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	@Before
	public void server() {
		Phone.server();
	}

	@Test
	public void homeRowSharesToEachPlatformTellsTheUserAndLogsIt() throws Exception {
		FragActivity a = Phone.mainTabs();
		ListView rings = a.findViewById(R.id.lv_recommend_ring);
		// Row 1 is used, so at least two rows must be loaded.
		Phone.until(() -> rings.getAdapter().getCount() > 1, 10000);
		Phone.run(300);
		View row = rings.getChildAt(1);
		String ringId = ((RingItem) rings.getAdapter().getItem(1)).getId();
		row.performClick();
		Phone.run(500);

		int[] platforms = {R.id.ll_share_weixin, R.id.ll_share_weixin_friend, R.id.ll_share_qq, R.id.ll_share_qqzone};
		// The dialog closes after each platform, so it is reopened from the row's share action
		// every time.
		for (int platform : platforms) {
			// Cleared so that each pass checks its own toast.
			ShadowToast.reset();
			rings.getChildAt(1).findViewById(R.id.tv_share).performClick();
			Dialog pop = ShadowDialog.getLatestDialog();
			assertTrue(pop.isShowing());
			pop.findViewById(platform).performClick();
			Phone.run(300);
			assertFalse(pop.isShowing());
			assertEquals(a.getString(R.string.share_completed), ShadowToast.getTextOfLatestToast());
		}
		// Share logs are sent asynchronously; the wait lets all four reach the server.
		Phone.run(1000);
		Set<Integer> logged = new HashSet<>();
		for (JSONObject log : StandInServer.logs()) {
			if (ringId.equals(log.getString("resource_id"))) {
				logged.add(log.getIntValue("ring_operate_type"));
			}
		}
		assertTrue(logged.contains(EnumRingOperateType.分享微信好友.getValue()));
		assertTrue(logged.contains(EnumRingOperateType.分享微信朋友圈.getValue()));
		assertTrue(logged.contains(EnumRingOperateType.分享QQ好友.getValue()));
		assertTrue(logged.contains(EnumRingOperateType.分享QQ空间.getValue()));
	}

	@Test
	public void ringInfoSharesToWeiboWithTheTypedText() throws Exception {
		// The app is launched first, then the info screen for ring 1003 is started on top.
		Phone.launch();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), RingInfoActivity.class).putExtra("item_id", "1003")
				.putExtra("header_name", "骏马奔腾");
		RingInfoActivity info = Phone.start(RingInfoActivity.class, open);
		Phone.run(1500);
		info.findViewById(R.id.tv_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_sina).performClick();
		SinaWeiboShareActivity weibo = Phone.next(SinaWeiboShareActivity.class, 5000);

		EditText text = weibo.findViewById(R.id.ed_describe);
		// With the text empty, a tap on tv_singer_name animates the text field and keeps the
		// screen open.
		weibo.findViewById(R.id.tv_singer_name).performClick();
		assertTrue(text.getAnimation() instanceof TranslateAnimation);
		Phone.run(500);
		assertFalse(weibo.isFinishing());

		text.setText("骏马奔腾，好听的铃声");
		// The counter reads 140 with this text in the field.
		assertEquals("140", ((TextView) weibo.findViewById(R.id.tv_describe_count)).getText().toString());
		weibo.findViewById(R.id.tv_singer_name).performClick();
		// With text present, the same tap finishes the screen.
		Phone.until(weibo::isFinishing, 3000);
	}
}
