/*
 * Defines the decoder contract. Push-mode decoders turn each source buffer into output through
 * decode. Pull-mode decoders read from a registered InputStream, write to a registered
 * OutputStream and run inside startDecoderLoop. The defaults describe a push decoder with no
 * stream registration, no parameters and zero duration, and subclasses override what their mode
 * needs.
 */
package com.xz.base.core.player.stream;

import java.io.InputStream;
import java.io.OutputStream;

public abstract class BaseAudioDecoder {
	/**
	 * Error codes are zero or negative, matching decode's rule that a result below zero means
	 * failure.
	 */
	public static final int ERROR_NONE = 0;
	public static final int ERROR_NULL_POINTER_EXCEPTION = -1;
	public static final int ERROR_FILE_FORMAT = -2;
	public static final int ERROR_DECODER_INIT_FAILED = -3;
	public static final int ERROR_USER_CANCELED = -4;
	public static final int ERROR_DECODE_ERROR = -5;
    public static final int ERROR_CALC_DURATION_USE_PARSER = -6;
	
	public static final int DECODER_MODE_PUSH = 1;
	public static final int DECODER_MODE_PULL = 2;
	
	/**
	 * decode data
	 * @param src source data
	 * @param srcLen source data's length
	 * @param dest destination buffer
	 * @param bPartialUpdate whether partial update
	 * @return return data's length and < 0 when error occurread
	 */
	public abstract int decode(byte[] src, int srcLen, byte[] dest, boolean bPartialUpdate);
	public abstract void release();
	public int getDecoderMode(){
		return DECODER_MODE_PUSH;
	}
    public boolean parseAudioParamViaDecoder(){
        return true;
    }
    public abstract int getRecommandedInputBufferSize();
	public abstract int getRecommandedOutputBufferSize(int inputLen);
    /**
     * Both registration methods return false by default, so only a subclass that overrides them
     * accepts streams.
     */
    public boolean registerDataSource(InputStream is){
        return false;
    }
    public boolean registerDataSkin(OutputStream os){
        return false;
    }
    public AudioParam getAudioParamFromDecoder(){
        return null;
    }
    public int startDecoderLoop(){
    	return 0;
    }
    public void cancel(){}
    public long getDuration(){ return 0; }
    public abstract long getDecoderProgress();
}
