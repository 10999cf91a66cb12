/*
 * Wraps a native pull-mode MP3 decoder behind BaseAudioDecoder. The constructor obtains a native
 * handle, input and output streams are registered against it, and startDecoderLoop runs the
 * decode. Cancel, progress and release all act on that same handle, while the buffer-based decode
 * and output-size methods just return 0.
 */
package com.xz.base.core.player.stream;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * MP3 拉流解码器
 *
 */
public class MP3PullDecoder extends BaseAudioDecoder {

	/**
	 * Native decoder handle; 0 means released, and release resets it to 0 so the native resource
	 * is freed only once.
	 */
	private long mDecoderHandler = 0;

	public MP3PullDecoder() {
		super();
		mDecoderHandler = MP3NativePullDecoder.initDecoder();
	}

	@Override
	public int getDecoderMode() {
		return DECODER_MODE_PULL;
	}

	@Override
	public void cancel() {
		MP3NativePullDecoder.stopDecode(mDecoderHandler);
	}

	@Override
	public int startDecoderLoop() {
		return MP3NativePullDecoder.startDecode(mDecoderHandler);
	}

	@Override
	public long getDuration() {
		return ERROR_CALC_DURATION_USE_PARSER;
	}

	@Override
	public boolean registerDataSource(InputStream inputStream) {
		return MP3NativePullDecoder.registerInputStream(mDecoderHandler, inputStream);
	}

	@Override
	public boolean registerDataSkin(OutputStream outputStream) {
		return MP3NativePullDecoder.registerOutputStream(mDecoderHandler, outputStream);
	}

	@Override
	public int getRecommandedInputBufferSize() {
		return 2 * 1024;
	}

	@Override
	public int getRecommandedOutputBufferSize(int inputBufferLength) {
		return 0;
	}

	@Override
	public int decode(byte[] rawData, int rawLength, byte[] targetData, boolean resolveOutParam) {
		return 0;
	}

	@Override
	public void release() {
		if (mDecoderHandler != 0) {
			synchronized (this) {
				// Checked again inside the lock so two threads racing into release free the handle
				// only once.
				if (mDecoderHandler != 0) {
					MP3NativePullDecoder.unInitDecoder(mDecoderHandler);
					mDecoderHandler = 0;
				}
			}
		}
	}
	
	@Override
	public long getDecoderProgress() {
		return MP3NativePullDecoder.getDecodeProgress(mDecoderHandler);
	}
}
