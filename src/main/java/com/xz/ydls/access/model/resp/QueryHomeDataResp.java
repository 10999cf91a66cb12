/*
 * Home page response that bundles four independent lists (banners, ring items, channels and hot
 * words) alongside BaseResp's status. Each list is set separately and stays null until its setter
 * is called. A client therefore gets null, not an empty list, for any section the handler skips.
 */
package com.xz.ydls.access.model.resp;

import com.xz.base.model.net.resp.BaseResp;
import com.xz.ydls.domain.entity.Banner;
import com.xz.ydls.domain.entity.HotWord;
import com.xz.ydls.domain.entity.RingChannel;
import com.xz.ydls.domain.entity.RingItem;

import java.util.List;

/**
 * 首页数据返回对象
 */
public class QueryHomeDataResp extends BaseResp {

    private List<Banner> banner_list;

    private List<RingItem> ring_list;

    private List<RingChannel> channel_list;

    private List<HotWord> hotword_list;

    public QueryHomeDataResp() {
    }

    /**
     * Status-only form: all four lists remain null.
     */
    public QueryHomeDataResp(boolean is_success, String err_msg) {
        super(is_success, err_msg);
    }

    public List<Banner> getBanner_list() {
        return banner_list;
    }

    public void setBanner_list(List<Banner> banner_list) {
        this.banner_list = banner_list;
    }

    public List<RingItem> getRing_list() {
        return ring_list;
    }

    public void setRing_list(List<RingItem> ring_list) {
        this.ring_list = ring_list;
    }

    public List<RingChannel> getChannel_list() {
        return channel_list;
    }

    public void setChannel_list(List<RingChannel> channel_list) {
        this.channel_list = channel_list;
    }

    public List<HotWord> getHotword_list() {
        return hotword_list;
    }

    public void setHotword_list(List<HotWord> hotword_list) {
        this.hotword_list = hotword_list;
    }
}
