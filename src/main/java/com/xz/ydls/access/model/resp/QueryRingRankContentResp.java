/*
 * Paged ranking content response: a RingItem list plus the paging state inherited from
 * BasePageResp.
 */
package com.xz.ydls.access.model.resp;

import com.xz.base.model.net.resp.BasePageResp;
import com.xz.ydls.domain.entity.RingItem;

import java.util.List;

/**
 * 排行榜内容
 */
public class QueryRingRankContentResp extends BasePageResp {

    private List<RingItem> list;

    public QueryRingRankContentResp(boolean is_success, String err_msg) {
        super(is_success, err_msg);
    }

    /**
     * The explicit super() call has the same effect as the implicit one in the sibling
     * constructors.
     */
    public QueryRingRankContentResp() {
        super();
    }

    public List<RingItem> getList() {
        return list;
    }

    public void setList(List<RingItem> list) {
        this.list = list;
    }
}
