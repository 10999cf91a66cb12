/*
 * Feedback request carrying the advice text, a contact, the user id, an advice type, and the
 * device's OS version and model, on top of BaseReq.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseReq;

/**
 * 提交用户建议请求
 */
public class SubmitAdviceReq extends BaseReq {

	private String content; 	//建议内容
	private String contact; 	//联系方式
	private String user_id; 	//用户id
	private Integer type; 	//建议类型
	/**
	 * Both values are supplied by the caller; nothing in this class reads Build, unlike the crash
	 * report.
	 */
	private String os_version; 	//系统版本
	private String model; 	//设备型号

	public SubmitAdviceReq() {
	}

	/**
	 * Five of the six arguments are Strings, so a call must follow this order exactly: content,
	 * contact, user id, type, OS version, model.
	 */
	public SubmitAdviceReq(String content, String contact, String user_id, Integer type, String os_version, String model) {
		this.content = content;
		this.contact = contact;
		this.user_id = user_id;
		this.type = type;
		this.os_version = os_version;
		this.model = model;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getOs_version() {
		return os_version;
	}

	public void setOs_version(String os_version) {
		this.os_version = os_version;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}
}
