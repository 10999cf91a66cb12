/*
 * Carries one push notification: a flag for whether a message was received, plus its title,
 * content and extras strings. The no-argument constructor leaves the flag false and the strings
 * null, while the four-argument constructor sets all four at once.
 */
package com.xz.ydls.domain.entity;

/**
 * JPush推送信息
 */
public class JPushInfo {
	/**
	 * 收到推送的消息
	 */
	private boolean received_push_msg;
	
	/**
	 * 推送的标题
	 */
	private String push_title;
	
	/**
	 * 推送的内容
	 */
	private String push_content;
	
	/**
	 * 推送的额外字段
	 */
	private String push_extras;
	
	public JPushInfo() {
	}

	public JPushInfo(boolean received_push_msg, String push_title,
			String push_content, String push_extras) {
		this.received_push_msg = received_push_msg;
		this.push_title = push_title;
		this.push_content = push_content;
		this.push_extras = push_extras;
	}

	public boolean isReceived_push_msg() {
		return received_push_msg;
	}

	public void setReceived_push_msg(boolean received_push_msg) {
		this.received_push_msg = received_push_msg;
	}

	public String getPush_title() {
		return push_title;
	}

	public void setPush_title(String push_title) {
		this.push_title = push_title;
	}

	public String getPush_content() {
		return push_content;
	}

	public void setPush_content(String push_content) {
		this.push_content = push_content;
	}

	public String getPush_extras() {
		return push_extras;
	}

	/**
	 * Extras are kept as one string exactly as given, with no parsing or checking.
	 */
	public void setPush_extras(String push_extras) {
		this.push_extras = push_extras;
	}
	
}
