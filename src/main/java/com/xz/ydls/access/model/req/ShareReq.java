/*
 * Share record request naming the user and the item shared, on top of BaseReq.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseReq;

/**
 * 分享请求
 */
public class ShareReq extends BaseReq {

	private String user_id; 	//用户id
	private Integer type; 	//分享类型:1,合辑;2,单曲
	private String related_id; 	//合辑或单曲id

	public ShareReq() {
	}

	/**
	 * Argument order is user, type, then related id; related_id is read according to type, as an
	 * album id for 1 and a song id for 2.
	 */
	public ShareReq(String user_id, Integer type, String related_id) {
		this.user_id = user_id;
		this.type = type;
		this.related_id = related_id;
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

	public String getRelated_id() {
		return related_id;
	}

	public void setRelated_id(String related_id) {
		this.related_id = related_id;
	}
}
