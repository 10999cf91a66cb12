/*
 * Helpers that connect the current user, ring entries and app storage. Collection flags come from
 * a linear search of the logged-in user's collected id list. Ring file paths are built under the
 * app directory on external storage, and the download check looks there before asking the audio
 * disk cache. The directory name comes from the package suffix: getAppDir() reads it from
 * GlobalApp, while getAppDir(Context) reads it from SharePreferenceUtil. The remaining helpers
 * register an SMS observer that fills in verification codes, check form input (shaking the field
 * on failure), send analytics events and read manifest metadata.
 */
package com.xz.ydls.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.xz.base.util.ConfigUtil;
import com.xz.base.util.SmsContent;
import com.xz.base.util.StringUtil;
import com.xz.base.util.ValidateUtil;
import com.xz.base.util.ViewUtil;
import com.xz.ydls.AppConstant;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.entity.User;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 一些业务类的工具
 * 
 */
public class BizUtil {
	/**
	 * 更新被收藏后的图标状态
	 * @param ringItems
	 */
	public static void updateCollectState(List<RingItem> ringItems) {
		// With no logged-in user the items keep whatever flags they already had; they are not
		// reset to false.
		User user = GlobalApp.getInstance().getCurrentUser();
		if (user == null) {
			return;
		}
		if (ringItems == null || ringItems.isEmpty()) {
			return;
		} else {
			// The same list is searched for every item, so the cost is the number of items times
			// the number of collected ids.
			List<String> collectedIdList = user.getCollected_id_list();
			for (int i = 0; i < ringItems.size(); i++) {
				boolean isCollect = whetherCollect(collectedIdList,
						ringItems.get(i).getId());
				ringItems.get(i).setCollected(isCollect);
			}
		}
	}

	/**
	 * 是否收藏过指定的彩铃
	 * 
	 * @return
	 */
	public static boolean hasCollectTheRing(String ringId) {
		User user = GlobalApp.getInstance().getCurrentUser();
		if (user == null || StringUtil.isBlank(ringId)) {
			return false;
		} else {
			return whetherCollect(user.getCollected_id_list(), ringId);
		}
	}

	/**
	 * 是否收藏指定的彩铃id
	 * 
	 * @param collectedIdList
	 * @param id
	 * @return
	 */
	private static boolean whetherCollect(List<String> collectedIdList, String id) {
		if (collectedIdList == null || collectedIdList.isEmpty()) {
			return false;
		} else {
			for (int i = 0; i < collectedIdList.size(); i++) {
				// Returns at the first matching id, so duplicate ids in the list do not change the
				// result.
				if (collectedIdList.get(i).equals(id)) {
					return true;
				} else {
					continue;
				}
			}
		}
		return false;
	}

	/**
	 * 根据曲名和歌手名组装铃音的存放的路径, 便于查找或播放
	 * 
	 * @param ring
	 * @return
	 */
	public static String buildLocalFilePath(RingItem ring) {
		// Slashes become "·" so a name or author cannot add a path level. For example, name "A/B",
		// author "C" and id "7" give "A·B-C-7.mp3". The id keeps two rings with the same title and
		// singer apart.
		String fileName = ring.getName().replaceAll("/", "·") + "-"
				+ ring.getAuthor().replaceAll("/", "·") + "-" + ring.getId()
				+ ".mp3";
		// The folder depends on the suffix held by GlobalApp, so it changes if that suffix
		// changes.
		return getDownloadRingDir()
				+ File.separator + fileName;
	}

	/**
	 * 是否已经下载过音频或已经缓存过音频
	 * 
	 * @param ringItem
	 * @return
	 *         <li>true：已下载或已缓存
	 *         <li>false：未下载，也未缓存
	 */
	public static boolean isDownlaodedOrCached(RingItem ringItem) {
		boolean isDownloaded = false;
		String localFilePath = BizUtil.buildLocalFilePath(ringItem);
		File localFile = new File(localFilePath);
		if (localFile.exists()) {
			isDownloaded = true;
		}

		boolean isCached = false;
		// The disk cache is only consulted when no downloaded file exists, and it is keyed by the
		// play URL rather than by the local path.
		if (!isDownloaded) {
			// 是否已缓存
			isCached = GlobalApp.getInstance().getAudioDiskCache().exists(
					ringItem.getPlay_url());
		}

		if (isDownloaded || isCached) {
			return true;
		}
		return false;
	}
	
	/**
	 * 用友盟做统计
	 * 
	 * @param con
	 * @param ringItem
	 * @param key
	 */
	public static void statistics(Context con, RingItem ringItem, String key) {
		// 友盟统计
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// With a null ring the event is still sent, with an empty attribute map.
		if (ringItem != null) {
			hashMap.put("name", ringItem.getName());
			hashMap.put("author", ringItem.getAuthor());
		}
		// Each call counts as one event carrying the value 1 under the given key.
		MobclickAgent.onEventValue(con, key, hashMap, 1);
	}

	/**
	 * 监听固定号码
	 * 
	 * @param activity
	 * @param et_verifyCode
	 */
	public static void monitorNumber(Activity activity, EditText et_verifyCode) {
		String[] comm_num = null;
		String communication_number = SharePreferenceUtil.getInstance(activity)
				.getCommunicationNumber();
		if (StringUtil.isNotBlank(communication_number)) {
			// The stored value may be a comma-separated list. For example, "a,b" gives ["a","b"],
			// and a value without a comma becomes a one-element array.
			comm_num = communication_number.indexOf(",") != -1 ? communication_number
					.split(",") : new String[] { communication_number };
		} else {
			// Used only when no number has been stored in preferences.
			comm_num = new String[] { "1065515899", "118100", "1065987320001" };
		}
		// The observer gets the field to fill, the sender numbers, and the same 4 and 6 that
		// checkVerifyCode passes as code lengths.
		SmsContent smsContent = new SmsContent(activity, new Handler(),
				et_verifyCode, comm_num, 4, 6);
		// Passing true also reports changes to child URIs under the SMS provider, such as
		// individual messages.
		activity.getContentResolver()
				.registerContentObserver(Uri.parse("content://sms/"), true,
						smsContent);
	}

	/**
	 * 检验手机号码是否符合要求
	 * 
	 * @param con
	 * @param mobile
	 * @param et_mobile
	 * @return
	 */
	public static boolean checkMobile(Context con, String mobile,
			EditText et_mobile) {
		// Blank input and malformed input fail the same way: the field shakes and false is
		// returned, with no message shown.
		if (!StringUtil.isNotBlank(mobile)) {
			ViewUtil.selectFrameShake(con, et_mobile);
			return false;
		}
		if (!ValidateUtil.isValidMobile(mobile)) {
			ViewUtil.selectFrameShake(con, et_mobile);
			return false;
		}
		return true;
	}

	/**
	 * 检验验证码是否符合要求
	 * 
	 * @param con
	 * @param verify_code
	 * @param et_verifyCode
	 * @return
	 */
	public static boolean checkVerifyCode(Context con, String verify_code,
			EditText et_verifyCode) {
		if (!StringUtil.isNotBlank(verify_code)) {
			ViewUtil.selectFrameShake(con, et_verifyCode);
			return false;
		}
		// A code passes if it is valid at either length 6 or length 4.
		if (!ValidateUtil.isValidVerifyCode(verify_code, 6)
				&& !ValidateUtil.isValidVerifyCode(verify_code, 4)) {
			ViewUtil.selectFrameShake(con, et_verifyCode);
			return false;
		}
		return true;
	}

	/**
	 * 获取包名对应的后缀
	 * 
	 * @param packName
	 *            - 包名
	 * @return
	 */
	public static String getPackageSuffix(String packName) {
		if (StringUtil.isBlank(packName)) {
			return "ydls";
		} else {
			// Strips the base package plus a dot, so "com.xz.ydls.abc" gives "abc". The bare base
			// package has no trailing dot and so stays unchanged, which the next check maps to
			// "ydls".
			String packageSuffix = packName.replace("com.xz.ydls.", "");
			if ("com.xz.ydls".equals(packageSuffix)) {
				packageSuffix = "ydls";
			}
			return packageSuffix;
		}
	}

	/**
	 * 返回app的目录，多渠道时取不同的目录
	 * 
	 * @return
	 */
	public static String getAppDir() {
		String packageSuffix = GlobalApp.getInstance().getPackage_suffix();
		return Environment.getExternalStorageDirectory().getPath() + File.separator
				+ packageSuffix;
	}

	/**
	 * 返回app的目录，多渠道时取不同的目录
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppDir(Context context) {
		// If no suffix was ever stored, this is an empty string and the path ends at the external
		// storage root plus a separator.
		String packageSuffix = SharePreferenceUtil.getInstance(context)
				.getPackageSuffix();
		return Environment.getExternalStorageDirectory().getPath() + File.separator
				+ packageSuffix;
	}

	/**
	 * 目录
	 * 
	 * @return
	 */
	public static String getDir() {
		// Builds the same path as getImageDir.
		return getAppDir() + AppConstant.IMAGE_DIRS;
	}

	/**
	 * 缓存目录
	 * 
	 * @return
	 */
	public static String getCacheDir() {
		return getAppDir() + AppConstant.CACHE_DIRS;
	}

	/**
	 * 下载过铃音的目录
	 * 
	 * @return
	 */
	public static String getDownloadRingDir() {
		return getAppDir() + AppConstant.DOWNLOAD_RING_DIRS;
	}

	/**
	 * 存放图片的目录
	 * 
	 * @return
	 */
	public static String getImageDir() {
		return getAppDir() + AppConstant.IMAGE_DIRS;
	}

	/**
	 * 获取产品描述
	 * 
	 * @return
	 */
	public static String getProductDesc(Context context) {
		return ConfigUtil.getMetaData(context,
				"product_desc");
	}

	/**
	 * 获取API_KEY
	 * 
	 * @param context
	 * @return
	 */
	public static String getApiKey(Context context) {
		String api_key = ConfigUtil.getMetaData(context,
				"api_key");
		// A missing or blank metadata value is replaced by a fixed default string.
		if (!StringUtil.isNotBlank(api_key)) {
			api_key = "YOUR_API_KEY";
		}
		return api_key;
	}

	/**
	 * 获取API_SECRET
	 * 
	 * @param context
	 * @return
	 */
	public static String getApiSecret(Context context) {
		String api_secret = ConfigUtil.getMetaData(context,
				"api_secret");
		if (!StringUtil.isNotBlank(api_secret)) {
			// Same blank fallback as getApiKey, using its own default string.
			api_secret = "YOUR_API_SECRET";
		}
		return api_secret;
	}
}
