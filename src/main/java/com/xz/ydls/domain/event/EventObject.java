/*
 * A generic event envelope pairing a string tag with a typed payload and an optional Context. The
 * shorter constructors chain to the three-argument one and pass null for whatever they omit.
 * isTagWith lets receivers pick out events by tag.
 */
package com.xz.ydls.domain.event;

import android.content.Context;

/**
 * 事件对象，用来保存用于事件传递的数据
 */
public class EventObject<T> {

    private String mTag;    //事件标识
    private T mData;        //数据
    private Context mContext; //上下文环境

    public EventObject() {

    }

    public EventObject(String tag) {
        this(tag, null, null);
    }

    public EventObject(String tag, T data) {
        this(tag, data, null);
    }

    public EventObject(String tag, T data, Context context) {
        this.mTag = tag;
        this.mData = data;
        this.mContext = context;
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String mTag) {
        this.mTag = mTag;
    }

    public T getData() {
        return mData;
    }

    public void setData(T mData) {
        this.mData = mData;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The comparison ignores case, so a stored tag "Download" matches "download". A null stored
     * tag returns false instead of throwing.
     */
    public boolean isTagWith(String tag) {
        return mTag != null && mTag.equalsIgnoreCase(tag);
    }
}
