/*
 * Shows the detail screen for one ring, whose id comes from the launching intent, and lets the
 * user play, collect, share, set it as a ring or set it as a CRBT. onLoadData fetches the ring and
 * a list of related rings in the background, then fills the header views and the RingHomeAdapter
 * and starts a LinePlayer on the ring. Pull-to-refresh and the retry hint run the same load again,
 * and mIsRefresh decides whether the loading dialog is used. The biz helpers (CollectRing,
 * UserLogin, DownloadRing), the adapter and the player report back through onRefresh(type,
 * sub_type, item), which updates the collect icon, the download panel and the playback state.
 */
package com.xz.ydls.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.xz.base.core.AsyncUtil;
import com.xz.base.core.ui.listeners.OnLoadDataListener;
import com.xz.base.core.ui.listeners.OnRefreshListener;
import com.xz.base.core.ui.view.CustomListView;
import com.xz.base.core.widget.LoadingProgressDialog;
import com.xz.base.util.MsgUtil;
import com.xz.base.util.NetUtil;
import com.xz.base.util.StringUtil;
import com.xz.base.util.ViewUtil;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.resp.QueryRingInfoResp;
import com.xz.ydls.adapter.RingHomeAdapter;
import com.xz.ydls.domain.biz.CollectRing;
import com.xz.ydls.domain.biz.DownloadRing;
import com.xz.ydls.domain.biz.SetCrbt;
import com.xz.ydls.domain.biz.SetLocalRing;
import com.xz.ydls.domain.biz.ShareResource;
import com.xz.ydls.domain.biz.UserLogin;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.entity.ShareItem;
import com.xz.ydls.domain.entity.User;
import com.xz.ydls.domain.enums.EnumBizType;
import com.xz.ydls.domain.enums.EnumDownloadRefreshType;
import com.xz.ydls.domain.enums.EnumShareType;
import com.xz.ydls.ui.view.LinePlayer;
import com.xz.ydls.util.BizUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 铃音详情显示与操作界面
 */
public class RingInfoActivity extends BaseWithHeaderActivity implements OnLoadDataListener, PullToRefreshBase.OnRefreshListener<ScrollView>, OnRefreshListener<Integer, Integer, RingItem> {

    /**
     * The pull-to-refresh wrapper around the whole detail page; it is shown again after each
     * completed load.
     */
    private PullToRefreshScrollView ptrsv_content;
    /***主体内容*/
    private LinearLayout ll_main;
    /***名称*/
    private TextView tv_name;
    /***作者*/
    private TextView tv_author;
    /***简介*/
    private TextView tv_description;
    /***播放时长*/
    private TextView tv_duration;
    /***播放时长点标识*/
    private TextView tv_dot;
    /***播放时长进度条*/
    private ProgressBar pb_duration;
    /***播放*/
    private ImageView iv_play;
    /***彩色铃声*/
    private TextView tv_set_crbt;
    /***设置铃音*/
    private TextView tv_set_ring;
    /***分享*/
    private TextView tv_share;
    /***收藏*/
    private TextView tv_collect;
    /***下载进度*/
    private LinearLayout ll_download;
    /***内容列表*/
    private CustomListView lv_list;

    /***信息*/
    private RingItem mRingItem;
    /***数据列表适配器*/
    private RingHomeAdapter mAdapter = null;
    /***数据列表*/
    private List<RingItem> mList = new ArrayList<RingItem>();
    /***详情铃音Id*/
    private String item_id;
    /***是否刷新*/
    private boolean mIsRefresh;
    /***线上播放操作器*/
    private LinePlayer mLinePlayer;
    /***用户*/
    private User mUser;
    /***用户:登录*/
    private UserLogin mUserLogin;
    /***用户：收藏*/
    private CollectRing mCollectRing;
    /***分享*/
    private ShareResource mShareResource;
    /***下载铃音*/
    private DownloadRing mDownloadRing;
    /***设置铃音*/
    private SetLocalRing mSetLocalRing;
    /***加载进度对话框*/
    protected LoadingProgressDialog mLoadingProgressDialog;
    /***铃音彩铃*/
    private SetCrbt mSetCrbt;
    /***业务接口*/
    private IBizInterface mBizInterface;
    /***标识*/
    private final String mTag = RingInfoActivity.class.getSimpleName() + "_";

    /**
     * The layout is set before init so that the view lookups made after it find the inflated
     * views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring_info);
        init(savedInstanceState);
    }

    /**
     * Reads the intent extras, creates the dialog, the business interface and the current user,
     * binds every view and wires the listeners; the base-class fields it sets (mTitle, mShowRight,
     * mRequestClickListener) are all assigned before super.initView runs.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        // 得到意图中的参数
        Intent intent = getIntent();
        // The id is passed unchanged to queryRingInfo on every load, including refreshes and
        // retries.
        this.item_id = intent.getStringExtra("item_id"); // 铃音id
        this.mTitle = intent.getStringExtra("header_name");

        this.mLoadingProgressDialog = new LoadingProgressDialog(this, true);
        this.mBizInterface = BizInterfaceFactory.getBizInterface(this);
        this.mUser = GlobalApp.getInstance().getCurrentUser();
        this.mShowRight = true;
        // Header button clicks are routed to this activity's onClick, where ll_header_left and
        // ll_header_right are handled.
        this.mRequestClickListener = this; // 右侧导航按钮：搜索

        this.ptrsv_content = (PullToRefreshScrollView) findViewById(R.id.ptrsv_content);
        this.ll_main = (LinearLayout) findViewById(R.id.ll_main);
        this.tv_name = (TextView) findViewById(R.id.tv_name);
        this.tv_author = (TextView) findViewById(R.id.tv_author);
        this.tv_description = (TextView) findViewById(R.id.tv_description);
        this.tv_duration = (TextView) findViewById(R.id.tv_duration);
        this.tv_dot = (TextView) findViewById(R.id.tv_dot);
        this.iv_play = (ImageView) findViewById(R.id.iv_play);
        this.tv_set_crbt = (TextView) findViewById(R.id.tv_set_crbt);
        this.tv_set_ring = (TextView) findViewById(R.id.tv_set_ring);
        this.tv_share = (TextView) findViewById(R.id.tv_share);
        this.tv_collect = (TextView) findViewById(R.id.tv_collect);
        this.ll_download = (LinearLayout) findViewById(R.id.ll_download);
        this.lv_list = (CustomListView) findViewById(R.id.lv_list);
        this.pb_duration = (ProgressBar) findViewById(R.id.pb_duration);

        // 设置
        ll_main.setVisibility(View.INVISIBLE);
        // Only a pull down from the top of the scroll view starts a refresh, which arrives in
        // onRefresh(PullToRefreshBase).
        this.ptrsv_content.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        this.ptrsv_content.setOnRefreshListener(this);
        // 事件
        this.tv_set_crbt.setOnClickListener(this);
        this.tv_set_ring.setOnClickListener(this);
        this.tv_share.setOnClickListener(this);
        this.tv_collect.setOnClickListener(this);

        // 列表
        mAdapter = new RingHomeAdapter(this, mList, R.layout.item_ring_home, mTag);
        // The adapter reports row events, such as list playback, through the three-argument
        // onRefresh below.
        mAdapter.setListener(this);
        this.lv_list.setAdapter(mAdapter);

        tv_name.requestFocus();
        tv_name.setFocusable(true);
        tv_name.setFocusableInTouchMode(true);

        super.initView(savedInstanceState);
    }

    /**
     * The first load runs with mIsRefresh still false, so the loading dialog is shown.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        onLoadData();
    }

    /**
     * 不保存界面状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 下拉刷新触发
     */
    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // A pull refresh has its own indicator, so this flag keeps onLoadData from showing and
        // dismissing the loading dialog; the player is stopped because a new LinePlayer is created
        // when the load succeeds.
        mIsRefresh = true;
        // 停止播放
        stopPlayer();
        // 加载数据
        onLoadData();
    }

    @Override
    public void onLoadData() {
        // The same mIsRefresh check guards the dismiss in onTaskComplete and in onError, so the
        // dialog is dismissed only when it was shown here.
        if (!mIsRefresh) {
            mLoadingProgressDialog.show();
        }
        // work performs the network query, and its result is consumed in onTaskComplete on success
        // or in onError if work throws.
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            // Holds the response between work and onTaskComplete, so onTaskComplete relies on work
            // having set it.
            QueryRingInfoResp resp = null;

            @Override
            public void work() throws Exception {
                resp = mBizInterface.queryRingInfo(item_id);
            }

            @Override
            public void onTaskComplete() {
                if (!mIsRefresh) {
                    mLoadingProgressDialog.dismiss();
                }
                // When the response flag is false, the content area is switched to the empty view
                // through showOrHideView and no player is created.
                if (resp.isFlag()) {
                    mRingItem = resp.getItem();
                    if (mRingItem != null) {
                        ptrsv_content.setVisibility(View.VISIBLE);
                        tv_name.setText(mRingItem.getName());
                        tv_author.setText(mRingItem.getAuthor());
                        // A blank description hides the dot separator next to the duration, and
                        // the description text is left unchanged.
                        if (StringUtil.isBlank(mRingItem.getDescription())) {
                            tv_dot.setVisibility(View.GONE);
                        } else {
                            tv_description.setText(mRingItem.getDescription());
                            tv_dot.setVisibility(View.VISIBLE);
                        }
                        tv_duration.setText(mRingItem.getDuration());
                        // 计算是否显示彩铃
                        mSetCrbt = new SetCrbt(RingInfoActivity.this, mRingItem);
                        if (mSetCrbt.showButton()) {
                            tv_set_crbt.setVisibility(View.VISIBLE);
                        } else {
                            tv_set_crbt.setVisibility(View.GONE);
                        }
                        // 收藏状态
                        boolean collected = BizUtil.hasCollectTheRing(mRingItem.getId());
                        mRingItem.setCollected(collected);
                        if (collected) {
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_collected);
                            ViewUtil.setDrawableTop(drawable, tv_collect);
                        } else {
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_collect);
                            ViewUtil.setDrawableTop(drawable, tv_collect);
                        }
                    }
                    List<RingItem> list = resp.getList();
                    // A null or empty related list leaves mList and the adapter as they were, so a
                    // refresh that returns no list keeps the earlier rows.
                    if (list != null && !list.isEmpty()) {
                        BizUtil.updateCollectState(list);
                        // The list is cleared and refilled in place because the adapter was
                        // constructed with this same list object.
                        mList.clear();
                        mList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                    // 初始并播放
                    mLinePlayer = new LinePlayer(RingInfoActivity.this, iv_play, pb_duration, tv_duration, mRingItem);
                    mLinePlayer.setListener(RingInfoActivity.this);
                    mLinePlayer.play();
                } else {
                    showOrHideView(0, ptrsv_content);
                }
                // Both the success and the no-data branches end the refresh animation and reveal
                // ll_main, which initView had hidden.
                ptrsv_content.showLoadCompleteFooterView();
                ptrsv_content.onRefreshComplete();
                ll_main.setVisibility(View.VISIBLE);
                // 置顶
                refreshTop();
            }

            @Override
            public void onError(Exception ex) {
                if (!mIsRefresh) {
                    mLoadingProgressDialog.dismiss();
                }
                // On failure, the retry hint is shown and ll_main stays hidden until a later load
                // completes; tapping the hint reaches the tv_error_hint case in onClick.
                showOrHideView(0, R.string.no_data_try_click_again, ptrsv_content);
                ptrsv_content.onRefreshComplete();
            }
        });
    }

    /**
     * Scrolls the content to the top only after the first completed load, as tracked by the base
     * flag mIsLoaded, so later refreshes keep the user's position; posting defers the scroll until
     * the new content has been laid out.
     */
    private void refreshTop() {
        if (!mIsLoaded) {
            ptrsv_content.post(new Runnable() {

                @Override
                public void run() {
                    ptrsv_content.getRefreshableView().scrollTo(0, 0);
                }
            });
            mIsLoaded = true;
        }
    }

    @Override
    public void onClick(View view) {
        // Every click, header buttons included, first stops any running download and hides the
        // download panel.
        resetDownload();
        switch (view.getId()) {
            // Back stops playback, closes this screen and explicitly starts FragActivity.
            case R.id.ll_header_left: // 左侧导航按钮：返回主界面
                stopPlayer();
                finish();
                Intent intent = new Intent(this, FragActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_header_right: // 右侧导航按钮：搜索
                // 搜索
                Intent searchIntent = new Intent(mContext, SearchActivity.class);
                // Request code 10 is the value onActivityResult checks to stop playback after
                // returning from search.
                startActivityForResult(searchIntent, 10);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.tv_collect:
                // A missing ring (load not finished or failed) and no network both produce the
                // same net_error toast.
                if (mRingItem != null && NetUtil.isNetworkConnected(mContext)) {
                    // 用户
                    mUser = GlobalApp.getInstance().getCurrentUser();
                    if (mUser != null) {
                        mCollectRing = new CollectRing(RingInfoActivity.this, mRingItem);
                        mCollectRing.setOnRefreshListener(this);
                        mCollectRing.operate();
                    } else { // 显示登录界面
                        // Without a user a login dialog is shown instead; a successful login
                        // returns through onRefresh with the login type, and that branch then runs
                        // the collect.
                        mUserLogin = new UserLogin(RingInfoActivity.this, mRingItem);
                        mUserLogin.setOnRefreshListener(this);
                        mUserLogin.showDialog();
                    }
                } else {
                    MsgUtil.toastShort(mContext, R.string.net_error);
                }
                break;
            case R.id.tv_error_hint: // 重新尝试请求
                // mIsReload, a base-class flag, lets only one retry through until it is set again;
                // mIsRefresh is cleared so this retry shows the loading dialog.
                if (mIsReload) {
                    mIsRefresh = false;
                    this.onLoadData();
                    mIsReload = false;
                }
                break;
            case R.id.tv_set_crbt:
                if (mRingItem != null && NetUtil.isNetworkConnected(mContext)) {
                    // A fresh SetCrbt is built on each tap so its dialog uses the current
                    // mRingItem.
                    mSetCrbt = new SetCrbt(RingInfoActivity.this, mRingItem);
                    mSetCrbt.showDialog();
                } else {
                    MsgUtil.toastShort(mContext, R.string.net_error);
                }
                break;
            case R.id.tv_set_ring:
                if (mRingItem != null && NetUtil.isNetworkConnected(mContext)) {
                    // DownloadRing drives the progress shown in ll_download, and its outcome comes
                    // back through onRefresh with the download type.
                    mDownloadRing = new DownloadRing(RingInfoActivity.this, mRingItem, ll_download);
                    mDownloadRing.setOnRefreshListener(this);
                    mDownloadRing.download();
                } else {
                    MsgUtil.toastShort(mContext, R.string.net_error);
                }
                break;
            case R.id.tv_share:
                if (mRingItem != null && NetUtil.isNetworkConnected(mContext)) {
                    // 分享对象
                    ShareItem shareItem = new ShareItem(mRingItem);
                    // 分享
                    mShareResource = new ShareResource(RingInfoActivity.this, shareItem, EnumShareType.单曲.getValue());
                    mShareResource.share();
                } else {
                    MsgUtil.toastShort(mContext, R.string.net_error);
                }
                break;
        }
    }

    /**
     * 搜索返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 10 marks the return from SearchActivity: playback is stopped, list rows are reset
        // and the line player is told it has stopped.
        if (requestCode == 10) { // 搜索(取消播放)
            stopPlayer();
            resetListData();
            if (mLinePlayer != null) {
                mLinePlayer.onStopped(true);
            }
        }
    }

    /**
     * 重置参数
     */
    private void resetListData() {
        if (mList != null) {
            // Clears the opened and downloading flags on every related row, so the redraw shows no
            // expanded or in-progress rows.
            for (int i = 0; i < mList.size(); i++) {
                RingItem ringItem = mList.get(i);
                ringItem.setOpened(false);
                ringItem.setDownloading(false);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 重置下载及进度对象
     */
    private void resetDownload() {
        // mDownloadRing exists only after the first tap on tv_set_ring; before that only the panel
        // is hidden.
        if (mDownloadRing != null) {
            mDownloadRing.stop();
        }
        ll_download.setVisibility(View.GONE);
    }

    /**
     * Dispatches callbacks from the biz helpers, the adapter and the player by EnumBizType value;
     * sub_type is used only by the download branch.
     */
    @Override
    public void onRefresh(Integer type, Integer sub_type, RingItem ringItem) {
        // 下载
        if (type == EnumBizType.下载.getValue()) {
            // These four sub types end a download (cancelled, succeeded, failed or file already
            // present), so the downloading flag is cleared; any other sub type leaves it set.
            if (sub_type == EnumDownloadRefreshType.取消下载.getValue()
                    || sub_type == EnumDownloadRefreshType.下载成功.getValue()
                    || sub_type == EnumDownloadRefreshType.下载失败.getValue()
                    || sub_type == EnumDownloadRefreshType.铃音文件已存在.getValue()) {
                this.mRingItem.setDownloading(false);
            }
            // Only a finished download or an existing file leads to setting the ring locally and
            // hiding the panel; for example, a failed download clears the flag above but skips
            // this step.
            if (sub_type == EnumDownloadRefreshType.铃音文件已存在.getValue()
                    || sub_type == EnumDownloadRefreshType.下载成功.getValue()) {
                // 设置铃音
                mSetLocalRing = new SetLocalRing(RingInfoActivity.this, mRingItem);
                mSetLocalRing.setLocalRing();
                // 隐藏下载
                ll_download.setVisibility(View.GONE);
            }
        }
        // 登录
        else if (type == EnumBizType.登录.getValue()) {
            // 收藏状态
            boolean collected = BizUtil.hasCollectTheRing(mRingItem.getId());
            // After a login, a ring that is already collected just gets the collected icon, while
            // an uncollected ring is collected now, finishing the action that led to the login.
            if (collected) {
                mRingItem.setCollected(collected);
                ViewUtil.setDrawableTop(getResources().getDrawable(R.drawable.icon_collected), tv_collect);
            } else {
                mCollectRing = new CollectRing(RingInfoActivity.this, mRingItem);
                mCollectRing.setOnRefreshListener(this);
                mCollectRing.operate();
            }
        }
        // 收藏
        else if (type == EnumBizType.收藏.getValue()) {
            // A collect success sets the flag on the item and swaps in the collected icon.
            this.mRingItem.setCollected(true);

            Drawable drawable = getResources().getDrawable(R.drawable.icon_collected);
            ViewUtil.setDrawableTop(drawable, tv_collect);
        }
        // 取消收藏
        else if (type == EnumBizType.取消收藏.getValue()) {
            this.mRingItem.setCollected(false);

            Drawable drawable = getResources().getDrawable(R.drawable.icon_collect);
            ViewUtil.setDrawableTop(drawable, tv_collect);
        }
        // 列表播放：停止线上播放
        else if (type == EnumBizType.列表播放.getValue()) {
            // A related row started playing, so the top player's progress, play icon and state are
            // reset to stopped.
            pb_duration.setProgress(0);
            if (mLinePlayer != null) {
                iv_play.setImageResource(R.drawable.btn_play_start_gray);
                mLinePlayer.resetValue();
                mLinePlayer.setIsPlaying(false);
            }
        }

        // 单曲
        else if (type == EnumBizType.单曲播放.getValue()) {
            // 暂停其他播放和加载
            resetListData();
        }
    }
}
