/*
 * Unchecked exception for stream buffer errors, built with or without a message.
 */
package com.xz.base.core.player.stream;

public class StreamBufferException extends RuntimeException {

	private static final long serialVersionUID = -1093351844821814332L;

	public StreamBufferException() {
		super();
	}

	public StreamBufferException(String message) {
		super(message);
	}
}
