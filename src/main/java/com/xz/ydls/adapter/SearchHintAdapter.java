/*
 * Shows search hint strings one per row and forwards a tapped row's text to the listener given at
 * construction; with a null listener taps do nothing.
 */
package com.xz.ydls.adapter;

import android.content.Context;
import android.view.View;

import com.xz.base.core.adapter.MyBaseAdapter;
import com.xz.base.core.adapter.ViewHolder;
import com.xz.ydls.R;

import java.util.List;

public class SearchHintAdapter extends MyBaseAdapter<String> {
	private OnSerachHintItemClickListener mListener;

	public SearchHintAdapter(Context context, List<String> mList, int itemLayoutId, OnSerachHintItemClickListener itemClickListener) {
		super(context, mList, itemLayoutId);
		this.mListener = itemClickListener;
	}

	@Override
	public void convert(ViewHolder holder, final String data) {
		holder.setText(R.id.tv_search_hint_name, data);
		
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemClick(data);
				}
			}
		});
	}
	
	/**
	 * Receives the tapped hint text as the keyword.
	 */
	public interface OnSerachHintItemClickListener{
		void onItemClick(String keyword);
	}
}
