/*
 * Checks the app's handling of push messages from the JPush library. push() sends the
 * custom-message broadcast the library would deliver and returns notification 1, which the tests
 * then open through its content intent. Logging is checked against StandInServer's recorded logs.
 * The start-up case follows activities from StartUpActivity until the main tabs appear, and then
 * to the screen the push names.
 */
package com.xz.ydls.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.xz.ydls.domain.enums.EnumOtherOperateType;
import com.xz.ydls.host.Phone;
import com.xz.ydls.ui.activity.ChannelContentActivity;
import com.xz.ydls.ui.activity.FragActivity;
import com.xz.ydls.ui.activity.RingInfoActivity;
import com.xz.ydls.ui.activity.StartUpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;
import standin.StandInServer;

/** Push messages: one received while the app runs becomes a notification, one that started the app opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	@Before
	public void server() {
		Phone.server();
	}

	@Test
	public void customMessageIsLoggedAndItsNotificationOpensTheRing() throws Exception {
		FragActivity a = Phone.mainTabs();
		// The extras name ring 1001 with item_type 1, so the notification's intent opens the ring
		// info screen for that id.
		Notification n = push("{\"notify_id\":\"notify-1\",\"item_type\":1,\"item_id\":\"1001\",\"item_name\":\"草原晨曲\"}");
		assertEquals("新歌推荐", shadowOf(n).getContentTitle().toString());
		assertEquals("草原晨曲上线了", shadowOf(n).getContentText().toString());
		n.contentIntent.send();
		RingInfoActivity info = Phone.next(RingInfoActivity.class, 5000);
		assertEquals("1001", info.getIntent().getStringExtra("item_id"));

		// The receipt log is sent asynchronously, so the test polls the recorded logs until one
		// carries this notify id and the received-push operate type.
		Phone.until(() -> {
			for (JSONObject log : StandInServer.logs()) {
				if ("notify-1".equals(log.getString("other_operated_id"))
						&& log.getIntValue("other_operate_type") == EnumOtherOperateType.收到推送消息.getValue()) {
					return true;
				}
			}
			return false;
		}, 5000);
	}

	@Test
	public void customMessageWithBlankExtrasIsForwardedAndItsNotificationOpensTheMainTabs() throws Exception {
		Phone.mainTabs();
		// With empty extras the message still becomes a notification, and its intent starts the
		// main tabs.
		Notification n = push("");
		assertEquals("草原晨曲上线了", shadowOf(n).getContentText().toString());
		n.contentIntent.send();
		assertEquals(FragActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pushThatStartedTheAppOpensTheChannelOnceTheTabsAreUp() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Phone.run(200);
		Activity a = Phone.start(StartUpActivity.class, new Intent(app, StartUpActivity.class).putExtra("title", "精选合辑")
				.putExtra("message", "草原风情").putExtra("extras", "{\"notify_id\":\"notify-2\",\"item_type\":2,\"item_id\":\"201\",\"item_name\":\"草原风情\"}"));
		// Start-up can pass through other screens first, so activities are followed until the main
		// tabs appear.
		while (!(a instanceof FragActivity)) {
			a = Phone.follow(15000);
		}
		// Only after the tabs are up is the pushed item, a channel with id 201, opened.
		Activity next = Phone.follow(5000);
		assertTrue(next instanceof ChannelContentActivity);
		assertEquals("201", next.getIntent().getStringExtra("item_id"));
	}

	/** The push service hands the app a custom message with these extras; the notification the app posts for it. */
	private static Notification push(String extras) {
		Context app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_TITLE, "新歌推荐").putExtra(JPushInterface.EXTRA_MESSAGE, "草原晨曲上线了")
				.putExtra(JPushInterface.EXTRA_EXTRA, extras));
		// Gives the receiver time to post its notification before it is read.
		Phone.run(500);
		// The app posts the push notification under id 1.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
	}
}
