/*
 * Lists past search strings; tapping a row hands its text to the listener, and the row's remove
 * button passes the same text to onItemClickDelete so the listener can drop that entry.
 */
package com.xz.ydls.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.xz.base.core.adapter.MyBaseAdapter;
import com.xz.base.core.adapter.ViewHolder;
import com.xz.ydls.R;

import java.util.List;

public class SearchHistoryAdapter extends MyBaseAdapter<String> {
	private OnSerachHistoryItemClickListener mListener;

	public SearchHistoryAdapter(Context context, List<String> mList, int itemLayoutId, OnSerachHistoryItemClickListener itemClickListener) {
		super(context, mList, itemLayoutId);
		this.mListener = itemClickListener;
	}

	@Override
	public void convert(ViewHolder holder, final String data) {
		holder.setText(R.id.tv_search_record_name, data);
		Button bt_remove_search_record = holder.getView(R.id.bt_remove_search_record);
		
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemClick(data);
				}
			}
		});
		
		bt_remove_search_record.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.onItemClickDelete(data);
			}
		});
	}
	
	/**
	 * Callbacks for rerunning a history entry and for removing it; both receive the row's text.
	 */
	public interface OnSerachHistoryItemClickListener{
		void onItemClick(String keyword);
		void onItemClickDelete(String data);
	}
}
