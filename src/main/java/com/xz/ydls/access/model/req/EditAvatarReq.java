/*
 * Request to change a user's avatar, adding the new avatar address and the user id to BaseReq.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseReq;

/**
 * 修改头像请求
 */
public class EditAvatarReq extends BaseReq {

	private String avatar; 	//头像地址
	private String user_id; 	//用户id

	public EditAvatarReq() {
	}

	/**
	 * Avatar comes first and user id second; both are Strings, so a swapped call still compiles.
	 */
	public EditAvatarReq(String avatar, String user_id) {
		this.avatar = avatar;
		this.user_id = user_id;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
