/*
 * Abstract contract for a player backend. A caller checks isCompatible against an EnumPlayerType,
 * calls init with a Context and an event listener, drives playback with play, pause, resume,
 * seekTo and stop, and ends with release. play, seekTo and stop return int codes from
 * EnumPlayErrorCode. pause and resume return whether the action was taken, and all times are in
 * milliseconds.
 */
package com.xz.base.core.player;

import android.content.Context;

public abstract class AbsPlayer 
{
	/**
	 * 检测播放器类型是否兼容此播放器
	 * 
	 * @param playerType
	 * @return
	 */
	public abstract boolean isCompatible(EnumPlayerType playerType);
	
	/**
	 * 初始化
	 */
	public abstract void init(Context context, PlayerEventListener listener);
	
	/**
	 * 释放
	 */
	public abstract void release();
	
	/**
	 * 播放
	 * 
	 * @return 错误码，参见 {@link EnumPlayErrorCode}
	 */
	public abstract int play(PlayableItem item);
	
	/**
	 * 暂停
	 */
	public abstract boolean pause();
	
	/**
	 * 恢复播放
	 */
	public abstract boolean resume();
	
	/**
	 * 指定播放位置
	 * 
	 * @return 错误码，参见 {@link EnumPlayErrorCode}
	 */
	public abstract int seekTo(int msec);
	
	/**
	 * 停止播放
	 * 
	 * @return 错误码，参见 {@link EnumPlayErrorCode}
	 */
	public abstract int stop();
	
	/**
	 * 设置播放监听器
	 * 
	 * @param listener
	 */
	public abstract void setPlayerListener(PlayerEventListener listener);
	
	/**
	 * 获取播放器状态
	 * 
	 * @return 播放器状态{@link EnumPlayState}
	 */
	public abstract EnumPlayState getState();
	
	/**
	 * 总时长
	 * 
	 * @return 单位：毫秒
	 */
	public abstract int getDuration();
	
	/**
	 * 当前播放时长
	 * 
	 * @return 单位：毫秒
	 */
	public abstract int getCurrentTime();
	
	/**
	 * 检测是否在播放中
	 * 
	 * @return 是否正在播放
	 */
	public abstract boolean isPlaying();
	
	/**
	 * 检测是否零食播放完毕
	 * 
	 * @return 是否播放完毕
	 */
	public abstract boolean isCompleted();
	
}
