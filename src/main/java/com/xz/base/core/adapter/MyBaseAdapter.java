/*
 * Base list adapter that keeps the caller's list by reference and builds each row through
 * ViewHolder. getView fetches or creates a holder for the row view, then hands the holder and the
 * item to the subclass's convert. Changes to the list appear after notifyDataSetChanged.
 */
package com.xz.base.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：子类只需在 convert 中填充每一项
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	protected Context mContext;
	/** 数据列表（保持调用者传入的同一个对象） */
	protected List<T> mList;
	/** 列表项布局 */
	protected int mItemLayoutId;

	public MyBaseAdapter(Context context, List<T> list, int itemLayoutId) {
		this.mContext = context;
		this.mList = list;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row reuses the holder stored in its tag, so convert must set every child it
		// touches or old values stay visible.
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	/**
	 * 填充列表项
	 */
	public abstract void convert(ViewHolder holder, T item);
}
