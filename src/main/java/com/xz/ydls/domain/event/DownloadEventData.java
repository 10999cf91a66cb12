/*
 * Bundles what a ring download event needs into one carrier: the RingItem, a View, and a listener
 * keyed by Integer with Object results. The three-argument constructor sets all of them. The empty
 * constructor leaves them null for the setters to fill.
 */
package com.xz.ydls.domain.event;

import android.view.View;

import com.xz.base.core.ui.listeners.OnRefreshDataListener;
import com.xz.ydls.domain.entity.RingItem;

/**
 * 下载铃声数据
 */
public class DownloadEventData {

    private RingItem mRingItem;
    private View mView;
    private OnRefreshDataListener<Integer, Object> mListener;

    public DownloadEventData() {

    }

    /**
     * Stores the references as given, without null checks.
     */
    public DownloadEventData(RingItem ringItem, View view, OnRefreshDataListener<Integer, Object> listener) {
        mRingItem = ringItem;
        mView = view;
        mListener = listener;
    }

    public RingItem getRingItem() {
        return mRingItem;
    }

    public void setRingItem(RingItem mRingItem) {
        this.mRingItem = mRingItem;
    }

    public View getView() {
        return mView;
    }

    public void setView(View mView) {
        this.mView = mView;
    }

    public OnRefreshDataListener<Integer, Object> getListener() {
        return mListener;
    }

    public void setListener(OnRefreshDataListener<Integer, Object> listener) {
        this.mListener = listener;
    }
}
