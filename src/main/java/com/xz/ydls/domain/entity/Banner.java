/*
 * Plain data holder for one home carousel entry, with a no-argument constructor and a getter and
 * setter for each field. Nothing checks the fields against each other. By the field notes,
 * related_id matters for types 1 and 2 and h5_url for type 3, so readers must branch on type,
 * which is boxed and may be null.
 */
package com.xz.ydls.domain.entity;

/**
 * 首页轮播图
 */
public class Banner {
	/**
	 * id
	 */
	private String id;
	/**
	 * 名称
	 */
	private String name;
	/**
	 * 类型:1,单曲;2,合辑;3,活动
	 */
	private Integer type;
	/**
	 * 关联的单曲或合辑id
	 */
	private String related_id;
	/**
	 * 活动页面地址
	 */
	private String h5_url;
	/**
	 * 图片地址
	 */
	private String image_url;

	public Banner() {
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

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getRelated_id() {
		return related_id;
	}

	public void setRelated_id(String related_id) {
		this.related_id = related_id;
	}

	public String getH5_url() {
		return h5_url;
	}

	public void setH5_url(String h5_url) {
		this.h5_url = h5_url;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
}
