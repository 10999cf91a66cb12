/*
 * Shows search suggestions under an input box as the user types, for an Activity or a Fragment
 * host. A text watcher sends each non-empty text either to the disk cache, when an entry exists
 * for that exact text, or to the remote suggest query. Both paths run a work step and then an
 * onTaskComplete step through AsyncUtil. They refill one list that backs a SearchHintAdapter and
 * show the ll_auto_list container. Remote results are cached as JSON keyed by the typed text.
 * Picking a suggestion copies it into the EditText, hides the keyboard and clicks the search
 * TextView.
 */
package com.xz.ydls.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.xz.base.core.AsyncUtil;
import com.xz.base.core.cache.AbsDiskCache;
import com.xz.base.util.InputTools;
import com.xz.base.util.ViewUtil;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.resp.QuerySuggestListResp;
import com.xz.ydls.adapter.SearchHintAdapter;
import com.xz.ydls.domain.entity.SuggestKeyword;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: SearchHint
 * @Description: 搜索提示框
 */
public class SearchHint implements SearchHintAdapter.OnSerachHintItemClickListener {
	/** 是否开启监听EditText发生变化 */
	public static boolean startMonitor = true;
	private Context mContext;
	private Activity mActivity;
	private View mView;
	/** 接口实现 */
	private IBizInterface mBizInterface;
	/**
	 * The list the adapter holds: loaders clear and refill this same instance and then notify,
	 * never replacing it.
	 */
	private List<String> mSearchList = null;
	private SearchHintAdapter mAdapter = null;
	/** 须要在外部获取的输入框和查询按钮 */
	private EditText mEditText;
	private TextView mTextView;
	/** 查询提示框缓存 */
	private AbsDiskCache<String> mSearchDiskCache;
	/**
	 * The JSON string last read from or written to the cache, handed from a task's work step to
	 * its completion step.
	 */
	private String mSearchListDiskCache;

	/**
	 * @Description: 须要两个数据补全的确定转移的Activity设置
	 * @param activity
	 * @param edit_text
	 * @param text_view
	 */
	public void initializeActivitySearchHint(Activity activity, EditText edit_text, TextView text_view) {
		// One of the two initializers must run before any text change or load; they set the views,
		// the cache and the interface.
		mActivity = activity;
		mEditText = edit_text;
		mTextView = text_view;
		mSearchDiskCache = GlobalApp.getInstance().getSearchDiskCache();
		mBizInterface = BizInterfaceFactory.getBizInterface(mContext);
		mLinearLayout = (LinearLayout) mActivity.findViewById(R.id.ll_auto_list);
		mListView = (ListView) mActivity.findViewById(R.id.lv_auto_list);

		mSearchList = new ArrayList<String>();
		mAdapter = new SearchHintAdapter(mActivity, mSearchList, R.layout.item_search_hint, this);
		mListView.setAdapter(mAdapter);

		this.initializeHint(edit_text);
	}

	/**
	 * @Description: 须要两个数据补全的确定转移的Fragment设置
	 * @param context
	 * @param view
	 * @param edit_text
	 * @param text_view
	 */
	public void initializeFragmentSearchHint(Context context, View view, EditText edit_text, TextView text_view) {
		// The Fragment variant looks up the list views inside the given root view through
		// initialize.
		mContext = context;
		mView = view;
		mEditText = edit_text;
		mTextView = text_view;
		mSearchDiskCache = GlobalApp.getInstance().getSearchDiskCache();
		this.initialize();
		this.initializeHint(edit_text);
	}

	/** 初始化 */
	public void initialize() {
		// Relies on mContext and mView, so it runs after the Fragment initializer assigns them.
		mBizInterface = BizInterfaceFactory.getBizInterface(mContext);
		mLinearLayout = (LinearLayout) mView.findViewById(R.id.ll_auto_list);
		mListView = (ListView) mView.findViewById(R.id.lv_auto_list);

		mSearchList = new ArrayList<String>();
		mAdapter = new SearchHintAdapter(mContext, mSearchList, R.layout.item_search_hint, this);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * @Description: 初始化监听,所有须要检索功能的输入框监听方法是一致的
	 * @param edit_text
	 */
	private void initializeHint(EditText edit_text) {
		edit_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text hides the list. Otherwise each text is its own cache key, so typing
				// "ab" then "abc" checks two separate entries.
				if (!TextUtils.isEmpty(s)) {
					if (mSearchDiskCache.exists(s.toString())) {
						loadSearchHintFromCache(s.toString());
					} else {
						loadSearchHint(s.toString());
					}
				} else {
					mLinearLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 
	 * @Description: 从缓存中加载查询提示
	 * @param searchName
	 */
	public void loadSearchHintFromCache(final String searchName) {
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {

			@Override
			public void work() throws Exception {
				// The disk read runs in the work step, while parsing and UI changes wait for
				// onTaskComplete.
				mSearchListDiskCache = mSearchDiskCache.find(searchName);
			}

			@Override
			public void onTaskComplete() {
				mLinearLayout.setVisibility(View.VISIBLE);
				mSearchList.clear();
				// Cached entries are the JSON arrays of names that loadSearchHint writes, so they
				// are parsed back as a plain List.
				List<String> list = JSON.parseObject(mSearchListDiskCache, List.class);
				mSearchList.addAll(list);
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onError(Exception ex) {
			}
		});
	}

	private LinearLayout mLinearLayout;
	private ListView mListView;

	public void loadSearchHint(final String searchName) {
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {
			QuerySuggestListResp resp = null;

			@Override
			public void work() throws Exception {
				// The network query runs in the work step; resp lives on the task object so
				// onTaskComplete can read it.
				resp = mBizInterface.querySuggestList(searchName);
			}

			@Override
			public void onTaskComplete() {
				// A failed flag leaves the list and its visibility unchanged, while an empty
				// success hides the container.
				if (resp.isFlag()) {
					if (resp.getList().size() > 0) {
						mLinearLayout.setVisibility(View.VISIBLE);
						mSearchList.clear();
						for (SuggestKeyword s : resp.getList()) {
							mSearchList.add(s.getName());
						}
						mAdapter.notifyDataSetChanged();
						// Saves only when no entry exists, so the first non-empty result for a
						// text stays cached; the watcher then reads that text from the cache.
						if (!mSearchDiskCache.exists(searchName)) {
							// 缓存到本地
							mSearchListDiskCache = JSON.toJSONString(mSearchList);
							mSearchDiskCache.save(searchName, mSearchListDiskCache);
						}
					} else {
						mLinearLayout.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onError(Exception ex) {
			}
		});
	}

	/** 筛选数组 */
	private List<String> getListArray(String[] array, String selectName) {
		// Keeps trimmed entries that contain selectName, in order; for example {" rock ", "pop"}
		// with "ro" gives ["rock"].
		List<String> titleArray = new ArrayList<String>();
		for (int i = 0; i < array.length; i++) {
			if (array[i].trim().indexOf(selectName) != -1) {
				titleArray.add(array[i].trim());
			}
		}

		return titleArray;
	}

	@Override
	public void onItemClick(String item) {
		// setText fires the text watcher, so suggestions for the chosen item are loaded too.
		mEditText.setText(item);
		ViewUtil.editTextFocusIndex(mEditText, item.length());
		InputTools.hideSoftInput(mEditText);// 隐藏输入法
		// The click runs whatever search handler the host set on that TextView.
		mTextView.performClick();
	}
}
