/*
 * Shows the signed-in user's collected ring items in a pull-to-refresh list that loads one page at
 * a time. Pull-down, pull-up and a tap on the error hint each set mCurrPage and mType, and then
 * onLoadData runs the request in an async task. A successful reply is passed to refreshList, which
 * either replaces or extends mList and switches pull-up on or off using has_more. A failure goes
 * to listAllNull, which rolls back the page number and shows either an error view or a toast.
 * mIsRefresh decides whether the blocking dialog is shown.
 */
package com.xz.ydls.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.xz.base.core.AsyncUtil;
import com.xz.base.core.ui.listeners.OnLoadDataListener;
import com.xz.base.core.ui.listeners.OnRefreshDataListener;
import com.xz.base.core.widget.LoadingProgressDialog;
import com.xz.base.util.MsgUtil;
import com.xz.ydls.AppConstant;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.resp.QueryCollectListResp;
import com.xz.ydls.adapter.UserCollectAdapter;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.entity.User;
import com.xz.ydls.util.BizUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @disc 我的收藏
 */
public class UserCollectActivity extends BaseWithHeaderActivity implements View.OnClickListener,  OnLoadDataListener, PullToRefreshBase.OnRefreshListener2<ListView>, OnRefreshDataListener<Integer, Object> {
    private UserCollectAdapter mAdapter = null;
    private List<RingItem> mList = new ArrayList<RingItem>();

    /**
     * Simple class name plus an underscore, passed to the adapter.
     */
    private final String mTag = UserCollectActivity.class.getSimpleName() + "_";
    private String user_id;
    /**
     * 1 replaces the list with the fetched page and 2 appends to it; listAllNull also reads it to
     * undo a failed page step.
     */
    private int mType = 1;
    /**
     * One-based page number sent with each request.
     */
    private int mCurrPage = 1;
    private IBizInterface mBizInterface;
    private User mUser;
    private PullToRefreshListView lv_list;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_collect);

        init(savedInstanceState);
    }
    @Override
    public void initView(Bundle savedInstanceState) {
        // The header and empty-view fields set here are inherited, and super.initView is called at
        // the end of this method, after they are filled.
        mTitle = getIntent().getStringExtra("header_name");
        mShowLeft = true;
        mShowRight = false;
        vs_empty = (ViewStub) findViewById(R.id.vs_empty);
        // A tap on the error hint comes back to this class's onClick.
        mRequestClickListener =this;
        mLoadingProgressDialog = new LoadingProgressDialog(this, true);
        mBizInterface = BizInterfaceFactory.getBizInterface(this);

        mAdapter = new UserCollectAdapter(this, mList, R.layout.item_user_collect, mTag , 1);
        lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
        lv_list.setOnRefreshListener(this);
        lv_list.setAdapter(mAdapter);
        // Starts with pull-down only; refreshList turns on pull-up once the server reports more
        // pages.
        lv_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        super.initView(savedInstanceState);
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
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Empty override, so the superclass onSaveInstanceState is not called here.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        BizUtil.statistics(this, null, "user_collect");
        mUser = GlobalApp.getInstance().getCurrentUser();
        // user_id stays null when no user is signed in, and the request is still sent.
        if(mUser!=null){
            user_id = mUser.getId();
        }
        onLoadData();
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mIsRefresh = true;
        mCurrPage = 1;
        mType = 1;
        // Playback is stopped before the list is reloaded from page 1.
        stopPlayer();
        onLoadData();
    }
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        mIsRefresh = true;
        // E.g. after pages 1 and 2 are shown, a pull-up asks for page 3 with type 2, so the rows
        // are appended.
        mCurrPage = mCurrPage + 1;
        mType = 2;
        onLoadData();
    }
    @Override
    public void onLoadData() {
        // Pull gestures have their own indicator, so the dialog appears only on the first load and
        // on retry.
        if (!mIsRefresh) {
            mLoadingProgressDialog.show();//非下拉更新
        }
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            private QueryCollectListResp resp = null;

            @Override
            public void work() throws Exception {
                resp = mBizInterface.queryCollectList(user_id,mCurrPage  , AppConstant.PAGE_SIZE);
            }
            @Override
            public void onTaskComplete() {
                if (!mIsRefresh) {
                    mLoadingProgressDialog.dismiss();
                }
                if (resp.isFlag()) {
                    // The total record count decides whether the list or the no-data hint is
                    // shown.
                    showOrHideView(resp.getRecord_count(), R.string.no_data, lv_list);
                    refreshList(resp);
                } else {
                    listAllNull();
                }
                // Set only on a completed reply, not in onError.
                mIsLoaded = true;
                // The pull indicator is ended on both the completion and the error path.
                lv_list.onRefreshComplete();
            }
            @Override
            public void onError(Exception ex) {
                if (!mIsRefresh) {
                    mLoadingProgressDialog.dismiss();
                }
                listAllNull();
                lv_list.onRefreshComplete();
            }
        });
    }
    @Override
    public void onRefresh(Integer t, Object items) {
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.tv_error_hint:
                // mIsReload is set only when a failure leaves the list empty, so a tap retries
                // once from page 1 with the dialog, and the flag is then cleared.
                if (mIsReload) {
                    mIsRefresh = false;
                    mCurrPage = 1;
                    mType = 1;
                    onLoadData();
                    mIsReload = false;
                }
                break;
        }
    }
    private void listAllNull() {
        // E.g. a pull-up moved the page from 2 to 3 and failed; the page goes back to 2.
        if (mType == 2) {
            mCurrPage--;// 加载更多失败，退回页码，下次仍请求该页
        }
        // With no rows, an error view with retry is shown; otherwise a toast appears and the
        // existing rows stay.
        if (mList.isEmpty()) {
            mIsReload = true;
            showOrHideView(0, R.string.net_error, lv_list);
        } else {
            MsgUtil.toastLong(this, R.string.net_error);
        }
    }
    public void showNoData() {
        showOrHideView(0, R.string.no_data, lv_list);
    }
    private void refreshList(QueryCollectListResp resp) {
        // A null or empty page changes nothing: the rows, the pull mode and the adapter stay as
        // they were.
        if (resp.getList() != null && !resp.getList().isEmpty()) {
            // Rows are cleared only for type 1 and only once a non-empty page has arrived, so a
            // refresh that returns nothing keeps the old rows.
            if (mType == 1) {
                mList.clear();
            }
            if(resp.has_more()){
                lv_list.setMode(PullToRefreshBase.Mode.BOTH);
            }else {
                lv_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                // The finished footer is shown only when the server reports at least one record.
                if(resp.getRecord_count()>0){
                    lv_list.showLoadCompleteFooterView();//显示已经加载完毕 view
                }
            }
            // Collect state is updated on the fetched items before they join mList.
            BizUtil.updateCollectState(resp.getList());
            mList.addAll(resp.getList());
            mAdapter.notifyDataSetChanged();//数据更新
        }
    }
}
