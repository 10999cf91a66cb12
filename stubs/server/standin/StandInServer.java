// Stand-in for the app's back end (gw.ringtone.example, fileup.upload-host.example): answers the JSON calls of
// BizInterfaceImpl, the avatar upload and the media files, from the catalogue in server-data/ and the state it keeps.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

	private static final long CODE_TTL = 10 * 60 * 1000L; //验证码有效期
	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	private static HttpServer mServer;
	private static ExecutorService mPool;
	private static Path mUploadDir;
	private static String mBase, mUploadBase;
	private static final Random mRandom = new Random();

	//目录
	private static JSONObject mCatalogue, mConfig;
	private static String mUpdated; //目录的修改时间，也是缓存协议的 now
	private static final Map<String, JSONObject> mRings = new LinkedHashMap<>(), mChannels = new LinkedHashMap<>(),
			mHotWords = new LinkedHashMap<>();

	//状态
	private static final Map<String, JSONObject> mUsers = new LinkedHashMap<>(); //手机号 -> 用户
	private static final Map<String, String[]> mCodes = new HashMap<>(); //用途:手机号 -> {验证码, 过期时间}
	private static final Map<String, String> mLastCodes = new HashMap<>(); //手机号 -> 最后一条短信验证码
	private static final Map<String, JSONObject> mOrders = new HashMap<>(); //手机号 -> 待开通的彩铃订单
	private static final Map<String, Integer> mPlays = new HashMap<>(); //试听次数
	private static final List<JSONObject> mFeedback = new ArrayList<>(), mLogs = new ArrayList<>(),
			mErrorLogs = new ArrayList<>(), mShares = new ArrayList<>();
	private static List<String> mLastRandom = new ArrayList<>();
	private static int mNextUserId = 10001;
	private static volatile boolean mPaid;
	private static volatile String mLatestVersion;

	public static void main(String[] args) throws IOException {
		start(80);
	}

	public static synchronized void start(int port) throws IOException {
		if (mServer != null) {
			stop();
		}
		String suffix = port == 80 ? "" : ":" + port;
		mBase = "http://gw.ringtone.example" + suffix;
		mUploadBase = "http://fileup.upload-host.example" + suffix;
		mUploadDir = Files.createTempDirectory("standin-upload");
		loadCatalogue();
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("gw.ringtone.example"), port), 0); //hosts 文件给的地址
		mPool = Executors.newFixedThreadPool(8);
		mServer.setExecutor(mPool);
		mServer.createContext("/", StandInServer::handle);
		mServer.start();
		System.out.println("[standin] back end listening on port " + port);
	}

	/** 停止服务并清空全部状态（用户、验证码、日志、支付与版本开关） */
	public static synchronized void stop() {
		if (mServer != null) {
			mServer.stop(0);
			mPool.shutdownNow();
			mServer = null;
		}
		synchronized (mUsers) {
			mUsers.clear();
			mCodes.clear();
			mLastCodes.clear();
			mOrders.clear();
			mPlays.clear();
			mFeedback.clear();
			mLogs.clear();
			mErrorLogs.clear();
			mShares.clear();
			mLastRandom = new ArrayList<>();
			mNextUserId = 10001;
		}
		mPaid = false;
		mLatestVersion = null;
	}

	/** 计费：默认未支付，open_set 不开通 */
	public static void setPaid(boolean paid) {
		mPaid = paid;
	}

	/** 已发布的最新版本，null 为目录中的版本（与应用相同，即无新版本） */
	public static void setLatestVersion(String version) {
		mLatestVersion = version;
	}

	public static String lastSmsCode(String mobile) {
		synchronized (mUsers) {
			return mLastCodes.get(mobile);
		}
	}

	public static JSONObject user(String mobile) {
		synchronized (mUsers) {
			JSONObject user = mUsers.get(mobile);
			return user == null ? null : (JSONObject) user.clone();
		}
	}

	public static List<JSONObject> feedback() {
		return copy(mFeedback);
	}

	public static List<JSONObject> logs() {
		return copy(mLogs);
	}

	public static List<JSONObject> errorLogs() {
		return copy(mErrorLogs);
	}

	public static List<JSONObject> shares() {
		return copy(mShares);
	}

	private static List<JSONObject> copy(List<JSONObject> list) {
		synchronized (mUsers) {
			return new ArrayList<>(list);
		}
	}

	private static void loadCatalogue() throws IOException {
		mCatalogue = JSON.parseObject(new String(resource("catalogue.json"), StandardCharsets.UTF_8), Feature.AllowComment);
		mConfig = mCatalogue.getJSONObject("config");
		mUpdated = mCatalogue.getString("updated");
		index(mRings, "rings");
		index(mChannels, "channels");
		index(mHotWords, "hot_words");
	}

	private static void index(Map<String, JSONObject> map, String key) {
		map.clear();
		for (Object o : mCatalogue.getJSONArray(key)) {
			map.put(((JSONObject) o).getString("id"), (JSONObject) o);
		}
	}

	private static byte[] resource(String path) throws IOException {
		try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("server-data/" + path)) {
			return in == null ? null : in.readAllBytes();
		}
	}

	// ---------------------------------------------------------------- HTTP

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String method = ex.getRequestMethod();
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.startsWith("/media/") && !"POST".equals(method)) {
				media(ex, path);
			} else if (path.startsWith("/share/")) {
				byte[] page = sharePage(path);
				send(ex, page == null ? 404 : 200, "text/html;charset=utf-8", page == null ? new byte[0] : page);
			} else if ("/upload/sync_image".equals(path)) {
				sendJson(ex, upload(ex.getRequestHeaders().getFirst("Content-Type"), body));
			} else if ("POST".equals(method)) {
				String text = new String(body, StandardCharsets.UTF_8).trim();
				JSONObject req = text.isEmpty() ? new JSONObject() : JSON.parseObject(text);
				JSONObject resp;
				synchronized (mUsers) {
					resp = api(path, req);
				}
				sendJson(ex, resp);
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendJson(ex, fail("服务端错误"));
		} finally {
			ex.close();
		}
	}

	private static void sendJson(HttpExchange ex, JSONObject json) throws IOException {
		send(ex, 200, "application/json;charset=utf-8", JSON.toJSONString(json).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
			ex.sendResponseHeaders(code, -1);
			return;
		}
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	/** 媒体文件（铃音、图片、页面、安装包、上传的头像），支持 Range */
	private static void media(HttpExchange ex, String path) throws IOException {
		byte[] data = null;
		if (!path.contains("..")) {
			if (path.startsWith("/media/avatar/")) {
				Path file = mUploadDir.resolve(path.substring("/media/avatar/".length()));
				data = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
			} else {
				data = resource(path.substring(1));
			}
		}
		if (data == null) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		String type = path.endsWith(".mp3") ? "audio/mpeg" : path.endsWith(".png") ? "image/png"
				: path.endsWith(".html") ? "text/html;charset=utf-8"
				: path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg";
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range == null || !range.startsWith("bytes=")) {
			send(ex, 200, type, data);
			return;
		}
		String[] r = range.substring(6).split("-", 2);
		int total = data.length, start, end = total - 1;
		if (r[0].isEmpty()) {
			start = Math.max(0, total - Integer.parseInt(r[1].trim()));
		} else {
			start = Integer.parseInt(r[0].trim());
			if (r.length > 1 && !r[1].trim().isEmpty()) {
				end = Math.min(end, Integer.parseInt(r[1].trim()));
			}
		}
		if (start >= total || start > end) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + total);
			send(ex, 416, type, new byte[0]);
			return;
		}
		ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + total);
		byte[] part = new byte[end - start + 1];
		System.arraycopy(data, start, part, 0, part.length);
		send(ex, 206, type, part);
	}

	/** 铃音、合辑的分享页 */
	private static byte[] sharePage(String path) {
		String[] p = path.split("/");
		if (p.length != 4) {
			return null;
		}
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>");
		JSONObject ring = "ring".equals(p[2]) ? mRings.get(p[3]) : null;
		JSONObject channel = "channel".equals(p[2]) ? mChannels.get(p[3]) : null;
		if (ring != null) {
			html.append(ring.getString("name")).append("</title></head><body><h2>").append(ring.getString("name"))
					.append("</h2><p>").append(ring.getString("author")).append("</p><audio controls src=\"")
					.append(playUrl(ring)).append("\"></audio>");
		} else if (channel != null) {
			html.append(channel.getString("name")).append("</title></head><body><h2>").append(channel.getString("name"))
					.append("</h2><p>").append(channel.getString("description")).append("</p><ol>");
			for (JSONObject r : rings(channel.getJSONArray("ring_ids"))) {
				html.append("<li><a href=\"").append(playUrl(r)).append("\">").append(r.getString("name"))
						.append(" - ").append(r.getString("author")).append("</a></li>");
			}
			html.append("</ol>");
		} else {
			return null;
		}
		return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
	}

	/** 头像上传：multipart/form-data 的 file 部分 */
	private static JSONObject upload(String contentType, byte[] body) throws IOException {
		int b = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (b < 0) {
			return fail("没有上传文件");
		}
		String boundary = contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
		byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] all = new byte[body.length + 2]; //前补 CRLF，使每个分隔符都是 CRLF--boundary
		all[0] = '\r';
		all[1] = '\n';
		System.arraycopy(body, 0, all, 2, body.length);
		int p = indexOf(all, delim, 0);
		while (p >= 0) {
			int headStart = p + delim.length + 2;
			int headEnd = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
			if (headEnd < 0) {
				break;
			}
			int next = indexOf(all, delim, headEnd + 4);
			if (next < 0) {
				break;
			}
			String head = new String(all, headStart, headEnd - headStart, StandardCharsets.UTF_8);
			if (head.contains("name=\"file\"")) {
				String name = "";
				int f = head.indexOf("filename=\"");
				if (f >= 0) {
					name = head.substring(f + 10, head.indexOf('"', f + 10));
					name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
					name = name.replaceAll("[^A-Za-z0-9._-]", "_");
				}
				if (name.isEmpty() || name.startsWith(".")) {
					name = "avatar" + System.currentTimeMillis() + ".jpg";
				}
				byte[] file = new byte[next - headEnd - 4];
				System.arraycopy(all, headEnd + 4, file, 0, file.length);
				Files.write(mUploadDir.resolve(name), file);
				JSONObject resp = ok();
				resp.put("file_url", mUploadBase + "/media/avatar/" + name);
				return resp;
			}
			p = next;
		}
		return fail("没有上传文件");
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---------------------------------------------------------------- 接口

	private static JSONObject api(String path, JSONObject req) {
		switch (path) {
			case "/client/common/query_config_info":
				return configInfo(req);
			case "/client/common/check_version":
				return version(ok(), req);
			case "/client/common/save_error_log":
				return store(mErrorLogs, req);
			case "/client/log/save":
				if (req.getIntValue("ring_operate_type") == 1 && req.getString("resource_id") != null) {
					mPlays.merge(req.getString("resource_id"), 1, Integer::sum);
				}
				return store(mLogs, req);
			case "/client/user/submit_adivce":
				return store(mFeedback, req);
			case "/client/biz/share":
				return store(mShares, req);
			case "/client/ring/query_home_data":
				return homeData(req);
			case "/client/ring/query_random_list":
				return randomList();
			case "/client/ring/query_info":
				return ringInfo(req);
			case "/client/ring/channel/query_index_list":
				return channelIndexList(req);
			case "/client/ring/channel/query_list":
				return channelList(req);
			case "/client/ring/channel/query_content":
				return channelContent(req);
			case "/client/search/query_hot_word_list":
				return hotWordList(req);
			case "/client/search/query_list":
				return searchList(req);
			case "/client/search/query_suggest_list":
				return suggestList(req);
			case "/client/user/query_recommend_list":
				return recommendList(req);
			case "/client/user/query_collect_list":
				return collectList(req);
			case "/client/biz/collect":
				return collect(req);
			case "/client/biz/send_login_code":
				return sendCode("login", req);
			case "/client/biz/send_sms":
				return sendCode("crbt", req);
			case "/client/user/login":
				return login(req);
			case "/client/user/query_info":
				return userResp(userById(req));
			case "/client/user/edit_nick_name":
				return editUser(req, "nick_name");
			case "/client/user/edit_avatar":
				return editUser(req, "avatar");
			case "/client/biz/verify_set":
				return verifySet(req);
			case "/client/biz/open_set":
				return openSet(req);
			default:
				return fail("接口不存在");
		}
	}

	private static JSONObject ok() {
		JSONObject resp = new JSONObject(true);
		resp.put("flag", true);
		resp.put("msg", "成功");
		resp.put("now", mUpdated);
		resp.put("has_new", true);
		return resp;
	}

	private static JSONObject fail(String msg) {
		JSONObject resp = ok();
		resp.put("flag", false);
		resp.put("msg", msg);
		return resp;
	}

	/** 缓存协议：客户端的 last_update_time 不早于目录修改时间时，没有新数据 */
	private static boolean hasNew(JSONObject req) {
		String last = req.getString("last_update_time");
		return last == null || last.trim().isEmpty() || last.compareTo(mUpdated) < 0;
	}

	private static JSONObject notNew() {
		JSONObject resp = ok();
		resp.put("has_new", false);
		return resp;
	}

	private static JSONObject store(List<JSONObject> list, JSONObject req) {
		req.put("time", now());
		list.add(req);
		return ok();
	}

	private static String now() {
		return new SimpleDateFormat(FORMAT).format(new Date());
	}

	private static String url(String path) {
		return mBase + path;
	}

	private static String playUrl(JSONObject ring) {
		return url("/media/ring/" + ring.getString("id") + ".mp3");
	}

	private static JSONObject ringJson(JSONObject r, int index, String columnsId) {
		JSONObject item = new JSONObject(true);
		item.put("id", r.getString("id"));
		item.put("name", r.getString("name"));
		item.put("author", r.getString("author"));
		item.put("description", r.getString("description"));
		item.put("duration", r.getString("duration"));
		item.put("hot_count", String.valueOf(r.getIntValue("hot_count") + mPlays.getOrDefault(r.getString("id"), 0)));
		item.put("index", String.valueOf(index));
		item.put("play_url", playUrl(r));
		item.put("type", r.getInteger("type"));
		item.put("sub_type", r.getIntValue("sub_type"));
		item.put("columns_id", columnsId);
		item.put("share_url", url("/share/ring/" + r.getString("id")));
		item.put("crbt_operators", r.getJSONArray("crbt_operators"));
		return item;
	}

	private static JSONObject channelJson(JSONObject c) {
		JSONObject item = new JSONObject(true);
		item.put("id", c.getString("id"));
		item.put("name", c.getString("name"));
		item.put("simg_url", url("/media/image/" + c.getString("image")));
		item.put("share_url", url("/share/channel/" + c.getString("id")));
		item.put("description", c.getString("description"));
		item.put("deleted", false);
		item.put("type", c.getIntValue("type"));
		return item;
	}

	private static List<JSONObject> rings(List<?> ids) {
		List<JSONObject> list = new ArrayList<>();
		for (Object id : ids) {
			if (mRings.containsKey(String.valueOf(id))) {
				list.add(mRings.get(String.valueOf(id)));
			}
		}
		return list;
	}

	private static JSONArray ringList(List<JSONObject> rings, String columnsId) {
		JSONArray list = new JSONArray();
		for (int i = 0; i < rings.size(); i++) {
			list.add(ringJson(rings.get(i), i + 1, columnsId));
		}
		return list;
	}

	/** 分页：record_count、has_more、list，序号跨页连续 */
	private static JSONObject page(JSONObject resp, JSONObject req, List<JSONObject> rings, String columnsId) {
		int index = Math.max(req.getIntValue("page_index"), 1);
		int size = req.getIntValue("page_size") > 0 ? req.getIntValue("page_size") : 10;
		JSONArray list = new JSONArray();
		for (int i = (index - 1) * size; i < Math.min(rings.size(), index * size); i++) {
			list.add(ringJson(rings.get(i), i + 1, columnsId));
		}
		resp.put("record_count", rings.size());
		resp.put("has_more", (long) index * size < rings.size());
		resp.put("list", list);
		return resp;
	}

	private static JSONObject configInfo(JSONObject req) {
		JSONObject resp = version(ok(), req);
		resp.put("max_req_duration", mConfig.getIntValue("max_req_duration"));
		resp.put("product_name", mConfig.getString("product_name"));
		resp.put("product_logo", url("/media/image/" + mConfig.getString("product_logo")));
		resp.put("product_desc", mConfig.getString("product_desc"));
		resp.put("site_url", url(mConfig.getString("site")));
		resp.put("mobile_number", mConfig.getString("mobile_number"));
		resp.put("unicom_number", mConfig.getString("unicom_number"));
		resp.put("telecom_number", mConfig.getString("telecom_number"));
		resp.put("is_charged", mConfig.getBooleanValue("is_charged"));
		JSONArray images = new JSONArray();
		String now = now();
		for (Object o : mCatalogue.getJSONArray("splash_images")) {
			JSONObject s = (JSONObject) o;
			if (s.getIntValue("status") == 1 && s.getString("end_time").compareTo(now) > 0) {
				JSONObject image = new JSONObject(true);
				image.put("image_url", url("/media/image/" + s.getString("image")));
				image.put("start_time", s.getString("start_time"));
				image.put("end_time", s.getString("end_time"));
				image.put("status", s.getIntValue("status"));
				image.put("show_duration", s.getIntValue("show_duration"));
				images.add(image);
			}
		}
		resp.put("start_up_images", images);
		return resp;
	}

	/** 版本信息：最新版本高于请求的 version 时有新版本 */
	private static JSONObject version(JSONObject resp, JSONObject req) {
		String latest = mLatestVersion != null ? mLatestVersion : mConfig.getString("version");
		String current = req.getString("version");
		resp.put("has_new_version", current != null && !current.trim().isEmpty() && compareVersion(latest, current) > 0);
		resp.put("new_version", latest);
		resp.put("version_url", url(mConfig.getString("version_file")));
		resp.put("version_remark", mConfig.getString("version_remark"));
		resp.put("enable_suggest", mConfig.getBooleanValue("enable_suggest"));
		resp.put("suggest_type", mConfig.getIntValue("suggest_type"));
		resp.put("enable_check", mConfig.getBooleanValue("enable_check"));
		return resp;
	}

	private static int compareVersion(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(number(x, i), number(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int number(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static JSONObject homeData(JSONObject req) {
		if (!hasNew(req)) {
			return notNew();
		}
		JSONObject resp = ok();
		JSONObject home = mCatalogue.getJSONObject("home");
		JSONArray banners = new JSONArray();
		for (Object o : mCatalogue.getJSONArray("banners")) {
			JSONObject b = (JSONObject) o;
			JSONObject banner = new JSONObject(true);
			banner.put("id", b.getString("id"));
			banner.put("name", b.getString("name"));
			banner.put("type", b.getIntValue("type"));
			banner.put("related_id", b.getString("related_id"));
			banner.put("h5_url", b.containsKey("h5") ? url(b.getString("h5")) : "");
			banner.put("image_url", url("/media/image/" + b.getString("image")));
			banners.add(banner);
		}
		JSONArray channels = new JSONArray();
		for (Object id : home.getJSONArray("channel_ids")) {
			channels.add(channelJson(mChannels.get(String.valueOf(id))));
		}
		resp.put("banner_list", banners);
		resp.put("ring_list", ringList(rings(home.getJSONArray("ring_ids")), ""));
		resp.put("channel_list", channels);
		resp.put("hotword_list", hotWords());
		return resp;
	}

	private static JSONArray hotWords() {
		JSONArray list = new JSONArray();
		for (JSONObject h : mHotWords.values()) {
			JSONObject word = new JSONObject(true);
			word.put("id", h.getString("id"));
			word.put("name", h.getString("name"));
			list.add(word);
		}
		return list;
	}

	/** 换一批：每次与上一批不同的随机铃音 */
	private static JSONObject randomList() {
		int size = Math.min(mCatalogue.getJSONObject("home").getJSONArray("ring_ids").size(), mRings.size());
		List<String> ids = new ArrayList<>(mRings.keySet());
		List<String> pick;
		do {
			Collections.shuffle(ids, mRandom);
			pick = new ArrayList<>(ids.subList(0, size));
		} while (pick.equals(mLastRandom) && mRings.size() > 1);
		mLastRandom = pick;
		JSONObject resp = ok();
		resp.put("list", ringList(rings(pick), ""));
		return resp;
	}

	/** 铃音详情，list 为相似铃音（同歌手或同合辑） */
	private static JSONObject ringInfo(JSONObject req) {
		JSONObject ring = mRings.get(req.getString("id"));
		if (ring == null) {
			return fail("铃音不存在");
		}
		Set<String> similar = new LinkedHashSet<>();
		for (JSONObject r : mRings.values()) {
			if (r.getString("author").equals(ring.getString("author"))) {
				similar.add(r.getString("id"));
			}
		}
		for (JSONObject c : mChannels.values()) {
			List<Object> ids = c.getJSONArray("ring_ids");
			if (ids.contains(ring.getString("id"))) {
				for (Object id : ids) {
					similar.add(String.valueOf(id));
				}
			}
		}
		similar.remove(ring.getString("id"));
		List<JSONObject> list = rings(new ArrayList<>(similar));
		JSONObject resp = ok();
		resp.put("item", ringJson(ring, 1, ""));
		resp.put("list", ringList(list.subList(0, Math.min(10, list.size())), ""));
		return resp;
	}

	private static JSONArray channelsOfType(int type) {
		JSONArray list = new JSONArray();
		for (JSONObject c : mChannels.values()) {
			if (c.getIntValue("type") == type) {
				list.add(channelJson(c));
			}
		}
		return list;
	}

	private static JSONObject channelIndexList(JSONObject req) {
		if (!hasNew(req)) {
			return notNew();
		}
		JSONObject resp = ok();
		resp.put("recommend_list", channelsOfType(1));
		resp.put("hot_list", channelsOfType(2));
		resp.put("ranking_list", channelsOfType(3));
		resp.put("grassland_list", channelsOfType(4));
		resp.put("album_list", channelsOfType(5));
		return resp;
	}

	private static JSONObject channelList(JSONObject req) {
		if (!hasNew(req)) {
			return notNew();
		}
		JSONObject resp = ok();
		resp.put("list", channelsOfType(req.getIntValue("type")));
		return resp;
	}

	/** 合辑内容：按 id 查合辑（type 只是提示） */
	private static JSONObject channelContent(JSONObject req) {
		JSONObject channel = mChannels.get(req.getString("id"));
		if (channel == null) {
			return fail("合辑不存在");
		}
		if (!hasNew(req)) {
			return notNew();
		}
		JSONObject resp = page(ok(), req, rings(channel.getJSONArray("ring_ids")), channel.getString("id"));
		resp.put("item", channelJson(channel));
		return resp;
	}

	private static JSONObject hotWordList(JSONObject req) {
		if (!hasNew(req)) {
			return notNew();
		}
		JSONObject resp = ok();
		resp.put("list", hotWords());
		return resp;
	}

	/** 搜索：有 key_id 时为热词关联的铃音，否则歌名或歌手包含关键词 */
	private static JSONObject searchList(JSONObject req) {
		JSONObject word = mHotWords.get(req.getString("key_id"));
		if (word != null) {
			if (!hasNew(req)) {
				return notNew();
			}
			return page(ok(), req, rings(word.getJSONArray("ring_ids")), word.getString("id"));
		}
		String keyword = req.getString("keyword") == null ? "" : req.getString("keyword").trim().toLowerCase();
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject r : mRings.values()) {
			if (!keyword.isEmpty() && (r.getString("name").toLowerCase().contains(keyword)
					|| r.getString("author").toLowerCase().contains(keyword))) {
				found.add(r);
			}
		}
		return page(ok(), req, found, "");
	}

	/** 联想词：包含关键词的歌名、歌手、热词，最多 10 个 */
	private static JSONObject suggestList(JSONObject req) {
		String keyword = req.getString("keyword") == null ? "" : req.getString("keyword").trim().toLowerCase();
		Set<String> names = new LinkedHashSet<>();
		if (!keyword.isEmpty()) {
			for (JSONObject h : mHotWords.values()) {
				names.add(h.getString("name"));
			}
			for (JSONObject r : mRings.values()) {
				names.add(r.getString("name"));
				names.add(r.getString("author"));
			}
			names.removeIf(n -> !n.toLowerCase().contains(keyword));
		}
		JSONArray list = new JSONArray();
		for (String name : names) {
			if (list.size() < 10) {
				list.add(new JSONObject().fluentPut("name", name));
			}
		}
		JSONObject resp = ok();
		resp.put("list", list);
		return resp;
	}

	/** 推荐列表：每种铃声类型（彩铃/来电/闹铃/短信）对应一个榜单合辑 */
	private static JSONObject recommendList(JSONObject req) {
		JSONObject channel = mChannels.get(mCatalogue.getJSONObject("recommend").getString(req.getString("type")));
		if (channel == null) {
			return fail("铃声类型不存在");
		}
		if (!hasNew(req)) {
			return notNew();
		}
		JSONObject resp = page(ok(), req, rings(channel.getJSONArray("ring_ids")), channel.getString("id"));
		resp.put("item", channelJson(channel));
		return resp;
	}

	// ---------------------------------------------------------------- 用户

	private static boolean isMobile(String mobile) {
		return mobile != null && mobile.matches("1\\d{10}");
	}

	private static JSONObject userById(JSONObject req) {
		String id = req.getString("user_id");
		for (JSONObject user : mUsers.values()) {
			if (user.getString("id").equals(id)) {
				return user;
			}
		}
		return null;
	}

	private static JSONObject userResp(JSONObject user) {
		if (user == null) {
			return fail("用户不存在");
		}
		JSONObject resp = ok();
		resp.put("user", user);
		return resp;
	}

	/** 按手机号取用户，第一次登录时创建 */
	private static JSONObject userOf(String mobile) {
		JSONObject user = mUsers.get(mobile);
		if (user == null) {
			user = new JSONObject(true);
			user.put("id", String.valueOf(mNextUserId++));
			user.put("mobile", mobile);
			user.put("nick_name", "");
			user.put("avatar", "");
			user.put("qq", "");
			user.put("weibo_sina", "");
			user.put("diy_ring_name", "");
			user.put("diy_ring_url", "");
			user.put("vip_user", false);
			user.put("channel_configed_product", mConfig.getBooleanValue("channel_configed_product"));
			user.put("channel_sub_type", mConfig.getIntValue("channel_sub_type"));
			user.put("operator_type", operator(mobile));
			user.put("collected_id_list", new JSONArray());
			mUsers.put(mobile, user);
		}
		return user;
	}

	/** 号段：联通 2、电信 3，其余移动 1 */
	private static int operator(String mobile) {
		String prefix = mobile.substring(0, 3);
		if ("130 131 132 145 155 156 166 175 176 185 186".contains(prefix)) {
			return 2;
		}
		if ("133 149 153 173 177 180 181 189 199".contains(prefix)) {
			return 3;
		}
		return 1;
	}

	/** 短信验证码：随机 6 位，写到服务端日志 */
	private static JSONObject sendCode(String purpose, JSONObject req) {
		String mobile = req.getString("mobile");
		if (!isMobile(mobile)) {
			return fail("手机号码格式错误");
		}
		String code = String.format("%06d", mRandom.nextInt(1000000));
		mCodes.put(purpose + ":" + mobile, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_TTL)});
		mLastCodes.put(mobile, code);
		System.out.println("[standin] SMS to " + mobile + " (" + purpose + "): " + code);
		JSONObject resp = ok();
		if ("crbt".equals(purpose)) {
			JSONObject ring = mRings.get(req.getString("resource_id"));
			resp.put("is_diy", ring != null && ring.getIntValue("type") == 2);
		}
		return resp;
	}

	private static boolean checkCode(String purpose, String mobile, String code) {
		String[] sent = mCodes.get(purpose + ":" + mobile);
		return sent != null && sent[0].equals(code) && Long.parseLong(sent[1]) > System.currentTimeMillis();
	}

	private static JSONObject login(JSONObject req) {
		String mobile = req.getString("mobile");
		if (!isMobile(mobile) || !checkCode("login", mobile, req.getString("verify_code"))) {
			return fail("验证码错误");
		}
		mCodes.remove("login:" + mobile);
		return userResp(userOf(mobile));
	}

	private static JSONObject editUser(JSONObject req, String key) {
		JSONObject user = userById(req);
		if (user == null) {
			return fail("用户不存在");
		}
		user.put(key, req.getString(key) == null ? "" : req.getString(key));
		return ok();
	}

	/** 收藏(1)/取消收藏(2)，返回用户全部收藏 id */
	private static JSONObject collect(JSONObject req) {
		JSONObject user = userById(req);
		String id = req.getString("resource_id");
		if (user == null) {
			return fail("用户不存在");
		}
		if (!mRings.containsKey(id)) {
			return fail("铃音不存在");
		}
		JSONArray ids = user.getJSONArray("collected_id_list");
		ids.remove(id);
		if (req.getIntValue("type") == 1) {
			ids.add(id);
		}
		JSONObject resp = ok();
		resp.put("collected_id_list", ids);
		return resp;
	}

	private static JSONObject collectList(JSONObject req) {
		JSONObject user = userById(req);
		if (user == null) {
			return fail("用户不存在");
		}
		List<Object> ids = new ArrayList<>(user.getJSONArray("collected_id_list"));
		Collections.reverse(ids); //最新收藏在前
		JSONObject resp = page(ok(), req, rings(ids), "");
		for (Object item : resp.getJSONArray("list")) {
			((JSONObject) item).put("collected", true);
		}
		return resp;
	}

	// ---------------------------------------------------------------- 彩铃

	private static JSONObject crbtResp(int showType, String showMsg) {
		JSONObject resp = ok();
		resp.put("show_type", showType);
		resp.put("show_msg", showMsg);
		resp.put("succeed", false);
		resp.put("show_confirm", false);
		resp.put("confirm_msg", "");
		return resp;
	}

	/** 设置彩铃第一步：校验验证码（有则校验）、取用户、按铃音和用户决定提示方式，记下待开通订单 */
	private static JSONObject verifySet(JSONObject req) {
		String mobile = req.getString("mobile"), code = req.getString("verify_code");
		boolean coded = code != null && !code.isEmpty();
		if (!isMobile(mobile)) {
			return crbtResp(5, "手机号码格式错误");
		}
		if (coded && !checkCode("crbt", mobile, code)) {
			return crbtResp(5, "验证码错误");
		}
		if (!coded && !mUsers.containsKey(mobile)) {
			return crbtResp(5, "请先获取验证码");
		}
		JSONObject user = userOf(mobile);
		JSONObject ring = mRings.get(req.getString("resource_id"));
		JSONObject resp;
		if (ring == null) {
			resp = crbtResp(5, "铃音不存在");
		} else if (playUrl(ring).equals(user.getString("diy_ring_url"))) {
			resp = crbtResp(5, "已是您的彩铃");
		} else if (user.getBooleanValue("vip_user")) {
			resp = crbtResp(3, "包月会员免费");
		} else if (ring.getIntValue("price") == 0) {
			resp = crbtResp(3, "免费");
		} else if (ring.getIntValue("sub_type") == 2) {
			String fee = ring.getIntValue("price") + "元/月";
			resp = crbtResp(coded ? 8 : 7, fee);
			resp.put("show_confirm", true);
			resp.put("confirm_msg", "订购确认|您将订购彩铃包月业务，资费" + fee + "，包月期间可免费设置包月铃音。"
					+ "|1.资费-" + fee + "，按自然月计费。\\r\\n2.订购后即时生效，可随时退订。");
		} else {
			resp = crbtResp(coded ? 3 : 2, ring.getIntValue("price") + "元/首");
		}
		int showType = resp.getIntValue("show_type");
		if (showType != 5) {
			JSONObject order = new JSONObject();
			order.put("resource_id", ring.getString("id"));
			order.put("show_type", showType);
			order.put("code_required", showType == 2 || showType == 7);
			mOrders.put(mobile, order);
		}
		resp.put("user", user);
		return resp;
	}

	/** 设置彩铃第二步：按订单校验，计费未支付则不开通；已支付则设为用户的彩铃 */
	private static JSONObject openSet(JSONObject req) {
		String mobile = req.getString("mobile");
		JSONObject order = mOrders.get(mobile);
		JSONObject ring = mRings.get(req.getString("resource_id"));
		JSONObject user = mUsers.get(mobile);
		if (order == null || ring == null || user == null || !ring.getString("id").equals(order.getString("resource_id"))) {
			return crbtResp(5, "请先校验订购信息");
		}
		if (order.getBooleanValue("code_required") && !checkCode("crbt", mobile, req.getString("verify_code"))) {
			return crbtResp(5, "验证码错误");
		}
		if (!mPaid) {
			return crbtResp(5, "订购未完成：尚未支付");
		}
		user.put("diy_ring_name", ring.getString("name"));
		user.put("diy_ring_url", playUrl(ring));
		if (order.getIntValue("show_type") >= 7) {
			user.put("vip_user", true);
		}
		mOrders.remove(mobile);
		mCodes.remove("crbt:" + mobile);
		JSONObject resp = crbtResp(6, "彩铃设置成功：" + ring.getString("name"));
		resp.put("succeed", true);
		return resp;
	}
}
