/*
 * Process-wide singleton over one SharedPreferences file whose name comes from the app's package
 * suffix. Flags and strings are stored directly under fixed keys. Entity objects are turned into
 * JSON by saveObj and parsed back into the requested class by getObj. Each accessor is
 * synchronized on the instance and writes with commit. Setters skip null or blank values, so only
 * the clear methods remove entries.
 */
package com.xz.ydls.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.xz.base.util.AppUtil;
import com.xz.base.util.StringUtil;
import com.xz.ydls.domain.entity.AppInfo;
import com.xz.ydls.domain.entity.ClientConfig;
import com.xz.ydls.domain.entity.JPushInfo;
import com.xz.ydls.domain.entity.User;
import com.xz.ydls.domain.entity.VersionInfo;

/**
 * SharePreferenceUtils存储实体类
 * 
 */
public final class SharePreferenceUtil {

	/**
	 * Opened once in the constructor and shared by every accessor.
	 */
	private SharedPreferences mSharePreference = null;
	private Context mContext = null;
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static SharePreferenceUtil sharePreferenceUtils = null;

	/**
	 * SharePreferenceUtils构造函数
	 * 
	 * @param context
	 */
	@SuppressLint("WorldWriteableFiles")
	private SharePreferenceUtil(Context context) {
		this.mContext = context;
		String packageName = AppUtil.getPackageName(mContext);
		// For package "com.xz.ydls.abc" the file is "sp_abc"; for the base package it is
		// "sp_ydls". This is separate from the "package_suffix" entry stored inside the file.
		String packageSuffix = BizUtil.getPackageSuffix(packageName);
		mSharePreference = mContext.getSharedPreferences("sp_"
				+ packageSuffix, Context.MODE_MULTI_PROCESS);
	}

	/**
	 * 获取SharePreferenceUtils单例对象
	 * 
	 * @param context
	 * @return
	 */
	public static SharePreferenceUtil getInstance(Context context) {
		// 未加同步锁，多线程下可能会创建多个SharePreferenceUtils实例
		if (sharePreferenceUtils == null) {
			// Only the application context is kept, so the singleton does not hold the first
			// caller's activity. Contexts passed in later calls are ignored.
			sharePreferenceUtils = new SharePreferenceUtil(context.getApplicationContext());
		}
		return sharePreferenceUtils;
	}

	/**
	 * 设置用户信息
	 * 
	 * @param user
	 */
	public synchronized void setUser(User user) {
		if (user != null) {
			saveObj("user", user);
		}
	}

	/**
	 * 获取用户信息
	 * 
	 * @return
	 */
	public synchronized User getUser() {
		Object obj = getObj("user", User.class);
		// getObj parses with User.class, so the cast matches. The result is null when nothing is
		// stored under "user".
		return obj != null ? (User) obj : null;
	}

	/**
	 * 设置应用信息(AppInfo)
	 * 
	 * @param appInfo
	 */
	public synchronized void setAppInfo(AppInfo appInfo) {
		if (appInfo != null) {
			saveObj("app_info", appInfo);
		}
	}

	/**
	 * 获取应用信息(AppInfo)
	 * 
	 * @return
	 */
	public synchronized AppInfo getAppInfo() {
		Object obj = getObj("app_info", AppInfo.class);
		return obj != null ? (AppInfo) obj : null;
	}

	/**
	 * 存储搜索记录
	 * 
	 * @param searchRecord
	 */
	public synchronized void setSearchRecord(String searchRecord) {
		if (StringUtil.isBlank(searchRecord)) {
			return;
		}
		SharedPreferences.Editor editor = mSharePreference.edit();
		editor.putString("search_record", searchRecord);
		editor.commit();
	}

	/**
	 * 获取搜索记录
	 * 
	 * @return
	 */
	public synchronized String getSearchRecord() {
		// Returns an empty string when nothing is stored.
		return mSharePreference.getString("search_record", "");
	}

	/**
	 * 存储程序是否退出到桌面的标记
	 * 
	 * @param isExited
	 */
	public synchronized void setIsExited(boolean isExited) {
		SharedPreferences.Editor editor = mSharePreference.edit();
		editor.putBoolean("is_exited", isExited);
		editor.commit();
	}

	/**
	 * 获取程序是否退出到桌面的标记
	 * 
	 * @return
	 */
	public synchronized boolean getIsExited() {
		return mSharePreference.getBoolean("is_exited", false);
	}

	/**
	 * 存储communication_number
	 * 
	 * @param number
	 */
	public synchronized void setCommunicationNumber(String number) {
		if (StringUtil.isBlank(number)) {
			return;
		}
		SharedPreferences.Editor editor = mSharePreference.edit();
		// The communication number is stored under the key "verify_code", which
		// getCommunicationNumber reads back.
		editor.putString("verify_code", number);
		editor.commit();
	}

	/**
	 * 获取communication_number
	 * 
	 * @return
	 */
	public synchronized String getCommunicationNumber() {
		return mSharePreference.getString("verify_code", "");
	}

	/**
	 * 存储isCharged
	 * 
	 * @param isCharged
	 */
	public synchronized void setIsCharged(boolean isCharged) {
		SharedPreferences.Editor editor = mSharePreference.edit();
		editor.putBoolean("is_charged", isCharged);
		editor.commit();
	}

	/**
	 * 获取isCharged
	 * 
	 * @return
	 */
	public synchronized boolean getIsCharged() {
		// Defaults to true when never set.
		boolean isCharged = mSharePreference.getBoolean("is_charged", true);
		return isCharged;
	}
	
	/**
	 * 存储isFragActivityDestroyed
	 * 
	 * @param isDestroyed
	 */
	public synchronized void setIsFragActivityDestroyed(boolean isDestroyed) {
		SharedPreferences.Editor editor = mSharePreference.edit();
		editor.putBoolean("is_fragactivity_destroyed", isDestroyed);
		editor.commit();
	}

	/**
	 * 获取isFragActivityDestroyed
	 * 
	 * @return
	 */
	public synchronized boolean getIsFragActivityDestroyed() {
		// Also defaults to true when never written.
		return mSharePreference.getBoolean("is_fragactivity_destroyed", true);
	}

	/**
	 * 设置JPush信息(JPushInfo)
	 * 
	 * @param jpushInfo
	 */
	public synchronized void setJPushInfo(JPushInfo jpushInfo) {
		if (jpushInfo != null) {
			saveObj("jpush_info", jpushInfo);
		}
	}

	/**
	 * 获取JPush信息(JPushInfo)
	 * 
	 * @return
	 */
	public synchronized JPushInfo getJPushInfo() {
		Object obj = getObj("jpush_info", JPushInfo.class);
		return obj != null ? (JPushInfo) obj : null;
	}

	/**
	 * 设置客户端配置(clientConfig)
	 * 
	 * @param clientConfig
	 */
	public synchronized void setClientConfig(ClientConfig clientConfig) {
		if (clientConfig != null) {
			saveObj("client_config", clientConfig);
		}
	}

	/**
	 * 获取客户端配置(clientConfig)，未存储时返回默认配置
	 * 
	 * @return
	 */
	public synchronized ClientConfig getClientConfig() {
		Object obj = getObj("client_config", ClientConfig.class);
		// When nothing is stored, a new ClientConfig(5) is returned without being saved, so each
		// such call gets a fresh object.
		return obj != null ? (ClientConfig) obj : new ClientConfig(5);
	}

	/**
	 * 设置VersionInfo信息(VersionInfo)
	 * 
	 * @param versionInfo
	 */
	public synchronized void setVersionInfo(VersionInfo versionInfo) {
		if (versionInfo != null) {
			saveObj("version_info", versionInfo);
		}
	}

	/**
	 * 获取VersionInfo信息(VersionInfo)
	 * 
	 * @return
	 */
	public synchronized VersionInfo getVersionInfo() {
		Object obj = getObj("version_info", VersionInfo.class);
		return obj != null ? (VersionInfo) obj : null;
	}

	/**
	 * 存储package_suffix
	 * 
	 * @param package_suffix
	 */
	public synchronized void setPackageSuffix(String package_suffix) {
		if (StringUtil.isBlank(package_suffix)) {
			return;
		}
		SharedPreferences.Editor editor = mSharePreference.edit();
		editor.putString("package_suffix", package_suffix);
		editor.commit();
	}

	/**
	 * 获取package_suffix
	 * 
	 * @return
	 */
	public synchronized String getPackageSuffix() {
		return mSharePreference.getString("package_suffix", "");
	}

	/**
	 * 保存对象
	 * 
	 * @param obj
	 */
	private synchronized void saveObj(String key, Object obj) {
		// Serialized with fastjson, so only what it writes for the entity can be read back by
		// getObj.
		String strJson = JSON.toJSONString(obj);
		SharedPreferences.Editor editor = mSharePreference.edit();
		editor.putString(key, strJson);
		// commit writes synchronously before returning; its boolean success result is not checked.
		editor.commit();
	}

	/**
	 * 获取对象
	 * 
	 * @return
	 */
	private synchronized Object getObj(String key, Class clazz) {
		String strJson = mSharePreference.getString(key, "");
		// An empty or blank stored string counts as absent and yields null.
		return StringUtil.isNotBlank(strJson) ? JSON.parseObject(strJson,
				clazz) : null;
	}

	/**
	 * 清除用户信息
	 */
	public synchronized void clearUser() {
		SharedPreferences.Editor editor = mSharePreference.edit();
		// After removal, getUser returns null until setUser stores a non-null user again.
		editor.remove("user");
		editor.commit();
	}

	/**
	 * 清除版本信息
	 */
	public synchronized void clearVersionInfo() {
		SharedPreferences.Editor editor = mSharePreference.edit();
		editor.remove("version_info");
		editor.commit();
	}

	/**
	 * 清除JPush推送信息
	 */
	public synchronized void clearJPushInfo() {
		SharedPreferences.Editor editor = mSharePreference.edit();
		editor.remove("jpush_info");
		editor.commit();
	}
}
