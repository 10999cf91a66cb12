/*
 * Paged ringtone search results for a keyword and, when the keyword is a known hot word, its id,
 * both taken from the launching intent or from the field. Cached results for the id are shown
 * first, and a network request always follows. Pull-down reloads page 1, pull-up appends the next
 * page, and a new search resets everything to page 1. The fields mIsSearch, mIsRefresh,
 * mIsFirstLoad, mType and mCurrPage are set by these entry points and read in onLoadData and
 * refreshList. Together they decide whether a progress dialog shows, whether the list is cleared
 * or appended, and whether it scrolls to the top. Every network response is logged and counted.
 */
package com.xz.ydls.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.xz.base.core.AsyncUtil;
import com.xz.base.core.AsyncUtil.SyncTask;
import com.xz.base.core.ui.listeners.EditTextWatcher;
import com.xz.base.core.ui.listeners.OnEditTextChangedListener;
import com.xz.base.core.ui.listeners.OnLoadDataListener;
import com.xz.base.core.ui.listeners.OnLoadFromCacheListener;
import com.xz.base.core.widget.LoadingProgressDialog;
import com.xz.base.util.InputTools;
import com.xz.base.util.MsgUtil;
import com.xz.base.util.StringUtil;
import com.xz.base.util.ViewUtil;
import com.xz.ydls.AppConstant;
import com.xz.ydls.R;
import com.xz.ydls.access.cache.DataCacheAccess;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.req.SaveLogReq;
import com.xz.ydls.access.model.resp.QueryHotWordListResp;
import com.xz.ydls.access.model.resp.QuerySearchListResp;
import com.xz.ydls.adapter.RingAdapter;
import com.xz.ydls.domain.biz.SaveLog;
import com.xz.ydls.domain.entity.HotWord;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.enums.EnumColumnsOperateType;
import com.xz.ydls.domain.enums.EnumHeadType;
import com.xz.ydls.domain.enums.EnumLogType;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.PlayerEventData;
import com.xz.ydls.ui.view.SearchHint;
import com.xz.ydls.ui.view.SearchHistory;
import com.xz.ydls.util.BizUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends BaseWithHeaderActivity implements OnLoadDataListener, View.OnClickListener, OnRefreshListener2<ListView>, OnEditTextChangedListener, TextView.OnEditorActionListener, OnLoadFromCacheListener {

	private TextView tx_select_music;
	private ImageView iv_btn_cancel;
	private IBizInterface mBizInterface;
	private RingAdapter mAdapter = null;
	private List<RingItem> mList = null;						// 铃声列表
	private String mFocusName;
	/**
	 * Passed to the adapter as its tag.
	 */
	private final String mTag = SearchResultActivity.class.getSimpleName() + "_";
	/**
	 * Starts at 1. Pull-up increments it and a failed pull-up steps it back, so a page 2→3 request
	 * that fails leaves it at 2 for the next try.
	 */
	private int mCurrPage = 1;									// 当前页，pagesie详见AppConstant
	/**
	 * Value 1 means refreshList replaces the list and 2 means it appends. It is 0 until the first
	 * pull or search, so the first load relies on mIsFirstLoad to clear.
	 */
	private int mType;											// 上拉刷新(2)or下拉刷新(1)
	private EditText et_seek_hint;
	private LinearLayout mLinearLayout;		//自动下拉列表布局
	/**
	 * True only after search(). It makes refreshList scroll to the top, and makes a cached network
	 * response still refresh the list; both pull handlers clear it.
	 */
	private boolean mIsSearch;
	/**
	 * Null means free-text search. It decides the log type in logRecord, the event name in
	 * statistics and the cache key in onLoadFromCache.
	 */
	private String mFocusId = null;
	/**
	 * When true, onLoadData runs without the progress dialog, as for pulls and the silent reload
	 * after cached data.
	 */
	protected boolean mIsRefresh;
	/**
	 * Set once cached results are shown, so the network page that follows replaces them instead of
	 * being appended even though mType is still 0.
	 */
	protected boolean mIsFirstLoad;
	private SearchHint mSearchHint = new SearchHint();		//搜索焦点列表视图
	private SearchHistory searchHistory = new SearchHistory();
	private PullToRefreshListView lv_list;
	private LinearLayout ll_main;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		init(savedInstanceState);
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		Intent intent = getIntent();
		mFocusName = intent.getStringExtra("focus_name");
		mFocusId =  intent.getStringExtra("focus_id");
		
		// Counted as soon as the intent fields are read, since the event name depends only on
		// mFocusId.
		statistics();
		
		mLoadingProgressDialog = new LoadingProgressDialog(this, true);
		mBizInterface = BizInterfaceFactory.getBizInterface(this);
		ll_main = (LinearLayout)findViewById(R.id.ll_main);
		ll_header_left = (LinearLayout)findViewById(R.id.ll_header_left);
		vs_empty = (ViewStub) findViewById(R.id.vs_empty);
		// Clicks on tv_error_hint reach onClick, which retries the search once after listAllNull
		// has shown the error view.
		mRequestClickListener = this;
		tx_select_music = (TextView) findViewById(R.id.tx_select_music);
		iv_btn_cancel = (ImageView)findViewById(R.id.iv_btn_cancel);
		iv_btn_cancel.setOnClickListener(this);
		tx_select_music.setOnClickListener(this);
		lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
		mList = new ArrayList<RingItem>();
		// The adapter shares mList, so later changes only need notifyDataSetChanged; search()
		// updates its mFocusName field.
		mAdapter = new RingAdapter(this, mList, R.layout.item_ring, mTag, EnumHeadType.搜索操作.getValue(), mFocusName);
		lv_list.setAdapter(mAdapter);
		// Only pull-down is allowed until a response reports more pages.
		lv_list.setMode(Mode.PULL_FROM_START);
		lv_list.setOnRefreshListener(this);
		
		et_seek_hint = (EditText)findViewById(R.id.et_seek_hint);
		// The field is prefilled with the keyword, with the cursor placed at its end. The search
		// label is set by hand because the watcher is added later.
		if (!StringUtil.isBlank(mFocusName)) {
			et_seek_hint.setText(mFocusName);
			ViewUtil.editTextFocusIndex(et_seek_hint, mFocusName.length());
			iv_btn_cancel.setVisibility(View.VISIBLE);
			tx_select_music.setText(mContext.getString(R.string.btn_select));
		}
		// Adding the watcher after setText keeps the prefill from triggering afterTextChanged.
		et_seek_hint.addTextChangedListener(new EditTextWatcher(this));
		et_seek_hint.setOnEditorActionListener(this);
		mLinearLayout = (LinearLayout) findViewById(R.id.ll_auto_list);
		mSearchHint.initializeActivitySearchHint(this, et_seek_hint, tx_select_music);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	@Override
	public void initData(Bundle savedInstanceState) {
		onLoadFromCache();
	}
	
	@Override
	public void afterTextChanged(String value) {
		if(StringUtil.isNotBlank(value)){
			tx_select_music.setText(mContext.getString(R.string.btn_select));
			iv_btn_cancel.setVisibility(View.VISIBLE);
		}else{
			tx_select_music.setText(mContext.getString(R.string.btn_cancel));
			iv_btn_cancel.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		
		// Blank text shakes the field and consumes the action; otherwise the search runs directly.
		if (actionId == EditorInfo.IME_ACTION_SEARCH && v.getId() == et_seek_hint.getId()) {
			String content = et_seek_hint.getEditableText().toString();
			if(StringUtil.isBlank(content)){
				ViewUtil.selectFrameShake(this, et_seek_hint);
				return true;
			}
			search();
		}
		return false;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down stops playback and reloads page 1 with mType 1, so the list is replaced and no
		// dialog is shown.
		mIsSearch = false;
		mIsRefresh = true;
		mCurrPage = 1;
		mType = 1;
		stopPlayer();
		onLoadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up requests the next page with mType 2 so results are appended; playback continues.
		mIsSearch = false;
		mIsRefresh = true;
		mCurrPage++;
		mType = 2;
		onLoadData();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_btn_cancel:
			iv_btn_cancel.setVisibility(View.GONE);
			tx_select_music.setText(mContext.getString(R.string.btn_cancel));
			et_seek_hint.setText("");
			InputTools.showSoftInput(et_seek_hint);
			break;
		case R.id.tv_error_hint:
			// mIsReload is set only by listAllNull when the list was empty, and it is cleared
			// after one retry.
			if(mIsReload){
				search();
				mIsReload = false;
			}
			break;
		case R.id.tx_select_music:
			// Compared against literal texts while the labels come from string resources, so any
			// other label text leaves the click without effect.
			String state = tx_select_music.getText().toString();
			if(state.equals("取消")){
				stopPlayer();
				InputTools.hideSoftInput(et_seek_hint);
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}else if(state.equals("搜索")){
				search();
			}
			break;
		}
	}
	
	/**
	 * 匹配是否是我们选中的焦点列表中的词组
	 */
	private HotWord matchingSelectedName(String selectName){
		List<HotWord> hotwords = null;
		// Reads the hot-word cache on the calling thread and returns the first exact name match,
		// or null.
		QueryHotWordListResp resp = DataCacheAccess.getInstance().queryHotWordList();
		if(resp!=null){
			hotwords = resp.getList();
		}
		if(hotwords!= null && !hotwords.isEmpty()){
			for(int i=0; i<hotwords.size(); i++){
				if(hotwords.get(i).getName().equals(selectName)){
					return hotwords.get(i);
				}
			}
		}
		return null;
	}

	@Override
	protected void stopPlayer(){
		// Playback is stopped by posting a player_stop event on the default EventBus rather than
		// by a direct call.
		PlayerEventData eventData = new PlayerEventData();
		EventBus.getDefault().post(new EventObject<PlayerEventData>("player_stop", eventData));
	}
	
	private void listAllNull(){
		// With nothing shown, the error view replaces the list and arms the retry; with results
		// already shown, only a toast appears and they stay.
		if(mList.isEmpty()){
			mIsReload = true;
			showOrHideView(0, R.string.net_error, lv_list);
		}else{
			MsgUtil.toastLong(this, R.string.net_error);
		}
	}

	private void search(){
		stopPlayer();
		InputTools.hideSoftInput(et_seek_hint);
		mFocusName = et_seek_hint.getEditableText().toString().trim();
		// The adapter receives the new keyword before reload so its rows use it.
		mAdapter.mFocusName = mFocusName;
		mLinearLayout.setVisibility(View.GONE);
		searchHistory.initializeSearchHistory(mFocusName);
		// A hot-word match switches the request, log and statistics to the id; a non-match clears
		// any previous id.
		HotWord hot_word = matchingSelectedName(mFocusName);
		if(hot_word!=null){
			mFocusId = hot_word.getId();
		}else{
			mFocusId = null;
		}
		
		// Resets to a fresh first page: the dialog shows (mIsRefresh false), the list is replaced
		// (mType 1), and refreshList scrolls to the top (mIsSearch true).
		mIsSearch = true;
		mIsRefresh = false;
		mCurrPage = 1;
		mType = 1;
		
		statistics();
		onLoadData();
	}
	 
	 @Override
	 public void onLoadFromCache() {
			// The cache is keyed by mFocusId alone. With no cached data, the network load runs
			// with the dialog. With cached data, it is shown first, then reloaded silently, with
			// mIsFirstLoad making the network page replace it.
			AsyncUtil.invoke(new SyncTask() {
				QuerySearchListResp resp = null;
				@Override
				public void work() throws Exception {
					resp = DataCacheAccess.getInstance().querySearchList(mFocusId);
				}
				@Override
				public void onTaskComplete() {
					if(resp==null){
						mIsRefresh = false;
						onLoadData();
					}else{
						refreshList(resp);
						lv_list.onRefreshComplete();
						
						mIsRefresh = true;
						mIsFirstLoad = true;
						onLoadData();
					}
				}
				
				@Override
				public void onError(Exception e) {
					// 读取缓存出错，直接联网
					mIsRefresh = false;
					onLoadData();
				}
			});
		}
	
	@Override
	public void onLoadData() {
		// The dialog is shown only for non-refresh loads, and both callbacks dismiss it under the
		// same condition.
		if(!mIsRefresh){
			mLoadingProgressDialog.show();
		}
		AsyncUtil.invoke(new SyncTask() {
			QuerySearchListResp resp = null;
			@Override
			public void work() throws Exception {
				resp = mBizInterface.querySearchList(mFocusName, mFocusId, mCurrPage, AppConstant.PAGE_SIZE);
			}

			@Override
			public void onTaskComplete() {
				if(!mIsRefresh){
					mLoadingProgressDialog.dismiss();
				}
				boolean hasResult;
				
				// Whether this response carried items is logged before its flag is checked, so
				// failed responses are logged too.
				if(resp.getList()!=null && !resp.getList().isEmpty()){
					hasResult = true;
				}else{
					hasResult = false;
				}
				logRecord(hasResult);
				
				if(resp.isFlag()){			
					// A response marked as cached refreshes the list only for pulls or an explicit
					// search, otherwise it just scrolls to the top. It returns early, skipping the
					// empty-state view and mIsLoaded.
					if(resp.has_cache()){
						if(mIsRefresh || mIsSearch){
							refreshList(resp);
						}else{
							showDataTop();
						}
						lv_list.onRefreshComplete();
						return;
					}else{
						refreshList(resp);
						// The record count decides between the no-data view and the list.
						showOrHideView(resp.getRecord_count(), R.string.no_data, lv_list);
					}
				}else{
					// A failed pull-up moves the page back so the same page is requested again.
					if(mType == 2){
						mCurrPage--;// 加载更多失败，退回页码
					}
					// A failed response marked as cached keeps the current list and scrolls to the
					// top instead of showing the error view.
					if(resp.has_cache()){
						lv_list.onRefreshComplete();
						showDataTop();
						return;
					}else{
						listAllNull();
					}
				}
				
				mIsLoaded = true;
				lv_list.onRefreshComplete();
			}

			@Override
			public void onError(Exception e) {
				if(!mIsRefresh){
					mLoadingProgressDialog.dismiss();
				}
				// The same page rollback applies when the request throws.
				if(mType == 2){
					mCurrPage--;// 加载更多失败，退回页码
				}
				listAllNull();
				lv_list.onRefreshComplete();
			}
		});
	}
	
	private void refreshList(QuerySearchListResp resp) {
		if(resp.getList()!=null && !resp.getList().isEmpty()){
			// The list is cleared for mType 1 and for the first network page after cached data;
			// mIsFirstLoad is reset so later pages append. For example, pull-up with mType 2 on
			// page 3 adds to the existing items.
			if(mType==1 || mIsFirstLoad){
				mIsFirstLoad = false;
				mList.clear();
			}
			// Collect state is updated on the response items before they join mList.
			BizUtil.updateCollectState(resp.getList());
			
			mList.addAll(resp.getList());
			mAdapter.notifyDataSetChanged();
			// More pages enable pull-up as well. On the last page only pull-down remains, and the
			// load-complete footer appears when there are records.
			if(resp.has_more()){
				lv_list.setMode(Mode.BOTH);
			}else{
				lv_list.setMode(Mode.PULL_FROM_START);
				if(resp.getRecord_count()>0){
					lv_list.showLoadCompleteFooterView();
				}
			}
			
			if(mIsSearch){
				showDataTop();
			}
		}
	}
	
	public void logRecord(boolean hasResult){
		SaveLogReq req = new SaveLogReq();
		// Free-text searches are logged as a search with the keyword and result flag; hot-word
		// searches are logged as a column visit with the id.
		if(mFocusId==null){
			req.setType(EnumLogType.搜索.getValue());
			req.setHas_result(hasResult);
			req.setSearch_keyword(mFocusName);
		}else{
			req.setType(EnumLogType.栏目访问.getValue());
			req.setColumns_operate_type(EnumColumnsOperateType.访问.getValue());
			req.setColumns_id(mFocusId);
		}
		SaveLog.save(this, req);
	}
	
	public void statistics(){
		// The event name is chosen by whether the search came from typed text or from a hot word
		// id.
		if(mFocusId==null){
			BizUtil.statistics(this, null, "search_by_input");
		}else{
			BizUtil.statistics(this, null, "search_by_click");
		}
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	public void showDataTop(){
		// The scroll to the first row happens 100 ms after the call rather than at once.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				lv_list.getRefreshableView().setSelection(0); // 定位到顶部
			}
		}, 100L);
	}
	 @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// The first back press also stops playback before the screen fades out; repeats and
			// other keys go to the base class.
			if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount()==0) ) {
				InputTools.hideSoftInput(et_seek_hint);
				stopPlayer();
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}

	
	
}
