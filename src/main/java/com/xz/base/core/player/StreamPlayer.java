/*
 * Wraps a StreamAudioPlayer behind the AbsPlayer contract for Net items. It registers itself as
 * every callback of that player and translates each callback into a PlayerEventListener call. play
 * sets the data source and calls prepare; playback itself starts in onPrepared, which notifies the
 * listener and then calls play on the underlying player. init always builds a fresh
 * StreamAudioPlayer, releasing any earlier one, and the listener is read at the moment each event
 * arrives.
 */
package com.xz.base.core.player;

import android.content.Context;

import com.xz.base.core.player.stream.SPAudioFormat;
import com.xz.base.core.player.stream.StreamAudioPlayer;
import com.xz.base.util.StringUtil;

/**
 * <p>Description: 流播放器包装</p>
 */
public class StreamPlayer extends AbsPlayer implements StreamAudioPlayer.OnPreparedListener, StreamAudioPlayer.OnBufferingUpdateListener, StreamAudioPlayer.OnStreamDataEndListener, StreamAudioPlayer.OnStartedListener, StreamAudioPlayer.OnPausedListener, StreamAudioPlayer.OnStoppedListener, StreamAudioPlayer.OnCompletionListener, StreamAudioPlayer.OnErrorListener {
	
	public static final String TAG = "StreamPlayer";
	/**
	 * Null before init and after release. Every method checks for this and returns a default.
	 */
	protected StreamAudioPlayer mPlayer;
	private PlayerEventListener mListener;
	
	@Override
	public boolean isCompatible(EnumPlayerType playerType) {
		return playerType != null && playerType.equals(EnumPlayerType.Net);
	}

	@Override
	public void init(Context context, PlayerEventListener listener) {
		// Releasing first means the old instance is dropped before a new one is wired with this
		// object's callbacks.
		if(mPlayer != null) {
			release();
		}
		mPlayer = new StreamAudioPlayer(context);
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnBufferingUpdateListener(this);
		mPlayer.setOnStreamDataEndListener(this);
		mPlayer.setOnStartedListener(this);
		mPlayer.setOnPausedListener(this);
		mPlayer.setOnStoppedListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnErrorListener(this);
		mListener = listener;
	}

	@Override
	public void release() {
		if(mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	@Override
	public int play(PlayableItem item) {
		int errorCode;
		if(item != null && !StringUtil.isBlank(item.getUrl())) {
			if(mPlayer == null) {
				errorCode = EnumPlayErrorCode.播放器未初始化.getValue();
			}
			else {
				if(!isCompatible(item.getPlayerType())) {
					errorCode = EnumPlayErrorCode.播放器不兼容.getValue();
				}
				else {
					String url = item.getUrl();
					// A non-blank local path takes precedence over the URL. An item with both
					// plays the local path, but its URL must still be non-blank to pass the check
					// above.
					if(StringUtil.isNotBlank(item.getLocalPath())) {
						url = item.getLocalPath();
					}
					mPlayer.setDataSource(url, SPAudioFormat.FORMAT_MP3);
					// play returns 正常 right after this call, before any audio starts; the start
					// comes later through onPrepared.
					mPlayer.prepare();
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
		// Resuming is done by calling play again on the underlying player.
		return mPlayer != null ? mPlayer.play() : false;
	}

	@Override
	public int seekTo(int msec) {
		// Always returns 0 and leaves the underlying player's position unchanged.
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
		// Only stored here. Since each callback reads mListener when it fires, the change applies
		// from the next event on.
		mListener = listener;
	}
	
	@Override
	public EnumPlayState getState() {
		return mPlayer != null ? mPlayer.getEnumPlayState() : EnumPlayState.UNINIT;
	}

	@Override
	public int getDuration() {
		return mPlayer != null ? mPlayer.getDuration() : 0;
	}

	@Override
	public int getCurrentTime() {
		return mPlayer != null ? mPlayer.getCurTime() : 0;
	}

	@Override
	public boolean isPlaying() {
		return mPlayer != null ? mPlayer.isPlaying() : false;
	}

	@Override
	public boolean isCompleted() {
		return mPlayer != null ? mPlayer.isCompleted() : false;
	}

	@Override
	public void onPrepared(StreamAudioPlayer mp) {
		if(mListener != null) {
			mListener.onPrepare();
		}
		// Playback is started automatically once preparation completes, right after the listener
		// hears onPrepare.
		mp.play();
	}

	@Override
	public void onBufferingUpdate(StreamAudioPlayer mp, int percentage) {
		if(mListener != null) {
			mListener.onBuffering(percentage);
		}
	}
	
	@Override
	public void onStarted(StreamAudioPlayer mp) {
		if(mListener != null) {
			mListener.onStarted();
		}
	}

	@Override
	public void onPaused(StreamAudioPlayer mp) {
		if(mListener != null) {
			mListener.onPaused();
		}
	}

	@Override
	public void onStopped(StreamAudioPlayer mp) {
		if(mListener != null) {
			mListener.onStopped();
		}
	}

	@Override
	public void onCompletion(StreamAudioPlayer mp) {
		if(mListener != null) {
			mListener.onFinished();
		}
	}

	@Override
	public void onError(StreamAudioPlayer mp, int errorType, int extra) {
		if(mListener != null) {
			// The error type is passed on as the error code; extra is dropped and no message is
			// given.
			mListener.onErrorOccured(errorType, null);
		}
	}

	@Override
	public void onStreamDataEnd(StreamAudioPlayer mp, String url, byte[] data) {
		if(mListener != null) {
			// The URL and data array are forwarded exactly as the StreamAudioPlayer supplied them.
			mListener.onStreamDataEnd(url, data);
		}
	}
	
}
