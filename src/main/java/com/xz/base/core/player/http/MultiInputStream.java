/*
 * Reads one HTTP resource as a single stream that survives broken connections. mPosition advances
 * with every byte returned, and connect always requests data from that position, so a reconnect
 * after a failure or after a finished fragment resumes exactly where the caller stopped. read
 * drives the loop: it connects lazily, counts failures per call against the retry count, and
 * sleeps between attempts. open is optional and lets the caller see the response code, length and
 * type before reading. close may come from another thread and makes a blocked read fail.
 */
package com.xz.base.core.player.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * 可断点续传的HTTP输入流
 * 从指定偏移开始用Range请求读取，读取失败时从已读到的位置重新连接，最多重试 setRetryCount 次；
 * 使用分段下载时每次请求只取一段，读完一段再请求下一段。
 */
public class MultiInputStream extends InputStream {
	/**
	 * 分段下载时每段的长度
	 */
	private static final int FRAGMENT_SIZE = 256 * 1024;
	private static final int TIMEOUT = 15 * 1000;
	/**
	 * 重连前的等待时间
	 */
	private static final int RETRY_INTERVAL = 500;

	private final URL mUrl;
	private final Proxy mProxy;
	/**
	 * 下一个要读取的字节在文件中的位置
	 */
	private long mPosition;
	private boolean mUseFragmentDownload;
	private int mRetryCount;
	private HttpURLConnection mConnection;
	private InputStream mInputStream;
	private int mResponseCode;
	private long mContentLength = -1;
	private String mContentType;
	private String mRealUrl;
	private volatile boolean mClosed;

	/**
	 * @param url 地址
	 * @param startOffset 开始读取的位置
	 * @param proxy 代理，null 表示直接连接
	 */
	public MultiInputStream(URL url, long startOffset, Proxy proxy) {
		mUrl = url;
		mPosition = startOffset;
		mProxy = proxy;
		mRealUrl = url.toString();
	}

	public void setUseFragmentDownload(boolean useFragmentDownload) {
		mUseFragmentDownload = useFragmentDownload;
	}

	public void setRetryCount(int retryCount) {
		mRetryCount = retryCount;
	}

	/**
	 * 连接服务器，之后可取响应码、长度和类型
	 */
	public void open() throws IOException {
		connect();
	}

	public int getResponseCode() {
		return mResponseCode;
	}

	/**
	 * 文件总长度(不是本次请求的剩余长度)，未知时为 -1
	 */
	public long getContentLength() {
		return mContentLength;
	}

	public String getContentType() {
		return mContentType;
	}

	/**
	 * 重定向之后的实际地址
	 */
	public String getRealUrl() {
		return mRealUrl;
	}

	@Override
	public int read() throws IOException {
		byte[] one = new byte[1];
		// Masks to 0..255 so a 0xFF byte is not mistaken for the -1 end marker.
		return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		// Failures are counted per call, so the retry budget restarts with each read.
		int failures = 0;
		while (true) {
			if (mClosed) {
				throw new IOException("stream closed");
			}
			try {
				if (mInputStream == null) {
					connect();
					// Any response other than 206 or 200 leaves mInputStream null; turning that
					// into an IOException sends it through the retry path.
					if (mInputStream == null) {
						throw new IOException("HTTP " + mResponseCode);
					}
				}
				int n = mInputStream.read(buffer, offset, length);
				if (n != -1) {
					mPosition += n;
					return n;
				}
				// End of data is final when the total length is unknown or already reached;
				// otherwise the server stopped early or a fragment is done.
				if (mContentLength < 0 || mPosition >= mContentLength) {
					return -1;
				}
				// 本段读完或连接提前结束，从当前位置继续请求
				if (!mUseFragmentDownload) {
					// Without fragments an early end is treated as a failure, so it is retried and
					// counted.
					throw new IOException("connection ended at " + mPosition + " of " + mContentLength);
				}
				// A finished fragment is not a failure: dropping the connection makes the next
				// pass request the following range without using a retry.
				disconnect();
			} catch (IOException e) {
				// After close, the disconnect surfaces here as an IOException, which is rethrown
				// at once instead of retried. With a retry count of 0 the first failure is thrown.
				if (mClosed || failures >= mRetryCount) {
					throw e;
				}
				failures++;
				disconnect();
				try {
					Thread.sleep(RETRY_INTERVAL);
				} catch (InterruptedException ie) {
					throw new InterruptedIOException();
				}
			}
		}
	}

	/**
	 * 可在其他线程调用，中断正在进行的读取
	 */
	@Override
	public void close() throws IOException {
		// The flag is set before disconnecting so the read that fails as a result sees it and
		// stops.
		mClosed = true;
		disconnect();
	}

	private void connect() throws IOException {
		HttpURLConnection connection = (HttpURLConnection) (mProxy != null ? mUrl.openConnection(mProxy) : mUrl.openConnection());
		connection.setInstanceFollowRedirects(true);
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		// E.g. at position 1000 this is "bytes=1000-", or with fragments "bytes=1000-263143" (1000
		// + 262144 - 1).
		String range = "bytes=" + mPosition + "-";
		if (mUseFragmentDownload) {
			range += mPosition + FRAGMENT_SIZE - 1;
		}
		connection.setRequestProperty("Range", range);
		mConnection = connection;
		mResponseCode = connection.getResponseCode();
		mRealUrl = connection.getURL().toString();
		mContentType = connection.getContentType();
		if (mResponseCode == HttpURLConnection.HTTP_PARTIAL) {
			// Content-Range: bytes 起-止/总长
			String contentRange = connection.getHeaderField("Content-Range");
			// From "bytes 0-262143/5000000" the total after the slash is 5000000; a "*" total
			// means unknown.
			int slash = contentRange != null ? contentRange.lastIndexOf('/') : -1;
			if (slash >= 0 && !contentRange.endsWith("*")) {
				mContentLength = Long.parseLong(contentRange.substring(slash + 1).trim());
			} else if (connection.getContentLengthLong() >= 0 && !mUseFragmentDownload) {
				// Content-Length here is the remainder from mPosition, so adding mPosition gives
				// the total. With fragments it would be only one fragment's length, so it is not
				// used.
				mContentLength = mPosition + connection.getContentLengthLong();
			}
			mInputStream = connection.getInputStream();
		} else if (mResponseCode == HttpURLConnection.HTTP_OK) {
			// 服务器不支持Range，返回整个文件，跳过已读部分
			mContentLength = connection.getContentLengthLong();
			InputStream is = connection.getInputStream();
			long skipped = 0;
			// skip may return 0 before the end; reading one byte then tells a stall from end of
			// stream, and an end before mPosition is an error.
			while (skipped < mPosition) {
				long n = is.skip(mPosition - skipped);
				if (n <= 0) {
					if (is.read() == -1) {
						throw new IOException("unexpected end while skipping to " + mPosition);
					}
					n = 1;
				}
				skipped += n;
			}
			mInputStream = is;
		}
	}

	/**
	 * Clearing the fields first makes the next read reconnect. This can also run from close on
	 * another thread while a read is in progress.
	 */
	private void disconnect() {
		HttpURLConnection connection = mConnection;
		mConnection = null;
		mInputStream = null;
		if (connection != null) {
			connection.disconnect();
		}
	}
}
