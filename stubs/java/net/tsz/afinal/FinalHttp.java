/*
 * Stands in for FinalHttp of the afinal library (net.tsz.afinal), which no registry serves. Written from its callers
 * (StartUpActivity, UserInfoActivity, FragUser, DownloadRing, BizInterfaceImpl.upload): a download to a file with
 * progress and stop, and a multipart POST. The HTTP work is done by Apache httpclient on a thread of its own; the
 * callbacks run on the main thread.
 */
package net.tsz.afinal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.DefaultHttpClient;

import android.os.Handler;
import android.os.Looper;

/**
 * HTTP 请求: 下载文件, 上传表单.
 */
public class FinalHttp {

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * 下载 url 到文件 target (没有的目录会建), 成功时 onSuccess 收到该文件.
	 */
	public HttpHandler<File> download(String url, String target, AjaxCallBack<File> callBack) {
		HttpGet request = new HttpGet(url);
		HttpHandler<File> handler = new HttpHandler<File>(request);
		send(request, null, new File(target), handler, callBack);
		return handler;
	}

	/**
	 * 以 multipart/form-data POST params, onSuccess 收到应答正文.
	 */
	public void post(String url, AjaxParams params, AjaxCallBack<? super String> callBack) {
		HttpPost request = new HttpPost(url);
		send(request, params, null, new HttpHandler<String>(request), callBack);
	}

	/**
	 * 在新线程里发请求, 应答正文写入 target, target 为 null 时作为字符串交给 onSuccess.
	 */
	private <T> void send(final HttpUriRequest request, final AjaxParams params, final File target,
			final HttpHandler<?> handler, final AjaxCallBack<T> callBack) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!handler.isStopped()) {
					callBack.onStart();
				}
			}
		});
		// One new thread per request, where afinal runs each HttpHandler as a task on a shared
		// pool.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A fresh client with the library defaults for each request; afinal's FinalHttp
				// keeps one client set up with timeouts, retries and a gzip Accept-Encoding
				// header.
				DefaultHttpClient client = new DefaultHttpClient();
				int statusCode = 0;
				try {
					if (params != null) {
						((HttpPost) request).setEntity(params.getEntity());
					}
					HttpResponse response = client.execute(request);
					StatusLine status = response.getStatusLine();
					statusCode = status.getStatusCode();
					if (statusCode >= 300) {
						throw new HttpResponseException(statusCode, status.getReasonPhrase());
					}
					HttpEntity entity = response.getEntity();
					final long total = entity.getContentLength();
					OutputStream out;
					if (target != null) {
						File dir = target.getParentFile();
						if (dir != null) {
							dir.mkdirs();
						}
						out = new FileOutputStream(target);
					} else {
						out = new ByteArrayOutputStream();
					}
					long current = 0;
					try {
						InputStream in = entity.getContent();
						byte[] buffer = new byte[8192];
						long lastLoading = System.currentTimeMillis();
						int n;
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
							current += n;
							long now = System.currentTimeMillis();
							if (callBack.isProgress() && now - lastLoading >= callBack.getRate()) {
								lastLoading = now;
								postLoading(handler, callBack, total, current);
							}
						}
						in.close();
					} finally {
						out.close();
					}
					if (callBack.isProgress()) {
						postLoading(handler, callBack, total, current);
					}

					final Object result;
					if (target != null) {
						result = target;
					} else {
						ContentType contentType = ContentType.get(entity);
						Charset charset = contentType != null ? contentType.getCharset() : null;
						result = new String(((ByteArrayOutputStream) out).toByteArray(),
								charset != null ? charset : Charset.forName("UTF-8"));
					}
					mHandler.post(new Runnable() {
						@SuppressWarnings("unchecked")
						@Override
						public void run() {
							if (!handler.isStopped()) {
								callBack.onSuccess((T) result);
							}
						}
					});
				} catch (final Throwable t) {
					final int errorNo = statusCode;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (!handler.isStopped()) {
								callBack.onFailure(t, errorNo, t.getMessage());
							}
						}
					});
				} finally {
					client.getConnectionManager().shutdown();
				}
			}
		}).start();
	}

	private void postLoading(final HttpHandler<?> handler, final AjaxCallBack<?> callBack, final long total,
			final long current) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!handler.isStopped()) {
					callBack.onLoading(total, current);
				}
			}
		});
	}

}
