/*
 * Listener interface with callbacks for the start and end of each played DataItem and a final
 * signal when items are over.
 */
package com.xz.base.core.player.stream;

public interface IPlayAudioItemListener {
	public void onEndPlayAudioItem(DataItem item);
	public void onBeginPlayAudioItem(DataItem item);
	public void onPlayAudioItemOver();
}
