/*
 * Channel index response that groups RingChannel entries into five separate lists (recommend, hot,
 * ranking, grassland and album), each null until set. It also controls the inherited has_cache
 * flag through its constructors. The three-argument constructor sets the flag, the two-argument
 * one delegates there with false, and the no-arg one leaves the superclass value in place.
 */
package com.xz.ydls.access.model.resp;

import com.xz.base.model.net.resp.BaseResp;
import com.xz.ydls.domain.entity.RingChannel;

import java.util.List;

/**
 * 铃声频道列表
 */
public class QueryRingChannelIndexListResp extends BaseResp {

    private List<RingChannel> recommend_list;

    private List<RingChannel> hot_list;

    private List<RingChannel> ranking_list;

    private List<RingChannel> grassland_list;

    private List<RingChannel> album_list;

    /**
     * Used when building a full reply through setters; has_cache is not touched here.
     */
    public QueryRingChannelIndexListResp() {
    }

    public QueryRingChannelIndexListResp(boolean is_success, String err_msg) {
        // Chains to the three-argument constructor, so a plain status reply reports has_cache as
        // false.
        this(is_success, err_msg, false);
    }

    /**
     * Assigns has_cache after super runs, so it overrides any value the superclass constructor
     * set.
     */
    public QueryRingChannelIndexListResp(boolean is_success, String err_msg, boolean has_cache) {
        super(is_success, err_msg);
        this.has_cache = has_cache;
    }


    public List<RingChannel> getRecommend_list() {
        return recommend_list;
    }

    public void setRecommend_list(List<RingChannel> recommend_list) {
        this.recommend_list = recommend_list;
    }

    public List<RingChannel> getHot_list() {
        return hot_list;
    }

    public void setHot_list(List<RingChannel> hot_list) {
        this.hot_list = hot_list;
    }

    public List<RingChannel> getRanking_list() {
        return ranking_list;
    }

    public void setRanking_list(List<RingChannel> ranking_list) {
        this.ranking_list = ranking_list;
    }

    public List<RingChannel> getGrassland_list() {
        return grassland_list;
    }

    public void setGrassland_list(List<RingChannel> grassland_list) {
        this.grassland_list = grassland_list;
    }

    public List<RingChannel> getAlbum_list() {
        return album_list;
    }

    public void setAlbum_list(List<RingChannel> album_list) {
        this.album_list = album_list;
    }
}
