package com.xz.base.core.ui.wheelview.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter interface
 */
public interface WheelViewAdapter {
    /**
     * Gets items count
     *
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * Получить View для отображения соответствующего элемента в колесе
     *
     * @param index       获取的View的索引
     * @param convertView 可重用的View
     * @param parent      存储view的父view
     * @return 调用index 位置的view
     */
    public View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 获取一个空的可重用的view对象
     *
     * @param convertView 可重用的view对象
     * @param parent      view 对象的父view对象
     * @return 一个空的可重用的view对象
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     *
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerDataSetObserver}.
     *
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
