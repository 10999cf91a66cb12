/*
 * Reads server responses cached on disk and turns them back into response objects. Entries are
 * keyed by the endpoint addresses from ApiUrl, with any parameters appended after "/". Each query
 * method builds its key and calls getCache, which looks the entry up in the disk cache supplied by
 * GlobalApp, splits it into Base64 text and saved time at "#", and decodes the text; the method
 * then parses that JSON into its response type and returns null on a miss, on blank data or on any
 * exception. The hasCacheOf methods test only whether the key exists, and saveCacheForHotWords
 * writes an entry in the same format that getCache reads.
 */
package com.xz.ydls.access.cache;

import com.alibaba.fastjson.JSON;
import com.xz.base.core.cache.AbsDiskCache;
import com.xz.base.model.CacheData;
import com.xz.base.util.Base64Util;
import com.xz.base.util.LogUtil;
import com.xz.base.util.StringUtil;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.access.ApiUrl;
import com.xz.ydls.access.model.resp.QueryCollectListResp;
import com.xz.ydls.access.model.resp.QueryHomeDataResp;
import com.xz.ydls.access.model.resp.QueryHotWordListResp;
import com.xz.ydls.access.model.resp.QueryRecommendListResp;
import com.xz.ydls.access.model.resp.QueryRingChannelContentResp;
import com.xz.ydls.access.model.resp.QueryRingChannelIndexListResp;
import com.xz.ydls.access.model.resp.QueryRingChannelListResp;
import com.xz.ydls.access.model.resp.QuerySearchListResp;

/**
 * 数据缓存访问类
 *
 */
public class DataCacheAccess {
	
	private static final String TAG = "DataCacheAccess.";
	
	/**
	 * Initialization-on-demand holder: the JVM creates the one instance the first time getInstance
	 * touches this class, and class initialization makes that creation thread-safe without locks.
	 */
	private static class DataCacheAccessHolder{
		private static DataCacheAccess mInstance = new DataCacheAccess();
	}
	
	public static DataCacheAccess getInstance(){
		return DataCacheAccessHolder.mInstance;
	}
	
	
	/**
	 * Reassigned from GlobalApp at the start of each method that uses it rather than set once, so
	 * it may be null when no disk cache is available; each of those methods checks for null before
	 * use.
	 */
	private AbsDiskCache<String> mDataDiskCache;
	
	
	/**
	 * 查询首页数据
	 * @return
	 */
	public QueryHomeDataResp queryHomeData() {
		
		QueryHomeDataResp result = null;
		
		try {
			
			String reqUrl = ApiUrl.getQueryHomeDataUrl();
			// getCache never returns null: a missing disk cache, a missing entry and a malformed
			// entry all yield a CacheData built with false.
			CacheData cacheData = this.getCache(reqUrl); // 获取缓存数据 
			
			if(cacheData.has_cache()) { // 判断是否存在缓存数据
				// An entry can exist yet decode to blank text; in that case parsing is skipped and
				// the method returns null.
				if(StringUtil.isNotBlank(cacheData.getData())) { // 判断缓存数据是否为空
					// If the JSON does not match the class, fastjson throws inside this call, and
					// the catch below turns that into a logged error and a null result.
					result = JSON.parseObject(cacheData.getData(), QueryHomeDataResp.class); // 解析缓存数据
				}
			}
			
		}catch(Exception ex) {
			// Errors are logged and swallowed, so callers see only a null result and cannot tell a
			// miss from a failure.
			LogUtil.error(TAG + "queryHomeData", ex.getMessage(), ex);
		}
		
		return result;
		
	}
	
	/**
	 * 查询铃声推荐列表
	 * @return
	 */
	public QueryRecommendListResp queryRingRecommendList() {
		QueryRecommendListResp result = null;
		try{
			String reqUrl = ApiUrl.getQueryRingRecommendListUrl();
			CacheData cacheData=this.getCache(reqUrl);
			if(cacheData.has_cache()){
				if(StringUtil.isNotBlank(cacheData.getData())){
					result=JSON.parseObject(cacheData.getData(), QueryRecommendListResp.class);
				}
			}
		}catch(Exception ex){
			LogUtil.error(TAG + " QueryRecommendList", ex.getMessage(), ex);
		}
		return result;
	}
	
	
	/**
	 * 查询铃声频道索引列表
	 * @return
	 */
	public QueryRingChannelIndexListResp queryRingChannelIndexList() {
		
		QueryRingChannelIndexListResp result = null;
		
		try{
			
			String reqUrl = ApiUrl.getQueryRingChannelIndexListUrl();
			CacheData cacheData = this.getCache(reqUrl);
			
			if(cacheData.has_cache()){
				if(StringUtil.isNotBlank(cacheData.getData())){
					result = JSON.parseObject(cacheData.getData(), QueryRingChannelIndexListResp.class);
				}
			}
			
		}catch(Exception ex){
			LogUtil.error(TAG + "QueryRingChannelIndexList", ex.getMessage(), ex);
		}
		
		return result;
		
	}
	
	
	/**
	 * 查询铃声频道列表
	 * @param type
	 * @return
	 */
	public QueryRingChannelListResp queryRingChannelList(Integer type) {
		
		QueryRingChannelListResp result = null;
		
		try {
			
			// The key must match the written key exactly. Because string concatenation renders
			// null as the text "null", a null type gives .../query_list/null.
			String reqUrl = ApiUrl.getQueryRingChannelListUrl() + "/" + type;
			CacheData cacheData = this.getCache(reqUrl);
			
			if(cacheData.has_cache()){
				if(StringUtil.isNotBlank(cacheData.getData())){
					result = JSON.parseObject(cacheData.getData(), QueryRingChannelListResp.class);
				}
			}
			
		}catch(Exception ex){
			LogUtil.error(TAG + "QueryRingChannelList", ex.getMessage(), ex);
		}
		
		return result;
		
	}
	
	
	/**
	 * 查询铃声频道内容
	 * @param id
	 * @param type_id
	 * @return
	 */
	public QueryRingChannelContentResp queryRingChannelContent(String id,Integer type_id) {
		QueryRingChannelContentResp result=null;
		try{
			// The key has two segments, id and then type_id; swapping or dropping one addresses a
			// different entry. hasCacheOfRingChannelContent builds the same string.
			String reqUrl = ApiUrl.getQueryRingChannelContentUrl() + "/" + id+"/"+type_id;
			CacheData cacheData = this.getCache( reqUrl);
			if(cacheData.has_cache()){
				if(StringUtil.isNotBlank(cacheData.getData())){
					result = JSON.parseObject(cacheData.getData(), QueryRingChannelContentResp.class);
				}
			}
		}catch(Exception ex){
			LogUtil.error(TAG + "QueryRingChannelContent", ex.getMessage(), ex);
		}
		return result;
	}
	
	
	/**
	 * 查询热门搜索列表
	 * @return
	 */
	public QueryHotWordListResp queryHotWordList() {
		QueryHotWordListResp result = null;	
		try{
			String reqUrl = ApiUrl.getQueryHotWordListUrl();
			CacheData cacheData = this.getCache(reqUrl);
			if(cacheData.has_cache()){
				if(StringUtil.isNotBlank(cacheData.getData())){
					result = JSON.parseObject(cacheData.getData(), QueryHotWordListResp.class);
				}
			}
		}catch(Exception ex){
			LogUtil.error(TAG + "QueryHotWordList", ex.getMessage(), ex);
		}
		return result;
	}
	
	
	/**
	 * 查询搜索列表
	 * @param key_id
	 * @return
	 */
	public QuerySearchListResp querySearchList(String key_id) {
		QuerySearchListResp result = null;
		try{
			String reqUrl = ApiUrl.getQuerySearchListUrl()+ "/" + key_id;
			CacheData cacheData = this.getCache(reqUrl);
			if(cacheData.has_cache()){
				// Unlike the other queries, this one also checks key_id: a blank key_id returns
				// null even if an entry exists under that key.
				if(StringUtil.isNotBlank(key_id) && StringUtil.isNotBlank(cacheData.getData())){
					result = JSON.parseObject(cacheData.getData(), QuerySearchListResp.class);		
				}
			}
		}catch(Exception ex){
			LogUtil.error(TAG + "QuerySearchList", ex.getMessage(), ex);
		}
		return result;
	}
	
	
	/**
	 * 查询收藏列表
	 * @param user_id
	 * @return
	 */

	public QueryCollectListResp queryCollectList(String user_id) {
		
		QueryCollectListResp result = null;
		
		try{
			
			// One entry per user id; a null user id builds the key .../query_collect_list/null.
			String reqUrl = ApiUrl.getQueryCollectListUrl() + "/" + user_id;
			CacheData cacheData = this.getCache(reqUrl);
			
			if(cacheData.has_cache()){
				if(StringUtil.isNotBlank(cacheData.getData())){
					result = JSON.parseObject(cacheData.getData(), QueryCollectListResp.class);
				}
			}
			
		}catch(Exception ex){
			LogUtil.error(TAG + "QueryCollectList", ex.getMessage(), ex);
		}
		
		return result;
		
	}

	
	/**
	 * 查询猜你喜欢列表
	 * @param type_id
	 * @return
	 */

	public QueryRecommendListResp queryRecommendList(Integer type_id) {
		
		QueryRecommendListResp result = null;
		
		try{
			
			// The type_id segment keeps recommendation lists apart by type. The response class is
			// the same as for the ring recommend list, but the address differs.
			String reqUrl = ApiUrl.getQueryRecommendListUrl() + "/" + type_id;
			CacheData cacheData = this.getCache(reqUrl);
			
			if(cacheData.has_cache()){
				if(StringUtil.isNotBlank(cacheData.getData())){
					result = JSON.parseObject(cacheData.getData(), QueryRecommendListResp.class);
				}
			}
			
		}catch(Exception ex){
			LogUtil.error(TAG + "queryRecommendList", ex.getMessage(), ex);
		}
		
		return result;
		
	}
	
	
	
	
	/**
	 * 获取"查询铃声推荐列表"缓存数据
	 * @return
	 */
	public boolean hasCacheOfRingRecommendList() {
		
		// Must use the same key string as queryRingRecommendList, or this check and the read would
		// disagree.
		String key = ApiUrl.getQueryRingRecommendListUrl(); 
	        
		return this.hasCache(key);
		
	}
	
	
	/**
	 * 查询"铃声频道索引列表"缓存数据
	 * @return
	 */
	public boolean hasCacheOfRingChannelIndexList() {
		
		String key = ApiUrl.getQueryRingChannelIndexListUrl(); 
	        
		return this.hasCache(key);
		
	}
	
	
	/**
	 * 获取"铃声频道列表"缓存数据
	 * @param type_id
	 * @return
	 */
	public boolean hasCacheOfRingChannelList(Integer type_id) {
		
		String reqUrl = ApiUrl.getQueryRingChannelListUrl();
		// Built exactly as in queryRingChannelList, so the presence check and the read address the
		// same entry.
		String key = reqUrl + "/" + type_id;
	        
		return this.hasCache(key);
		
	}
	
	
	/**
	 * 获取"铃声频道内容"缓存数据
	 * @return
	 */
	public boolean hasCacheOfRingChannelContent(String id,Integer type_id) {
		
		String reqUrl = ApiUrl.getQueryRingChannelContentUrl();
		// Same two-segment id/type_id key as in queryRingChannelContent.
		String key = reqUrl + "/" + id+"/"+type_id;
	        
		return this.hasCache(key);
		
	}
	
	
	
	/**
	 * 获取"热门搜索列表"缓存数据
	 * @return
	 */
	public boolean hasCacheOfHotWordList() {
		String key = ApiUrl.getQueryHotWordListUrl();
		return this.hasCache(key);
	}
	
	
	/**
	 * 查询"搜索列表"缓存数据
	 * @param key_id
	 * @return
	 */
	public boolean hasCacheOfSearchList(String key_id) {
		
		String reqUrl = ApiUrl.getQuerySearchListUrl();
		// Same key as querySearchList, but a true result here does not mean querySearchList
		// returns data when key_id is blank.
		String key = reqUrl + "/" + key_id;
	        
	    return this.hasCache(key);
	}
	
	
	/**
	 * 获取"查询猜你喜欢列表"缓存数据
	 * @return
	 */
	public boolean hasCacheOfRecommendList(Integer type_id) {
		
		String reqUrl = ApiUrl.getQueryRecommendListUrl();
		String key = reqUrl + "/" + type_id;
	        
		return this.hasCache(key);
		
	}

	
	/**
	 * 保存热搜词列表缓存数据
	 * @param resp
	 */
	public void saveCacheForHotWords(QueryHomeDataResp resp) {
		
		String url = ApiUrl.getQueryHotWordListUrl();
		
		// Wraps only the hot-word list from the home-data response in its own response type, so
		// queryHotWordList can later parse it like a directly fetched list.
		String jsonText = JSON.toJSONString(new QueryHotWordListResp(resp.getHotword_list()));
		
		// The stored form is the encoded text, then "#", then the response's now value. getCache
		// splits at "#", so the encoded text must not contain "#".
		jsonText = Base64Util.encode(jsonText); 
		
		mDataDiskCache = GlobalApp.getInstance().getDataDiskCache();
		// When no disk cache is available the save is skipped without any signal to the caller.
		if(mDataDiskCache != null){
			mDataDiskCache.save(url, jsonText + "#" + resp.getNow());
		}
		
	}
	
	
	
	
	
	/**
	 * 获取缓存数据对象
	 * @param url
	 * 
	 * @return
	 */
	private CacheData getCache(String url) {
		
		CacheData data;
		
		String encodeData, decodeData;
		String[] array;
		
		// Looked up on every call; a null disk cache is treated the same as a miss.
		mDataDiskCache = GlobalApp.getInstance().getDataDiskCache();
		if(mDataDiskCache == null){
			
			data = new CacheData(false);
			
		}else{
			
			encodeData = mDataDiskCache.find(url);
			
			if(StringUtil.isBlank(encodeData)){
				
				data = new CacheData(false);
				
			}else{
				
				// 缓存格式：Base64数据#保存时间
				array = encodeData.split("#");
				
				// Fewer than two parts counts as no cache. For example, "abc" and "abc#" both
				// split into one element, because split drops trailing empty strings. Parts after
				// the second are ignored.
				if(array.length < 2){
					data = new CacheData(false);
				}else{
					// Only part 0 is decoded; part 1, the saved time, is passed through as text.
					decodeData = Base64Util.decode(array[0]);
					data = new CacheData(true, decodeData, array[1]);
				}
				
			}
			
		}
		return data;
	}
	
	
	/**
	 * 清除缓存
	 * @param url
	 */
	public void clearCache(String url) {
		
		// A blank key returns without touching the disk cache.
		if(StringUtil.isBlank(url)) {
			return;
		}
			
		mDataDiskCache = GlobalApp.getInstance().getDataDiskCache();
		
		if(mDataDiskCache != null){
			mDataDiskCache.remove(url);
		}
		
	}
	
	
	/**
	 * 判断是否已经存在缓存
	 * @param url
	 * @return
	 */
	public boolean hasCache(String url) {
		
		boolean flag = false;
		
		// A blank key counts as absent without consulting the disk cache.
		if(StringUtil.isBlank(url)) {
			return flag;
		}
		
		mDataDiskCache = GlobalApp.getInstance().getDataDiskCache();
		
		if(mDataDiskCache != null){
			// Checks only that the key exists, so this can be true while getCache still reports no
			// cache for an entry whose content is blank or has no "#", and the matching query then
			// returns null.
			flag = mDataDiskCache.exists(url);	
		}
		
		return flag;
		
	}
	
	
}
