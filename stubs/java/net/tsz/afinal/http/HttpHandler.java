/*
 * Stands in for HttpHandler of the afinal library (net.tsz.afinal), which no registry serves. Written from its caller
 * DownloadRing, which keeps the handler of a download and stops it.
 */
package net.tsz.afinal.http;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * 一个进行中的请求.
 */
public class HttpHandler<T> {

	private final HttpUriRequest mRequest;
	private volatile boolean mStopped;

	public HttpHandler(HttpUriRequest request) {
		mRequest = request;
	}

	/** 中断传输; 之后不再有回调 */
	public void stop() {
		mStopped = true;
		mRequest.abort();
	}

	public boolean isStopped() {
		return mStopped;
	}

}
