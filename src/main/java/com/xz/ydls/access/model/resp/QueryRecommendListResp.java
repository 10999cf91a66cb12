/*
 * Paged recommendation response that pairs one RingChannel with a RingItem list. Both are set
 * independently, and either may be null.
 */
package com.xz.ydls.access.model.resp;

import com.xz.base.model.net.resp.BasePageResp;
import com.xz.ydls.domain.entity.RingChannel;
import com.xz.ydls.domain.entity.RingItem;

import java.util.List;

/**
 * 推荐内容列表
 */
public class QueryRecommendListResp extends BasePageResp {

    /**
     * Holds the items of the page, while the paging fields live in BasePageResp.
     */
    private List<RingItem> list;

    /**
     * The channel is set apart from the list, and nothing here links the two.
     */
    private RingChannel item;

    public QueryRecommendListResp() {
    }

    public QueryRecommendListResp(boolean is_success, String err_msg) {
        super(is_success, err_msg);
    }

    public RingChannel getItem() {
        return item;
    }

    public void setItem(RingChannel item) {
        this.item = item;
    }

    public List<RingItem> getList() {
        return list;
    }

    public void setList(List<RingItem> list) {
        this.list = list;
    }
}
