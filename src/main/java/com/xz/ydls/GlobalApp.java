/*
 * Application object that sets up process-wide state at start and tears it down on exit. onCreate
 * first stores the instance for getInstance, then installs the crash handler and calls
 * FrescoUtil.initialize. It next fills app and device values, which initValues also writes through
 * SharePreferenceUtil, and finally starts and binds BizService. Disk caches and the current user
 * load on first request and are kept in fields. exit finishes every tracked Activity, releases the
 * service and caches, and kills the process.
 */
package com.xz.ydls;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.xz.base.GlobalConstant;
import com.xz.base.core.cache.AbsDiskCache;
import com.xz.base.core.cache.AudioDiskCache;
import com.xz.base.core.cache.DataDiskCache;
import com.xz.base.core.cache.SearchDiskCache;
import com.xz.base.util.AppUtil;
import com.xz.base.util.FrescoUtil;
import com.xz.base.util.NetUtil;
import com.xz.base.util.StringUtil;
import com.xz.ydls.domain.entity.AppInfo;
import com.xz.ydls.domain.entity.User;
import com.xz.ydls.service.BizService;
import com.xz.ydls.util.BizUtil;
import com.xz.ydls.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局Application
 */
public class GlobalApp extends Application {

	/**
	 * 数据缓存上限(MB)
	 */
	private static final int DATA_CACHE_SIZE = 10;
	/**
	 * 音频缓存上限(MB)
	 */
	private static final int AUDIO_CACHE_SIZE = 100;
	/**
	 * 搜索缓存上限(MB)
	 */
	private static final int SEARCH_CACHE_SIZE = 1;

	/**
	 * Set in onCreate, so getInstance returns null before the application has been created.
	 */
	private static GlobalApp mInstance;

	/**
	 * 应用内部辅助服务
	 */
	private static BizService mBizService;

	private String api_key;
	private String api_secret;
	/**
	 * 版本名
	 */
	private String version;
	/**
	 * 网络类型:wifi、2g、3g、wap
	 */
	private String net_type;
	/**
	 * 设备id
	 */
	private String imei;
	/**
	 * 包名后缀(多渠道目录)
	 */
	private String package_suffix;

	private User user;
	/**
	 * 是否开启计费功能
	 */
	private boolean is_charged = true;
	/**
	 * 是否在后台
	 */
	private boolean is_background;

	private AbsDiskCache<String> mDataDiskCache;
	private AbsDiskCache<byte[]> mAudioDiskCache;
	private AbsDiskCache<String> mSearchDiskCache;

	/**
	 * 已打开的Activity
	 */
	private List<Activity> mActivityList = new ArrayList<Activity>();

	private ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Filled asynchronously after bindService. getBizService returns null until this
			// connection arrives, and again after a disconnect.
			mBizService = ((BizService.BizServiceBinder) service).getBizService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mBizService = null;
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first, so code reached by the later calls in this method can already get the
		// application through getInstance.
		mInstance = this;
		MyCrashHandler.getInstance().init(this);
		FrescoUtil.initialize(this);
		initValues();
		Intent intent = new Intent(this, BizService.class);
		// The service is started as well as bound, so it keeps running after unbinding until exit
		// calls stopService.
		startService(intent);
		bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
	}

	public static GlobalApp getInstance() {
		return mInstance;
	}

	public static BizService getBizService() {
		return mBizService;
	}

	/**
	 * 初始化全局变量
	 */
	public void initValues() {
		api_key = BizUtil.getApiKey(this);
		api_secret = BizUtil.getApiSecret(this);
		try {
			// Takes versionName from the package info, or "" if the lookup fails.
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			version = "";
		}
		// Read once here, so a later network change is not reflected until initValues runs again.
		net_type = getNetTypeName();
		imei = readDeviceId();
		package_suffix = BizUtil.getPackageSuffix(AppUtil.getPackageName(this));
		SharePreferenceUtil.getInstance(this).setPackageSuffix(package_suffix);
		// These values are saved through SharePreferenceUtil as well as kept in fields.
		SharePreferenceUtil.getInstance(this).setAppInfo(new AppInfo(version, net_type, imei));
	}

	private String getNetTypeName() {
		switch (NetUtil.getNetWorkType(this)) {
		case GlobalConstant.NETWORK_TYPE_WIFI:
			return "wifi";
		case GlobalConstant.NETWORK_TYPE_3G:
			return "3g";
		case GlobalConstant.NETWORK_TYPE_2G:
			return "2g";
		case GlobalConstant.NETWORK_TYPE_WAP:
			return "wap";
		default:
			return "";
		}
	}

	/**
	 * 设备id, 取不到时用ANDROID_ID
	 */
	private String readDeviceId() {
		String deviceId = null;
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// A missing phone-state permission throws SecurityException. It is ignored so that the
			// ANDROID_ID fallback runs.
			deviceId = tm.getDeviceId();
		} catch (SecurityException e) {
		}
		if (StringUtil.isBlank(deviceId)) {
			deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// Returns "" rather than null when neither source gives an id.
		return deviceId != null ? deviceId : "";
	}

	/**
	 * 磁盘缓存按需打开, closeDiskCache后再取会重新打开
	 */
	public AbsDiskCache<String> getDataDiskCache() {
		// Each cache opens in BizUtil.getCacheDir() with its own limit: 10 MB for data, 100 for
		// audio and 1 for search.
		if (mDataDiskCache == null) {
			mDataDiskCache = new DataDiskCache(this, DATA_CACHE_SIZE, BizUtil.getCacheDir());
		}
		return mDataDiskCache;
	}

	public AbsDiskCache<byte[]> getAudioDiskCache() {
		if (mAudioDiskCache == null) {
			mAudioDiskCache = new AudioDiskCache(this, AUDIO_CACHE_SIZE, BizUtil.getCacheDir());
		}
		return mAudioDiskCache;
	}

	public AbsDiskCache<String> getSearchDiskCache() {
		if (mSearchDiskCache == null) {
			mSearchDiskCache = new SearchDiskCache(this, SEARCH_CACHE_SIZE, BizUtil.getCacheDir());
		}
		return mSearchDiskCache;
	}

	/**
	 * 关闭磁盘缓存
	 */
	public void closeDiskCache() {
		if (mDataDiskCache != null) {
			mDataDiskCache.close();
			// Nulling each field makes the matching getter open a fresh cache on its next call.
			mDataDiskCache = null;
		}
		if (mAudioDiskCache != null) {
			mAudioDiskCache.close();
			mAudioDiskCache = null;
		}
		if (mSearchDiskCache != null) {
			mSearchDiskCache.close();
			mSearchDiskCache = null;
		}
	}

	/**
	 * 当前用户, 内存中没有时取本地存储的用户
	 */
	public User getCurrentUser() {
		if (user == null) {
			// If storage holds no user either, the field stays null and the next call reads
			// storage again.
			user = SharePreferenceUtil.getInstance(this).getUser();
		}
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void addActivity(Activity activity) {
		// Entries are not de-duplicated: adding an Activity twice keeps two entries, and
		// clearActivity removes one occurrence.
		mActivityList.add(activity);
	}

	public void clearActivity(Activity activity) {
		mActivityList.remove(activity);
	}

	/**
	 * 退出应用
	 */
	public void exit() {
		// Iterates over a copy, so removals through clearActivity during finishing cannot disturb
		// the loop.
		for (Activity activity : new ArrayList<Activity>(mActivityList)) {
			activity.finish();
		}
		mActivityList.clear();
		unbindService(mServiceConnection);
		stopService(new Intent(this, BizService.class));
		closeDiskCache();
		// Ends the process immediately after the service and caches have been released.
		Process.killProcess(Process.myPid());
	}

	public String getApi_key() {
		return api_key;
	}

	public String getApi_secret() {
		return api_secret;
	}

	public String getVersion() {
		return version;
	}

	public String getNet_type() {
		return net_type;
	}

	public String getImei() {
		return imei;
	}

	public String getPackage_suffix() {
		return package_suffix;
	}

	public void setIs_charged(boolean is_charged) {
		this.is_charged = is_charged;
	}

	public void setIs_background(boolean is_background) {
		this.is_background = is_background;
	}
}
