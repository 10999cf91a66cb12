/*
 * Paged response for one channel's content: the RingChannel in item and its RingItem page in list.
 * Paging fields are inherited from BasePageResp.
 */
package com.xz.ydls.access.model.resp;

import com.xz.base.model.net.resp.BasePageResp;
import com.xz.ydls.domain.entity.RingChannel;
import com.xz.ydls.domain.entity.RingItem;

import java.util.List;

public class QueryRingChannelContentResp extends BasePageResp {

    private RingChannel item;

    private List<RingItem> list;

    /**
     * Status-only form: item and list stay null, so readers check the success flag first.
     */
    public QueryRingChannelContentResp(boolean is_success, String err_msg) {
        super(is_success, err_msg);
    }

    public QueryRingChannelContentResp() {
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
