/*
 * Ring channel index request carrying only the inherited last_update_time, which the second
 * constructor sets.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseReq;

public class QueryRingChannelIndexListReq extends BaseReq {

	public QueryRingChannelIndexListReq(){
	}
	
	public QueryRingChannelIndexListReq(String last_update_time) {
		this.last_update_time = last_update_time;
	}

}
