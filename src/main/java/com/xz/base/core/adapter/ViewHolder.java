/*
 * Pairs one inflated row view with a cache of its children. get either inflates a new row and
 * stores the holder in the row's tag, or returns the holder already tagged on a recycled row.
 * getView looks each child up by id once and serves later calls from the cache.
 */
package com.xz.base.core.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 列表项视图持有者：布局只加载一次，子视图按id缓存
 */
public class ViewHolder {

	private final SparseArray<View> mViews;
	private final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		this.mViews = new SparseArray<View>();
		// Inflates against parent to get its layout params but does not attach; the list adds the
		// returned row itself.
		this.mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		this.mConvertView.setTag(this);
	}

	/**
	 * 获取ViewHolder，convertView为空时加载布局
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		// A recycled view must have come from this class, or its tag is not a ViewHolder and the
		// cast fails.
		return (ViewHolder) convertView.getTag();
	}

	/**
	 * 通过id获取子视图
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			// A missing id caches null, so the next call searches again.
			mViews.put(viewId, view);
		}
		// The cast is unchecked: asking for the wrong view type fails with ClassCastException at
		// the caller's assignment.
		return (T) view;
	}

	/**
	 * 设置TextView的文本
	 */
	public ViewHolder setText(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	public View getConvertView() {
		return mConvertView;
	}
}
