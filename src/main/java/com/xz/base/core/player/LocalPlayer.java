/*
 * Player for files on the device, built on AudioPlayer. init creates the AudioPlayer and attaches
 * the listener. play validates the item and picks an existing file path, and the remaining calls
 * forward to the AudioPlayer or return a default when init has not run. Only items of type Local
 * are played.
 */
package com.xz.base.core.player;

import android.content.Context;

import com.xz.base.util.LogUtil;
import com.xz.base.util.StringUtil;

import java.io.File;

/**
 * 本地播放器
 */
public class LocalPlayer extends AbsPlayer
{

	public static final String TAG = "LocalPlayer";
	
	protected AudioPlayer mPlayer;
	private PlayerEventListener mEventListener;
	
	@Override
	public boolean isCompatible(EnumPlayerType playerType) 
	{
		// Only the Local type is accepted; null gives false.
		return (playerType != null && playerType.equals(EnumPlayerType.Local));
	}

	@Override
	public void init(Context context, PlayerEventListener listener) 
	{
		mPlayer = new AudioPlayer(context);
		mPlayer.setPlayerListener(listener);
	}

	@Override
	public void release() 
	{
		if (mPlayer != null) 
		{
			// stop fires onStopped and swaps in a fresh MediaPlayer before release frees it.
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}

	@Override
	public int play(PlayableItem item) 
	{
		int error = EnumPlayErrorCode.正常.getValue();
		
		// Checks run in order and the first failure wins: a missing item or both paths blank, then
		// no init, then the wrong player type. For example, a Local item with paths but no prior
		// init returns 8.
		if (item == null || (StringUtil.isBlank(item.getLocalPath()) && StringUtil.isBlank(item.getCacheFilePath()))) 
		{
			error = EnumPlayErrorCode.音频文件不存在.getValue();
		}
		else if (mPlayer == null) 
		{
			error = EnumPlayErrorCode.播放器未初始化.getValue();
		}
		else if (!isCompatible(item.getPlayerType()))
		{
			error = EnumPlayErrorCode.播放器不兼容.getValue();
		}
		else
		{
			File localFile = null;
			if (StringUtil.isNotBlank(item.getLocalPath())) 
			{
				localFile = new File(item.getLocalPath());
			}
			
			File cacheFile = null;
			if (StringUtil.isNotBlank(item.getCacheFilePath())) 
			{
				cacheFile = new File(item.getCacheFilePath());
			}
			
			String filePath = null;
			
			// The local path wins when its file exists; otherwise the cache file is used, and if
			// neither exists the code is returned at once.
			if (localFile != null && localFile.exists())
			{
				filePath = item.getLocalPath();
			}
			else if (cacheFile != null && cacheFile.exists())
			{
				filePath = item.getCacheFilePath();
			}
			else
			{
				return EnumPlayErrorCode.音频文件不存在.getValue();
			}
			
			LogUtil.info(TAG, "开始播放");
			mPlayer.play(filePath);
		}
		
		return error;
	}

	@Override
	public boolean pause() 
	{
		return (mPlayer != null ? mPlayer.pause() : false);
	}

	@Override
	public boolean resume() 
	{
		return (mPlayer != null ? mPlayer.resume(): false);
	}

	@Override
	public int seekTo(int msec) 
	{
		if (mPlayer != null) 
		{
			mPlayer.seekTo(msec);
		}
		
		// Always 0 (正常), whether or not a player exists.
		return 0;
	}

	@Override
	public int stop() 
	{
		if (mPlayer != null) 
		{
			mPlayer.stop();
		}
		
		return 0;
	}

	@Override
	public void setPlayerListener(PlayerEventListener listener) 
	{
		mEventListener = listener;
		if (mPlayer != null && mEventListener != null) 
		{
			mPlayer.setPlayerListener(mEventListener);
		}
	}

	@Override
	public EnumPlayState getState() 
	{
		return (mPlayer != null ? mPlayer.getState() : EnumPlayState.UNINIT);
	}

	@Override
	public int getDuration() 
	{
		return (mPlayer != null ? mPlayer.getDuration() : 0);
	}

	@Override
	public int getCurrentTime() 
	{
		return (mPlayer != null ? mPlayer.getCurrentTime() : 0);
	}

	@Override
	public boolean isPlaying() 
	{
		return (mPlayer != null ? mPlayer.isPlaying() : false);
	}

	@Override
	public boolean isCompleted() 
	{
		return (mPlayer != null ? mPlayer.isCompleted() : false);
	}

}
