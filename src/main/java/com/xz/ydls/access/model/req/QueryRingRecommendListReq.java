/*
 * Paged recommendation request; the second constructor passes page index, page size and update
 * time to BaseQueryReq.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseQueryReq;

public class QueryRingRecommendListReq extends BaseQueryReq {

	public QueryRingRecommendListReq(){
		
	}
	
	public QueryRingRecommendListReq(int page_index, int page_size,
			String last_update_time) {
		super(page_index, page_size, last_update_time);
	}

}
