/*
 * Paged query for the content of one channel, identified by its id and channel type, built on
 * BaseQueryReq.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseQueryReq;

/**
 * 栏目内容请求
 */
public class QueryRingChannelContentReq extends BaseQueryReq {

	private String id; 	//栏目id
	private Integer type; 	//栏目类型

	public QueryRingChannelContentReq() {
	}

	/**
	 * Paging values go to the base query constructor first; id and type are stored here
	 * afterwards.
	 */
	public QueryRingChannelContentReq(String id, Integer type, int page_index, int page_size, String last_update_time) {
		super(page_index, page_size, last_update_time);
		this.id = id;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}
}
