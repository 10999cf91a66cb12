package com.xz.base.core.ui.wheelview.adapters;

import android.content.Context;

import com.xz.ydls.domain.entity.Region;

import java.util.List;

/**
 * The simple Array wheel adapter.
 *
 * @param <T> 数据类型
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    // items
    private T[] items;

    /**
     * Constructor
     *
     * @param context the current context
     * @param items   the items
     */
    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);

        this.items = items;
    }

    /**
     * Contructor
     *
     * @param context
     * @param itemResource      列表项布局
     * @param itemTextResource  列表项显示文本控件id
     * @param items             列表项原始数据
     */
    public ArrayWheelAdapter(Context context,List<T> items,int itemResource,int itemTextResource){
        super(context,itemResource, itemTextResource);
        this.items = (T[]) items.toArray();
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < items.length) {
            T item = items[index];
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            } else if (item instanceof Region) {
                return ((Region) item).getName();
            }
            return item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
}
