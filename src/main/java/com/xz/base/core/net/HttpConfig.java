/*
 * Holds the settings for one HTTP request: its URL, sync or async mode, GET or POST, how
 * parameters and cookies are supplied, and whether the response is read as a stream or a string.
 * The constructor fixes the four core choices, and parameters, headers and cookies are set
 * afterwards. setRequestParams and addCookie store only the form that their mode selects, so the
 * getter for the other form keeps its earlier value. HttpResponse holds either a response string
 * or an input stream. toString joins every non-null setting into one line for logging.
 */
package com.xz.base.core.net;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * HTTP请求配置
 */
public class HttpConfig {

	public enum NetMethod{
		SYNC,
		ASYNC
	}

	public enum HttpMethod{
		GET,
		POST
	}

	public enum ParamMethod{
		NONE,
		JSON,
		PLAIN
	}

	public enum ResponseMethod{
		RP_STREAM,
		RP_STRING
	}

	public enum CookieMethod{
		COOKIE_STRING,
		COOKIE_MAP
	}

	
	private String mUrl = null;
	/**
	 * These defaults survive only where the constructor does not overwrite them. mParamMethod
	 * stays NONE and mCookieMethod stays COOKIE_MAP until setRequestParams or addCookie changes
	 * them.
	 */
	private NetMethod mNetMethod = NetMethod.SYNC;
	private HttpMethod mHttpMethod = HttpMethod.GET;
	private ParamMethod mParamMethod = ParamMethod.NONE;
	private ResponseMethod mResponseMethod = ResponseMethod.RP_STRING;
	private CookieMethod mCookieMethod = CookieMethod.COOKIE_MAP;

	/**
	 * Filled only when the parameter mode is PLAIN, just as mRequestJson is filled only under
	 * JSON.
	 */
	private List<BasicNameValuePair> mRequestMap = null;//添加请求参数
	private String mRequestJson = null;
	
	private Map<String, String> mHeaderMap = null;
	private Map<String, String> mCookieMap = null;
	private String mCookieString = null;
	
	/**
	 * HttpResponse is an inner class, not a static one, so an instance needs an enclosing
	 * HttpConfig, as in config.new HttpResponse().
	 */
	public class HttpResponse{
		private String responseString;
		private InputStream inputStream;
		
		public String getResponseString() {
			return responseString;
		}
		public void setResponseString(String responseString) {
			this.responseString = responseString;
		}
		public InputStream getInputStream() {
			return inputStream;
		}
		public void setInputStream(InputStream inputStream) {
			this.inputStream = inputStream;
		}
	}

	public HttpConfig(String mUrl, NetMethod netMethod, HttpMethod mHttpMethod,
			ResponseMethod mResponseMethod) {
		this.mUrl = mUrl;
		this.mNetMethod = netMethod;
		this.mHttpMethod = mHttpMethod;
		this.mResponseMethod = mResponseMethod;
	}

	public NetMethod getNetMethod() {
		return mNetMethod;
	}

	public HttpMethod getHttpMethod() {
		return mHttpMethod;
	}

	public ResponseMethod getResponseMethod() {
		return mResponseMethod;
	}
	
	public ParamMethod getmParamMethod() {
		return mParamMethod;
	}

	public String getUrl(){
		return mUrl;
	}
	
	/**
	 * With NONE, both parammap and paramstring are ignored while the mode still changes. For
	 * example, calling it with JSON and then with NONE leaves the earlier JSON readable through
	 * getRequestString.
	 */
	public void setRequestParams(ParamMethod paramMethod, List<BasicNameValuePair> parammap, String paramstring){
		this.mParamMethod = paramMethod;
		if(this.mParamMethod == ParamMethod.JSON){
			this.mRequestJson = paramstring;
		}else if(this.mParamMethod == ParamMethod.PLAIN){
			this.mRequestMap = parammap;
		}
	}
	
	public String getRequestString(){
		return mRequestJson;
	}
	
	public List<BasicNameValuePair> getRequestMap(){
		return mRequestMap;
	}
	
	/**
	 * Replaces the whole header map by reference, and passing null clears it.
	 */
	public void setHeader(Map<String, String> params){
		mHeaderMap = params;
	}
	
	public Map<String, String> getHeader(){
		return mHeaderMap;
	}
	
	/**
	 * Follows the same pattern as setRequestParams: COOKIE_MAP keeps only cookiemap, COOKIE_STRING
	 * keeps only cookiestring, and the other argument is dropped.
	 */
	public void addCookie(CookieMethod cookieMethod, Map<String, String> cookiemap, String cookiestring){
		this.mCookieMethod = cookieMethod;
		if(this.mCookieMethod == CookieMethod.COOKIE_MAP){
			mCookieMap = cookiemap;
		}else if(this.mCookieMethod == CookieMethod.COOKIE_STRING){
			mCookieString = cookiestring;
		}
	}
	
	public String getCookiesString(){
		return mCookieString;
	}
	
	public Map<String, String> getCookieMap(){
		return mCookieMap;
	}
	
	@Override
	public String toString() {
		// Sections are appended with no separator between them, and any null field is left out
		// entirely.
		StringBuilder sb = new StringBuilder();
		if(mUrl != null){
			sb.append("url is  ==== > " + mUrl);
		}
		
		if(mHttpMethod != null){
			sb.append("mHttpMethod is  ==== > " + mHttpMethod);
		}
		
		if(mParamMethod != null){
			sb.append("mParamMethod is  ==== > " + mParamMethod);
		}
		
		if(mResponseMethod != null){
			sb.append("mResponseMethod is  ==== > " + mResponseMethod);
		}
		
		if(mCookieMethod != null){
			sb.append("mCookieMethod is  ==== > " + mCookieMethod);
		}
		
		if(mHttpMethod != null){
			sb.append("mHttpMethod is  ==== > " + mHttpMethod);
		}
		
		if(mHeaderMap != null){
			sb.append("mHeaderMap is  ==== >  as bellow");
			// Each entry is written as key=value&, so {Accept=json} gives "Accept=json&".
			for(Map.Entry<String, String> entry : mHeaderMap.entrySet()){
				sb.append(entry.getKey() + "=" + entry.getValue() + "&");
			}
		}
		
		if(mRequestMap != null){
			sb.append("requestMap is  ==== >  as bellow");
			for(BasicNameValuePair req : mRequestMap){
				sb.append("key is  ==== > " + req.getName());
				sb.append("value is  ==== > " + req.getValue());
			}
		}
		
		if(mRequestJson != null){
			sb.append("mRequestJson is  ==== > " + mRequestJson);
		}
		
		if(mCookieMap != null){
			sb.append("mCookieMap is  ==== >  as bellow");
			for(Map.Entry<String, String> entry : mCookieMap.entrySet()){
				sb.append(entry.getKey() + "=" + entry.getValue()+ "&");
			}
		}
		
		if(mCookieString != null){
			sb.append("mCookieString is  ==== > " + mCookieString);
		}
		return sb.toString();
	}
}
