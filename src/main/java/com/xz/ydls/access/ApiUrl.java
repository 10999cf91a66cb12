/*
 * Maps each server call of the ringtone client to a fixed absolute HTTP address on one gateway
 * host. The addresses are grouped by path into common, ring, music, search, work, user, biz and
 * log areas. Each getter takes no arguments and returns a string literal, so the class holds no
 * state and its calls need no order. DataCacheAccess also uses these strings as disk-cache keys,
 * with "/"-separated parameters appended for some of them, so changing a returned address also
 * changes which cached entries are found.
 */
package com.xz.ydls.access;

/**
 * Holds only static getters and no fields, so callers use it without creating an instance.
 */
public class ApiUrl {

	/**
	 * 获取检查更新接口地址
	 * 
	 * @return
	 */
	public static final String getCheckVersionUrl() {
		return "http://gw.ringtone.example/client/common/check_version";
	}
	
	
	/**
	 * 获取查询铃声排行榜接口地址
	 * 
	 * @return
	 */
	public static final String getQueryRingRankUrl() {
		// Returns the address for the list of ranking boards; the songs of a single board come
		// from the query_content address below.
		return "http://gw.ringtone.example/client/ring/rank/query_list";
	}
	
	
	/**
	 * 获取查询铃声排行榜歌曲列表接口地址
	 * 
	 * @return
	 */
	public static final String getQueryRingRankContentUrl() {
		return "http://gw.ringtone.example/client/ring/rank/query_content";
	}

	/**
	 * 查询铃声频道索引列表接口地址
	 * 
	 * @return
	 */
	public static final String getQueryRingChannelIndexListUrl() {
		return "http://gw.ringtone.example/client/ring/channel/query_index_list";
	}
	
	
	/**
	 * 获取查询铃声频道列表接口地址
	 * 
	 * @return
	 */
	public static final String getQueryRingChannelListUrl() {
		// DataCacheAccess appends "/" plus the channel type to form a cache key for each type, so
		// type 2 gives .../channel/query_list/2.
		return "http://gw.ringtone.example/client/ring/channel/query_list";
	}
	
	
	/**
	 * 获取查询铃声信息接口地址
	 * 
	 * @return
	 */
	public static final String getQueryRingInfoUrl() {
		return "http://gw.ringtone.example/client/ring/query_info";
	}
	
	
	/**
	 * 获取查询铃声频道内容接口地址
	 * 
	 * @return
	 */
	public static final String getQueryRingChannelContentUrl() {
		// Used as a cache-key prefix with "/" + id + "/" + type_id appended, so id "a1" with type
		// 3 gives .../channel/query_content/a1/3.
		return "http://gw.ringtone.example/client/ring/channel/query_content";
	}
	
	
	/**
	 * 获取查询音乐频道内容接口地址
	 * 
	 * @return
	 */
	public static final String getQueryMusicChannelContentUrl() {
		return "http://gw.ringtone.example/client/music/channel/query_content";
	}
	
	
	/**
	 * 获取查询音乐热度榜列表接口地址
	 * 
	 * @return
	 */
	public static final String getQueryMusicHotListUrl() {
		return "http://gw.ringtone.example/client/music/query_hot_list";
	}
	
	
	/**
	 * 获取查询音乐频道列表接口地址
	 * 
	 * @return
	 */
	public static final String getQueryMusicChannelListUrl() {
		return "http://gw.ringtone.example/client/music/channel/query_list";
	}
	
	
	/**
	 * 获取查询热门搜索列表接口地址
	 * 
	 * @return
	 */
	public static final String getQueryHotWordListUrl() {
		// Also the cache key for the hot-word list: hot words taken from the home-data response
		// are saved under this exact string and read back from it.
		return "http://gw.ringtone.example/client/search/query_hot_word_list";
	}
	
	/**
	 * 获取查询搜索列表接口地址
	 * 
	 * @return
	 */
	public static final String getQuerySearchListUrl() {
		// Suffixed with "/" plus the search key id, so each search has its own cache entry.
		return "http://gw.ringtone.example/client/search/query_list";
	}
	
	
	/**
	 * 获取查询DIY广场列表接口地址
	 * 
	 * @return
	 */
	public static final String getQuerySquareListUrl() {
		return "http://gw.ringtone.example/client/work/square/query_list";
	}
	
	
	/**
	 * 获取查询DIY广场内容接口地址
	 * 
	 * @return
	 */
	public static final String getQuerySquareContentUrl() {
		return "http://gw.ringtone.example/client/work/square/query_content";
	}
	
	
	/**
	 * 获取查询收藏列表接口地址
	 * 
	 * @return
	 */
	public static final String getQueryCollectListUrl() {
		// Suffixed with "/" plus the user id, so each user's collect list is cached under its own
		// key.
		return "http://gw.ringtone.example/client/user/query_collect_list";
	}
	
	
	/**
	 * 获取查询创作作品列表接口地址
	 * 
	 * @return
	 */
	public static final String getQueryWorkListUrl() {
		return "http://gw.ringtone.example/client/user/query_work_list";
	}
	
	
	/**
	 * 获取查询猜你喜欢列表接口地址
	 * 
	 * @return
	 */
	public static final String getQueryRecommendListUrl() {
		// Sits under the user path and gets "/" plus a type id when used as a cache key. It is a
		// different address from the ring recommend address below, although both are parsed into
		// the same response class.
		return "http://gw.ringtone.example/client/user/query_recommend_list";
	}
	
	/**
	 * 获取发送登录验证码接口地址
	 * 
	 * @return
	 */
	public static final String getSendLoginCodeUrl() {
		return "http://gw.ringtone.example/client/biz/send_login_code";
	}
	
	/**
	 * 获取查询编辑推荐铃声列表接口地址
	 * 
	 * @return
	 */
	public static final String getQueryRingRecommendListUrl() {
		// Used without any suffix, as the single cache key for the editor-recommended ring list.
		return "http://gw.ringtone.example/client/ring/query_recommend_list";
	}
	
	/**
	 * 获取发送短信接口地址
	 * 
	 * @return
	 */
	public static final String getSendSmsUrl() {
		return "http://gw.ringtone.example/client/biz/send_sms";
	}
	
	
	/**
	 * 获取校验设置接口地址
	 * 
	 * @return
	 */
	public static final String getVerifySetUrl() {
		return "http://gw.ringtone.example/client/biz/verify_set";
	}
	
	
	/**
	 * 获取开通设置接口地址
	 * 
	 * @return
	 */
	public static final String getOpenSetUrl() {
		return "http://gw.ringtone.example/client/biz/open_set";
	}
	
	
	/**
	 * 获取收藏接口地址
	 * 
	 * @return
	 */
	public static final String getCollectUrl() {
		return "http://gw.ringtone.example/client/biz/collect";
	}
	
	
	/**
	 * 获取分享接口地址
	 * 
	 * @return
	 */
	public static final String getShareUrl() {
		return "http://gw.ringtone.example/client/biz/share";
	}
	
	
	/**
	 * 获取提交意见反馈接口地址
	 * 
	 * @return
	 */
	public static final String getSubmitAdviceUrl() {
		return "http://gw.ringtone.example/client/user/submit_adivce";
	}
	
	
	/**
	 * 获取修改昵称接口地址
	 * 
	 * @return
	 */
	public static final String getEditNickNameUrl() {
		return "http://gw.ringtone.example/client/user/edit_nick_name";
	}
	
	
	/**
	 * 获取修改头像接口地址
	 * 
	 * @return
	 */
	public static final String getEditAvatarUrl() {
		return "http://gw.ringtone.example/client/user/edit_avatar";
	}
	
	
	/**
	 * 获取登录接口地址
	 * 
	 * @return
	 */
	public static final String getLoginUrl() {
		return "http://gw.ringtone.example/client/user/login";
	}
	
	
	/**
	 * 获取保存错误日志接口地址
	 * 
	 * @return
	 */
	public static final String getSaveErrorLogUrl() {
		return "http://gw.ringtone.example/client/common/save_error_log";
	}
	
	
	/**
	 * 获取查询配置信息接口地址
	 * 
	 * @return
	 */
	public static final String getQueryConfigInfoUrl() {
		return "http://gw.ringtone.example/client/common/query_config_info";
	}
	
	
	/**
	 * 获取查询首页数据接口地址
	 * 
	 * @return
	 */
	public static final String getQueryHomeDataUrl() {
		// Read from the cache by queryHomeData.
		return "http://gw.ringtone.example/client/ring/query_home_data";
	}
	
	
	/**
	 * 获取查询随机铃声列表接口地址
	 * 
	 * @return
	 */
	public static final String getQueryRandomRingListUrl() {
		return "http://gw.ringtone.example/client/ring/query_random_list";
	}
	

	/**
	 * 获取保存日志接口地址
	 * 
	 * @return
	 */
	public static final String getSaveLogUrl() {
		return "http://gw.ringtone.example/client/log/save";
	}
	
	
	
	
	/**
	 * 查询用户概况
	 * @return
	 */
	public static final String getQueryUserInfoUrl() {
		return "http://gw.ringtone.example/client/user/query_info";
	}
	
	/**
	 * 查询搜索联想词列表
	 * @return
	 */
	public static final String getQuerySuggestListUrl() {
		return "http://gw.ringtone.example/client/search/query_suggest_list";
	}
}
