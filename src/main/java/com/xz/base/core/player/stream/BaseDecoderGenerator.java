/*
 * Factory base that yields a fresh audio decoder on each newDecoder call.
 */
package com.xz.base.core.player.stream;

public abstract class BaseDecoderGenerator {
	public abstract BaseAudioDecoder newDecoder();
}
