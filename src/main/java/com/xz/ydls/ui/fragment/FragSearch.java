/*
 * A search screen. It reads a typed query, saves it to the search history and opens the result
 * activity. It also shows a tag view of hot words, which are loaded first from a local cache and
 * then from the network when the cache has nothing usable. Each successful load replaces mList and
 * rebuilds the tag view through updateFocus. Submitting by the keyboard's search action or by the
 * search button both end in onClick, which starts the result activity with request code 8; coming
 * back from it refreshes the history. An event-bus subscription, registered in initView and
 * removed in onDestroy, reloads hot words from the network when an event tagged with
 * FragActivity's simple name arrives.
 */
package com.xz.ydls.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.xz.base.core.AsyncUtil;
import com.xz.base.core.ui.listeners.EditTextWatcher;
import com.xz.base.core.ui.listeners.OnEditTextChangedListener;
import com.xz.base.core.ui.listeners.OnLoadDataListener;
import com.xz.base.core.ui.listeners.OnLoadFromCacheListener;
import com.xz.base.util.InputTools;
import com.xz.base.util.StringUtil;
import com.xz.base.util.ViewUtil;
import com.xz.ydls.R;
import com.xz.ydls.access.cache.DataCacheAccess;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.resp.QueryHotWordListResp;
import com.xz.ydls.domain.entity.HotWord;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.ui.activity.FragActivity;
import com.xz.ydls.ui.activity.SearchResultActivity;
import com.xz.ydls.ui.view.Focus;
import com.xz.ydls.ui.view.SearchHint;
import com.xz.ydls.ui.view.SearchHistory;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * <br/>功能描述: 搜索fragment
 */
public class FragSearch extends BaseListFrag implements View.OnClickListener,OnLoadFromCacheListener, OnLoadDataListener , 
                                                        OnEditTextChangedListener,TextView.OnEditorActionListener {
    
    
    
    private View mView;
    private EditText et_seek_hint ;
    private TextView tx_select_music ;
    private LinearLayout mLinearLayout;// 自动补齐列表
    private ImageView iv_btn_cancel ;
    private Focus mFocus;
    /**
     * Holds the last query read from the box; onClick stores it trimmed, while onEditorAction
     * stores it untrimmed only to test for blankness.
     */
    private String content = null;
    private LinearLayout  mKeyWordsLayout  = null;
    private LinearLayout  mHistoryKeyWordsLayout  = null;
    
    
    /**
     * Hot words from the last successful load; matchingSelectedName searches it to attach an id to
     * a submitted query, and it stays empty until a load succeeds.
     */
    private ArrayList<HotWord> mList = new ArrayList<HotWord>();
    private SearchHint mSearchHint = new SearchHint();
    private SearchHistory mSearchHistory = new SearchHistory();
    
    
    private IBizInterface mBizInterface;
    private ViewStub mEmptyVS;
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.frag_search, container, false);
        // mActivity is assigned before init so that setup code reading it, such as the factory and
        // helper calls in initView, finds it set.
        mActivity=getActivity();
        init(savedInstanceState);
        return mView;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mBizInterface = BizInterfaceFactory.getBizInterface(mActivity);
        tx_select_music = (TextView) mView.findViewById(R.id.tx_select_music);
        iv_btn_cancel = (ImageView)mView.findViewById(R.id.iv_btn_cancel);
        tx_select_music.setOnClickListener(this);
        iv_btn_cancel.setOnClickListener(this);
        // The cancel icon starts hidden; afterTextChanged shows it once the box holds non-blank
        // text and hides it again when the text becomes blank.
        iv_btn_cancel.setVisibility(View.GONE);
        et_seek_hint = (EditText) mView.findViewById(R.id.et_seek_hint);
        // The watcher is given this fragment as its OnEditTextChangedListener, which is how
        // afterTextChanged receives the current text.
        et_seek_hint.addTextChangedListener(new EditTextWatcher(this));
        et_seek_hint.setOnEditorActionListener(this);
        mLinearLayout = (LinearLayout) mView.findViewById(R.id.ll_auto_list);// 智能提示需要的父控件
        mKeyWordsLayout = (LinearLayout) mView.findViewById(R.id.keywords_layout);// 高频词需要的父控件
        mHistoryKeyWordsLayout = (LinearLayout) mView.findViewById(R.id.history_keywords_layout);// 历史高频词需要的父控件
        mEmptyVS = (ViewStub)mView.findViewById(R.id.view_stub) ;
        // The history helper gets the box, the search button, the empty-view stub, the history
        // layout and this fragment, so it can fill the box and trigger a search from a history
        // entry.
        mSearchHistory.initializeSearchHistory(mActivity, mView, et_seek_hint, tx_select_music, mEmptyVS, mHistoryKeyWordsLayout, this);// 初始化搜索记录
        mSearchHint.initializeFragmentSearchHint(mActivity, mView, et_seek_hint, tx_select_music);// 初始化智能提示
        // Registration here is paired with unregister in onDestroy; onEventMainThread receives
        // events only between the two.
        EventBus.getDefault().register(this); // 注册订阅者
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The first load goes to the cache; the network is queried only when the cache read fails
        // or returns no words.
        onLoadFromCache();
    }
    
    @Override
    public void afterTextChanged(String value) {
        if (StringUtil.isNotBlank(value)){
            iv_btn_cancel.setVisibility(View.VISIBLE);
        }else{
            iv_btn_cancel.setVisibility(View.GONE);
        }
    }
    
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is handled. Any other action returns false, so the editor's
        // default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if(v.getId() == et_seek_hint.getId()){
                content = et_seek_hint.getEditableText().toString() ;// 文本内容
                if(StringUtil.isBlank(content)){
                    // A blank query shakes the box and returns true, consuming the action so no
                    // search starts.
                    ViewUtil.selectFrameShake(mActivity, et_seek_hint);// 选择动画
                    return true;
                }
                // Submitting through the button's click keeps all submit logic in onClick, which
                // trims the text; for example, "  abc " is searched as "abc".
                tx_select_music.performClick();// 主动触发事件
            }
        }
        return false;
    }
    
    
    @Override
    public void onClick(View v) {
        // Stays null unless a non-blank query was submitted, so the cancel case and a blank search
        // start no activity.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_btn_cancel:
                iv_btn_cancel.setVisibility(View.GONE);
                et_seek_hint.setText("");
                InputTools.showSoftInput(et_seek_hint);
                break;
            case  R.id.tx_select_music:
                content = et_seek_hint.getEditableText().toString().trim();// 文本内容
                if(StringUtil.isNotBlank(content)){
                    mSearchHistory.initializeSearchHistory(content) ;// 保存数据
                    mLinearLayout.setVisibility(View.GONE);// 隐藏智能提示
                    InputTools.hideSoftInput(et_seek_hint);// 隐藏软件盘
                    intent = new Intent(mActivity,SearchResultActivity.class);
                    // Exact, case-sensitive match against mList. When the query equals a hot
                    // word's name, both its name and id are sent; otherwise only focus_name
                    // carries the raw query.
                    HotWord hot_word = matchingSelectedName(content) ;// 是否是默认提示内容
                    if (hot_word != null) {
                        intent.putExtra("focus_name", hot_word.getName()); // 名称
                        intent.putExtra("focus_id", hot_word.getId()); // ID
                    } else {
                        intent.putExtra("focus_name", content);
                    }
                }else{
                    ViewUtil.selectFrameShake(mActivity, et_seek_hint);// 选择动画
                }
                break;
        }
        if (intent != null) {
            // Request code 8 is the value onActivityResult checks to refresh the history.
            startActivityForResult(intent,8);
            mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FragSearch"); // 统计页面
    }
    
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FragSearch"); // 统计页面
        // The history is refreshed on every resume as well as on return from the result activity.
        mSearchHistory.searchHint() ;// 刷新 热词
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
        // Only events tagged with FragActivity's simple name reach onLoadData, which goes straight
        // to the network and skips the cache.
        if (eventObj.isTagWith(FragActivity.class.getSimpleName())) {
            if (eventObj != null) { // 有数据时情况
                String tag = eventObj.getTag();
                if (tag.equals(FragActivity.class.getSimpleName())){// 默认页面新建
                    onLoadData();
                }
            }
        }
    }
    
    /**
     * <br/>功能描述: 判断是否默认提示的关键词
     * @param selectName
     * @return
     */
    private HotWord matchingSelectedName(String selectName) {
        // A linear scan returns the first word with that name, or null when mList is empty or
        // nothing matches.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getName().equals(selectName)) {
                return mList.get(i) ;
            }
        }
        return null;
    }
    
    /***************************************** 缓存  start *******************************************/
    
    @Override
    public void onLoadFromCache() { 
        // The cache read runs in work() and its result is applied in onTaskComplete; resp is a
        // field of the task so the two steps share it.
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            QueryHotWordListResp resp = null;
            
            @Override
            public void work() throws Exception {
                resp = DataCacheAccess.getInstance().queryHotWordList();
            }
            
            @Override
            public void onTaskComplete() {
                // A null response, a null list or an empty list all count as a cache miss and fall
                // back to the network, as does a failed read in onError.
                if (resp != null && resp.getList() != null && !resp.getList().isEmpty()) {
                    mList.clear();
                    mList.addAll(resp.getList());
                    updateFocus(mList);
                }else{
                    onLoadData() ;
                }
            }
            
            @Override
            public void onError(Exception ex) {
                onLoadData() ;
            }
        });
        
    }
   
    /***************************************** 缓存  end *******************************************/
   
    
    /***************************************** 网络 start *******************************************/
    
    @Override
    public void onLoadData() {
        // A network result replaces mList only when it holds at least one word; an empty result
        // leaves the current tags in place, and errors are ignored.
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            QueryHotWordListResp resp = null;
            
            @Override
            public void work() throws Exception {
                resp = mBizInterface.queryHotWordList();
            }
            
            @Override
            public void onTaskComplete() {
                if (resp.getList() != null && !resp.getList().isEmpty()) {
                    mList.clear();
                    mList.addAll(resp.getList());
                    updateFocus(mList);
                }
            }
            
            @Override
            public void onError(Exception ex) {}
        });
    }
    
    /***************************************** 网络 end *********************************************/
    
    
    /**
     * <br/>功能描述: 搜索首页跳转回来重载关键词
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are not examined, so any return from the search-result activity
        // refreshes the history.
        if(requestCode == 8){
            mSearchHistory.searchHint() ;// 刷新 热词
        }
    }
    
    
    private void updateFocus(List<HotWord> hotwords) {
        // A new Focus is built on every call and replaces the previous one; its labels are filled
        // from the list and then rendered into mKeyWordsLayout.
        mFocus = new Focus(mActivity, et_seek_hint, tx_select_music, mKeyWordsLayout); // 初始化焦点
        mFocus.mLabels.addAll(hotwords); // 添加一个标签
        mFocus.updateLabelView(); // 更新标签
    }
}
