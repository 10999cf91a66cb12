/*
 * Plain holder for the app's version string, network type and imei, filled either through the
 * three-argument constructor or the setters; nothing is checked, so any field can stay null.
 */
package com.xz.ydls.domain.entity;

/**
 * APP信息
 */
public class AppInfo {
	/**
	 * 版本号
	 */
	private String version;
	
	/**
	 * 网络类型
	 */
	private String net_type;
	
	/**
	 * imei码
	 */
	private String imei;
	
	public AppInfo() {
		
    }

	public AppInfo(String version, String net_type,String imei) {
		this.version = version;
		this.net_type = net_type;
		this.imei = imei;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getNet_type() {
		return net_type;
	}

	public void setNet_type(String net_type) {
		this.net_type = net_type;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}
	
}
