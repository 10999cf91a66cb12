/*
 * Sends GET and POST requests with Apache HttpClient and returns the response body, decoded as
 * gzip, as a string. getJson first merges its parameter map into the URL with buildUrl. Both
 * request methods then append a t= value from gainTimestamp through rebuildUrl, so each request
 * URL carries the current time of day. Each call creates its own client with 15-second connect and
 * read timeouts. Any exception is logged and rethrown as a plain Exception that wraps the cause.
 * encrypt builds a key that depends on the timestamp and hands the work to DESUtil.
 */
package com.xz.base.core.net;

import android.net.Uri;

import com.xz.base.GlobalConstant;
import com.xz.base.util.DESUtil;
import com.xz.base.util.DateTimeUtil;
import com.xz.base.util.IOUtil;
import com.xz.base.util.LogUtil;

import java.io.InputStream;
import java.net.URI;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * http实现类
 * 写入log
 */
public class HttpClientUtil {
	public final static String TAG = "HttpClientUtil";
	public final static String ERROR_MSG = "未能成功请求网络";
	
	/**
	 * 使用HttpGet方式进行请求
	 * @param url 请求地址
	 * @param parammap 请求参数
	 * @return json结果
	 * @throws Exception
	 */
	public static String getJson(String url, Map<String, String> parammap)
			throws Exception {
		String result = null;
		try {			
			// Parameters are merged before the timestamp is added, so t always ends up as the last
			// query value.
			String newUrl = buildUrl(url, parammap);
			String timestamp = gainTimestamp();
			newUrl = rebuildUrl(newUrl, timestamp);
			LogUtil.info(TAG, "HttpClientUtil.getJson" + newUrl);
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet();
			// The timeouts are in milliseconds, so connecting and each socket read may each wait
			// up to 15 seconds.
			httpclient.getParams().setParameter("http.connection.timeout", 15 * 1000);
			httpclient.getParams().setParameter("http.socket.timeout", 15 * 1000);
			httpGet.setHeader(GlobalConstant.ACCEPT_ENCODING, GlobalConstant.ACCEPT_ENCODING_GZIP);
			httpGet.setHeader(GlobalConstant.CONTENT_TYPE, GlobalConstant.CONTENT_TYPE_UTF8);
			httpGet.setURI(new URI(newUrl));
			org.apache.http.HttpResponse response = httpclient
					.execute(httpGet);

			InputStream in = response.getEntity().getContent();
			try {
				// The body is always read as gzip, which matches the Accept-Encoding header set
				// above; the finally block closes the stream even when decoding throws.
				result = IOUtil.readFromGZIP(in);
	
				LogUtil.info(TAG, "HttpClientUtil.getJson Result" + result);
			} finally {
				in.close();
			}
		} catch (Exception ex) {
			// Only the message is logged. Callers receive ERROR_MSG for every network or decoding
			// failure and must look at the cause to tell them apart.
			LogUtil.info(TAG, ex.getMessage());
			throw new Exception(ERROR_MSG, ex);
		}
		return result;

	}

	/**
	 * 使用HttpPost方式进行请求，参数为字符串类型
	 * @param url 请求地址
	 * @param requestString 要提交的参数 
	 * @return json结果
	 * @throws Exception
	 */
	public static String postJson(String url,
			String requestString) throws Exception {
		String result = null;
		try {			
			String timestamp = gainTimestamp();
			// Unlike getJson, no parameter map is merged here: the URL gets only the timestamp,
			// and the request data travels in the body.
			String newUrl = rebuildUrl(url, timestamp);
			LogUtil.info(TAG, "HttpClientUtil.postJson: " + newUrl);
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(newUrl);
			httpclient.getParams().setParameter("http.connection.timeout", 15 * 1000);
			httpclient.getParams().setParameter("http.socket.timeout", 15 * 1000);
			httpPost.setHeader(GlobalConstant.ACCEPT_ENCODING, GlobalConstant.ACCEPT_ENCODING_GZIP);
			httpPost.setHeader(GlobalConstant.CONTENT_TYPE, GlobalConstant.CONTENT_TYPE_UTF8);
			LogUtil.info(TAG, "HttpClientUtil.postJson Request" + requestString);
			// The body is sent as the raw UTF-8 bytes of requestString.
			byte[] requestBytes = requestString.getBytes("UTF-8");
			ByteArrayEntity se = new ByteArrayEntity(requestBytes);
			httpPost.setEntity(se);
	
			org.apache.http.HttpResponse response = httpclient
					.execute(httpPost);

			InputStream in = response.getEntity().getContent();
			try {
				result = IOUtil.readFromGZIP(in);
				LogUtil.info(TAG, "HttpClientUtil.postJson Result" + result);
			} finally {
				in.close();
			}

		} catch (Exception ex) {
			LogUtil.info(TAG, ex.getMessage());
			throw new Exception(ERROR_MSG, ex);
		}
		return result;
	}

	/**
	 * 将url和参数map合并成完整的url
	 * @param url
	 * @param parammap
	 * @return
	 */
	public static String buildUrl(String url, Map<String, String> parammap){
		String result = url;
		if (parammap != null && !parammap.isEmpty()) {
			StringBuilder paramsb = new StringBuilder();
			Set<String> keyset = parammap.keySet();
			for (String key : keyset) {
				paramsb.append(String.format("%s=%s&", key, Uri.encode(parammap.get(key))));
			}
			// A '?' already in the URL means a query exists, so the new pairs are joined with '&'
			// instead.
			if (url.indexOf("?") > -1) {
				paramsb.insert(0, url + "&");
			} else {
				paramsb.insert(0, url + "?");
			}
			result = paramsb.toString();
		}
		
		return result;
	}
	
	/**
	 * 取得当前时间戳
	 * @return
	 */
	public static String gainTimestamp(){
		// The HHmmss pattern keeps only the time of day, so 14:23:05 gives "142305".
		return DateTimeUtil.formatTime(new Date(),
				"HHmmss");
	}
	
	/**
	 * 将url和时间戳进行合并为完整url
	 * @param url
	 * @param timestamp
	 * @return
	 */
	public static String rebuildUrl(String url, String timestamp){
		String result = url;
		// This uses the same '?' test as buildUrl, so t is appended correctly whether or not a
		// query already exists.
		if (url.indexOf("?") > -1) {
			result = url + "&t=" + timestamp;
		} else {
			result = url + "?t=" + timestamp;
		}
		return result;
	}
	
	/**
	 * 对请求数据进行加密
	 * @param requestBytes
	 * @param timestamp
	 * @return
	 */
	public static byte[] encrypt(byte[] requestBytes, String timestamp){
		// The result stays null if building the key or DESUtil.encrypt throws. The exception is
		// only printed, so callers must check for null.
		byte[] encryptBytes = null;
		try {				
			// 密钥由固定前缀加时间戳后三位组成
			String secretKey = "<key>" + timestamp.substring(timestamp.length() - 3);
			encryptBytes = DESUtil.encrypt(requestBytes, secretKey);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return encryptBytes;
	}
}
