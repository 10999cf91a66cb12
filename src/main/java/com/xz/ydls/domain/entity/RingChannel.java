/*
 * Data holder for a ring channel or album. The home recommendation adapter reads its id, name,
 * icon, share address and description. deleted is primitive and defaults to false when never set,
 * while type is boxed and stays null. There are only getters and setters, with no validation.
 */
package com.xz.ydls.domain.entity;

/**
 * 铃音栏目(合辑)
 */
public class RingChannel {
	/**
	 * 栏目id
	 */
	private String id;
	/**
	 * 名称
	 */
	private String name;
	/**
	 * 图标地址
	 */
	private String simg_url;
	/**
	 * 分享地址
	 */
	private String share_url;
	/**
	 * 描述
	 */
	private String description;
	/**
	 * 是否已删除
	 */
	private boolean deleted;
	/**
	 * 栏目类型
	 */
	private Integer type;

	public RingChannel() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSimg_url() {
		return simg_url;
	}

	public void setSimg_url(String simg_url) {
		this.simg_url = simg_url;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}
}
