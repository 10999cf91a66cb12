/*
 * Wraps one MediaPlayer and exposes play, pause, resume, seek and stop, reporting every step to a
 * single PlayerEventListener. play records the start offset, moves to OPENING and prepares the
 * data source through ThreadUtil.execute. The MediaPlayer callbacks then drive the rest:
 * onPrepared starts playback, onCompletion finishes it and onError recovers. Stop, completion and
 * most errors release the current MediaPlayer and create a new one, so the instance changes over
 * the player's life. mState is updated alongside these transitions and gates pause and resume.
 */
package com.xz.base.core.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;

import com.xz.base.util.IOUtil;
import com.xz.base.util.LogUtil;
import com.xz.base.util.StringUtil;
import com.xz.base.util.ThreadUtil;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * 音频播放器
 */
public class AudioPlayer implements MediaPlayer.OnBufferingUpdateListener,
									MediaPlayer.OnCompletionListener,
									MediaPlayer.OnPreparedListener,
									MediaPlayer.OnSeekCompleteListener,
									MediaPlayer.OnInfoListener,
									MediaPlayer.OnErrorListener
{

	public static final String TAG = "AudioPlayer";
	
	/**
	 * Null after release() or when the no-argument constructor is used.
	 */
	private MediaPlayer mMediaPlayer 					= null;
	private PlayerEventListener mEventListener 			= null;
	private EnumPlayState mState 						= EnumPlayState.UNINIT;
	private Context mContext 							= null;
	private int mPlayPosition 							= 0;
	/**
	 * Time of the latest play call, used only for the open and prepare timing logs.
	 */
	private long mTime 									= 0;
	/**
	 * Position to seek to once the source is prepared; 0 or less starts from the beginning.
	 */
	private int mStartMills 							= 0;
	/**
	 * Set false when a play begins and true by doStop, so an explicit stop also reads as
	 * completed.
	 */
	private boolean mIsCompleted;
	
	/**
	 * Leaves the player UNINIT with no MediaPlayer; only the Context constructor calls initialize.
	 */
	public AudioPlayer()
	{
	}
	
	public AudioPlayer(Context context)
	{
		mContext = context;
		initialize();
	}
	
	/**
	 * 初始化播放器
	 */
	private void initialize()
	{
		// Every listener on the new MediaPlayer is this object, and READY is set only after all
		// setup succeeds. On failure the exception is logged and mState keeps its previous value.
		try 
		{
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setWakeMode(mContext, PowerManager.PARTIAL_WAKE_LOCK);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setOnBufferingUpdateListener(this);
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnSeekCompleteListener(this);
			mMediaPlayer.setOnInfoListener(this);
			mMediaPlayer.setOnErrorListener(this);
			mState = EnumPlayState.READY;
		}
		catch (Exception e) 
		{
			LogUtil.error(TAG, "初始化播放器出错", e);
		}
	}
	
	/**
	 * 设置播放时间监听器
	 * @param listener
	 */
	public void setPlayerListener(PlayerEventListener listener)
	{
		// A null listener is ignored, so an installed listener cannot be cleared here.
		if (listener != null)
		{
			mEventListener = listener;
		}
	}
	
	/**
	 * 获取播放器状态
	 * @return
	 */
	public EnumPlayState getState() 
	{
		return mState;
	}
	
	/**
	 * 播放指定链接，默认播放默认从位置0开始播放
	 * @param path 音频链接
	 */
	public void play(String path)
	{
		play(path, 0);
	}
	
	/**
	 * 从指定位置开始播放
	 * 
	 * @param path 音频链接
	 * @param startMills 开始播放的位置，单位：毫秒
	 */
	public void play(String path, int startMills)
	{
		// Blank paths are ignored with no event. Otherwise onOpening fires before the data source
		// is set, and playback itself starts later in onPrepared.
		if (!StringUtil.isBlank(path))
		{
			LogUtil.debug(TAG, "播放的URL：" + path);
			mStartMills = startMills;
			mTime = System.currentTimeMillis();
			mState = EnumPlayState.OPENING;
			mIsCompleted = false;
			fireOpeningEvent();
			open(path, null, 0, 0);
		}
	}
	
	/**
	 * 播放本地音频文件
	 * @param fd
	 * @param offset
	 * @param length
	 */
	public void play(FileDescriptor fd, long offset, long length)
	{
		LogUtil.debug(TAG, "播放本地音频文件：" + fd);
		mStartMills = 0;
		mTime = System.currentTimeMillis();
		mState = EnumPlayState.OPENING;
		mIsCompleted = false;
		fireOpeningEvent();
		open(null, fd, offset, length);
	}
	
	/**
	 * 指定播放时间
	 * 
	 * @param msec 指定播放的位置
	 */
	public void seekTo(int msec)
	{
		if (mMediaPlayer != null)
		{
			mMediaPlayer.seekTo(msec);
		}
	}
	
	/**
	 * 打开音频链接
	 * @param path
	 * @param fd
	 * @param offset
	 * @param length
	 */
	private void open(final String path, final FileDescriptor fd, final long offset, final long length)
	{
		// Each failure calls stop, which recreates the MediaPlayer and fires onStopped, and then
		// reports an error code. Listeners therefore see onStopped before onErrorOccured. The
		// generic branch reports no code.
		ThreadUtil.execute(new Runnable() 
		{
			@Override
			public void run() 
			{
				try
				{
					mMediaPlayer.reset();
					if (fd == null) 
					{
						mMediaPlayer.setDataSource(path);
					} 
					else
					{
						mMediaPlayer.setDataSource(fd, offset, length);
					}
					
					mMediaPlayer.prepareAsync();
				}
				catch (IllegalArgumentException e)
				{
					stop();
					fireErrorOccuredEvent(EnumPlayErrorCode.音频格式错误.getValue());
					LogUtil.error(TAG, "音频文件格式错误", e);
					IOUtil.deleteFile(path);
				}
				catch (IllegalStateException e)
				{
					stop();
					fireErrorOccuredEvent(EnumPlayErrorCode.播放状态错误.getValue());
					LogUtil.error(TAG, "播放状态错误", e);
				}
				catch (IOException e)
				{
					stop();
					fireErrorOccuredEvent(EnumPlayErrorCode.音频文件不存在.getValue());
					LogUtil.error(TAG, "音频文件不存在", e);
					IOUtil.deleteFile(path);
				}
				catch (Exception e)
				{
					stop();
					LogUtil.error(TAG, "未知错误", e);
					IOUtil.deleteFile(path);
				}
			}
		});
		
		
		// Measures only the time until ThreadUtil.execute returned, not the preparation.
		LogUtil.debug(TAG, "打开链接耗时：" + (System.currentTimeMillis() - mTime));
	}
	
	/**
	 * 停止播放器
	 */
	public void stop()
	{
		LogUtil.debug(TAG, "停止播放器");
		doStop();
		fireStoppedEvent();
	}
	
	private void doStop()
	{
		// Releases the current MediaPlayer and builds a new one through initialize, which also
		// sets READY. It fires no event itself: stop adds onStopped and onCompletion adds
		// onFinished.
		mIsCompleted = true;
		final MediaPlayer temp = mMediaPlayer;
		if (temp != null)
		{
			temp.release();
		}
		initialize();
	}
	
	/**
	 * 暂停播放
	 * @return true，执行暂停动作；否则，已暂停或已停止
	 */
	public boolean pause()
	{
		boolean success = false;
		
		// Only a PLAYING player can pause; in any other state false is returned and no event
		// fires.
		if (mState == EnumPlayState.PLAYING)
		{
			try {
				mMediaPlayer.pause();
				mState = EnumPlayState.PAUSED;
				firePausedEvent();
				success = true;
			} catch (Exception e) {
				LogUtil.error(TAG, "暂停播放时出错", e);
			}
		}
		
		return success;
	}
	
	/**
	 * 恢复播放
	 * @return true，已正常恢复；否则，未恢复
	 */
	public boolean resume()
	{
		boolean success = false;
		
		// Only a PAUSED player resumes.
		if (mState == EnumPlayState.PAUSED)
		{
			try 
			{
				mMediaPlayer.start();
				mState = EnumPlayState.PLAYING;
				fireResumedEvent();
				success = true;
			} 
			catch (Exception e) 
			{
				LogUtil.error(TAG, "恢复播放时出错", e);
			}
		}
		
		return success;
	}
	
	/**
	 * 释放资源
	 */
	public void release() 
	{
		// The field is cleared and READY set at once, and the old instance is released inside
		// ThreadUtil.execute. After this, isPlaying, getDuration and getCurrentTime fall back to
		// false or 0 through their catch blocks.
		final MediaPlayer temp = mMediaPlayer;
		mMediaPlayer = null;
		mState = EnumPlayState.READY;
		
		ThreadUtil.execute(new Runnable() 
		{
			@Override
			public void run() 
			{
				try 
				{
					temp.release();
				} 
				catch (Exception e) 
				{
					LogUtil.error(TAG, "释放播放器资源时出错", e);
				}
			}
		});
	}
	
	/**
	 * 检测播放器是否在播放状态
	 * @return
	 */
	public boolean isPlaying()
	{
		boolean isPlaying = false;
		
		try 
		{
			isPlaying = mMediaPlayer.isPlaying();
		} 
		catch (Exception e) 
		{
			LogUtil.error(TAG, "获取播放器状态时出错", e);
		}
		
		return isPlaying;
	}
	
	/**
	 * 获取音频播放总时长
	 * @return 音频总时长，单位：毫秒
	 */
	public int getDuration()
	{
		int duration = 0;
		
		try 
		{
			duration = mMediaPlayer.getDuration();
		} 
		catch (Exception e) 
		{
			LogUtil.error(TAG, "获取播放时长出错", e);
		}
		
		return duration;
	}
	
	/**
	 * 获取音频当前播放到的位置
	 * @return 当前播放位置
	 */
	public int getCurrentTime()
	{
		try 
		{
			mPlayPosition = mMediaPlayer.getCurrentPosition();
		} catch (Exception e) 
		{
			LogUtil.error(TAG, "获取当前播放位置出错", e);
			// A failed read resets the cached position to 0 instead of keeping the last value.
			mPlayPosition = 0;
		}
		
		return mPlayPosition;
	}
	
	/**
	 * 检测是否零食播放完毕
	 * 
	 * @return 是否播放完毕
	 */
	public boolean isCompleted()
	{
		return mIsCompleted;
	}
	
	/**
	 * 缓冲事件
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) 
	{
		fireBufferingEvent(percent);
	}
	
	/**
	 * 完成事件
	 */
	@Override
	public void onCompletion(MediaPlayer mp) 
	{
		// doStop swaps in a new MediaPlayer; READY and the completed flag are then set explicitly
		// before onFinished fires, with no onStopped event.
		doStop();
		mState = EnumPlayState.READY;
		mIsCompleted = true;
		fireFinishedEvent();
	}

	/**
	 * 音频文件已缓冲事件
	 */
	@Override
	public void onPrepared(MediaPlayer mp) 
	{
		LogUtil.debug(TAG, "缓冲时间：" + (System.currentTimeMillis() - mTime));
		firePrepareEvent();
		
		// With a start position, e.g. play(path, 30000), the player seeks to 30000 ms and starts.
		// onSeekComplete then calls start again, so listeners receive onStarted a second time.
		if (mStartMills > 0) 
		{
			mMediaPlayer.seekTo(mStartMills);
		}
		
		mMediaPlayer.start();
		mState = EnumPlayState.PLAYING;
		fireStartedEvent();
	}
	
	@Override
	public void onSeekComplete(MediaPlayer mp) 
	{
		// Every completed seek starts playback and sets PLAYING, so a seekTo issued while paused
		// resumes play.
		mMediaPlayer.start();
		mState = EnumPlayState.PLAYING;
		fireStartedEvent();
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) 
	{
		// Returning false leaves info events unhandled.
		return false;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) 
	{
		LogUtil.debug(TAG, "播放器错误: " + what + ", " + extra);
		
		// When the server dies, the old instance is released and, after a 300 ms sleep, a new one
		// is created, with no onStopped event. Other errors go through stop and report 播放器未知错误 or
		// 未知错误.
		switch (what) 
		{
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			LogUtil.error(TAG, "player error unknown");
			stop();
			fireErrorOccuredEvent(EnumPlayErrorCode.播放器未知错误.getValue());
			break;
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			LogUtil.error(TAG, "player error died");
			mMediaPlayer.release();
			try 
			{
				Thread.sleep(300);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			initialize();
			fireErrorOccuredEvent(EnumPlayErrorCode.播放器死掉.getValue());
			break;
		default:
			stop();
			fireErrorOccuredEvent(EnumPlayErrorCode.未知错误.getValue());
			break;
		}
		
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}
	
	/**
	 * 触发播放开始事件
	 */
	private void fireStartedEvent()
	{
		if (mEventListener != null)
		{
			mEventListener.onStarted();
		}
	}
	
	private void firePrepareEvent()
	{
		if (mEventListener != null)
		{
			mEventListener.onPrepare();
		}
	}
	
	/**
	 * 触发播放完成事件
	 */
	private void fireFinishedEvent()
	{
		if (mEventListener != null)
		{
			mEventListener.onFinished();
		}
	}

	/**
	 * 触发播放暂停事件
	 */
	private void firePausedEvent()
	{
		if (mEventListener != null)
		{
			mEventListener.onPaused();
		}
	}
	
	/**
	 * 触发音频恢复播放事件
	 */
	private void fireResumedEvent()
	{
		if (mEventListener != null)
		{
			mEventListener.onResumed();
		}
	}
	
	/**
	 * 触发播放停止事件
	 */
	private void fireStoppedEvent()
	{
		if (mEventListener != null) 
		{
			mEventListener.onStopped();
		}
	}
	
	/**
	 * 触发播放缓冲进度事件
	 * @param percent
	 */
	private void fireBufferingEvent(int percent)
	{
		if (mEventListener != null)
		{
			mEventListener.onBuffering(percent);
		}
	}
	
	/**
	 * 触发播放错误事件
	 * @param errorCode
	 */
	private void fireErrorOccuredEvent(int errorCode)
	{
		if (mEventListener != null)
		{
			// Every error is sent with null as the second argument.
			mEventListener.onErrorOccured(errorCode, null);
		}
	}
	
	/**
	 * 触发正在打开音频链接事件
	 */
	private void fireOpeningEvent()
	{
		if (mEventListener != null) 
		{
			mEventListener.onOpening();
		}
	}
	
	@SuppressWarnings("unused")
	private void fireStreamDataEndEvent(String streamName, byte[] data)
	{
		if (mEventListener != null) 
		{
			mEventListener.onStreamDataEnd(streamName, data);
		}
	}

}
