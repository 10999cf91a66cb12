/*
 * Hot word list request whose only value is the inherited last_update_time.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseReq;

public class QueryHotWordListReq extends BaseReq {

	public QueryHotWordListReq(){
	}
	
	public QueryHotWordListReq(String last_update_time) {
		this.last_update_time = last_update_time;
	}

}
