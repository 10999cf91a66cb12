/*
 * Tests DownloadRing against the back end that Phone.server starts. The first test collects
 * refresh steps through setOnRefreshListener and runs the main looper with Phone.until until a
 * successful download has reported two steps. It then checks that the saved file matches the
 * bundled MP3 byte for byte and that the row shows full progress, and that a second download()
 * call reports the file as already there. The second test serves a cut-short body from its own
 * HttpServer and expects a failure step with no file left at the local path.
 */
package com.xz.ydls.domain.biz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xz.ydls.R;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.enums.EnumDownloadRefreshType;
import com.xz.ydls.host.Phone;
import com.xz.ydls.util.BizUtil;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** DownloadRing saving a ring's file from the back end and showing its progress in the ring row's views. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRingTest {
	@Test
	public void ringIsSavedWithProgressThenFoundOnDisk() throws Exception {
		// Phone.server starts the back end only once per JVM, so each test can call it.
		Phone.server();
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// The row is inflated without a parent; DownloadRing is given it and fills the pb_download
		// and tv_current_download views read at the end.
		View row = LayoutInflater.from(a).inflate(R.layout.item_ring, null);
		RingItem ring = new RingItem();
		ring.setId("1002");
		ring.setName("蓝天白云");
		ring.setAuthor("牧歌组合");
		ring.setPlay_url("http://gw.ringtone.example/media/ring/1002.mp3");
		final List<Integer> steps = new ArrayList<>();
		DownloadRing download = new DownloadRing(a, ring, row);
		// Only the step value is recorded; type and item are ignored.
		download.setOnRefreshListener((type, step, item) -> steps.add(step));
		download.download();
		// Between checks the main looper runs in 20 ms steps; the wait fails with "timed out"
		// after 15 s of real time.
		Phone.until(() -> steps.size() == 2, 15000);
		// The looper runs a little longer so that work posted after the success step is handled
		// before the views are read.
		Phone.run(100);

		// Equality with a two-element list also proves that no other step reached the listener.
		assertEquals(Arrays.asList(EnumDownloadRefreshType.下载前初始化.getValue(), EnumDownloadRefreshType.下载成功.getValue()), steps);
		byte[] mp3;
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("server-data/media/ring/1002.mp3")) {
			mp3 = in.readAllBytes();
		}
		// Compared against server-data/media/ring/1002.mp3 on the test classpath.
		assertArrayEquals(mp3, Files.readAllBytes(Paths.get(BizUtil.buildLocalFilePath(ring))));
		assertEquals(100, ((ProgressBar) row.findViewById(R.id.pb_download)).getProgress());
		assertEquals("100%", ((TextView) row.findViewById(R.id.tv_current_download)).getText().toString());

		// The file now exists, so the third step must already be recorded when download() returns,
		// because no looper run comes before the read.
		download.download();
		assertEquals(EnumDownloadRefreshType.铃音文件已存在.getValue(), (int) steps.get(2));
	}

	@Test
	public void brokenDownloadLeavesNoFileBehind() throws Exception {
		Phone.server();
		// the back end drops the connection after a part of the ring
		HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getByName("gw.ringtone.example"), 0), 0);
		// The handler announces 20000 bytes but writes 5000 zero bytes and closes, so the client
		// hits end of stream early; port 0 above picks a free port, used in the URL below.
		broken.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 20000);
			ex.getResponseBody().write(new byte[5000]);
			ex.close();
		});
		broken.start();
		try {
			Activity a = Robolectric.buildActivity(Activity.class).setup().get();
			RingItem ring = new RingItem();
			ring.setId("1003");
			ring.setName("骏马奔腾");
			ring.setAuthor("乌兰乐队");
			ring.setPlay_url("http://gw.ringtone.example:" + broken.getAddress().getPort() + "/media/ring/1003.mp3");
			final List<Integer> steps = new ArrayList<>();
			DownloadRing download = new DownloadRing(a, ring, LayoutInflater.from(a).inflate(R.layout.item_ring, null));
			download.setOnRefreshListener((type, step, item) -> steps.add(step));
			download.download();
			Phone.until(() -> steps.size() == 2, 15000);

			// The second step must be 下载失败 rather than success.
			assertEquals(EnumDownloadRefreshType.下载失败.getValue(), (int) steps.get(1));
			// A partial file must not remain at the path a later download would check.
			assertFalse(new File(BizUtil.buildLocalFilePath(ring)).exists());
		} finally {
			// The server is stopped even when an assertion fails.
			broken.stop(0);
		}
	}
}
