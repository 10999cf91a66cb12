package com.xz.base.core.ui.listeners;

/**
 * 监听ListView的spring down刷新
 */

public interface OnLoadDataListener {


    /**
     * 刷新数据
     */
    void onLoadData();
}
