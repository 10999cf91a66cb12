/*
 * Callbacks a player uses to report opening, preparation, playback state changes, buffering
 * progress, errors and streamed data.
 */
package com.xz.base.core.player;

/**
 * <p>Description: 监听器</p>
 */
public interface PlayerEventListener {
	
	void onOpening();
	
	void onPrepare();
	
	void onStarted();
	
	void onPaused();
	
	void onResumed();
	
	void onStopped();
	
	void onBuffering(int percent);
	
	void onFinished();
	
	void onErrorOccured(int errorCode, String moreMessage);
	
	void onStreamDataEnd(String url, byte[] data);

}
