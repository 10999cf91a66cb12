/*
 * Request for paged queries that adds a page number and page size to BaseReq. The three-argument
 * constructor also sets last_update_time, which is inherited from BaseReq.
 */
package com.xz.base.model.net.req;

/**
 * 分页查询请求 实体
 */
public class BaseQueryReq extends BaseReq {
    /**
     * 页码（从1开始）
     */
    protected int page_index;
    /**
     * 每页条数
     */
    protected int page_size;

    /**
     * Leaves both page values at 0.
     */
    public BaseQueryReq() {
    }

    public BaseQueryReq(int page_index, int page_size, String last_update_time) {
        this.page_index = page_index;
        this.page_size = page_size;
        this.last_update_time = last_update_time;
    }

    public int getPage_index() {
        return page_index;
    }

    public void setPage_index(int page_index) {
        this.page_index = page_index;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }
}
