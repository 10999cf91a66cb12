/*
 * Shows the channels of one channel_type as a grid inside a pull-to-refresh scroll view. initData
 * does not load directly: it starts the refresh spinner after 500 ms, and the pull view's
 * onRefresh callback then calls onLoadData. A successful non-empty server response replaces the
 * grid contents. An empty or failed response shows a hint view and sets mIsReload, so tapping the
 * hint repeats the same delayed refresh. onLoadFromCache fills the grid from cached data when a
 * cached response exists.
 */
package com.xz.ydls.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;
import com.xz.base.core.AsyncUtil;
import com.xz.base.core.AsyncUtil.SyncTask;
import com.xz.base.core.ui.listeners.OnLoadDataListener;
import com.xz.base.core.ui.listeners.OnLoadFromCacheListener;
import com.xz.base.core.ui.view.CustomGridView;
import com.xz.base.util.LogUtil;
import com.xz.ydls.R;
import com.xz.ydls.access.cache.DataCacheAccess;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.resp.QueryRingChannelListResp;
import com.xz.ydls.adapter.RingChannelAdapter;
import com.xz.ydls.domain.entity.RingChannel;

import java.util.ArrayList;
import java.util.List;

public class ChannelRecommendActivity extends BaseWithHeaderActivity implements OnLoadDataListener,OnLoadFromCacheListener,OnRefreshListener<ScrollView>{

	private static String TAG = "ChannelRecommendActivity";

	private PullToRefreshScrollView ptrsv_content;
	private CustomGridView gv_recommend;
	private RingChannelAdapter mAdapter = null;
	private List<RingChannel> mList = new ArrayList<RingChannel>();
	
	private IBizInterface mBizInterface;					//业务借口
	
	private Integer channel_type;
	private boolean mHasCache = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel_recommend);
		init(savedInstanceState);
	}
	
	@Override
	public void initView(Bundle savedInstanceState) {
		Intent intent = getIntent();
		mTitle = intent.getStringExtra("header_name");
		// Becomes 0 when the extra is absent; both the queries and the adapter use it.
		channel_type = intent.getIntExtra("channel_type", 0);
		
		mBizInterface = BizInterfaceFactory.getBizInterface(ChannelRecommendActivity.this);
		mRequestClickListener = this;
		
		ptrsv_content = (PullToRefreshScrollView) findViewById(R.id.ptrsv_content);
		ptrsv_content.setOnRefreshListener(this);
	    
		gv_recommend = (CustomGridView) findViewById(R.id.gv_recommend); // 定义一个GridView来展示它包含的图片内容
		
	    //创建适配器对象
		mAdapter = new RingChannelAdapter(this, mList, R.layout.item_channel_recommend,channel_type);
		gv_recommend.setAdapter(mAdapter);
	    
	    super.initView(savedInstanceState);
	    // Hidden after super.initView runs; INVISIBLE keeps the header's layout space.
	    ll_header_right.setVisibility(View.INVISIBLE);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// setRefreshing makes the pull view enter its refreshing state and report onRefresh, and
		// that callback starts onLoadData.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				ptrsv_content.setRefreshing();
			}
		}, 500);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		LogUtil.debug(TAG, "onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		//加载数据
		onLoadData();
	}
	
	@Override
	public void onLoadFromCache() {
		AsyncUtil.invoke(new SyncTask() {
			QueryRingChannelListResp resp = null;

			@Override
			public void work() throws Exception {
				resp = DataCacheAccess.getInstance().queryRingChannelList(channel_type);
			}

			@Override
			public void onTaskComplete() {
				// A null cached response leaves the grid unchanged, and no network load follows
				// from here.
				if (resp != null) {
					mHasCache = true;
					List<RingChannel> channelList = resp.getList();
					refreshList(channelList);
					ptrsv_content.onRefreshComplete();
				}
			}

			@Override
			public void onError(Exception ex) {
				showOrHideView(0, ptrsv_content);
				ptrsv_content.onRefreshComplete();
			}
		});
	}

	@Override
	public void onLoadData() {
		//请求数据
		AsyncUtil.invoke(new SyncTask() {

			QueryRingChannelListResp resp = null;

			@Override
			public void work() throws Exception {
				resp = mBizInterface.queryRingChannelList(channel_type);
			}

			@Override
			public void onTaskComplete() {
				if (resp.isFlag()) {
					// 如果列表为空隐藏，否则显示
					if(resp.getList() == null || resp.getList().isEmpty()){
						showOrHideView(0,ptrsv_content);
						mIsReload = true;
						ptrsv_content.onRefreshComplete();
						return;
					}
					refreshList(resp.getList());
				} else {
					showOrHideView(0, R.string.net_error, ptrsv_content);
				}
				// mIsReload is set after every completed request, successful ones included.
				mIsReload = true;
				ptrsv_content.onRefreshComplete();
			}

			@Override
			public void onError(Exception ex) {
				mIsReload = true;
				showOrHideView(0, R.string.net_error, ptrsv_content);
				ptrsv_content.onRefreshComplete();
			}

		});
	}
	/**
	 * 列表刷新
	 * @param list
	 */
	private void refreshList(List<RingChannel> list){
		// A non-empty list replaces the whole grid, while null or empty keeps the previous
		// contents; the white background is only set once data is shown.
		if(list != null && !list.isEmpty()){
			mList.clear();
			mList.addAll(list);
			mAdapter.notifyDataSetChanged();
			ptrsv_content.setBackgroundResource(R.color.white);
		}
	}
	@Override
	public void onClick(View view) {
		// super.onClick runs first; the hint tap only acts while mIsReload is set, and it repeats
		// initData's delayed setRefreshing path.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.tv_error_hint:
			if (mIsReload) {
				mIsRefresh = false;
				mIsLoaded = true;
				
				mHandler.postDelayed(new Runnable() {
					public void run() {
						ptrsv_content.setRefreshing();
					}
				}, 500);
				
				mIsReload = false;
			}
			break;
		}
	}

}
