/*
 * Request to set a carrier ring: the SendSmsReq fields plus the verification code.
 */
package com.xz.ydls.access.model.req;

/**
 * 设置彩铃请求
 */
public class SetCrbtReq extends SendSmsReq {

	private String verify_code; 	//验证码

	public SetCrbtReq() {
	}

	public SetCrbtReq(String mobile, String verify_code, Integer resource_type, String resource_id) {
		// Mobile, resource type and id go to SendSmsReq; only the code is stored here.
		super(mobile, resource_type, resource_id);
		this.verify_code = verify_code;
	}

	public String getVerify_code() {
		return verify_code;
	}

	public void setVerify_code(String verify_code) {
		this.verify_code = verify_code;
	}
}
