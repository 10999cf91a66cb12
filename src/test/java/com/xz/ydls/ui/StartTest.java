package com.xz.ydls.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.xz.ydls.R;
import com.xz.ydls.host.Phone;
import com.xz.ydls.ui.activity.FragActivity;
import com.xz.ydls.ui.activity.SplashActivity;
import com.xz.ydls.ui.activity.StartUpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app opening from its launcher to the main tabs, filled from the back end. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void server() {
		Phone.server();
	}

	@Test
	public void launcherOpensHomeTabFilledFromServer() throws Exception {
		Activity a = Phone.launch();
		assertTrue(a instanceof StartUpActivity);
		while (!(a instanceof FragActivity)) {
			a = Phone.follow(15000);
		}
		ListView rings = a.findViewById(R.id.lv_recommend_ring);
		Phone.until(() -> rings.getAdapter().getCount() > 0, 10000);
		assertEquals(6, rings.getAdapter().getCount());
	}
}
