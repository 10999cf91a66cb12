/*
 * Single callback interface that signals the end of playback.
 */
package com.xz.base.core.player.stream;

public interface IPlayComplete {
	public void onPlayComplete();
}
