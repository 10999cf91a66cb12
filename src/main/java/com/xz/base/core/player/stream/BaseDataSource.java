/*
 * Base class for sources that open a URL, deliver raw bytes in chunks and report life-cycle
 * events. Subclasses implement open and close and call the notify methods from their reading
 * thread. Each notify forwards to the listener set beforehand and does nothing when none is set.
 * The format is passed on at most once per instance.
 */
package com.xz.base.core.player.stream;

import java.io.IOException;

public abstract class BaseDataSource {
	public interface OnDataSourceEventListener {
		public void onDataSourceOpened();
		public void onDataSourceClosed();
		public void onDataSourceEnd();
		public void onDataSourceError(int error);
		public void onDataSourceLength(long length);
	}
	public interface OnStreamDataListener {
		public void onStreamData(byte[] buffer, int length);
	}

	private OnDataSourceEventListener mEventListener;
	private OnAudioFormatListener mFormatListener;
	private OnStreamDataListener onDataListener;
	/**
	 * Set only after a format has reached a listener, so a format sent before any listener is
	 * registered is dropped without setting it, and a later call can still deliver.
	 */
	private boolean mIsNotifiedFormat;
	
	public BaseDataSource() {
		mIsNotifiedFormat = false;
	}
	
	public void setOnDataSourceEventListener(OnDataSourceEventListener listener) {
		mEventListener = listener;
	}
	
	public void setOnAudioFormatListener(OnAudioFormatListener listener) {
		mFormatListener = listener;
	}
	public void setOnStreamDataListener(OnStreamDataListener listener) {
		onDataListener = listener;
	}
	
	public abstract void open(String url, int bufLen, boolean useFragementDownload) throws IOException;
	public abstract void close() throws IOException;
	
	/**
	 * The buffer is passed as is and only its first length bytes are valid; HttpDataSource reuses
	 * the same array for its next read, so a listener must copy what it keeps.
	 */
	public void notifyStreamData(byte[] buffer, int length) {
		if (onDataListener != null) {
			onDataListener.onStreamData(buffer, length);
		}
	}
	public void notifyDataSourceOpend() {
		if (mEventListener != null) {
			mEventListener.onDataSourceOpened();
		}
	}
	
	public void notifyDataSourceClosed() {
		if (mEventListener != null) {
			mEventListener.onDataSourceClosed();
		}
	}
	
	public void notifyDataSourceEnd() {
		if (mEventListener != null) {
			mEventListener.onDataSourceEnd();
		}
	}
	
	public void notifyDataSourceError(int errCode) {
		if (mEventListener != null) {
			mEventListener.onDataSourceError(errCode);
		}
	}
	
	public void notifyDataSourceLength(long length) {
		if (mEventListener != null) {
			mEventListener.onDataSourceLength(length);
		}
	}
	
	public void notifyFormat(String format) {
		if (!mIsNotifiedFormat) {
			if (mFormatListener != null) {
				mFormatListener.onAudioFormat(format);
				mIsNotifiedFormat = true;
			}
		}
	}
	
}
