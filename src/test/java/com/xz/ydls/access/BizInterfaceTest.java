/*
 * Runs BizInterfaceImpl against the server that Phone.server() starts. It covers paged list
 * queries and the first page DataCacheAccess keeps on disk, SMS-code login, and the flag-false
 * results given when the server stops or the network is gone. It also checks how HttpClientUtil
 * reads gzip bodies and encodes query values. Every test takes the same singleton from
 * BizInterfaceImpl.getInstance. The stop test restarts StandInServer on port 80 in a finally
 * block, so later tests can still reach it.
 */
package com.xz.ydls.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;
import com.xz.base.core.net.HttpClientUtil;
import com.xz.base.util.Base64Util;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.access.cache.DataCacheAccess;
import com.xz.ydls.access.impls.BizInterfaceImpl;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.resp.LoginResp;
import com.xz.ydls.access.model.resp.QueryRecommendListResp;
import com.xz.ydls.access.model.resp.QueryRingChannelContentResp;
import com.xz.ydls.host.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.zip.GZIPOutputStream;

import standin.StandInServer;

/** The rules under every list and account screen: BizInterfaceImpl and DataCacheAccess against the stand-in back end. */
@RunWith(RobolectricTestRunner.class)
public class BizInterfaceTest {
	private Application mApp;
	/**
	 * The singleton from getInstance, so cache entries written by one call are seen by the next
	 * call in the same test.
	 */
	private IBizInterface mBiz;

	@Before
	public void setUp() {
		Phone.server();
		mApp = RuntimeEnvironment.getApplication();
		mBiz = BizInterfaceImpl.getInstance(mApp);
	}

	@Test
	public void firstPageIsCachedAndAnsweredFromDiskWhenServerHasNothingNew() {
		QueryRecommendListResp first = mBiz.queryRecommendList(2, 1, 10);
		assertTrue(first.isFlag());
		// has_cache is false here because nothing was stored for key 2 before this first call.
		assertFalse(first.has_cache());
		assertEquals(10, first.getList().size());
		// what the list screens show offline
		assertEquals(first.getList().get(0).getId(), DataCacheAccess.getInstance().queryRecommendList(2).getList().get(0).getId());

		// mark the disk entry, so that the next answer shows where it came from
		QueryRecommendListResp onDisk = DataCacheAccess.getInstance().queryRecommendList(2);
		onDisk.getList().get(0).setName("from disk");
		// The disk entry is keyed by the list URL plus "/2" and stored as Base64 of the JSON, then
		// "#", then the first answer's now value. With the now value unchanged, the second call
		// returns the edited disk copy.
		GlobalApp.getInstance().getDataDiskCache().save(ApiUrl.getQueryRecommendListUrl() + "/2",
				Base64Util.encode(JSON.toJSONString(onDisk)) + "#" + first.getNow());
		QueryRecommendListResp second = mBiz.queryRecommendList(2, 1, 10);
		assertTrue(second.isFlag());
		assertTrue(second.has_cache());
		assertEquals("from disk", second.getList().get(0).getName());
		assertEquals(10, second.getList().size());
	}

	@Test
	public void pagesFollowOnWithCountAndMore() {
		// Channel "210" holds 15 records. Page 1 has 10 rows and has_more is true; page 2 holds
		// the remaining 5, starting at index "11".
		QueryRingChannelContentResp page1 = mBiz.queryRingChannelContent("210", 3, 1, 10);
		QueryRingChannelContentResp page2 = mBiz.queryRingChannelContent("210", 3, 2, 10);
		assertTrue(page1.isFlag() && page2.isFlag());
		assertEquals(15, page1.getRecord_count());
		assertTrue(page1.has_more());
		assertFalse(page2.has_more());
		assertEquals(5, page2.getList().size());
		assertEquals("11", page2.getList().get(0).getIndex());
		// only the first page is kept on disk
		assertEquals(10, DataCacheAccess.getInstance().queryRingChannelContent("210", 3).getList().size());
	}

	@Test
	public void loginRefusesWrongSmsCode() {
		String mobile = "13800131101";
		assertTrue(mBiz.sendLoginCode(mobile).isFlag());
		String code = StandInServer.lastSmsCode(mobile);
		// Always sends a code different from the real one: "111111" if the server sent "000000",
		// otherwise "000000".
		LoginResp wrong = mBiz.login(mobile, code.equals("000000") ? "111111" : "000000");
		assertFalse(wrong.isFlag());
		assertNotNull(wrong.getMsg());
		LoginResp right = mBiz.login(mobile, code);
		assertTrue(right.isFlag());
		assertEquals(mobile, right.getUser().getMobile());
	}

	@Test
	public void serverAwayOrNoNetworkEndsInFlagFalseWithAppMessage() throws IOException {
		// This call fills the disk entry for key 3, so the offline call at the end still reports
		// has_cache.
		mBiz.queryRecommendList(3, 1, 10);
		// With the server stopped but the network present, the result carries the app's
		// server_error text.
		StandInServer.stop();
		try {
			QueryRingChannelContentResp resp = mBiz.queryRingChannelContent("201", 1, 1, 10);
			assertFalse(resp.isFlag());
			assertEquals(mApp.getString(R.string.server_error), resp.getMsg());
		} finally {
			// The restart sits in finally so a failed assertion still leaves the server up for
			// later tests.
			StandInServer.start(80);
		}
		ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network turns the failure into net_error rather than server_error.
		shadowOf(cm).setActiveNetworkInfo(null);
		QueryRecommendListResp offline = mBiz.queryRecommendList(3, 1, 10);
		assertFalse(offline.isFlag());
		assertEquals(mApp.getString(R.string.net_error), offline.getMsg());
		assertTrue(offline.has_cache());
	}

	/**
	 * A back end that honours the request's Accept-Encoding: gzip sends a compressed body, which is read as the JSON it
	 * holds; a query value with a space and Chinese reaches it whole. The server answers with the query it was given.
	 */
	@Test
	public void compressedAnswerIsReadAsJsonAndQueryValuesArriveWhole() throws Exception {
		// Binds to the host's address on port 0 so the system picks a free port, which is read
		// back with getAddress().getPort().
		HttpServer gzip = HttpServer.create(new InetSocketAddress(InetAddress.getByName("gw.ringtone.example"), 0), 0);
		gzip.createContext("/", ex -> {
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
			// A length of 0 makes HttpServer send a chunked body, since the compressed size is not
			// known in advance.
			ex.sendResponseHeaders(200, 0);
			// Closing the GZIPOutputStream writes the gzip trailer and closes the response body,
			// which ends the exchange.
			try (GZIPOutputStream out = new GZIPOutputStream(ex.getResponseBody())) {
				out.write(JSON.toJSONString(Collections.singletonMap("msg", ex.getRequestURI().getQuery())).getBytes(StandardCharsets.UTF_8));
			}
		});
		gzip.start();
		try {
			String url = "http://gw.ringtone.example:" + gzip.getAddress().getPort() + "/client/ring/search";
			// The echoed query starts with "t=", so postJson adds a t parameter to the URL.
			assertTrue(JSON.parseObject(HttpClientUtil.postJson(url, "{}")).getString("msg").startsWith("t="));
			String json = HttpClientUtil.getJson(url, Collections.singletonMap("keyword", "草原 晨曲"));
			// The keyword must arrive decoded, with its space and Chinese characters intact, and
			// be followed by "&". The raw answer serves as the failure message.
			assertTrue(json, JSON.parseObject(json).getString("msg").startsWith("keyword=草原 晨曲&"));
		} finally {
			gzip.stop(0);
		}
	}
}
