/*
 * Shows the rings of one channel, chosen by the item_id and channel_type extras, in a paged
 * pull-to-refresh list. On start it sends a visit log and an analytics event, then initData reads
 * a cached response first. Whether or not the cache has one, it then queries the server through
 * onLoadData. mType and mCurrPage decide whether refreshList replaces or appends rows, and a
 * failed load-more rolls the page back. On entry from a push or banner, the share item is built
 * from the loaded channel and leaving the screen opens FragActivity.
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
import com.xz.ydls.AppConstant;
import com.xz.ydls.R;
import com.xz.ydls.access.cache.DataCacheAccess;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.req.SaveLogReq;
import com.xz.ydls.access.model.resp.QueryRingChannelContentResp;
import com.xz.ydls.adapter.RingAdapter;
import com.xz.ydls.domain.biz.SaveLog;
import com.xz.ydls.domain.biz.ShareResource;
import com.xz.ydls.domain.entity.RingChannel;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.entity.ShareItem;
import com.xz.ydls.domain.enums.EnumChannelType;
import com.xz.ydls.domain.enums.EnumColumnsOperateType;
import com.xz.ydls.domain.enums.EnumLogType;
import com.xz.ydls.util.BizUtil;

import java.util.ArrayList;
import java.util.List;

public class ChannelContentActivity extends BaseWithHeaderActivity implements OnLoadDataListener,OnRefreshListener2<ListView>,OnLoadFromCacheListener{

	private String FROM_JPUSH_OR_BANNER;
	
	private PullToRefreshListView lv_list;
	private RingAdapter mAdapter = null;
	private List<RingItem> mList = new ArrayList<RingItem>();
	
	private IBizInterface mBizInterface;					//业务借口
	protected LoadingProgressDialog mLoadingProgressDialog;//请求动画

	/**
	 * Set after a cache hit so that the next refreshList clears the cached rows even in append
	 * mode; refreshList resets it once it has done so.
	 */
	protected boolean mIsFirstLoad;						//是否第一次加载
	protected boolean mIsRefresh;						//是否下拉刷新
	
	private final String mTag =	ChannelContentActivity.class.getSimpleName() + "_";
	
	/**
	 * 1 replaces the list with the first page and 2 appends the next page; the error paths also
	 * check it to decide whether to roll back mCurrPage.
	 */
	private int mType = 1;	//加载模式
	/**
	 * Page number sent to the server, starting at 1.
	 */
	private int mCurrPage = 1;	//当前页
	
	private ShareResource mShareResource;
	private String share_url;
	
	private String item_id;
	private Integer channel_type;
	
	/**
	 * When true, refreshList builds the share item from the response, and both back paths start
	 * FragActivity before finishing.
	 */
	private boolean from_jpush_or_banner;
	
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
		item_id = intent.getStringExtra("item_id");
		FROM_JPUSH_OR_BANNER = intent.getStringExtra("from_jpush_or_banner");
		channel_type = intent.getIntExtra("channel_type", 0);
		
		statistics(mTitle,channel_type);
		
		logRecord(item_id);
		
		from_jpush_or_banner = intent.getBooleanExtra("from_jpush_or_banner", false);
		
		// Only a normal entry builds the share item from intent extras; the other entry waits for
		// refreshList to build it from the response.
		if(!from_jpush_or_banner){
			String shareDescription = intent.getStringExtra("share_description");
			String shareImageUrl = intent.getStringExtra("share_image_url");
			share_url = intent.getStringExtra("share_url");
			
			mShareItem = new ShareItem(item_id,share_url,mTitle,shareDescription,shareImageUrl);
		}
		
		//初始化变量
		mLoadingProgressDialog = new LoadingProgressDialog(ChannelContentActivity.this, true);
		mBizInterface = BizInterfaceFactory.getBizInterface(ChannelContentActivity.this);
		
		mShowRight = true;
		mRequestClickListener = this;
		
		lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
		
		mAdapter = new RingAdapter(this, mList, R.layout.item_ring, mTag);
		
		lv_list.setOnRefreshListener(this);
		lv_list.setAdapter(mAdapter);
		// Starts with pull-down only; refreshList switches to BOTH only when the server reports
		// more pages.
		lv_list.setMode(Mode.PULL_FROM_START);
		super.initView(savedInstanceState);
	}
	
	public void logRecord(String item_id){
		SaveLogReq saveLogReq = new SaveLogReq();
	    saveLogReq.setType(EnumLogType.栏目访问.getValue());
	    saveLogReq.setColumns_operate_type(EnumColumnsOperateType.访问.getValue());
	    saveLogReq.setColumns_id(item_id);
	    SaveLog.save(ChannelContentActivity.this, saveLogReq);
	}
	/**
	 * Sends a fixed analytics key for each known title under the two channel types, e.g. title
	 * "最热" with the ranking type sends "visit_columns_ranking_hot"; any other title or type sends
	 * nothing.
	 */
	public void statistics(String title,Integer channel_type){
		if(channel_type.equals(EnumChannelType.热门.getValue())){
			if(title.equals("中文流行")){
				BizUtil.statistics(this, null, "visit_columns_hot_zwlx");
			}
			else if(title.equals("欧美日韩")){
				BizUtil.statistics(this, null, "visit_columns_hot_omrh");
			}
			else if(title.equals("DJ舞曲")){
				BizUtil.statistics(this, null, "visit_columns_hot_djwq");
			}
			else if(title.equals("幽默搞笑")){	
				BizUtil.statistics(this, null, "visit_columns_hot_ymgx");
			}
			else if(title.equals("网络神曲")){
				BizUtil.statistics(this, null, "visit_columns_hot_wlsq");
			}
			else if(title.equals("影视金曲")){	
				BizUtil.statistics(this, null, "visit_columns_hot_ysjq");
			}
			else if(title.equals("游戏动漫")){
				BizUtil.statistics(this, null, "visit_columns_hot_yxdm");
			}
			else if(title.equals("经典老歌")){	
				BizUtil.statistics(this, null, "visit_columns_hot_jdlg");
			}
		}
		else if(channel_type.equals(EnumChannelType.排行榜.getValue())){
			if(title.equals("最热")){
				BizUtil.statistics(this, null, "visit_columns_ranking_hot");
			}else if(title.equals("最新")){
				BizUtil.statistics(this, null, "visit_columns_ranking_new");
			}else if(title.equals("彩铃")){
				BizUtil.statistics(this, null, "visit_columns_ranking_crbt");
			}else if(title.equals("来电")){
				BizUtil.statistics(this, null, "visit_columns_ranking_calling");
			}else if(title.equals("闹铃")){
				BizUtil.statistics(this, null, "visit_columns_ranking_alarm");
			}else if(title.equals("短信")){
				BizUtil.statistics(this, null, "visit_columns_ranking_sms");
			}else if(title.equals("分享")){
				BizUtil.statistics(this, null, "visit_columns_ranking_share");
			}
		}
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		//从缓存中读取数据
		onLoadFromCache();
		//数据统计
		BizUtil.statistics(ChannelContentActivity.this, null, "channel_content");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down resets to page 1 in replace mode and stops playback before reloading.
		mIsRefresh = true;
		mCurrPage = 1;
		mType = 1;
		stopPlayer();
		//加载数据
		onLoadData();
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up moves to the next page in append mode; if that request fails, onLoadData
		// decrements mCurrPage again.
		mIsRefresh = true;
		mCurrPage += 1;
		mType = 2;
		//加载数据
		onLoadData();
	}
	
	
	
	@Override
	public void onLoadFromCache() {
		AsyncUtil.invoke(new SyncTask() {
			QueryRingChannelContentResp resp = null;
			@Override
			public void work() throws Exception {
				resp = DataCacheAccess.getInstance().queryRingChannelContent(item_id,channel_type);
			}
			@Override
			public void onTaskComplete() {
				if(resp != null){
					refreshList(resp);
					lv_list.onRefreshComplete();
					mIsRefresh = true;
					mIsFirstLoad = true;
					onLoadData();
				}else{
					mIsRefresh = false;
					onLoadData();
				}
			}
			@Override
			public void onError(Exception ex) {
				//不展示，直接联网
				mIsRefresh = false;
				onLoadData();
			}
		});
	}
	
	@Override
	public void onLoadData() {
		// The blocking dialog only appears for a non-refresh load, such as a first load without
		// cache or a retry from the error hint.
		if (!mIsRefresh)
			mLoadingProgressDialog.show();
		
		AsyncUtil.invoke(new SyncTask() {
			QueryRingChannelContentResp resp = null;
			@Override
			public void work() throws Exception {
				resp = mBizInterface.queryRingChannelContent(item_id,channel_type,mCurrPage,AppConstant.PAGE_SIZE);
			}

			@Override
			public void onTaskComplete() {
				if (!mIsRefresh) {
					mLoadingProgressDialog.dismiss();
				}
				
				if(resp.isFlag()){
					// On success with has_cache set, rows are replaced only during a refresh, and
					// the early return skips the empty-view check and refreshTop.
					if (resp.has_cache()) {
						//刷新前把所有数据清除
						if(mIsRefresh){
							refreshList(resp);
						}
						lv_list.onRefreshComplete();
						return;
					}
					//隐藏view
					showOrHideView(resp.getRecord_count(),R.string.no_data,lv_list);
					refreshList(resp);
				}
				else{
					// 查询出错，加载更多时退回页码
					if (mType == 2) {
						mCurrPage--;
					}
					// A failure with has_cache set keeps the current rows and shows no error.
					if (resp.has_cache()) {
						lv_list.onRefreshComplete();
						return;
					}
					listAllNull();
				}
				lv_list.onRefreshComplete();
				refreshTop();
			}

			@Override
			public void onError(Exception ex) {
				if (!mIsRefresh) {
					mLoadingProgressDialog.dismiss();
				}
				if (mType == 2) {
					mCurrPage--;
				}
				listAllNull();
				lv_list.onRefreshComplete();
			}
		});
	}
	/**
	 * 刷新列表
	 * @param resp
	 */
	private void refreshList(QueryRingChannelContentResp resp){
		// For push or banner entry, the share item is rebuilt from the channel of each response
		// that carries one.
		if (from_jpush_or_banner) {
			RingChannel ringChannel = resp.getItem();
			if(ringChannel != null){
				mShareItem = new ShareItem(ringChannel);
			}
		}
		// A null or empty list leaves the current rows and the pull mode unchanged.
		if (resp.getList() != null && !resp.getList().isEmpty()) {
			// Replace on a first-page load or right after a cache hit, otherwise append. E.g. 20
			// cached rows, then network page 1 with mType 1, clears and refills; a pull-up to page
			// 2 with mType 2 adds its rows after those 20.
			if (mType == 1 || mIsFirstLoad) {
				mIsFirstLoad = false;
				mList.clear();
			}
			// 更新本地数据收藏状态
			BizUtil.updateCollectState(resp.getList());
			
			mList.addAll(resp.getList());
			mAdapter.notifyDataSetChanged();
			//根据是否是否有更多
			if (resp.has_more()) {
				lv_list.setMode(Mode.BOTH);
			} else {
				lv_list.setMode(Mode.PULL_FROM_START);
				//当数据大于0的时候请求成功会提示
				if (resp.getRecord_count() > 0) {
					lv_list.showLoadCompleteFooterView();
				}
			}
		}
	}
	/**
	 * 初始化时第一次加载让界面滚动到最上面
	 */
	private void refreshTop(){
		// mIsLoaded limits this to one scroll per activity; the scroll is posted so it runs after
		// the list has handled the new rows.
		if (!mIsLoaded){
			lv_list.post(new Runnable() {
				@Override
				public void run() {
					lv_list.getRefreshableView().scrollTo(0, 0);
				}
					});
			mIsLoaded = true;
		}
	}
	/**
	 * 加载不出来处理
	 */
	private void listAllNull(){
		// With no rows, shows the network error hint and sets mIsReload so a tap on the hint
		// retries; if rows are already shown, only a toast appears.
		if (mList.isEmpty()) {
			mIsReload = true;
			showOrHideView(0,R.string.net_error,lv_list);
		} else {
			MsgUtil.toastLong(ChannelContentActivity.this, R.string.net_error);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ll_header_left:
				if(from_jpush_or_banner){
					Intent intent = new Intent(ChannelContentActivity.this, FragActivity.class);
					startActivity(intent);
				}
				
				stopPlayer();
				finish();
				break;
			case R.id.ll_header_right:
				// Search opens with request code 10, which onActivityResult checks for on return.
				Intent intent = new Intent(mContext, SearchActivity.class);
				startActivityForResult(intent, 10);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				break;
			case R.id.tv_error_hint:
				// The retry reloads page 1 in replace mode with the dialog, and only once for each
				// time mIsReload was set.
				if(mIsReload){
					mIsRefresh = false;
					mCurrPage = 1;
					mType = 1;
					onLoadData();
					mIsReload = false;
				}
			default:
				break;
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		//从SearchActivity返回时重置适配器并刷新列表
		if(requestCode == 10){
			mAdapter.close();
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		
		// Only the first back event (repeat count 0) is handled here, the same way as the header
		// back button; repeats go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(from_jpush_or_banner){
				Intent intent = new Intent(ChannelContentActivity.this, FragActivity.class);
				startActivity(intent);
			}
			
			stopPlayer();
			finish();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
}
