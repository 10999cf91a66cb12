/*
 * Static HTTP helpers. postData and getData build an HttpConfig for an asynchronous request and
 * hand it to a new HttpUtils, and the response comes back to the given listener as a string.
 * executeHttpHeadRequest runs a blocking HEAD request and returns the response header map.
 * getContentLength and getLastModified read single values from that map, so callers usually pass
 * them the result of executeHttpHeadRequest.
 */
package com.xz.base.core.net;

import com.xz.base.util.LogUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class NetworkUtil 
{

	private static String TAG = NetworkUtil.class.getSimpleName();
	
	/**
	 * 以post方式请求数据
	 */
	public static void postData(String url, String strContent, HttpUtils.ResponseListener l) 
	{
		LogUtil.debug(TAG, "postData url :"+url);
		HttpConfig config = new HttpConfig(url, HttpConfig.NetMethod.ASYNC, HttpConfig.HttpMethod.POST, HttpConfig.ResponseMethod.RP_STRING);
    	config.setRequestParams(HttpConfig.ParamMethod.JSON, null, strContent);
    	HttpUtils handler = new HttpUtils();
    	handler.startAsync(config, l);
	}
	
	/**
	 * 以get方式请求数据
	 */
	public static void getData(String url, HttpUtils.ResponseListener l) 
	{
		LogUtil.debug(TAG, "getData url :"+url);
		HttpConfig config = new HttpConfig(url, HttpConfig.NetMethod.ASYNC, HttpConfig.HttpMethod.GET, HttpConfig.ResponseMethod.RP_STRING);
    	HttpUtils handler = new HttpUtils();
    	handler.startAsync(config, l);
	}
	
	/**
	 * 以head方式请求数据，获取返回的HttpHead
	 * 
	 * @param reqUrl
	 * @return
	 */
	public static Map<String, List<String>> executeHttpHeadRequest(String reqUrl) 
	{
		HttpURLConnection conn = null;
		Map<String, List<String>> res = null;
		// Any exception, whether from UrlEncode.encodeUTF8, a malformed URL or the connection, is
		// caught and printed, and the method then returns null.
		try 
		{
			reqUrl = UrlEncode.encodeUTF8(reqUrl);
			URL url = new URL(reqUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(15 * 1000);
            // 设置请求方式
			conn.setRequestMethod("HEAD");
			conn.connect();
			res = conn.getHeaderFields();
			conn.disconnect();
			conn = null;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * 获取Content-Length
	 * 
	 * @param resProperty
	 * @return
	 */
	public static long getContentLength(Map<String, List<String>> resProperty) 
	{
		List<String> list;
		// -1 means unknown: it is returned for a null map or a missing or empty Content-Length
		// entry. A header of "1024" gives 1024, and a non-numeric value makes Long.parseLong throw
		// NumberFormatException.
		long length = -1;
	
		if (resProperty != null) 
		{
			list = resProperty.get("Content-Length");
			if (list != null && list.size() > 0) 
			{
				length = Long.parseLong(list.get(0));
			}
		}
		return length;
	}
	
	/**
	 * 获取Last-Modified
	 */
	public static String getLastModified(Map<String, List<String>> resProperty) 
	{
		List<String> list;
		// Null only when the map itself is null. A map without a Last-Modified value gives an
		// empty string; otherwise the first value is returned as is.
		String lastModified = null;
		
		if (resProperty != null) 
		{
			list = resProperty.get("Last-Modified");
			lastModified = "";
			if (list != null && list.size() > 0) 
			{
				lastModified = list.get(0);
			}
		}
		return lastModified;
	}

}
