/*
 * Error log request holding an optional related id, the log type, the failing class and method,
 * and the message, on top of BaseReq.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseReq;
import com.xz.ydls.domain.entity.AppInfo;

/**
 * 保存错误日志请求
 */
public class SaveErrorLogReq extends BaseReq {

	private String related_id; 	//关联id
	private Integer type; 	//错误日志类型:1,接口异常;2,界面异常;3,其它
	private String class_name; 	//出错的类及方法
	private String msg; 	//错误信息

	public SaveErrorLogReq() {
	}

	/**
	 * When appInfo is given, its version, network type and IMEI overwrite whatever the base
	 * request already holds; when it is null, those values are left untouched. MyCrashHandler's
	 * report passes "Class.method" text as class_name.
	 */
	public SaveErrorLogReq(AppInfo appInfo, String related_id, Integer type, String class_name, String msg) {
		//以保存的应用信息为准
		if (appInfo != null) {
			setVersion(appInfo.getVersion());
			setNet_type(appInfo.getNet_type());
			setImei(appInfo.getImei());
		}
		this.related_id = related_id;
		this.type = type;
		this.class_name = class_name;
		this.msg = msg;
	}

	public String getRelated_id() {
		return related_id;
	}

	public void setRelated_id(String related_id) {
		this.related_id = related_id;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
