/*
 * Request for ring channels of one type, adding type to the inherited last_update_time.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseReq;

public class QueryRingChannelListReq extends BaseReq {

	/**
	 * Integer, so it stays null after the no-argument constructor.
	 */
	private Integer type;

	public QueryRingChannelListReq(){
	}
	
	public QueryRingChannelListReq(Integer type, String last_update_time) {
		this.type = type;
		this.last_update_time = last_update_time;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

}
