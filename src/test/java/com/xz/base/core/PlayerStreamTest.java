/*
 * Tests the streaming side of the player against served ring files. HttpDataSource must deliver
 * every byte and the right length. The MP3 parser chosen by AudioFormatFactory must report the
 * expected audio values and durations. A first failed HTTP answer must be retried. One
 * StreamAudioPlayer must play two rings in turn. served reads the same files from the classpath,
 * so each check compares the network bytes with the bytes on disk.
 */
package com.xz.base.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.xz.base.core.player.stream.AudioFormatFactory;
import com.xz.base.core.player.stream.AudioParam;
import com.xz.base.core.player.stream.BaseAudioParser;
import com.xz.base.core.player.stream.BaseDataSource;
import com.xz.base.core.player.stream.HttpDataSource;
import com.xz.base.core.player.stream.OnAudioFormatListener;
import com.xz.base.core.player.stream.StreamAudioPlayer;
import com.xz.ydls.host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** What the stream player rests on: HttpDataSource reading a ring from the back end, and the MP3 parser AudioFormatFactory finds for it (on every ring served). */
@RunWith(RobolectricTestRunner.class)
public class PlayerStreamTest {
	/** A file of the stand-in back end's data, as it serves it. */
	private static byte[] served(String path) throws IOException {
		// Paths are relative to server-data/, for example media/ring/1001.mp3.
		try (InputStream in = PlayerStreamTest.class.getClassLoader().getResourceAsStream("server-data/" + path)) {
			return in.readAllBytes();
		}
	}

	@Test
	public void streamedRingIsReadWholeAndParsed() throws Exception {
		Phone.server();
		final ByteArrayOutputStream got = new ByteArrayOutputStream();
		// One-element arrays let the anonymous listeners store results that the test reads
		// afterwards; length starts at -1, so a missing length report fails the check.
		final String[] format = new String[1];
		final long[] length = {-1};
		final CountDownLatch end = new CountDownLatch(1);
		HttpDataSource source = new HttpDataSource();
		source.setOnAudioFormatListener(new OnAudioFormatListener() {
			@Override
			public void onAudioFormat(String f) {
				format[0] = f;
			}
		});
		source.setOnStreamDataListener(new BaseDataSource.OnStreamDataListener() {
			@Override
			public void onStreamData(byte[] buffer, int n) {
				got.write(buffer, 0, n);
			}
		});
		source.setOnDataSourceEventListener(new BaseDataSource.OnDataSourceEventListener() {
			public void onDataSourceOpened() {
			}

			public void onDataSourceClosed() {
			}

			public void onDataSourceEnd() {
				end.countDown();
			}

			// An error also releases the latch, so a failure ends the wait early and the byte
			// comparison fails instead of timing out.
			public void onDataSourceError(int error) {
				end.countDown();
			}

			public void onDataSourceLength(long n) {
				length[0] = n;
			}
		});
		source.open("http://gw.ringtone.example/media/ring/1001.mp3", 4096, false);
		assertTrue(end.await(15, TimeUnit.SECONDS));
		byte[] mp3 = served("media/ring/1001.mp3");
		assertArrayEquals(mp3, got.toByteArray());
		assertEquals(mp3.length, length[0]);

		// The parser is looked up by the format string the source reported, so a wrong format
		// fails here first.
		BaseAudioParser parser = AudioFormatFactory.getInstance().getFormatInfo(format[0]).getParser();
		AudioParam param = parser.parseAudioData(got.toByteArray());
		assertEquals(44100, param.getSampleBit());
		assertEquals(1, param.getChannelCount());
		assertEquals(32000, param.getBitRate());
		// 135 frames of 1152 samples at 44.1 kHz: 3.527 s
		assertEquals(3526, parser.parsePlayDuration(param, length[0]), 5);

		// every ring the back end serves: the length the player tells agrees with the catalogue's duration
		String catalogue = new String(served("catalogue.json"), StandardCharsets.UTF_8);
		// Taking the substring from the first '{' drops anything in the file before the JSON
		// object; each entry of its rings array is then checked.
		for (Object o : JSON.parseObject(catalogue.substring(catalogue.indexOf('{'))).getJSONArray("rings")) {
			JSONObject ring = (JSONObject) o;
			mp3 = served("media/ring/" + ring.getString("id") + ".mp3");
			// The parser from the first ring is reused for every ring, so each ring is expected to
			// parse with it.
			param = parser.parseAudioData(mp3);
			assertEquals(44100, param.getSampleBit());
			assertEquals(1, param.getChannelCount());
			// Milliseconds are rounded to whole seconds: 3526 ms gives 3.526, which rounds to 4,
			// so the catalogue must say 00:04.
			int seconds = Math.round(parser.parsePlayDuration(param, mp3.length) / 1000f);
			// The ring id is the failure message. Because the minutes are fixed at 00, a catalogue
			// duration of a minute or more can never match.
			assertEquals(ring.getString("id"), ring.getString("duration"), String.format("00:%02d", seconds));
		}
	}

	/** A server that answers the first request with an error: the source tries again and reads the whole ring. */
	@Test
	public void streamRetriedAfterBadResponseIsReadWhole() throws Exception {
		byte[] mp3 = served("media/ring/1001.mp3");
		AtomicInteger requests = new AtomicInteger();
		// Port 0 lets the system pick a free port, which is read back through getAddress to build
		// the URL.
		HttpServer busy = HttpServer.create(new InetSocketAddress(InetAddress.getByName("gw.ringtone.example"), 0), 0);
		busy.createContext("/", ex -> {
			// getAndIncrement makes only the very first request fail, even if the handler runs on
			// several server threads.
			if (requests.getAndIncrement() == 0) {
				// A length of -1 sends the 503 with no body.
				ex.sendResponseHeaders(503, -1);
			} else {
				ex.sendResponseHeaders(200, mp3.length);
				ex.getResponseBody().write(mp3);
			}
			ex.close();
		});
		busy.start();
		try {
			ByteArrayOutputStream got = new ByteArrayOutputStream();
			CountDownLatch end = new CountDownLatch(1);
			HttpDataSource source = new HttpDataSource();
			source.setOnStreamDataListener((buffer, n) -> got.write(buffer, 0, n));
			source.setOnDataSourceEventListener(new BaseDataSource.OnDataSourceEventListener() {
				public void onDataSourceOpened() {
				}

				public void onDataSourceClosed() {
				}

				public void onDataSourceEnd() {
					end.countDown();
				}

				// Errors are ignored here, so only a successful read to the end releases the
				// latch.
				public void onDataSourceError(int error) {
				}

				public void onDataSourceLength(long n) {
				}
			});
			source.open("http://gw.ringtone.example:" + busy.getAddress().getPort() + "/media/ring/1001.mp3", 4096, false);
			assertTrue("the retry reads to the end", end.await(15, TimeUnit.SECONDS));
			assertArrayEquals(mp3, got.toByteArray());
		} finally {
			// The server is stopped in finally with no delay, so a failed assertion does not leave
			// it bound.
			busy.stop(0);
		}
	}

	/** One StreamAudioPlayer plays a ring, is released and plays one again, the format each time taken from the stream. */
	@Test
	public void playerReleasedThenGivenAnotherRingPlaysIt() throws Exception {
		Phone.server();
		AtomicInteger completions = new AtomicInteger();
		AtomicInteger errors = new AtomicInteger();
		StreamAudioPlayer player = new StreamAudioPlayer(RuntimeEnvironment.getApplication());
		// Playback starts from the prepared callback, so calling prepare is enough to start sound.
		player.setOnPreparedListener(StreamAudioPlayer::play);
		player.setOnCompletionListener(mp -> completions.incrementAndGet());
		player.setOnErrorListener((mp, type, extra) -> errors.incrementAndGet());
		for (String id : new String[]{"1001", "1002"}) {
			// before is taken for each ring, so the wait needs a completion from this ring and not
			// from the one before.
			int before = completions.get();
			player.setDataSource("http://gw.ringtone.example/media/ring/" + id + ".mp3");
			player.prepare();
			Phone.until(() -> completions.get() > before || errors.get() > 0, 20000);
			// errors is never reset, so both rings have to play without a single error.
			assertEquals("ring " + id, 0, errors.get());
			// Releasing after each ring means the second pass tests a released player being given
			// a new source.
			player.release();
		}
	}
}
