/*
 * Adapts an AudioPlayer to the AbsPlayer contract for items whose player type is Net. One
 * AudioPlayer is created by init and dropped by release, and every other method checks it for null
 * and falls back to a neutral value (false, 0 or UNINIT), so calls made before init or after
 * release do nothing. play only validates the item and remembers it. The event listener is handed
 * straight to the AudioPlayer, so playback events reach the caller without passing through this
 * class.
 */
package com.xz.base.core.player;

import android.content.Context;

import com.xz.base.util.StringUtil;

/**
 * <p>Description: 占位的播放器</p>
 */
public class NetPlayer extends AbsPlayer {
	
	protected AudioPlayer mPlayer;
	private PlayerEventListener mEventListener;
	private PlayableItem mCurrentItem;

	public NetPlayer(Context context, PlayerEventListener listener) {
		// init runs right away, so the AudioPlayer exists as soon as the object is constructed.
		init(context, listener);
	}

	@Override
	public boolean isCompatible(EnumPlayerType type) {
		return type != null && type.equals(EnumPlayerType.Net);
	}

	@Override
	public void init(Context context, PlayerEventListener listener) {
		// A second init keeps the existing player and its listener, so the listener passed here is
		// ignored; use setPlayerListener to change it.
		if(mPlayer == null) {
			mPlayer = new AudioPlayer(context);
			mPlayer.setPlayerListener(listener);
		}
	}

	@Override
	public void release() {
		if(mPlayer != null) {
			// After the field is cleared, all queries return their defaults until init is called
			// again.
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}

	@Override
	public int play(PlayableItem item) {
		int errorCode;
		// Checks run in order: a null item or blank URL first, then an uninitialised player, then
		// a type mismatch. For example, an item with a URL but type Local on an initialised player
		// yields 播放器不兼容.
		if(item != null && !StringUtil.isBlank(item.getUrl())) {
			if(mPlayer == null) {
				errorCode = EnumPlayErrorCode.播放器未初始化.getValue();
			}
			else {
				if(!isCompatible(item.getPlayerType())) {
					errorCode = EnumPlayErrorCode.播放器不兼容.getValue();
				}
				else {
					mCurrentItem = item;
					errorCode = EnumPlayErrorCode.正常.getValue();
				}
			}
		}
		else {
			errorCode = EnumPlayErrorCode.音频文件不存在.getValue();
		}
		return errorCode;
	}

	@Override
	public boolean pause() {
		return mPlayer != null ? mPlayer.pause() : false;
	}

	@Override
	public boolean resume() {
		return mPlayer != null ? mPlayer.resume() : false;
	}

	@Override
	public int seekTo(int msec) {
		if(mPlayer != null) {
			mPlayer.seekTo(msec);
		}
		return 0;
	}

	@Override
	public int stop() {
		if(mPlayer != null) {
			mPlayer.stop();
		}
		return 0;
	}

	@Override
	public void setPlayerListener(PlayerEventListener listener) {
		mEventListener = listener;
		// A null listener is stored but not passed on, so the AudioPlayer keeps whichever listener
		// it had before.
		if(mPlayer != null && mEventListener != null) {
			mPlayer.setPlayerListener(mEventListener);
		}
	}

	@Override
	public EnumPlayState getState() {
		return mPlayer != null ? mPlayer.getState() : EnumPlayState.UNINIT;
	}

	@Override
	public int getDuration() {
		return mPlayer != null ? mPlayer.getDuration() : 0;
	}

	@Override
	public int getCurrentTime() {
		return mPlayer != null ? mPlayer.getCurrentTime() : 0;
	}

	@Override
	public boolean isPlaying() {
		return mPlayer != null ? mPlayer.isPlaying() : false;
	}

	@Override
	public boolean isCompleted() {
		return mPlayer != null ? mPlayer.isCompleted() : false;
	}

}
