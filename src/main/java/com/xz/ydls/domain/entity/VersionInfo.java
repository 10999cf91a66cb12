/*
 * Describes the result of a version check: whether a newer version exists, its name and download
 * url, a remark, an int suggest type, and flags for suggesting the download and enabling the
 * check. Every field is a plain value with a getter and setter, and none is validated.
 */
package com.xz.ydls.domain.entity;

public class VersionInfo {
	/**
	 * 是否有新版本
	 */
	private boolean has_new;
	
	/**
	 * 新版本名
	 */
	private String new_version;
	
	/**
	 * 新版本下载地址
	 */
	private String download_url;
	
	/**
	 * 备注
	 */
	private String remark;
	
	/**
	 * 是否启用新版本下载建议
	 */
	private boolean enable_suggest;
	
	/**
	 * 建议下载类型
	 */
	private int suggest_type;
	
	/**
	 * 是否启用检查
	 */
	private boolean enable_check;
	
	public VersionInfo() {
		
	}
	
	/**
	 * The parameters version_url and version_remark are stored in download_url and remark, so the
	 * constructor's names differ from the getters that read them back.
	 */
	public VersionInfo(boolean has_new, String new_version,
			String version_url, String version_remark, 
			boolean enable_suggest, int suggest_type, boolean enable_check) {
		this.has_new = has_new;
		this.new_version = new_version;
		this.download_url = version_url;
		this.remark = version_remark;
		this.enable_suggest = enable_suggest;
		this.suggest_type = suggest_type;
		this.enable_check = enable_check;
	}

	public boolean isHas_new() {
		return has_new;
	}

	public void setHas_new(boolean has_new) {
		this.has_new = has_new;
	}

	public String getNew_version() {
		return new_version;
	}

	public void setNew_version(String new_version) {
		this.new_version = new_version;
	}

	public String getDownload_url() {
		return download_url;
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public boolean isEnable_suggest() {
		return enable_suggest;
	}

	public void setEnable_suggest(boolean enable_suggest) {
		this.enable_suggest = enable_suggest;
	}

	public int getSuggest_type() {
		return suggest_type;
	}

	/**
	 * Any int is accepted; nothing here limits suggest_type to a fixed set of values.
	 */
	public void setSuggest_type(int suggest_type) {
		this.suggest_type = suggest_type;
	}

	public boolean isEnable_check() {
		return enable_check;
	}

	public void setEnable_check(boolean enable_check) {
		this.enable_check = enable_check;
	}
	
}
