/*
 * Ring info response that carries one RingItem in item and a separate RingItem list. Each is null
 * until its setter runs.
 */
package com.xz.ydls.access.model.resp;

import com.xz.base.model.net.resp.BaseResp;
import com.xz.ydls.domain.entity.RingItem;

import java.util.List;

/**
 * 铃声返回信息
 */
public class QueryRingInfoResp extends BaseResp {

    private RingItem item;

    /**
     * Independent of item: nothing here checks whether item appears in this list.
     */
    private List<RingItem> list;

    public QueryRingInfoResp(boolean is_success, String err_msg) {
        super(is_success, err_msg);
    }

    public QueryRingInfoResp() {
    }

    public RingItem getItem() {
        return item;
    }

    public void setItem(RingItem item) {
        this.item = item;
    }

    public List<RingItem> getList() {
        return list;
    }

    public void setList(List<RingItem> list) {
        this.list = list;
    }
}
