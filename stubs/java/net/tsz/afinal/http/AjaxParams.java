/*
 * Stands in for AjaxParams of the afinal library (net.tsz.afinal), which no registry serves. Written from its caller
 * BizInterfaceImpl.upload, which puts a file and posts the params; the body is multipart/form-data, written by hand.
 */
package net.tsz.afinal.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

/**
 * 请求参数: 字符串和文件.
 */
public class AjaxParams {

	private static final String CRLF = "\r\n";

	private final Map<String, String> mStringParams = new LinkedHashMap<String, String>();
	private final Map<String, File> mFileParams = new LinkedHashMap<String, File>();

	public void put(String key, String value) {
		mStringParams.put(key, value);
	}

	/** 文件在发送时才读 */
	public void put(String key, File file) {
		// Unlike afinal, whose put opens the file at once and throws FileNotFoundException, a
		// missing file here fails only in getEntity, during the send.
		mFileParams.put(key, file);
	}

	/** multipart/form-data 的请求体, 读入所有文件 */
	public HttpEntity getEntity() throws IOException {
		// The body is multipart even when no file was put; afinal sends a URL-encoded form in that
		// case.
		String boundary = "----AjaxParams" + System.currentTimeMillis();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (Map.Entry<String, String> entry : mStringParams.entrySet()) {
			write(body, "--" + boundary + CRLF
					+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + CRLF + CRLF
					+ entry.getValue() + CRLF);
		}
		for (Map.Entry<String, File> entry : mFileParams.entrySet()) {
			File file = entry.getValue();
			String contentType = URLConnection.guessContentTypeFromName(file.getName());
			write(body, "--" + boundary + CRLF
					+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + file.getName() + "\"" + CRLF
					+ "Content-Type: " + (contentType != null ? contentType : "application/octet-stream") + CRLF + CRLF);
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					body.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			write(body, CRLF);
		}
		write(body, "--" + boundary + "--" + CRLF);

		ByteArrayEntity entity = new ByteArrayEntity(body.toByteArray());
		entity.setContentType("multipart/form-data; boundary=" + boundary);
		return entity;
	}

	private static void write(ByteArrayOutputStream out, String text) throws IOException {
		out.write(text.getBytes("UTF-8"));
	}

}
