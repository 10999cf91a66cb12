/*
 * Request carrying a mobile number and a resource type and id, the same three values that
 * IBizInterface.sendSms takes. The full constructor sets all three, and the empty one leaves them
 * null.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseReq;

public class SendSmsReq extends BaseReq {

	private String mobile; 			//手机号
	/**
	 * Integer, so the resource type can be null when it is not given.
	 */
	private Integer resource_type; 	//资源类型
	private String resource_id; 	//资源id
	
	public SendSmsReq() {
	}

	public SendSmsReq(String mobile, Integer resource_type, String resource_id) {
		this.mobile = mobile;
		this.resource_type = resource_type;
		this.resource_id = resource_id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public Integer getResource_type() {
		return resource_type;
	}

	public void setResource_type(Integer resource_type) {
		this.resource_type = resource_type;
	}

	public String getResource_id() {
		return resource_id;
	}

	public void setResource_id(String resource_id) {
		this.resource_id = resource_id;
	}


}
