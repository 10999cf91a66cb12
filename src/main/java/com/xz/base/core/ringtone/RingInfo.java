/*
 * Holds a ringtone's title and file path; the values are fixed at construction since there are no
 * setters.
 */
package com.xz.base.core.ringtone;

/**
 * 手机当前设置的铃声：名称与文件路径
 */
public class RingInfo {

	private String name;
	private String path;

	public RingInfo(String name, String path) {
		this.name = name;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}
}
