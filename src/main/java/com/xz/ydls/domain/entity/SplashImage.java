/*
 * Holds one start-screen image entry: its address, a start and end time kept as strings, a status
 * code and how many seconds to show it. Every field is a plain get/set with no checks.
 */
package com.xz.ydls.domain.entity;

/**
 * 启动页图片
 */
public class SplashImage {
	/**
	 * 图片地址
	 */
	private String image_url;
	/**
	 * 开始时间
	 */
	private String start_time;
	/**
	 * 结束时间
	 */
	private String end_time;
	/**
	 * 状态:1,有效;2,无效
	 */
	private Integer status;
	/**
	 * 显示时长(秒)
	 */
	private int show_duration;

	public SplashImage() {
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	/**
	 * An int, so a missing value reads as 0 seconds.
	 */
	public int getShow_duration() {
		return show_duration;
	}

	public void setShow_duration(int show_duration) {
		this.show_duration = show_duration;
	}
}
