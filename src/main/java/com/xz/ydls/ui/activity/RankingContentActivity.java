/*
 * Shows the ring list of one channel, picked by the "type" extra, drawing it first from the local
 * cache and then from the network, with pull-down reload and pull-up paging. initData starts
 * onLoadFromCache, and each of that task's outcomes goes on to call onLoadData. Network results
 * pass through refreshList into mList, which backs mAdapter. The flags mIsRefresh, mType,
 * mCurrPage and mIsFirstLoad are shared by these callbacks and decide whether the progress dialog
 * shows, whether rows are replaced or appended, and whether a failed page is rolled back.
 */
package com.xz.ydls.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.xz.base.core.AsyncUtil;
import com.xz.base.core.AsyncUtil.SyncTask;
import com.xz.base.core.ui.listeners.OnLoadDataListener;
import com.xz.base.core.ui.listeners.OnLoadFromCacheListener;
import com.xz.base.core.widget.LoadingProgressDialog;
import com.xz.base.util.MsgUtil;
import com.xz.base.util.ThreadUtil;
import com.xz.ydls.AppConstant;
import com.xz.ydls.R;
import com.xz.ydls.access.cache.DataCacheAccess;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.resp.QueryRecommendListResp;
import com.xz.ydls.adapter.RingAdapter;
import com.xz.ydls.domain.biz.ShareResource;
import com.xz.ydls.domain.entity.RingChannel;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.entity.ShareItem;
import com.xz.ydls.util.BizUtil;

import java.util.ArrayList;
import java.util.List;

public class RankingContentActivity extends BaseWithHeaderActivity implements OnLoadDataListener,
		OnRefreshListener2<ListView>, OnLoadFromCacheListener {

	private PullToRefreshListView lv_list;
	private RingAdapter mAdapter = null;
	private List<RingItem> mList = new ArrayList<RingItem>();

	/**
	 * Channel key taken from the intent (0 when absent); used for both the cache query and the
	 * network query.
	 */
	private Integer channel_type;
	protected LoadingProgressDialog mLoadingProgressDialog;
	private ShareResource mShareResource;
	private IBizInterface mBizInterface;
	private final String mTag = RankingContentActivity.class.getSimpleName()
			+ "_";

	// 1：下拉刷新，2：上拉加载
	private int mType = 1;
	/**
	 * One-based page number; it is raised before a pull-up request and lowered again if that
	 * request fails, so the same page is asked for next time.
	 */
	private int mCurrPage = 1;
	/**
	 * When false, onLoadData shows the progress dialog and later dismisses it; true means a pull
	 * gesture or cached rows are already on screen.
	 */
	protected boolean mIsRefresh;
	/**
	 * Set once cached rows are shown, so that the first network result replaces them instead of
	 * being appended.
	 */
	protected boolean mIsFirstLoad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel_content);
		init(savedInstanceState);
	}

	@Override
	public void initView(Bundle savedInstanceState) {

		Intent intent = getIntent();
		mTitle = intent.getStringExtra("header_name");
		channel_type = intent.getIntExtra("type", 0);

		mLoadingProgressDialog = new LoadingProgressDialog(this, true);
		mBizInterface = BizInterfaceFactory.getBizInterface(this);

		mShowRight = true;
		mRequestClickListener = this;

		lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);

		mAdapter = new RingAdapter(this, mList, R.layout.item_ring, mTag);

		lv_list.setOnRefreshListener(this);
		lv_list.setAdapter(mAdapter);
		// Only pull-down at first; refreshList turns on pull-up once the server reports more
		// pages.
		lv_list.setMode(Mode.PULL_FROM_START);
		super.initView(savedInstanceState);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		onLoadFromCache();
		BizUtil.statistics(this, null, "channel_content");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mIsRefresh = true;
		// Back to page 1 with mType 1, so refreshList clears the old rows before adding the new
		// ones.
		mCurrPage = 1;
		mType = 1;
		stopPlayer();
		onLoadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		mIsRefresh = true;
		// For example, page 2 becomes 3 here; if the load fails, onLoadData sets it back to 2.
		mCurrPage++;
		mType = 2;
		onLoadData();
	}

	@Override
	public void onLoadFromCache() {
		AsyncUtil.invoke(new SyncTask() {

			QueryRecommendListResp resp = null;

			@Override
			public void work() throws Exception {
				resp = DataCacheAccess.getInstance().queryRecommendList(channel_type);
			}

			@Override
			public void onTaskComplete() {
				if (resp != null) {
					// Cached rows are drawn at once, and the network request that follows runs
					// without the dialog because mIsRefresh is true.
					refreshList(resp);
					lv_list.onRefreshComplete();
					mIsRefresh = true;
					mIsFirstLoad = true;
					onLoadData();
				} else {// 如果没有缓存，则直接联网
					// No cache, so the network load shows the progress dialog.
					mIsRefresh = false;
					onLoadData();
				}
			}

			@Override
			public void onError(Exception ex) {
				// 读取缓存出错，直接联网
				mIsRefresh = false;
				onLoadData();
			}
		});
	}

	@Override
	public void onLoadData() {
		// 如果不是刷新（即刚进来的时候），显示进度条
		if (!mIsRefresh) {
			mLoadingProgressDialog.show();
		}
		AsyncUtil.invoke(new SyncTask() {
			QueryRecommendListResp resp = null;

			@Override
			public void work() throws Exception {
				resp = mBizInterface.queryRecommendList(channel_type, mCurrPage,
						AppConstant.PAGE_SIZE);
			}

			@Override
			public void onError(Exception ex) {
				if (!mIsRefresh) {
					mLoadingProgressDialog.dismiss();
				}
				if (mType == 2) {
					mCurrPage--;// 加载更多失败，退回页码
				}
				listAllNull();
				lv_list.onRefreshComplete();
			}

			@Override
			public void onTaskComplete() {
				// 短暂等待后再处理结果
				ThreadUtil.sleep(50L);
				if (!mIsRefresh) {
					mLoadingProgressDialog.dismiss();
				}
				// With has_cache set, rows are redrawn only during a refresh, and the method
				// returns before the empty-state check and refreshTop.
				if (resp.isFlag()) {
					if (resp.has_cache()) {
						if (mIsRefresh) {
							refreshList(resp);
						}
						lv_list.onRefreshComplete();
						return;
					}
					// The record count and the no_data string go to showOrHideView before the rows
					// are merged.
					showOrHideView(resp.getRecord_count(),
							R.string.no_data, lv_list);
					// 刷新列表
					refreshList(resp);
				} else {
					if (mType == 2) {
						mCurrPage--;// 加载更多失败，退回页码
					}
					if (resp.has_cache()) {
						lv_list.onRefreshComplete();
						return;
					} else {
						listAllNull();
					}
				}
				lv_list.onRefreshComplete();
				// Runs only on paths that did not return early.
				refreshTop();
			}
		});
	}

	private void refreshList(QueryRecommendListResp resp) {
		// 处理shareItem
		RingChannel ringChannel = resp.getItem();
		if (ringChannel != null) {
			mShareItem = new ShareItem(ringChannel);
		}
		if (resp.getList() != null && !resp.getList().isEmpty()) {
			// Replaces the rows on pull-down or on the first network result after the cache;
			// otherwise appends, e.g. the rows of page 3 go under those of pages 1–2.
			if (mType == 1 || mIsFirstLoad) {
				mIsFirstLoad = false;
				mList.clear();
			}
			BizUtil.updateCollectState(resp.getList());
			mList.addAll(resp.getList());
			mAdapter.notifyDataSetChanged();
			// has_more enables pull-up paging; on the last page only pull-down stays, and the
			// completion footer appears only if at least one record exists.
			if (resp.has_more()) {
				lv_list.setMode(Mode.BOTH);
			} else {
				lv_list.setMode(Mode.PULL_FROM_START);
				if (resp.getRecord_count() > 0) {
					lv_list.showLoadCompleteFooterView();
				}
			}
		}
	}

	private void refreshTop() {
		// 滚动至顶部
		if (!mIsLoaded) {
			// Posted so the scroll runs after the list has laid out the new rows.
			lv_list.post(new Runnable() {
				@Override
				public void run() {
					lv_list.getRefreshableView().scrollTo(0, 0);
				}
			});
			mIsLoaded = true;
		}
	}

	private void listAllNull() {
		// With nothing to show, the full error view appears and mIsReload lets a tap on the hint
		// retry; with rows present, only a toast is shown so the rows stay.
		if (mList.isEmpty()) {
			mIsReload = true;
			showOrHideView(0, R.string.net_error, lv_list);
		} else {
			MsgUtil.toastLong(this, R.string.net_error);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_header_right:
			Intent intent = new Intent(mContext, SearchActivity.class);
			// Request code 10 is matched in onActivityResult.
			startActivityForResult(intent, 10);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		case R.id.tv_error_hint:
			// A retry happens only after listAllNull armed it; it reloads page 1 with the dialog
			// and disarms the flag.
			if (mIsReload) {
				mIsRefresh = false;
				mCurrPage = 1;
				mType = 1;
				onLoadData();
				mIsReload = false;
			}
			break;
		case R.id.ll_header_left:
			stopPlayer();
			finish();
			break;
		default:
			break;
		}
	}

	// 重载onActivityResult方法
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On return from the search screen, the adapter is closed and redrawn.
		super.onActivityResult(requestCode, resultCode, data);
		// 从搜索页返回
		if (requestCode == 10) {
			// 关闭adapter
			mAdapter.close();
			// 刷新adapter
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means only the first press of a held key acts; the player is stopped
		// before the screen finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			stopPlayer();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
