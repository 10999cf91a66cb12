/*
 * Holds whether a cache exists, the cached data as a string, and the last update time. Every field
 * can be changed through setters, and the constructors set nothing, the flag alone, or all three
 * fields.
 */
package com.xz.base.model;

/**
 * 包含缓存信息的基类
 */
public class CacheData {
    /**
     * 标识是否有缓存
     */
    private boolean has_cache;

    /**
     * 缓存数据的json
     */
    private String data;

    /**
     * 最后一次更新缓存的时间,更新请求时携带此参数
     */
    private String last_update_time;

    public CacheData() {
    }

    /**
     * Leaves data and last_update_time null.
     */
    public CacheData(boolean has_cache) {
        this.has_cache = has_cache;
    }

    public CacheData(boolean has_cache, String data, String last_update_time) {
        this.has_cache = has_cache;
        this.data = data;
        this.last_update_time = last_update_time;
    }

    public boolean has_cache() {
        return has_cache;
    }

    public void setHas_cache(boolean has_cache) {
        this.has_cache = has_cache;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getLast_update_time() {
        return last_update_time;
    }

    public void setLast_update_time(String last_update_time) {
        this.last_update_time = last_update_time;
    }
}
