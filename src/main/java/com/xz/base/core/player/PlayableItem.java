/*
 * Serializable description of one playback: its player type, remote URL, optional local path,
 * start position, progress, and cache and download file paths. Almost every member is a plain
 * getter or setter. setCacheFileInfo is the only derived value: it builds a cache path from the
 * URL and switches the item to Local playback.
 */
package com.xz.base.core.player;

import com.xz.base.util.MD5Util;

import java.io.File;
import java.io.Serializable;

/**
 * <p>Description: 播放项</p>
 */
public class PlayableItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private EnumPlayerType mPlayerType;
	private String mUrl;
	private String mLocalPath;
	/**
	 * Start position in milliseconds, kept as an int.
	 */
	private int mStartMills;
	/**
	 * Held as a String, unlike the int start and progress fields.
	 */
	private String mCurrentTime;
	private int mProgress;
	private String mCacheFilePath;
	private String mDownloadedFilePath;

	public PlayableItem() {
		
	}
	
	public PlayableItem(EnumPlayerType playerType, String url, String localPath) {
		mPlayerType = playerType;
		mUrl = url;
		mLocalPath = localPath;
	}
	
	public EnumPlayerType getPlayerType() {
		return mPlayerType;
	}

	public void setPlayerType(EnumPlayerType playerType) {
		mPlayerType = playerType;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public int getStartMills() {
		return mStartMills;
	}

	public void setStartMills(int startMills) {
		mStartMills = startMills;
	}

	public String getCurrentTime() {
		return mCurrentTime;
	}

	public void setCurrentTime(String currentTime) {
		mCurrentTime = currentTime;
	}

	public int getProgress() {
		return mProgress;
	}

	public void setProgress(int progress) {
		mProgress = progress;
	}

	public String getLocalPath() {
		return mLocalPath;
	}

	public void setLocalPath(String localPath) {
		mLocalPath = localPath;
	}

	public String getCacheFilePath() {
		return mCacheFilePath;
	}

	public void setCacheFilePath(String cacheFilePath) {
		mCacheFilePath = cacheFilePath;
	}

	public String getDownloadedFilePath() {
		return mDownloadedFilePath;
	}

	public void setDownloadedFilePath(String downloadedFilePath) {
		mDownloadedFilePath = downloadedFilePath;
	}

	/**
	 * mUrl must already be set, because the file name is hashed from it. For a directory "/cache",
	 * the result is "/cache/" followed by the hash and ".0".
	 */
	public void setCacheFileInfo(String cacheFileDirPath) {
		// Once the type is Local, players whose isCompatible accepts only Net, such as NetPlayer
		// and StreamPlayer, reject this item.
		mPlayerType = EnumPlayerType.Local;
		mCacheFilePath = cacheFileDirPath + File.separator + MD5Util.hashKey(mUrl) + ".0";
	}

}
