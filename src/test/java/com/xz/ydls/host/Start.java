package com.xz.ydls.host;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.xz.ydls.R;
import com.xz.ydls.ui.activity.FragActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The start (README: mvn -B test-compile exec:exec), not app code: starts the stand-in back end,
 * opens the manifest's launcher activity as a phone's launcher would, starts each activity the app
 * asks for in turn until the main tabs, switches through the tabs and writes a PNG of each screen
 * under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
	@Test
	public void start() throws Exception {
		Phone.server();
		Activity a = Phone.launch();
		File dir = new File("target/start");
		for (int n = 0; !(a instanceof FragActivity); n++) {
			Phone.run(1000);
			Phone.screenshot(a, new File(dir, n + "-" + a.getClass().getSimpleName() + ".png"));
			a = Phone.follow(15000);
			assertNotNull("the app stopped before its main tabs", a);
		}
		int[] tabs = {R.id.rb_recommend, R.id.rb_channel, R.id.rb_search, R.id.rb_user};
		String[] names = {"home", "channel", "search", "user"};
		for (int i = 0; i < tabs.length; i++) {
			a.findViewById(tabs[i]).performClick();
			Phone.run(3000);
			Phone.screenshot(a, new File(dir, "tab-" + names[i] + ".png"));
		}
		a.findViewById(R.id.rb_recommend).performClick();
		ScrollView home = ((PullToRefreshScrollView) a.findViewById(R.id.ptrsv_content)).getRefreshableView();
		home.scrollTo(0, 0);
		Phone.run(1000);
		Phone.screenshot(a, new File(dir, "home.png"));
		home.scrollTo(0, home.getChildAt(0).getHeight());
		Phone.run(1000);
		Phone.screenshot(a, new File(dir, "home-end.png"));
		System.out.println("start: screens written to " + dir.getAbsolutePath());
	}
}
