/*
 * Request to add or remove one favourite, adding the user, the operation and the target resource
 * to BaseReq.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseReq;

/**
 * 收藏/取消收藏请求
 */
public class CollectReq extends BaseReq {

	private String user_id; 	//用户id
	/**
	 * Primitive, so a request built with the empty constructor holds 0, which is neither 1 nor 2;
	 * resource_type is boxed and may stay null.
	 */
	private int type; 	//操作类型:1,收藏;2,取消收藏
	private Integer resource_type; 	//资源类型
	private String resource_id; 	//资源id

	public CollectReq() {
	}

	public CollectReq(String user_id, int type, Integer resource_type, String resource_id) {
		this.user_id = user_id;
		this.type = type;
		this.resource_type = resource_type;
		this.resource_id = resource_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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
