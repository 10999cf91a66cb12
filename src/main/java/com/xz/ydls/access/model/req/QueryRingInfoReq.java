/*
 * Request for one ring, selected by id; the empty constructor leaves id null.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseReq;

public class QueryRingInfoReq extends BaseReq {

	private String id;

	public QueryRingInfoReq(String id) {
		this.id = id;
	}

	public QueryRingInfoReq() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}



}
