/*
 * Integer codes for the audio formats that songs can be played in.
 */
package com.xz.base.core.player.stream;

/**
 * 定义歌曲可播放的格式
 * 
 *
 */
public class SPAudioFormat {

	public static final int FORMAT_UNKNOWN = 0;
	public static final int FORMAT_MP3 = 1;
}
