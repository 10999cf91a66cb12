/*
 * Request asking for a login verification code to be sent to one mobile number.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseReq;

/**
 * 发送登录验证码请求
 */
public class SendLoginCodeReq extends BaseReq {

	private String mobile; 	//手机号

	public SendLoginCodeReq() {
	}

	public SendLoginCodeReq(String mobile) {
		this.mobile = mobile;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
