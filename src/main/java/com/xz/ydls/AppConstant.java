package com.xz.ydls;

import com.xz.base.GlobalConstant;

/**
 * 应用常量
 */
public final class AppConstant {
	/**
	 * 图片目录
	 */
	public static final String IMAGE_DIRS = "/image";
	/**
	 * 缓存目录
	 */
	public static final String CACHE_DIRS = "/cache";
	/**
	 * 下载铃音目录
	 */
	public static final String DOWNLOAD_RING_DIRS = "/ring";
	/**
	 * 分页大小
	 */
	public static final int PAGE_SIZE = GlobalConstant.PAGE_SIZE;
}
