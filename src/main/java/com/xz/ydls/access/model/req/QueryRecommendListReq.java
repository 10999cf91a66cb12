/*
 * Paged query for the recommendation list, filtered by ringtone type.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseQueryReq;

/**
 * 推荐列表请求
 */
public class QueryRecommendListReq extends BaseQueryReq {

	private Integer type; 	//铃音类型:1,彩铃;2,来电;3,闹铃;4,短信

	public QueryRecommendListReq() {
	}

	/**
	 * Page index, size and last update time go to BaseQueryReq; a null type is kept as null.
	 */
	public QueryRecommendListReq(Integer type, int page_index, int page_size, String last_update_time) {
		super(page_index, page_size, last_update_time);
		this.type = type;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}
}
