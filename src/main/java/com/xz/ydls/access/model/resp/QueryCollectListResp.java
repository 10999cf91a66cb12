/*
 * Paged response for the collected list: RingItem entries plus the paging and cache state
 * inherited from BasePageResp.
 */
package com.xz.ydls.access.model.resp;

import com.xz.base.model.net.resp.BasePageResp;
import com.xz.ydls.domain.entity.RingItem;

import java.util.List;

/**
 * 点赞列表
 */
public class QueryCollectListResp extends BasePageResp {

    private List<RingItem> list;


    public List<RingItem> getList() {
        return list;
    }

    public QueryCollectListResp() {
        super();
    }

    public QueryCollectListResp(boolean is_success, String err_msg) {
        super(is_success, err_msg);
    }

    /**
     * Sets the inherited has_cache flag after the superclass constructor runs. The two-argument
     * constructor leaves that flag untouched.
     */
    public QueryCollectListResp(boolean is_success, String err_msg, boolean has_cache) {
        super(is_success, err_msg);
        this.has_cache = has_cache;
    }

    public void setList(List<RingItem> list) {
        this.list = list;
    }


}
