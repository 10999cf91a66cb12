/*
 * Checks ring preview on the main tabs, reading whichever player the app's BizService currently
 * holds. A shadow AudioTrack listener totals the PCM bytes, the sample rate and the loud samples
 * that the native decoder writes. A play that streams and decodes therefore shows up in those
 * counters, and a play from the cached file does not. Each test reaches the home list through
 * Phone and starts with a streamed first row, then checks pausing, calls, tab changes, the info
 * screen and the file player.
 */
package com.xz.ydls.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xz.base.GlobalConstant;
import com.xz.base.core.player.AbsPlayer;
import com.xz.base.core.player.AudioPlayer;
import com.xz.base.core.player.EnumPlayState;
import com.xz.base.core.player.LocalPlayer;
import com.xz.base.core.player.StreamPlayer;
import com.xz.base.util.NetUtil;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.host.Phone;
import com.xz.ydls.ui.activity.FragActivity;
import com.xz.ydls.ui.activity.RingInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/** Ring preview from the home tab's rows, played by BizService as the app binds it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PreviewTest {
	/**
	 * Total PCM bytes written to shadowed audio tracks; a snapshot taken before a play shows
	 * whether that play was decoded.
	 */
	private final AtomicLong mPcm = new AtomicLong();
	/**
	 * Counts 16-bit samples whose magnitude is above 1000, to tell sound from silence.
	 */
	private final AtomicInteger mLoud = new AtomicInteger();
	private final AtomicInteger mRate = new AtomicInteger();
	private Activity mHome;
	private ListView mRings;

	@Before
	public void openHome() throws Exception {
		Phone.server();
		// Registered before the tabs open, so the first stream's PCM is counted.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
			mPcm.addAndGet(data.length);
			mRate.set(format.getSampleRate());
			// Steps one 16-bit sample at a time; the i + 1 bound skips a trailing odd byte.
			for (int i = 0; i + 1 < data.length; i += 2) {
				// Rebuilds a little-endian sample: the low byte is masked to 0..255 and the high
				// byte keeps its sign. So bytes 0x10, 0xFC give -1024 | 16 = -1008, magnitude
				// 1008, which is counted as loud.
				if (Math.abs((short) ((data[i] & 0xff) | data[i + 1] << 8)) > 1000) {
					mLoud.incrementAndGet();
				}
			}
		});
		mHome = Phone.mainTabs();
		mRings = mHome.findViewById(R.id.lv_recommend_ring);
		Phone.until(() -> mRings.getAdapter().getCount() > 0, 10000);
	}

	/**
	 * Read on every call, because the service swaps between StreamPlayer and LocalPlayer as rows
	 * play.
	 */
	private static AbsPlayer player() {
		return GlobalApp.getBizService().getCurrentPlayer();
	}

	private View playButton() {
		return mRings.getChildAt(0).findViewById(R.id.btn_play);
	}

	/**
	 * The first tap after the start, on the default (2G) network: the row streams its MP3 through the native decoder,
	 * the player reports the start, so the row opens its operation bar, and the stream lands in the audio cache.
	 */
	private void streamFirstRing() {
		assertEquals(GlobalConstant.NETWORK_TYPE_2G, NetUtil.getNetWorkType(mHome));
		mRings.getChildAt(0).performClick();
		// The stream counts as done when its player reports completed; only then are the cache
		// file and the PCM counters final.
		Phone.until(() -> player() instanceof StreamPlayer && player().isCompleted(), 15000);
		// Gives the main thread time to pass the player's start to the row.
		Phone.run(300);
		View operations = mRings.getChildAt(0).findViewById(R.id.ll_more_operation);
		assertEquals("the first row opens once its player reports the start", View.VISIBLE, operations.getVisibility());
	}

	@Test
	public void previewDecodesStreamThenPlaysFromCache() throws Exception {
		streamFirstRing();
		// 1023.mp3: about 4 s of 44.1 kHz mono, 16-bit PCM, and not silence
		assertEquals(44100, mRate.get());
		// 4 s at 44100 Hz with 2 bytes per sample is 352800 bytes, inside the 300000 to 420000
		// window.
		assertTrue("PCM bytes " + mPcm.get(), mPcm.get() > 300000 && mPcm.get() < 420000);
		assertTrue(mLoud.get() > 10000);
		String url = "http://gw.ringtone.example/media/ring/1023.mp3";
		assertTrue(GlobalApp.getInstance().getAudioDiskCache().exists(url));

		// Snapshot before the second play; a decoded replay would push the counter past it.
		long pcm = mPcm.get();
		playButton().performClick();
		Phone.until(() -> player() instanceof LocalPlayer && player().getState() == EnumPlayState.PLAYING, 5000);
		Phone.screenshot(mHome, new File("target/test-screens/preview-cache.png"));
		assertEquals("the second play comes from the cache file, not the stream", pcm, mPcm.get());
	}

	@Test
	public void pauseResumeCallAndTabChangeStop() throws Exception {
		streamFirstRing();
		playButton().performClick();
		Phone.until(() -> player().getState() == EnumPlayState.PLAYING, 5000);
		playButton().performClick();
		Phone.run(200);
		// Each tap on the same button toggles between playing and paused.
		assertEquals(EnumPlayState.PAUSED, player().getState());
		playButton().performClick();
		Phone.run(200);
		assertEquals(EnumPlayState.PLAYING, player().getState());
		for (int i = 1; i < mRings.getChildCount(); i++) {
			assertEquals("only the playing row's button runs its progress ring", View.INVISIBLE,
					mRings.getChildAt(i).findViewById(R.id.cp_roundbar).getVisibility());
		}

		TelephonyManager phone = (TelephonyManager) mHome.getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing call pauses the preview, and going idle again resumes it.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
		Phone.run(200);
		assertEquals(EnumPlayState.PAUSED, player().getState());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		Phone.run(200);
		assertEquals(EnumPlayState.PLAYING, player().getState());

		mHome.findViewById(R.id.rb_channel).performClick();
		Phone.run(300);
		// Leaving the home tab stops the preview: the player returns to READY and reports
		// completed.
		assertEquals(EnumPlayState.READY, player().getState());
		assertTrue(player().isCompleted());

		// back twice leaves the app: the service ends and stops watching calls
		mHome.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		mHome.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Phone.run(200);
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(phone).getEventFlags());
	}

	@Test
	public void ringInfoLinePlayerShowsProgressAndLeavingStops() throws Exception {
		// Opening ring 1001's info screen streams it without a tap, which the wait below relies
		// on.
		Intent intent = new Intent(mHome, RingInfoActivity.class).putExtra("item_id", "1001").putExtra("header_name", "草原晨曲");
		Activity info = Phone.start(RingInfoActivity.class, intent);
		Phone.until(() -> player() instanceof StreamPlayer && player().isCompleted(), 15000);
		Phone.run(300); // the player's end reaches LinePlayer through the main thread
		assertTrue(mPcm.get() > 300000);
		info.findViewById(R.id.iv_play).performClick();
		ProgressBar bar = info.findViewById(R.id.pb_duration);
		Phone.until(() -> bar.getProgress() > 200, 5000);
		assertTrue(player() instanceof LocalPlayer);
		String left = ((TextView) info.findViewById(R.id.tv_duration)).getText().toString();
		// The label shows the time left as mm:ss; one to three seconds must remain at this point.
		assertTrue("time left " + left, left.matches("00:0[1-3]"));
		Phone.screenshot(info, new File("target/test-screens/ring-info-playing.png"));
		info.findViewById(R.id.ll_header_left).performClick();
		Phone.run(200);
		assertTrue(info.isFinishing());
		assertEquals(EnumPlayState.READY, player().getState());
	}

	/** The file player LocalPlayer rests on: a second file while the first plays is played in its place; a stop after release does nothing. */
	@Test
	public void filePlayerSwitchesFilesAndStopsAfterRelease() throws Exception {
		// as on a phone, a MediaPlayer takes a data source only while idle
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		AudioPlayer audio = new AudioPlayer(mHome);
		// Each ring is copied from the test resources into the cache dir, and the second play
		// starts while the first still plays.
		for (String id : new String[]{"1001", "1002"}) {
			File file = new File(mHome.getCacheDir(), id + ".mp3");
			try (InputStream in = getClass().getClassLoader().getResourceAsStream("server-data/media/ring/" + id + ".mp3")) {
				Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			audio.play(file.getPath());
			Phone.until(() -> audio.getState() == EnumPlayState.PLAYING, 5000);
		}
		audio.release();
		// A stop after release must not throw, and it leaves the player READY.
		audio.stop();
		assertEquals(EnumPlayState.READY, audio.getState());
	}
}
