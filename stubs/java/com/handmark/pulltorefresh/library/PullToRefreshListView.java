/*
 * Stands in for PullToRefreshListView of the Android-PullToRefresh library (com.handmark.pulltorefresh), in the changed
 * form the app uses; no registry serves it. Written from the app's calls: setAdapter, getRefreshableView, and loading
 * more when the list is scrolled to its end (onPullUpToRefresh, when the mode allows pulling from the end). Staying at
 * the end does not load again: the list has to reach its end anew.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * 下拉刷新、滑到底加载更多的列表. 尾部布局是列表的 footer.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setId(android.R.id.list);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			/** 上次回调时已滑到末尾 */
			private boolean mAtEnd;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 已经往下滑过, 且最后一项 (不算尾部布局) 露出来了; 只在刚滑到末尾时加载一次
				int itemCount = totalItemCount - ((ListView) view).getFooterViewsCount();
				boolean atEnd = itemCount > 0 && firstVisibleItem + visibleItemCount >= itemCount
						&& view.canScrollVertically(-1);
				if (atEnd && !mAtEnd) {
					onReachEnd();
				}
				mAtEnd = atEnd;
			}
		});
		return listView;
	}

	@Override
	protected void showFooterLayout(LoadingLayout footer, boolean show) {
		ListView listView = getRefreshableView();
		if (!show) {
			listView.removeFooterView(footer);
		} else if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(footer, null, false);
		}
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

}
