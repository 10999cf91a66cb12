/*
 * Supplies a new MP3PullDecoder on every newDecoder call.
 */
package com.xz.base.core.player.stream;

public class MP3DecoderGenerator extends BaseDecoderGenerator{
	public static final boolean USE_PULL_DECODER = true;
	@Override
	public BaseAudioDecoder newDecoder() {
		return new MP3PullDecoder();
	}
	
}
