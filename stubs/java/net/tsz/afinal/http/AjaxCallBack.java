/*
 * Stands in for AjaxCallBack of the afinal library (net.tsz.afinal), which no registry serves. Written from the app's
 * anonymous subclasses: each overrides some of the four callbacks, so all four are concrete and do nothing here.
 */
package net.tsz.afinal.http;

/**
 * 请求的回调, 都在主线程调用: 先 onStart, 其间 onLoading, 最后 onSuccess 或 onFailure.
 */
public abstract class AjaxCallBack<T> {

	private boolean progress = false;
	/** onLoading 的最小间隔, 毫秒 */
	private int rate = 1000;

	/**
	 * @param progress 是否回调 onLoading
	 * @param rate onLoading 的最小间隔, 毫秒
	 */
	public AjaxCallBack<T> progress(boolean progress, int rate) {
		this.progress = progress;
		this.rate = rate;
		return this;
	}

	public boolean isProgress() {
		return progress;
	}

	public int getRate() {
		return rate;
	}

	public void onStart() {
	}

	/**
	 * @param count 总字节数, 服务器没给长度时为 -1
	 * @param current 已收到的字节数
	 */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/**
	 * @param errorNo HTTP 状态码, 没有收到应答时为 0
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}

}
