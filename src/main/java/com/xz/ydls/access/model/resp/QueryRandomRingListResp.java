/*
 * Random ranking response: a RingItem list plus BaseResp's success flag and error message. The
 * list is null until setList is called.
 */
package com.xz.ydls.access.model.resp;

import com.xz.base.model.net.resp.BaseResp;
import com.xz.ydls.domain.entity.RingItem;

import java.util.List;

/**
 * 随机榜
 */
public class QueryRandomRingListResp extends BaseResp {

    private List<RingItem> list;

    public QueryRandomRingListResp() {
    }

    /**
     * Status-only constructor: the list stays null.
     */
    public QueryRandomRingListResp(boolean is_success, String err_msg) {
        super(is_success, err_msg);
    }

    public List<RingItem> getList() {
        return list;
    }

    public void setList(List<RingItem> list) {
        this.list = list;
    }
}
