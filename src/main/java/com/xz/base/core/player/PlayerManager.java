/*
 * Process-wide singleton that holds one player per type, keyed by the type's int value, and hands
 * out the player for a requested type. init must run before getCurrentPlayer, which would
 * otherwise find mPlayers null. Switching to a different type releases the previously current
 * player.
 */
package com.xz.base.core.player;

import android.content.Context;
import android.util.SparseArray;

/**
 * <p>Description: 播放器管理中心</p>
 */
public final class PlayerManager {
	
	private Context mContext;
	private PlayerEventListener mListener;
	private SparseArray<AbsPlayer> mPlayers;
	private AbsPlayer mCurrentPlayer;
	
	/**
	 * <p>Description: 持有属性</p>
	 */
	private static class PlayerManagerHolder {
		/**
		 * The holder idiom creates the instance on the first getInstance call, and the JVM's class
		 * initialisation makes that creation thread-safe.
		 */
		private static PlayerManager mInstance = new PlayerManager();
	}

	private PlayerManager() {
		
	}
	
	public static PlayerManager getInstance() {
		return PlayerManagerHolder.mInstance;
	}
	
	public void init(Context context, PlayerEventListener listener) {
		mContext = context;
		mListener = listener;
		mPlayers = new SparseArray<AbsPlayer>();
		mPlayers.put(EnumPlayerType.Net.getValue(), new StreamPlayer());
		mPlayers.put(EnumPlayerType.Local.getValue(), new LocalPlayer());
	}
	
	public AbsPlayer getCurrentPlayer(EnumPlayerType playerType) {
		AbsPlayer previousPlayer = mCurrentPlayer;
		mCurrentPlayer = mPlayers.get(playerType.getValue());
		// init runs on every request. For StreamPlayer, this means its underlying
		// StreamAudioPlayer is released and recreated each time.
		mCurrentPlayer.init(mContext, mListener);
		// Requesting Net and then Local releases the stream player. Requesting the same type twice
		// keeps it, since both references are the same object.
		if(previousPlayer != null && mCurrentPlayer != previousPlayer) {
			previousPlayer.release();
		}
		return mCurrentPlayer;
	}
	
}
