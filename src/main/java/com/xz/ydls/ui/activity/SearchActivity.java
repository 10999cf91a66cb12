/*
 * Search entry screen: a text field with a button whose label switches between a cancel label and
 * a search label, a hot-word area and a search history area. Hot words are read from the cache
 * first, and the network is asked only when the cache has none. They are kept in mList and
 * rendered through Focus. Submitting text saves it to history and looks it up among the loaded hot
 * words so a matching id can travel along. It then opens SearchResultActivity and closes this
 * screen.
 */
package com.xz.ydls.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.xz.base.core.AsyncUtil;
import com.xz.base.core.AsyncUtil.SyncTask;
import com.xz.base.core.ui.BaseActivity;
import com.xz.base.core.ui.listeners.EditTextWatcher;
import com.xz.base.core.ui.listeners.OnEditTextChangedListener;
import com.xz.base.util.InputTools;
import com.xz.base.util.MsgUtil;
import com.xz.base.util.StringUtil;
import com.xz.base.util.ViewUtil;
import com.xz.ydls.R;
import com.xz.ydls.access.cache.DataCacheAccess;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.resp.QueryHotWordListResp;
import com.xz.ydls.domain.entity.HotWord;
import com.xz.ydls.ui.view.Focus;
import com.xz.ydls.ui.view.SearchHint;
import com.xz.ydls.ui.view.SearchHistory;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, OnEditTextChangedListener {

	private IBizInterface mBizInterface;
	private ImageView iv_btn_cancel;
	/**
	 * Holds the last submitted text; it is set both by the keyboard search action and by the
	 * button click.
	 */
	private String content = null;			//content 获得抬头栏输入内容
	private LinearLayout mKeyWordsLayout = null;
	private LinearLayout mHistoryKeyWordsLayout = null;
	private ViewStub mEmptyVS;
	private RelativeLayout keywords_and_emptyicon_layout = null;
	/**
	 * Stays empty until a hot-word load completes, so a search made before then never finds a
	 * match and sends no focus_id.
	 */
	private ArrayList<HotWord> mList = new ArrayList<HotWord>();		//焦点列表信息
	private SearchHint mSearchHint = new SearchHint();		//搜索焦点列表视图
	private SearchHistory mSearchHistory = new SearchHistory();	//历史记录视图
	private EditText et_seek_hint;
	private LinearLayout mLinearLayout;
	private Focus mFocus;
	private TextView tx_select_music;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_search);
		init(savedInstanceState);
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		mBizInterface = BizInterfaceFactory.getBizInterface(mContext);
		tx_select_music = (TextView) findViewById(R.id.tx_select_music);
		iv_btn_cancel = (ImageView) findViewById(R.id.iv_btn_cancel);
		tx_select_music.setOnClickListener(this);
		iv_btn_cancel.setOnClickListener(this);
		iv_btn_cancel.setVisibility(View.GONE);
		et_seek_hint = (EditText) findViewById(R.id.et_seek_hint);
		// The watcher calls back into afterTextChanged, which keeps the button label and the clear
		// icon in step with the field.
		et_seek_hint.addTextChangedListener(new EditTextWatcher(this));
		et_seek_hint.setOnEditorActionListener(this);
		mLinearLayout = (LinearLayout) findViewById(R.id.ll_auto_list);
		mKeyWordsLayout = (LinearLayout) findViewById(R.id.keywords_layout);
		mHistoryKeyWordsLayout = (LinearLayout) findViewById(R.id.history_keywords_layout);
		keywords_and_emptyicon_layout = (RelativeLayout)findViewById(R.id.keywords_and_emptyicon_layout);
		mEmptyVS = (ViewStub) findViewById(R.id.view_stub);
		// The field starts empty, so the button starts with the cancel label; onClick chooses its
		// branch by comparing this exact text.
		tx_select_music.setText("取消");
		mSearchHistory.initializeSearchHistory(mContext, 
				keywords_and_emptyicon_layout, et_seek_hint, 
				tx_select_music, mEmptyVS, 
				mHistoryKeyWordsLayout, this);
		mSearchHint.initializeActivitySearchHint(this, et_seek_hint, tx_select_music);
		// The keyboard is opened right away so the user can type without tapping the field.
		InputTools.toggleShowSoftInput(et_seek_hint);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		onLoadFromCache();
	}

	@Override
	public void afterTextChanged(String value) {
		// Non-blank text shows the clear icon and turns the button into search; blank text hides
		// the icon and turns it back into cancel.
		if(StringUtil.isNotBlank(value)){
			iv_btn_cancel.setVisibility(View.VISIBLE);
			tx_select_music.setText("搜索");
		}else{
			iv_btn_cancel.setVisibility(View.GONE);
			tx_select_music.setText("取消");
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		
		// Only the keyboard's search action from this field is handled. Blank text shakes the
		// field and returns true to consume the action. Otherwise the button click is replayed,
		// and by then afterTextChanged has already set its label to search.
		if (actionId == EditorInfo.IME_ACTION_SEARCH && v.getId() == et_seek_hint.getId()) {
			content = et_seek_hint.getEditableText().toString();
			if(StringUtil.isBlank(content)){
				ViewUtil.selectFrameShake(mContext, et_seek_hint);
				return true;
			}
			tx_select_music.performClick();
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_btn_cancel:
			iv_btn_cancel.setVisibility(View.GONE);
			et_seek_hint.setText("");
			InputTools.showSoftInput(et_seek_hint);
			break;
		case R.id.tx_select_music:
			// The branch depends on the visible label, not on a separate flag, so the label texts
			// here must match those set in initView and afterTextChanged.
			String text = tx_select_music.getText().toString().trim();
			if (text.equals("取消")) {//点击取消
				InputTools.hideSoftInput(tx_select_music, InputMethodManager.HIDE_NOT_ALWAYS);
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			} else {
				content = et_seek_hint.getEditableText().toString().trim();
				if(StringUtil.isNotBlank(content)){
					// The trimmed text is saved to history before leaving, so the next visit shows
					// it.
					mSearchHistory.initializeSearchHistory(content);
					mLinearLayout.setVisibility(View.GONE);
					InputTools.hideSoftInput(et_seek_hint);
					Intent intent = new Intent(mContext, SearchResultActivity.class);
					
					// The match is an exact string compare. If the typed text equals a hot word
					// name, both its name and id are sent; otherwise only the text goes as
					// focus_name, and the result screen treats the missing id as free-text search.
					HotWord hot_word = matchingSelectedName(content);
					if(hot_word!=null){
						
						intent.putExtra("focus_name", hot_word.getName());
						intent.putExtra("focus_id",hot_word.getId());
						
					}else{
						intent.putExtra("focus_name", content);
					}
					// Request code 8 is the value onActivityResult checks for.
					startActivityForResult(intent, 8);
					
					finish();
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}else{
					ViewUtil.selectFrameShake(mContext, et_seek_hint);
				}
			}
			break;
		}
	}
	
	/**
	 * 设置友盟统计
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FragSearch");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FragSearch");
		// The history view is redrawn each time the screen comes back to the foreground.
		mSearchHistory.searchHint();
	}
	/**
	 * 匹配是否是我们选中的焦点列表中的词组
	 */
	private HotWord matchingSelectedName(String selectName){
		// Returns the first hot word whose name equals the argument, or null when none matches or
		// nothing has been loaded.
		for(int i=0; i<mList.size(); i++){
			if(mList.get(i).getName().equals(selectName)){
				return mList.get(i);
			}
		}
		return null;
	}
	
   
    /**
     * 从缓存加载
     */
    public void onLoadFromCache() {
		// The cache is read in work() and handled in onTaskComplete. A null or empty cached list
		// falls back to onLoadData; a cache exception leaves the hot-word area as it was.
		AsyncUtil.invoke(new SyncTask() {
			QueryHotWordListResp resp = null;
			@Override
			public void work() throws Exception {
				resp = DataCacheAccess.getInstance().queryHotWordList();
			}
			@Override
			public void onTaskComplete() {
				if(resp==null || resp.getList()==null || resp.getList().isEmpty()){
					onLoadData();
				}else{
					mList.clear();
					mList.addAll(resp.getList());
					updateFocus(mList);
				}
			}
			@Override
			public void onError(Exception e) {
			}
		});
	}
    public void onLoadData() {
    	// The network result replaces mList only when the flag is set and the list is non-empty. A
    	// cleared flag shows the server's message, and an exception shows the network error text.
    	AsyncUtil.invoke(new SyncTask() {
    		QueryHotWordListResp resp = null;
    		@Override
    		public void work() throws Exception {
    			resp = mBizInterface.queryHotWordList();
    		}

    		@Override
    		public void onTaskComplete() {
    			if(resp.isFlag()){
    				if(resp.getList() != null && !resp.getList().isEmpty()){
    					mList.clear();
    					mList.addAll(resp.getList());
    					updateFocus(mList);
    				}
    			}else{
    				MsgUtil.toastShort(mContext, resp.getMsg());
    		}
    		}
    		@Override
    		public void onError(Exception e) {
    			MsgUtil.toastShort(mContext, R.string.net_error);
    		}
    	});
    }
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	switch(requestCode) {
    	case 8:
    		mSearchHistory.searchHint();
    	break;
    	}
    }
    private void updateFocus(List<HotWord> hotwords){
		//1、生成焦点列表
		mFocus = new Focus(mContext, et_seek_hint, tx_select_music, mKeyWordsLayout);
		mFocus.mLabels.addAll(hotwords);
		mFocus.updateLabelView();
	}
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) is handled here, to hide the keyboard and
		// fade out. Held-key repeats and other keys go to the base class.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount()==0) ) {
			InputTools.hideSoftInput(et_seek_hint);
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
