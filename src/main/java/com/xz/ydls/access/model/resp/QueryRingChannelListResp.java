/*
 * Response with a list of RingChannel entries on top of BaseResp's success flag and error message.
 * It is built either through the status constructor or empty and then filled through setList.
 */
package com.xz.ydls.access.model.resp;

import com.xz.base.model.net.resp.BaseResp;
import com.xz.ydls.domain.entity.RingChannel;

import java.util.List;

public class QueryRingChannelListResp extends BaseResp {

    private List<RingChannel> list;

    public QueryRingChannelListResp(boolean is_success, String err_msg) {
        super(is_success, err_msg);
    }

    public QueryRingChannelListResp() {
    }

    public List<RingChannel> getList() {
        return list;
    }

    public void setList(List<RingChannel> list) {
        this.list = list;
    }
}
