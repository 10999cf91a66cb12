/*
 * Carries a typed parameter and a listener for an open-dialog event, plus an int type. The
 * parameter and listener have no setters, so they are fixed once the object is constructed.
 */
package com.xz.ydls.domain.event;

import com.xz.base.core.ui.listeners.OnRefreshDataListener;

/**
 * 打开对话框数据
 */
public class OpenDialogEventData<TParam,TResult> {

    private int mType;

    private TParam mParam;

    private OnRefreshDataListener<Integer, TResult> mListener;

    public OpenDialogEventData() {

    }

    /**
     * mType is left at its default of 0.
     */
    public OpenDialogEventData(TParam param,OnRefreshDataListener<Integer, TResult> listener) {
        this.mParam = param;
        this.mListener=listener;
    }

    /**
     * type must not be null, because it is unboxed into the int field.
     */
    public OpenDialogEventData(Integer type,TParam param,OnRefreshDataListener<Integer, TResult> listener) {
        this.mType=type;
        this.mParam = param;
        this.mListener=listener;
    }

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public TParam getmParam() {
        return mParam;
    }

    public OnRefreshDataListener<Integer, TResult> getListener()
    {
        return mListener;
    }

}
