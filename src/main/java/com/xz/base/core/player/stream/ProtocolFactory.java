/*
 * Maps a URL's scheme to a data-source generator and returns a fresh data source from it.
 * getProtocol parses the scheme, scans the protocol table in order and asks the first matching
 * entry's generator for a new instance. An unmatched scheme or a null URL yields null. A single
 * shared factory is created lazily by getInstance.
 */
package com.xz.base.core.player.stream;

import android.net.Uri;

import com.xz.base.util.StringUtil;

/**
 * 文件协议工厂
 * 
 * 
 */
public class ProtocolFactory {

	private static ProtocolFactory mInstance = null;

	/**
	 * Table of supported schemes; matching is case-insensitive, so HTTPS or Http also use the HTTP
	 * generator.
	 */
	private ProtocolItem[] mProtocolArray = new ProtocolItem[]{
			new ProtocolItem(new String[]{"http", "https"}, new HttpDataSourceGenerator()),
			new ProtocolItem(new String[]{"file"}, new LocalFileDataSourceGenerator())};

	private ProtocolFactory() {

	}

	public static ProtocolFactory getInstance() {
		if (mInstance == null) {
			mInstance = new ProtocolFactory();
		}
		return mInstance;
	}

	/**
	 * 根据文件路径返回对应协议的数据源
	 * 如果传入null或协议不受支持，返回null
	 */
	public BaseDataSource getProtocol(String url) {
		String protocolName = parseProtocolByUrl(url);
		if (protocolName != null) {
			int len = mProtocolArray.length;
			for (int i = 0; i < len; i++) {
				ProtocolItem protocolItem = mProtocolArray[i];
				if (protocolItem.isCompatible(protocolName)) {
					// The first compatible entry wins, so a scheme listed in two entries would
					// always go to the earlier one.
					return protocolItem.getGenerator().newDataSource();
				}
			}
		}
		return null;
	}

	/**
	 * 根据URL返回协议名称 如果传入本地路径，参数为/xx或data/xx，都返回file协议 返回值取URI协议中//前一部分
	 * 如果传入null，返回null
	 * 传入 http://www.baidu.com<br>
	 * 返回 http
	 */
	private String parseProtocolByUrl(String url) {
		if (url == null) {
			return null;
		}
		Uri mUri = Uri.parse(url);
		String protocol = mUri.getScheme();
		// A path with no scheme, such as /data/a.mp3, parses with a null or blank scheme and falls
		// back to file, so it gets the local file generator.
		if (StringUtil.isBlank(protocol)) {
			protocol = "file";
		}
		return protocol;
	}

	private static class ProtocolItem {

		public String[] mName;
		public BaseProtocolGenerator mGenerator;

		public ProtocolItem(String[] name, BaseProtocolGenerator generator) {
			mName = name;
			mGenerator = generator;
		}

		public boolean isCompatible(String protocolName) {
			// A null name array matches nothing rather than throwing.
			if (protocolName == null || mName == null) {
				return false;
			}

			int size = mName.length;
			for (int i = 0; i < size; i++) {
				if (mName[i].equalsIgnoreCase(protocolName)) {
					return true;
				}
			}
			return false;
		}

		public BaseProtocolGenerator getGenerator() {
			return mGenerator;
		}
	}
}
