/*
 * Checks that a streamed ring reaches the audio disk cache through BizService.onStreamDataEnd,
 * that BizUtil then reports the ring as cached, and that a player_stop event turns the ring into a
 * Local PlayableItem pointing at the cached file. A second test covers the image disk cache:
 * saving, finding and the folder it uses.
 */
package com.xz.base.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.xz.base.core.cache.ImageDiskCache;
import com.xz.base.core.player.EnumPlayerType;
import com.xz.base.core.player.PlayableItem;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.PlayerEventData;
import com.xz.ydls.host.Phone;
import com.xz.ydls.service.BizService;
import com.xz.ydls.util.BizUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import de.greenrobot.event.EventBus;

/** The audio disk cache keyed by MD5Util: a streamed ring kept by BizService and played again from the file PlayableItem names; the image disk cache. */
@RunWith(RobolectricTestRunner.class)
public class AudioCacheTest {
	@Test
	public void streamedRingIsCachedAndItemPointsAtTheCacheFile() throws Exception {
		Phone.run(200);
		BizService service = GlobalApp.getBizService();
		byte[] mp3;
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("server-data/media/ring/1001.mp3")) {
			mp3 = in.readAllBytes();
		}
		RingItem ring = new RingItem();
		ring.setId("1001");
		ring.setName("草原晨曲");
		ring.setAuthor("牧歌组合");
		ring.setPlay_url("http://gw.ringtone.example/media/ring/1001.mp3");
		// The ring counts as neither downloaded nor cached before any stream ends, which gives the
		// later true its meaning.
		assertFalse(BizUtil.isDownlaodedOrCached(ring));

		// Exactly 10240 bytes, which is 10 KB, sits on the limit and must not be stored. It goes
		// to a different address, so it cannot be confused with the real ring.
		service.onStreamDataEnd("http://gw.ringtone.example/media/ring/1002.mp3", new byte[10240]);
		service.onStreamDataEnd(ring.getPlay_url(), mp3);
		assertTrue(BizUtil.isDownlaodedOrCached(ring));
		assertFalse("a stream of 10 KB or less is not kept", GlobalApp.getInstance().getAudioDiskCache().exists("http://gw.ringtone.example/media/ring/1002.mp3"));
		// The cache gives back the same bytes it was given, keyed by the play address.
		assertArrayEquals(mp3, GlobalApp.getInstance().getAudioDiskCache().find(ring.getPlay_url()));

		PlayerEventData data = new PlayerEventData(ring);
		EventBus.getDefault().post(new EventObject<Object>("player_stop", data));
		// The item is read only after Phone.run, which gives the event handler time to fill it in.
		Phone.run(100);
		PlayableItem item = data.getItem();
		// A Local type together with identical bytes shows the player would read the cache file
		// instead of the network.
		assertEquals(EnumPlayerType.Local, item.getPlayerType());
		assertArrayEquals(mp3, Files.readAllBytes(Paths.get(item.getCacheFilePath())));
	}

	@Test
	public void imageCacheOpensInTheAppCacheFolder() {
		Context app = RuntimeEnvironment.getApplication();
		ImageDiskCache cache = new ImageDiskCache(app, 1);
		byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
		assertTrue(cache.save("http://gw.ringtone.example/media/image/a.png", png));
		assertArrayEquals(png, cache.find("http://gw.ringtone.example/media/image/a.png"));
		assertEquals(new File(app.getCacheDir(), "image_cache"), new File(cache.getCacheFileDirPath()));
	}
}
