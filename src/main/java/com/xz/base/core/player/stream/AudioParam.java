/*
 * Holds the parameters read from an audio header or a decoder, such as header length, bit rate,
 * sample size, channels and frame size and count. It also turns the sample size and channel count
 * into Android AudioFormat constants for playback.
 */
package com.xz.base.core.player.stream;

import android.media.AudioFormat;

import java.io.Serializable;

/**
 * 音频文档参数
 */
public class AudioParam implements Serializable {
	private static final long serialVersionUID = 824177297005127783L;
	private int mFileHeaderLength;
	private long mBitRate;
	private int mBitsPerSample;
	private int mSampleBit;
	private int mChannel;
	private int mFrameSize;
	/**
	 * Stays zero until setFrameCount is called.
	 */
	private int mFrameCount = 0;
	private int mBitsFormat;
	/**
	 * Defaults to one channel until setChannel runs.
	 */
	private int mChannelCount = 1;

	public void setFileHeaderLength(int anFileHeaderLen) {
		this.mFileHeaderLength = anFileHeaderLen;
	}

	public int getFileHeaderLength() {
		return this.mFileHeaderLength;
	}

	public void setBitrate(long lBitrate) {
		this.mBitRate = lBitrate;
	}

	public long getBitRate() {
		return this.mBitRate;
	}

	public void setBitsPerSample(int wBitsPerSample) {
		if (wBitsPerSample >= 16)
			mBitsFormat = AudioFormat.ENCODING_PCM_16BIT;
		else
			mBitsFormat = AudioFormat.ENCODING_PCM_8BIT;
		mBitsFormat = AudioFormat.ENCODING_PCM_16BIT;
		wBitsPerSample = 16;
		this.mBitsPerSample = wBitsPerSample;
	}

	public int getBitsPerSample() {
		return mBitsPerSample;
	}

	/**
	 * Returns the Android PCM encoding constant stored by setBitsPerSample, not a bit count.
	 */
	public int getFormat() {
		return mBitsFormat;
	}

	public void setSampleBit(int nSampleBit) {
		this.mSampleBit = nSampleBit;
	}

	public int getSampleBit() {
		return mSampleBit;
	}

	/**
	 * Stores the Android channel configuration in mChannel, where two or more gives stereo and
	 * anything else mono, and keeps the raw count apart, so setChannel(6) yields stereo while
	 * getChannelCount() returns 6.
	 */
	public void setChannel(int nChannel) {
		if (nChannel >= 2)
			mChannel = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
		else
			mChannel = AudioFormat.CHANNEL_CONFIGURATION_MONO;
		mChannelCount = nChannel;
	}

	public int getChannelCount() {
		return mChannelCount;
	}

	public int getChannel() {
		return mChannel;
	}

	public void setFrameSize(int frameSize) {
		this.mFrameSize = frameSize;
	}

	public int getFrameSize() {
		return this.mFrameSize;
	}

	public void setFrameCount(int frameCount) {
		this.mFrameCount = frameCount;
	}

	public int getFrameCount() {
		return this.mFrameCount;
	}
}
