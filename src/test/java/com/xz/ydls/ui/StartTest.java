/*
 * Checks app start from the launcher. With the back end up, StartUpActivity leads to
 * SplashActivity showing a downloaded image, and then to the main tabs with six recommended rings.
 * Back during the wait opens nothing more. With the server stopped, the app still reaches the main
 * tabs.
 */
package com.xz.ydls.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.xz.ydls.R;
import com.xz.ydls.host.Phone;
import com.xz.ydls.ui.activity.FragActivity;
import com.xz.ydls.ui.activity.SplashActivity;
import com.xz.ydls.ui.activity.StartUpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

import standin.StandInServer;

/** The app opening from its launcher to the main tabs, with the splash image the back end offers or without one. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void server() {
		Phone.server();
	}

	@Test
	public void launcherShowsDownloadedSplashThenHomeTabFilledFromServer() throws Exception {
		Activity a = Phone.launch();
		assertTrue(a instanceof StartUpActivity);
		SplashActivity splash = Phone.next(SplashActivity.class, 15000);
		// The splash gets a local file path, so the image is downloaded before the splash opens.
		assertTrue(new File(splash.getIntent().getStringExtra("image_url")).isFile());
		SimpleDraweeView image = splash.findViewById(R.id.sdv_image);
		Phone.until(() -> image.getHierarchy().hasImage(), 5000);
		FragActivity home = Phone.next(FragActivity.class, 5000);
		ListView rings = home.findViewById(R.id.lv_recommend_ring);
		Phone.until(() -> rings.getAdapter().getCount() > 0, 10000);
		assertEquals(6, rings.getAdapter().getCount());
	}

	@Test
	public void backDuringTheWaitLeavesTheAppClosed() throws Exception {
		Activity a = Phone.launch();
		Phone.run(500);
		a.onBackPressed();
		// Back ends the start, so no further activity follows within 15 s.
		assertNull(Phone.follow(15000));
	}

	@Test
	public void launcherWithoutSplashImageOpensHomeTabAfterItsWait() throws Exception {
		StandInServer.stop();
		try {
			Phone.launch();
			assertTrue(Phone.follow(60000) instanceof FragActivity);
		} finally {
			// Restarts the server on port 80 even when the test fails, for the tests that follow.
			StandInServer.start(80);
		}
	}
}
