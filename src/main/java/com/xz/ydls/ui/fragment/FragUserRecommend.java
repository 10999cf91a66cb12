/*
 * Shows a paged, pull-to-refresh list of RingItem rows for the type taken from the
 * "change_ring_type" argument. initData first reads a cached response off the main thread. It then
 * always asks the network, so cached rows show at once and are replaced quietly. mIsRefresh
 * decides whether a blocking progress dialog appears, and mType and mCurrPage are shared by the
 * pull handlers, onLoadData and refreshList to choose between replacing and appending. A failed
 * load rolls the page back and shows either an error view with a retry tap or a toast.
 */
package com.xz.ydls.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.xz.base.core.AsyncUtil;
import com.xz.base.core.ui.listeners.OnLoadDataListener;
import com.xz.base.core.ui.listeners.OnLoadFromCacheListener;
import com.xz.base.core.widget.LoadingProgressDialog;
import com.xz.base.util.MsgUtil;
import com.xz.ydls.AppConstant;
import com.xz.ydls.R;
import com.xz.ydls.access.cache.DataCacheAccess;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.resp.QueryRecommendListResp;
import com.xz.ydls.adapter.ChangeColorRingAdapter;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.enums.EnumPathType;
import com.xz.ydls.util.BizUtil;

import java.util.ArrayList;
import java.util.List;

public class FragUserRecommend extends BaseListFrag implements View.OnClickListener,OnLoadDataListener,PullToRefreshBase.OnRefreshListener2<ListView>,OnLoadFromCacheListener {
	
	/**
	 * Read once in initView and passed to the cache query, the network query and the adapter.
	 */
	private Integer type;
	
	private PullToRefreshListView lv_list;
	
	private ChangeColorRingAdapter mAdapter = null;
	
	private List<RingItem> mList = null;
	
	private final String mTag = FragUserRecommend.class.getSimpleName()+"_";
	
	/**
	 * Set after cached rows are shown, so the first network result clears them even when mType is
	 * 2.
	 */
	protected boolean mIsFirstLoad;
	
	private IBizInterface mBizInterface;
	/**
	 *	刷新类型
	 * <p />
	 *	刷新 ： 1<br />
	 *	下一页 ： 2
	 */
	private int mType = 1;
	
	/**
	 * Page number sent to the server, starting at 1: pull-down resets it, pull-up increments it,
	 * and a failed next-page load decrements it.
	 */
	private int mCurrPage = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// mView and mActivity must be set before init, because initView reads both.
		mView = inflater.inflate(R.layout.frag_user_recommend, container, false);
		mActivity = getActivity();
		init(savedInstanceState);
		return mView;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		// Bundle.getInt returns 0 when the key is absent.
		type =getArguments().getInt("change_ring_type");
		mList = new ArrayList<RingItem>();
		mRequestClickListener = this;
		mLoadingProgressDialog = new LoadingProgressDialog(mActivity,false);
		mBizInterface = BizInterfaceFactory.getBizInterface(mActivity);
		mAdapter = new ChangeColorRingAdapter(mActivity, mList, R.layout.item_change_color_ring, mTag,type,EnumPathType.推荐.getValue());
		lv_list = (PullToRefreshListView) mView.findViewById(R.id.lv_list);
		vs_empty = (ViewStub) mView.findViewById(R.id.vs_empty);
		lv_list.setOnRefreshListener(this);
		lv_list.setAdapter(mAdapter);
		// Only pull-down works until refreshList sees has_more and switches to BOTH.
		lv_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		BizUtil.statistics(mActivity, null, "Ring_change_offer");
		// Whether the cache read hits, misses or fails, onLoadFromCache always goes on to a
		// network load.
		onLoadFromCache();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FragUserRecommend");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FragUserRecommend");
	}

	/**
	 * Null-checked because the adapter only exists after initView has run.
	 */
	public void notifyDataSetChanged(){
		if (mAdapter!=null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull load sets mIsRefresh, so the pull indicator shows progress instead of the dialog.
		mIsRefresh = true;
		mCurrPage = 1;
		mType = 1;
		stopPlayer();
		onLoadData();
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		mIsRefresh = true;
		// Example: on page 2 a pull-up asks for page 3, and mType 2 makes refreshList append
		// rather than clear.
		mCurrPage ++;
		mType = 2;
		onLoadData();
	}

	@Override
	public void onLoadFromCache() {
		AsyncUtil.invoke(new AsyncUtil.SyncTask(){
			QueryRecommendListResp resp = null;
			@Override
			public void work() throws Exception {
				resp = DataCacheAccess.getInstance().queryRecommendList(type);
			}

			@Override
			public void onTaskComplete() {
				// On a cache hit the cached rows are shown, and the network reload that follows
				// runs without the dialog.
				if (null != resp) {
					refreshList(resp);
					lv_list.onRefreshComplete();
					mIsRefresh = true;
					mIsFirstLoad = true;
					onLoadData();
				} else {
					// On a cache miss mIsRefresh is cleared, so onLoadData shows the blocking
					// progress dialog.
					mIsRefresh = false;
					onLoadData();
				}
			}

			@Override
			public void onError(Exception ex) {
				onLoadData();
			}
		});
		
	}
	
	@Override
	public void onLoadData() {
		// The same condition guards dismiss in both callbacks, so the dialog shown here is always
		// closed.
		if(!mIsRefresh){
			mLoadingProgressDialog.show();
		}
		AsyncUtil.invoke(new AsyncUtil.SyncTask(){
			QueryRecommendListResp resp = null;
			@Override
			public void work() throws Exception {
				resp = mBizInterface.queryRecommendList(type,mCurrPage, AppConstant.PAGE_SIZE);
			}
			
			@Override
			public void onTaskComplete() {
				if (!mIsRefresh) {
					mLoadingProgressDialog.dismiss();
				}
				if (resp.isFlag()) {
					// This branch returns early, so the empty view and mIsLoaded are left
					// untouched.
					if(resp.has_cache()){	//是 用缓存的数据
						if(mIsRefresh){
							refreshList(resp);
						}
						lv_list.onRefreshComplete();
						return;
					} else {				//      不用缓存数据
						refreshList(resp);
						// The record count lets the base class show the no_data view when it is
						// zero.
						showOrHideView(resp.getRecord_count(), R.string.no_data, lv_list);
					}
				} else {
					if (mType == 2) { // 下一页没有取到，页码退回
						mCurrPage--;
					}
					// If the server still reports cached data, the rows already shown are kept and
					// only the indicator stops.
					if(resp.has_cache()){
						lv_list.onRefreshComplete();
						return;
					} else {
						listAllNull();
					}
				}
				// Reached only on paths that did not return early.
				mIsLoaded = true;
				lv_list.onRefreshComplete();
			}

			@Override
			public void onError(Exception ex) {
				if (!mIsRefresh) {
					mLoadingProgressDialog.dismiss();
				}
				if (mType == 2) { // 下一页没有取到，页码退回
					mCurrPage--;
				}
				listAllNull();
				lv_list.onRefreshComplete();
			}
		});
	}
	
	// 网络失败时……
	private void listAllNull() {
		// With nothing on screen the full error view appears and mIsReload arms the tv_error_hint
		// retry; otherwise the rows stay and a toast appears.
		if (mList.isEmpty()) {
			mIsReload = true;
			showOrHideView(0,R.string.net_error,lv_list);
		} else {
			MsgUtil.toastLong(mActivity, R.string.net_error);
		}
	}
	
	
	private void refreshList(QueryRecommendListResp resp){
		// A null or empty page leaves the rows and the pull mode as they are.
		if(resp.getList() != null && !resp.getList().isEmpty()){
			if(mType == 1 || mIsFirstLoad){ //刷新或者切换界面后第一次加载需要先清空原数据在添加
				mIsFirstLoad = false;
				mList.clear();
			}
			
			// BOTH enables pull-up for the next page; otherwise only pull-down stays, plus the
			// load-complete footer when records exist.
			if(resp.has_more()){
				lv_list.setMode(PullToRefreshBase.Mode.BOTH);
			}else{
				lv_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				if(resp.getRecord_count()>0){
					lv_list.showLoadCompleteFooterView();
				}
			}
			mList.addAll(resp.getList());
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_error_hint: // 当网络失败点击时重新加载数据
			// Retries only after listAllNull showed the error view; it restarts at page 1 with the
			// dialog showing.
			if (mIsReload) {
				mIsRefresh = false;
				mCurrPage = 1;
				onLoadData();
				mIsReload = false;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Stops playback and tells the adapter, so any row showing a playing state is reset.
	 */
	public void resetPlayButton() {
		stopPlayer();
		mAdapter.onStopped(true);
	}

	
}
