/*
 * Request body on top of BaseReq that carries a user id and four notification switches. The
 * switches are Boolean wrappers, so each one can stay null when the no-argument constructor is
 * used and its setter is never called. The full constructor sets all five values at once.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseReq;

public class NotifySetReq extends BaseReq {
	private String user_id;
	/**
	 * Boolean, not boolean, so an unset switch is null rather than false, and a caller that
	 * unboxes it must check for null first.
	 */
	private Boolean enable_act;
	private Boolean enable_new_bid;
	private Boolean enable_auto_bid;
	private Boolean enable_notify_sound;
	
	public NotifySetReq() {
	}

	/**
	 * Assigns every field, including any null switches, without changing them.
	 */
	public NotifySetReq(String user_id, Boolean enable_act,
			Boolean enable_new_bid, Boolean enable_auto_bid,
			Boolean enable_notify_sound) {
		this.user_id = user_id;
		this.enable_act = enable_act;
		this.enable_new_bid = enable_new_bid;
		this.enable_auto_bid = enable_auto_bid;
		this.enable_notify_sound = enable_notify_sound;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public Boolean getEnable_act() {
		return enable_act;
	}

	public void setEnable_act(Boolean enable_act) {
		this.enable_act = enable_act;
	}

	public Boolean getEnable_new_bid() {
		return enable_new_bid;
	}

	public void setEnable_new_bid(Boolean enable_new_bid) {
		this.enable_new_bid = enable_new_bid;
	}

	public Boolean getEnable_auto_bid() {
		return enable_auto_bid;
	}

	public void setEnable_auto_bid(Boolean enable_auto_bid) {
		this.enable_auto_bid = enable_auto_bid;
	}

	public Boolean getEnable_notify_sound() {
		return enable_notify_sound;
	}

	public void setEnable_notify_sound(Boolean enable_notify_sound) {
		this.enable_notify_sound = enable_notify_sound;
	}

	
}
