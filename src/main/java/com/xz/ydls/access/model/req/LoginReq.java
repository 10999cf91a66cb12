/*
 * Login request on top of BaseReq, pairing a mobile number with the verification code the user
 * entered.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseReq;

/**
 * 登录请求
 */
public class LoginReq extends BaseReq {

	private String mobile; 	//手机号
	private String verify_code; 	//验证码

	public LoginReq() {
	}

	/**
	 * Both arguments are Strings, mobile first; no format check is done here.
	 */
	public LoginReq(String mobile, String verify_code) {
		this.mobile = mobile;
		this.verify_code = verify_code;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getVerify_code() {
		return verify_code;
	}

	public void setVerify_code(String verify_code) {
		this.verify_code = verify_code;
	}
}
