/*
 * Holds client settings: a request-duration threshold plus product name, logo, description and
 * site url, each with a getter and setter. The threshold is stored as a primitive int while its
 * getter and one setter use Integer, so it defaults to 0 and never reads back as null.
 */
package com.xz.ydls.domain.entity;

public class ClientConfig {
	/**
	 * 请求时长的阀值
	 */
	private int max_req_duration;
	
	/**
	 * 产品名
	 */
	private String product_name;
	
	/**
	 * 产品logo
	 */
	private String product_logo;
	
	/**
	 * 产品描述
	 */
	private String product_desc;
	
	/**
	 * 产品网站
	 */
	private String site_url;

	public ClientConfig() {

	}
	
	public ClientConfig(int max_req_duration) {
		this.max_req_duration = max_req_duration;
	}
	
	/**
	 * The Integer argument is unboxed into the int field, so passing null here throws
	 * NullPointerException.
	 */
	public ClientConfig(Integer max_req_duration, String product_name,
			String product_logo, String product_desc, String site_url) {
		this.max_req_duration = max_req_duration;
		this.product_name = product_name;
		this.product_logo = product_logo;
		this.product_desc = product_desc;
		this.site_url = site_url;
	}
	
	/**
	 * Boxes the int field, so an unset threshold comes back as 0, not null.
	 */
	public Integer getMax_req_duration() {
		return max_req_duration;
	}

	/**
	 * Of the two overloads, this one is picked for an Integer argument and unboxes it, so null
	 * throws; a plain int argument goes to the int overload below.
	 */
	public void setMax_req_duration(Integer max_req_duration) {
		this.max_req_duration = max_req_duration;
	}
	
	public void setMax_req_duration(int max_req_duration) {
		this.max_req_duration = max_req_duration;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getProduct_logo() {
		return product_logo;
	}

	public void setProduct_logo(String product_logo) {
		this.product_logo = product_logo;
	}

	public String getProduct_desc() {
		return product_desc;
	}

	public void setProduct_desc(String product_desc) {
		this.product_desc = product_desc;
	}

	public String getSite_url() {
		return site_url;
	}

	public void setSite_url(String site_url) {
		this.site_url = site_url;
	}
	
}
