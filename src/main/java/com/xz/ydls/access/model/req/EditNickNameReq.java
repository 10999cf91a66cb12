/*
 * Request to change a user's nickname, adding the new nickname and the user id to BaseReq.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseReq;

/**
 * 修改昵称请求
 */
public class EditNickNameReq extends BaseReq {

	private String nick_name; 	//昵称
	private String user_id; 	//用户id

	public EditNickNameReq() {
	}

	/**
	 * Nickname comes first and user id second; both are Strings, so a swapped call still compiles.
	 */
	public EditNickNameReq(String nick_name, String user_id) {
		this.nick_name = nick_name;
		this.user_id = user_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
