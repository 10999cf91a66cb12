/*
 * Checks whether external storage is mounted and measures its free space to decide whether it can
 * be used. The size argument of the checks is in megabytes. The Context overload shows a toast on
 * failure, and the other returns false on any exception.
 */
package com.xz.base.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.xz.ydls.R;

import java.io.File;

/**
 * <p>
 * SD卡工具类
 */
public class StorageUtil {
	public static String TAG = "StorageUtil";

	/**
	 * 获取SD卡可用空间
	 * 
	 * @return
	 */
	public static long getSdCardAvailableSize() {
		File sdcardDir = Environment.getExternalStorageDirectory();
		StatFs sf = null;
		long blockSize = 0;
		long availCount = 0;
		long blockSizeAllBytes = 0;
		try {
			// If StatFs cannot be built for the path, 0 is returned.
			sf = new StatFs(sdcardDir.getPath());
		} catch (Exception e) {
			return blockSizeAllBytes;
		}
		blockSize = sf.getBlockSize();
		availCount = sf.getAvailableBlocks();

		// Free space is available blocks times block size, so 1000 blocks of 4096 bytes give
		// 4,096,000 bytes.
		blockSizeAllBytes = availCount * blockSize;
		return blockSizeAllBytes;
	}

	/**
	 * 判断SD卡状态
	 * 
	 * @return
	 */
	public static boolean checkSDCardStatus() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 检查SD卡状态及可用空间，小于size，不能使用
	 * 
	 * @param context
	 * @param size
	 * @return true:可以使用false:不可以使用
	 */
	public static boolean checkSDCard(Context context, int size) {
		boolean flag = checkSDCardStatus();
		if (!flag) {
			MsgUtil.toastShort(context, R.string.sdcard_is_not_available);
			return flag;
		}

		// 计算内存卡剩余空间，小于size，不能使用
		long spaceSize = getSdCardAvailableSize();
		// The 1024L turns the product into long arithmetic, so 100 MB becomes 104,857,600 bytes
		// without int overflow. The free space must be strictly greater than that. The same toast
		// covers both failure cases.
		flag = spaceSize > size * 1024L * 1024 ? true : false;
		if (!flag) {
			MsgUtil.toastShort(context, R.string.sdcard_is_not_available);
		}
		return flag;
	}

	/**
	 * 检查SD卡状态及可用空间，小于size，不能使用
	 * 
	 * @param size
	 * @return true:可以使用false:不可以使用
	 */
	public static boolean checkSDCard(int size) {
		boolean flag = false;
		try {
			flag = checkSDCardStatus();
			if (!flag) {
				return flag;
			}

			// 计算内存卡剩余空间，小于size，不能使用
			long spaceSize = getSdCardAvailableSize();
			// This overload works like the Context overload, but it shows no toast and returns
			// false on any exception.
			flag = spaceSize > size * 1024L * 1024 ? true : false;
		} catch (Exception ex) {
			LogUtil.error(TAG, "检查SD卡出错");
		}
		return flag;
	}
}
