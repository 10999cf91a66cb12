/*
 * JNI bindings to a native MP3 decoder, loaded once when the class is initialised. Every call
 * takes the handle returned by initDecoder, and unInitDecoder releases it.
 */
package com.xz.base.core.player.stream;

import java.io.InputStream;
import java.io.OutputStream;

public class MP3NativePullDecoder {
	public static native long initDecoder();
	public static native void unInitDecoder(long handle);
	public static native boolean registerInputStream(long handle, InputStream stream);
	public static native boolean registerOutputStream(long handle, OutputStream stream);
	public static native int startDecode(long handle);
	public static native int stopDecode(long handle);
	public static native long getDecodeProgress(long handle);
	static{
		System.loadLibrary("mad");
	}
}
