package com.xz.base.core.ui.listeners;

/**
 * 监听从缓存加载数据
 */

public interface OnLoadFromCacheListener {


    /**
     * 从缓存加载数据
     */
    void onLoadFromCache();
}
