/*
 * Reads AudioParam from leading file bytes and derives the play duration from those parameters and
 * the total file length.
 */
package com.xz.base.core.player.stream;

public abstract class BaseAudioParser {
	public abstract AudioParam parseAudioData(byte[] data);
	public abstract int parsePlayDuration(AudioParam param, long fileTotalLen);
	public boolean isParseAudioDataFromDecoder(){
		return false;
	}
}
