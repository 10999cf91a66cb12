/*
 * Paged search request that adds a keyword and its id to the paging and update-time fields held by
 * BaseQueryReq.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseQueryReq;

public class QuerySearchListReq extends BaseQueryReq {
    private String keyword; //搜索关键字
    private String key_id; //搜索关键字Id
    public QuerySearchListReq(){

    }

    /**
     * Passes the paging values to BaseQueryReq first, then sets the two search fields; the empty
     * constructor leaves both null.
     */
    public QuerySearchListReq(String keyword, String key_id, int page_index, int page_size,
                              String last_update_time) {
        super(page_index, page_size, last_update_time);
        this.keyword = keyword;
        this.key_id = key_id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKey_id() {
        return key_id;
    }

    public void setKey_id(String key_id) {
        this.key_id = key_id;
    }

}
