/*
 * Paged request for one user's collection list, built on fields inherited from UserQueryReq.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.UserQueryReq;

public class QueryCollectListReq extends UserQueryReq {

	public QueryCollectListReq() {
	}

	/**
	 * Writes the inherited fields directly instead of going through a super constructor.
	 */
	public QueryCollectListReq(String user_id, int page_index, int page_size,
			String last_update_time) {
		this.user_id = user_id;
		this.page_index = page_index;
		this.page_size = page_size;
		this.last_update_time = last_update_time;
	}

}
