/*
 * Android service that passes player commands from the event bus to a player taken from
 * PlayerManager, and sends the player's callbacks back to one registered OnPlayerListener on the
 * main thread. onCreate must run before any event is handled. It initialises PlayerManager,
 * registers for events, fetches the audio disk cache and starts watching call state so playback
 * pauses during calls. On each event the item is pointed at the disk cache when its URL is already
 * cached, otherwise at mLocalFilePath. Finished streams larger than 10240 bytes are written to
 * that cache once per URL.
 */
package com.xz.ydls.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.xz.base.core.cache.AbsDiskCache;
import com.xz.base.core.player.AbsPlayer;
import com.xz.base.core.player.PlayableItem;
import com.xz.base.core.player.PlayerEventListener;
import com.xz.base.core.player.PlayerManager;
import com.xz.base.core.ui.listeners.OnPlayerListener;
import com.xz.base.util.StringUtil;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.PlayerEventData;
import com.xz.ydls.util.BizUtil;

import de.greenrobot.event.EventBus;

/**
 * 应用内部辅助服务
 */
public class BizService extends Service implements PlayerEventListener {
	/**
	 * Only one listener is held, and setting a new one replaces the old. While it is null, all
	 * player callbacks are dropped.
	 */
	private OnPlayerListener mPlayerListener;
	
	/**
	 * 启动ID
	 */
	private int mServiceStartId =-1; 
	
	/**
	 * 服务BINDER
	 */
	private  BizServiceBinder mBizServiceBinder = new BizServiceBinder();
	
	/**
	 * 播放器
	 */
	private AbsPlayer mPlayer;
	/**
	 * 要播放的音频项
	 */
	private PlayableItem mPlayableItem;
	
	/**
	 * 本地文件路径
	 */
	private String mLocalFilePath;
	
	/**
	 * 音频缓存磁盘对象
	 */
	private AbsDiskCache<byte[]> mAudioDiskCache;
	
	/**
	 * 电话状态监听器
	 */
	private PlayerListener mPhoneStateListener;
	
	
	/**
	 * 音频播放,电话状态监听器
	 */
	private class PlayerListener extends PhoneStateListener {
		/**
		 * Ringing and off-hook both pause, and idle resumes. Both go through the null-checked
		 * helpers, so call changes before any player exists do nothing.
		 */
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:// 无呼叫时播放
				resume();
				break;

			case TelephonyManager.CALL_STATE_RINGING:
			case TelephonyManager.CALL_STATE_OFFHOOK:
				pause();
				break;
			}
		}
	}
	
	
	/**
	 * <p>
	 * 为 BizService 服务的辅助 Binder
	 * </p>
	 */
	public class BizServiceBinder extends Binder {
		/**
		 * Returns the running service itself, so a bound client calls its public methods directly.
		 */
		public BizService getBizService() {
			return BizService.this;
		}
	}
	
	/**
	 * 主线程处理
	 */
	private Handler mHandler = new Handler();
	
	public OnPlayerListener getPlayerListener() {
		return mPlayerListener;
	}

	public void setPlayerListener(OnPlayerListener mPlayerListener) {
		this.mPlayerListener = mPlayerListener;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		PlayerManager.getInstance().init(this, this);
		EventBus.getDefault().register(this);
		mAudioDiskCache = GlobalApp.getInstance().getAudioDiskCache();
		//监听电话状态, 以便暂停或恢复播放
		TelephonyManager telManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		mPhoneStateListener = new PlayerListener();
		telManager.listen(mPhoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBizServiceBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Stops the service using the start ID saved in onStart. Returning true makes the system
		// call onRebind when a client binds again.
		stopSelf(mServiceStartId);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The player is only created by the first event with an item, so it can still be null
		// here.
		if(mPlayer!=null){
			mPlayer.release();
		}
		EventBus.getDefault().unregister(this);
		//停止监听电话状态
		((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
	}

	@Override
	public void onStart(final Intent intent, final int startId) {
		// Saved so that onUnbind can stop the service with this start ID.
		mServiceStartId = startId;
	}
	
	public  AbsPlayer getCurrentPlayer(){
		return mPlayer;
	}
	
	/**
	 * 处理播放事件
	 * @param eventObject
	 */
	public void onEventMainThread(EventObject<?> eventObject) {
		if(eventObject!=null){
			Object obj = eventObject.getData();
			if(obj instanceof PlayerEventData){
				PlayerEventData playerEventObj = (PlayerEventData) obj;
			
				//设置 mPlayableItem
				mPlayableItem = playerEventObj.getItem();
				
				// The item's source is set again on every event, even pause or stop, because
				// mPlayableItem is replaced each time.
				if(mPlayableItem!=null){
					boolean hasCache = mAudioDiskCache.exists(mPlayableItem.getUrl());
					//通过是否存在缓存, 判断为 CacheFileInfo 或  DownloadedFilePath属性赋值.
					if(hasCache){
						mPlayableItem.setCacheFileInfo(mAudioDiskCache.getCacheFileDirPath());
					}else{
						mPlayableItem.setDownloadedFilePath(mLocalFilePath);
					}
				}
				
				//如果播放器为空, 或者点击播放, 则进行播放器创建. 
				if(mPlayableItem != null && (mPlayer == null || eventObject.isTagWith("player_play"))){
					//如果当前播放器存在, 并且正在播放, 则停止播放.
					if (mPlayer != null && mPlayer.isPlaying()) {
						// The old player is stopped before it is replaced, so the earlier item
						// does not keep playing alongside the new one.
						mPlayer.stop();
					}
					mPlayer = PlayerManager.getInstance().getCurrentPlayer(mPlayableItem.getPlayerType());
					// Routes this player's callbacks to the methods below.
					mPlayer.setPlayerListener(this);
				}
				
				if(mPlayer!=null){
					// The tags are checked in this order. An event with none of these tags only
					// updates the item and the player.
					if(eventObject.isTagWith("player_play")){
						BizUtil.statistics(this, null, "play");
						mPlayer.play(mPlayableItem);
					}else if(eventObject.isTagWith("player_pause")){
						mPlayer.pause();
					}else if(eventObject.isTagWith("player_resume")){
						mPlayer.resume();
					}else if(eventObject.isTagWith("player_stop")){
						mPlayer.stop();
					}
				}
			}
		}
	}
	

	@Override
	public void onStarted() {
		
		// Posted through the handler so the listener always runs on the main thread. The duration
		// is read when the runnable runs, not when the callback fired.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				
				if(mPlayerListener!=null){
					mPlayerListener.onStarted(mPlayer.getDuration());
				}
			}
		});
	}

	@Override
	public void onOpening() {

	}

	@Override
	public void onFinished() {
	
		// true marks a natural end, whereas onStopped reports false for an explicit stop.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				
				if(mPlayerListener!=null){
					mPlayerListener.onStopped(true);
				}
			}
		});
		
	}

	@Override
	public void onPrepare() {
	
	}

	@Override
	public void onPaused() {
	
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				
				if(mPlayerListener!=null){
					mPlayerListener.onPaused();
				}
			}
		});
		
	}

	@Override
	public void onResumed() {
	
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				
				if(mPlayerListener!=null){
					// The position is read when the posted runnable runs.
					mPlayerListener.onResumed(mPlayer.getCurrentTime());
				}
			}
		});
	}

	@Override
	public void onStopped() {
	
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				
				if(mPlayerListener!=null){
					mPlayerListener.onStopped(false);
				}
			}
		});
	}

	@Override
	public void onBuffering(int percent) {
	
	}

	@Override
	public void onErrorOccured(int errCode, String desc) {

	}

	@Override
	public void onStreamDataEnd(String url, byte[] data) {
		// Streams of 10240 bytes or less, or with a blank URL, are never cached. An existing entry
		// for the URL is never overwritten.
		if(mAudioDiskCache!=null && StringUtil.isNotBlank(url) && data != null && data.length > 10240){
			boolean hasCache = mAudioDiskCache.exists(url);
			if(!hasCache){
				mAudioDiskCache.save(url, data);
			}
		}
	}
	
	/**
	 * 暂停播放
	 */
	private void pause() {
		// Used by the call-state listener, which can fire before any player is created.
		if(mPlayer!=null){
			mPlayer.pause();
		}
	}
	
	/**
	 * 恢复播放
	 */
	private void resume() {
		if(mPlayer!=null){
			mPlayer.resume();
		}
	}
}
