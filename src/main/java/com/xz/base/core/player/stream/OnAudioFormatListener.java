package com.xz.base.core.player.stream;

/**
 * 监听歌曲获取到的格式事件
 * 
 *
 */
public interface OnAudioFormatListener {

	/**
	 * 回调当前歌曲的格式
	 */
	void onAudioFormat(String audioPlayerType);
}
