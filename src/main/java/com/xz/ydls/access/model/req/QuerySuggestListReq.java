/*
 * Request for search suggestions, carrying only the typed keyword on top of BaseReq.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseReq;

/**
 * 搜索智能提示请求
 */
public class QuerySuggestListReq extends BaseReq {

	private String keyword; 	//关键字

	public QuerySuggestListReq() {
	}

	public QuerySuggestListReq(String keyword) {
		this.keyword = keyword;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
