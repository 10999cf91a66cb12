/*
 * Drives the About Us screen, opened from the user tab, against the latest version set on
 * StandInServer. With 1.2.0 set, it checks the version, description and hint labels, accepts the
 * offered update and waits for an ACTION_VIEW intent whose data is a non-empty APK named with that
 * version. With no newer version set, the version row must show no dialog, and the QQ group row
 * must only toast when no activity can open it. The @After clears the version so that one test's
 * setting cannot leak into the next.
 */
package com.xz.ydls.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.xz.ydls.R;
import com.xz.ydls.host.Phone;
import com.xz.ydls.ui.activity.AboutUsActivity;
import com.xz.ydls.ui.activity.FragActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.StandInServer;

/** About us from the user tab: description, version, the update check through to the installer, the QQ group. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {
	@Before
	public void server() {
		Phone.server();
	}

	@After
	public void noNewVersion() {
		// Null means no newer version is on offer.
		StandInServer.setLatestVersion(null);
	}

	/**
	 * Goes through mainTabs, the user tab and the about row, then waits up to 5 s for
	 * AboutUsActivity to be asked for.
	 */
	private static AboutUsActivity openAboutUs() throws Exception {
		FragActivity a = Phone.mainTabs();
		a.findViewById(R.id.rb_user).performClick();
		Phone.run(500);
		a.findViewById(R.id.ll_guanyu_wom).performClick();
		return Phone.next(AboutUsActivity.class, 5000);
	}

	@Test
	public void versionRowOffersNewVersionDownloadsItAndOpensInstaller() throws Exception {
		// Set before opening, since the update hint asserted below is already showing when the
		// screen appears.
		StandInServer.setLatestVersion("1.2.0");
		AboutUsActivity about = openAboutUs();
		assertEquals("1.0.0", ((TextView) about.findViewById(R.id.tv_versions)).getText().toString());
		assertEquals(about.getString(R.string.product_desc), ((TextView) about.findViewById(R.id.tv_publicity)).getText().toString());
		assertEquals(about.getString(R.string.update_checked_has_new), ((TextView) about.findViewById(R.id.tv_hint)).getText().toString());

		// The latest dialog is kept so that the offer can be told apart from any dialog shown
		// earlier.
		Dialog before = ShadowDialog.getLatestDialog();
		about.findViewById(R.id.ll_versions_select).performClick();
		Phone.until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing(), 5000);
		Dialog offer = ShadowDialog.getLatestDialog();
		offer.findViewById(R.id.btn_sure).performClick();

		Intent[] installer = new Intent[1];
		// getNextStartedActivity removes each intent it returns, so other started activities are
		// skipped and the loop keeps the first ACTION_VIEW.
		Phone.until(() -> {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) {
				installer[0] = i;
			}
			return installer[0] != null;
		}, 15000);
		assertEquals("application/vnd.android.package-archive", installer[0].getType());
		File apk = new File(installer[0].getData().getPath());
		// The downloaded file's name must contain the offered version, and the file must have
		// content.
		assertTrue(apk.getName().contains("1.2.0") && apk.length() > 0);
	}

	@Test
	public void upToDateVersionRowDoesNothingAndQqGroupTellsWhenNothingOpensIt() throws Exception {
		AboutUsActivity about = openAboutUs();
		assertEquals(about.getString(R.string.update_no_need), ((TextView) about.findViewById(R.id.tv_hint)).getText().toString());
		Dialog before = ShadowDialog.getLatestDialog();
		about.findViewById(R.id.ll_versions_select).performClick();
		Phone.run(1000);
		// Passes if no new dialog appeared or the new one is not showing.
		assertTrue(ShadowDialog.getLatestDialog() == before || !ShadowDialog.getLatestDialog().isShowing());

		// With checkActivities(true), Robolectric throws from startActivity when no activity
		// resolves the intent, so the app must catch that and toast instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		about.findViewById(R.id.ll_relation_we).performClick();
		assertEquals(about.getString(R.string.qq_group_not_supported), ShadowToast.getTextOfLatestToast());
		// The screen stays open after the toast.
		assertFalse(about.isFinishing());
	}
}
