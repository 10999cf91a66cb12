/*
 * A paged, pull-to-refresh list of the current user's collected ring items for one ringtone type,
 * read from the "change_ring_type" argument. Loading is driven by event-bus events. With a user
 * logged in, an event tagged with this class name that carries RefreshEventData triggers the first
 * fetch. Without a user, a login stub is shown, and a successful login reaches onRefresh, which
 * fetches. mCurrPage and mType decide whether a page replaces or extends mList and whether the
 * page number rolls back on failure. mIsRefresh keeps the blocking progress dialog away from pull
 * gestures.
 */
package com.xz.ydls.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.xz.base.core.AsyncUtil;
import com.xz.base.core.ui.listeners.OnLoadDataListener;
import com.xz.base.core.ui.listeners.OnRefreshListener;
import com.xz.base.core.widget.LoadingProgressDialog;
import com.xz.base.util.MsgUtil;
import com.xz.ydls.AppConstant;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.resp.QueryCollectListResp;
import com.xz.ydls.adapter.ChangeColorRingAdapter;
import com.xz.ydls.domain.biz.UserLogin;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.entity.User;
import com.xz.ydls.domain.enums.EnumPathType;
import com.xz.ydls.domain.enums.EnumRingtoneType;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.RefreshEventData;
import com.xz.ydls.util.BizUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FragUserCollect extends BaseListFrag implements View.OnClickListener,OnLoadDataListener,PullToRefreshBase.OnRefreshListener2<ListView>,OnRefreshListener<Integer, Integer, RingItem>{

	private ChangeColorRingAdapter mAdapter = null;
	private List<RingItem> mList = null;
	private String user_id;
	private IBizInterface mBizInterface;
	private PullToRefreshListView lv_list;
	/**
	 * The class's simple name plus an underscore, passed to the adapter as its tag.
	 */
	private final String mTag = FragUserCollect.class.getSimpleName() + "_";
	private Integer type;
	private ViewStub vs_on_login;
	private TextView btn_login;
	private User mUser;
	//目标数据类别(1:刷新;2:加载更多)
	private int mType = 1 ;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.frag_user_collect, container, false);
        mActivity=getActivity();
        init(savedInstanceState);
		return mView;
	}

	/**当前页码*/
	private int mCurrPage = 1;

	@Override
	public void initView(Bundle savedInstanceState) {
		// Bundle.getInt yields 0 when the key is absent, so the caller must supply the type in the
		// fragment arguments.
		type = getArguments().getInt("change_ring_type");
		mList = new ArrayList<RingItem>();
		mRequestClickListener = this;
		mLoadingProgressDialog = new LoadingProgressDialog(mActivity,false);
		mBizInterface = BizInterfaceFactory.getBizInterface(mActivity);
		// The adapter is built on mList itself, so every change to mList below is followed by
		// notifyDataSetChanged.
		mAdapter = new ChangeColorRingAdapter(mActivity,mList,R.layout.item_change_color_ring,mTag,type, EnumPathType.收藏.getValue()); // 初始化adapter
		vs_on_login = (ViewStub)mView.findViewById(R.id.vs_on_login);
		lv_list = (PullToRefreshListView)mView.findViewById(R.id.lv_list);
		vs_empty = (ViewStub)mView.findViewById(R.id.vs_empty);
		lv_list.setOnRefreshListener(this);
		lv_list.setAdapter(mAdapter);
		// Starts with pull-down only; refreshList enables pull-up when the server reports more
		// pages.
		lv_list.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
		BizUtil.statistics(mActivity, null, "Ring_change_collect") ; // 彩铃替换统计
	}

	public void statistics(){

		if(type.equals(EnumRingtoneType.彩铃.getValue())){

		}

		if(type.equals(EnumRingtoneType.来电.getValue())){

		}

		if(type.equals(EnumRingtoneType.闹铃.getValue())){

		}

		if(type.equals(EnumRingtoneType.短信.getValue())){

		}
	}



	@Override
	public void initData(Bundle savedInstanceState) {
		// Nothing loads here; the first fetch waits for an event after this registration, which
		// onDestroy removes.
		EventBus.getDefault().register(this); // 注册订阅者
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FragUserCollect"); // 统计页面
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FragUserCollect"); // 统计页面
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * <br/>功能描述: Handler消息事件管理
	 * @param eventObj
	 */
	public void onEventMainThread(EventObject<?> eventObj) {
		// The current user is read again on every event, so a login or logout between events is
		// seen here.
		mUser = GlobalApp.getInstance().getCurrentUser();

		if(mUser != null){
			user_id = mUser.getId();
			vs_on_login.setVisibility(View.GONE);
			if (eventObj.isTagWith(FragUserCollect.class.getSimpleName())) {
				if (eventObj != null) { // 有数据时情况
					// After the first completed load, an event only redraws the adapter; before
					// it, only a RefreshEventData payload triggers a fetch.
					if(mIsLoaded && mAdapter != null){
						mAdapter.notifyDataSetChanged();
					}else {
						Object data = eventObj.getData();
						if (data instanceof RefreshEventData) {
							onLoadData();
						}
					}
				}
			}
		}else {
			// With no user, the login stub is shown and its button is looked up and wired on each
			// such event.
			vs_on_login.setVisibility(View.VISIBLE);
			btn_login = (TextView)mView.findViewById(R.id.btn_login);
			btn_login.setOnClickListener(this);
		}
	}

	//刷新
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// Pull-down restarts at page 1 with mType 1, so the result replaces the list; playback is
		// stopped before the items change.
		mIsRefresh = true;
		mCurrPage = 1;
		mType = 1;
		stopPlayer();
		onLoadData();

	}

	//加载更多
	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		mIsRefresh = true;
		// Pull-up advances the page with mType 2 so results are appended; for example, page 2
		// becomes 3, and a failed load rolls it back to 2.
		mCurrPage += 1;
		mType = 2;
		onLoadData();
	}

	@Override
	public void onLoadData() {
		// The progress dialog is shown only for non-pull loads, such as the first load or a retry,
		// and is dismissed on the same condition.
		if (!mIsRefresh) {
			mLoadingProgressDialog.show();
		}
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {
			QueryCollectListResp resp = null;

			@Override
			public void work() throws Exception {
				resp = mBizInterface.queryCollectList(user_id,mCurrPage, AppConstant.PAGE_SIZE);
			}

			@Override
			public void onTaskComplete() {
				if (!mIsRefresh) {
					mLoadingProgressDialog.dismiss();
				}
				// On a success flag the page is merged and the empty view is toggled by the total
				// record count; otherwise a load-more rolls its page back and the error path runs.
				if (resp.isFlag()) {
					refreshList(resp);
					showOrHideView(resp.getRecord_count(), R.string.no_data, lv_list);
				}else {
					if (mType == 2) { // 下一页没有取到，页码退回
						mCurrPage--;
					}
					listAllNull();
				}
				// Set after any completed response, even one with a failure flag, so later events
				// only redraw the adapter; onError does not set it.
				mIsLoaded = true;
				lv_list.onRefreshComplete(); // 加载完成后，去掉刷新界面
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
				lv_list.onRefreshComplete(); // 加载完成后，去掉刷新界面
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_login:
				// The login dialog reports back to onRefresh, which loads the list for the newly
				// logged-in user.
				UserLogin userLogin = new UserLogin(mActivity,null);
				userLogin.setOnRefreshListener(this);
				userLogin.showDialog();
				break;

			case R.id.tv_error_hint: // 重新加载数据
				// mIsReload is set only by listAllNull when the list is empty, so one error allows
				// one retry, which restarts at page 1.
				if (mIsReload) {
					mIsRefresh = false;// 重新加载不是刷新
					mCurrPage = 1;
					onLoadData();
					mIsReload = false;
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onRefresh(Integer bizType, Integer subType,
			RingItem ringItem) {
		// The user must be non-null here, since onRefresh is reached from the login dialog.
		mUser = GlobalApp.getInstance().getCurrentUser();
		vs_empty.setVisibility(View.GONE);
		user_id = mUser.getId();
		onLoadData();
	}

	/******************************************* 网络公共管理 start ******************************************/

	/**
	 * <br/>功能描述: 发生网络错误的情况
	 */
	private void listAllNull() {
		// With nothing shown, the error view replaces the list and enables retry; with items
		// already shown, they stay and only a toast reports the error.
		if (mList.isEmpty()) {
			mIsReload = true;
			showOrHideView(0, R.string.net_error, lv_list);
		} else {
			MsgUtil.toastLong(mActivity, R.string.net_error);
		}
	}

	/**
	 * <br/>功能描述: 刷新列表
	 * @param resp
	 */
	private void refreshList(QueryCollectListResp resp) {
		// An empty or null page leaves the list, the pull mode and the footer untouched.
		if (resp.getList() != null && !resp.getList().isEmpty()) {
			//刷新清除数据,加载更多不清除数据
			if(mType == 1){
				mList.clear();
			}

			if(resp.has_more()){
				//有更多,设置上下都可拉动
				lv_list.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
			}else{
				//没有更多,设置只能下拉
				lv_list.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
				// The "load complete" footer appears only on the last page and only when the
				// server reports at least one record.
				if(resp.getRecord_count()>0){
					//显示加载完毕
					lv_list.showLoadCompleteFooterView();
				}
			}

			// Runs after the optional clear, so a refresh replaces the items and a load-more
			// extends them.
			mList.addAll(resp.getList());
			// 设置数据
			mAdapter.notifyDataSetChanged();
		}
	}

	/******************************************* 网络公共管理 end ********************************************/

	public void resetPlayButton(){
		// Stops playback and tells the adapter so its play buttons return to the stopped state.
		stopPlayer();
		mAdapter.onStopped(true);
	}


}
