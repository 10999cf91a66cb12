/*
 * Keeps recent search keywords in shared preferences as one slash-separated string, newest first,
 * and renders them as rows in a host LinearLayout. storageSearchRecord moves a keyword to the
 * front and caps the rest. getCachedHistory splits the string back into a list, and the literal
 * "null" marks an emptied history. Tapping a row fills the EditText and clicks the search
 * TextView. Each row's delete button removes its keyword, and a trailing row clears everything;
 * both refresh through searchHint.
 */
package com.xz.ydls.ui.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xz.base.util.DensityUtil;
import com.xz.base.util.InputTools;
import com.xz.base.util.StringUtil;
import com.xz.base.util.ViewUtil;
import com.xz.ydls.R;
import com.xz.ydls.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: SearchHistory
 * @Description: 历史记录
 */
public class SearchHistory {
	private Context mContext;
	private View mView;
	private View mEmptyViewLayout;
	private LayoutInflater mLayoutInflater;
	private EditText mEditText;
	private TextView mTextView;
	private ViewStub mEmptyVS;
	/** 默认十条搜索记录 */
	private int saveCount = 9;

	public void initializeSearchHistory(Context context, View view, EditText edit_text, TextView text_view, ViewStub view_stub, LinearLayout linear_layout, android.view.View.OnClickListener listener) {
		mContext = context;
		mView = view;
		mEditText = edit_text;
		mTextView = text_view;
		mEmptyVS = view_stub;
		mHistoryKeyWordsLayout = linear_layout;
		mLayoutInflater = LayoutInflater.from(mContext);
		// The stub argument is replaced by the one found under R.id.view_stub in the root view.
		mEmptyVS = (ViewStub) mView.findViewById(R.id.view_stub);
		mEmptyViewLayout = mEmptyVS.inflate();
		mEmptyViewLayout.setOnClickListener(listener);
		// A ViewStub inflates only once, so the reference is dropped and mEmptyViewLayout keeps
		// the inflated view.
		mEmptyVS = null;
		updateHistoryKeyWords();
	}

	/**
	 * Only records the keyword; no view is touched.
	 */
	public void initializeSearchHistory(String historyName) {
		storageSearchRecord(historyName);
	}

	/**
	 * Re-reads preferences: any history rebuilds the rows, and none hides the layout.
	 */
	public void searchHint() {
		List<String> hintList = getCachedHistory();
		if ((hintList != null) && (hintList.size() > 0)) {
			mHistoryKeyWordsLayout.setVisibility(View.VISIBLE);
			this.updateHistoryKeyWords();
		} else {
			mHistoryKeyWordsLayout.setVisibility(View.GONE);
		}
	}

	private LinearLayout mHistoryKeyWordsLayout = null;

	/**
	 * 在mHistoryKeyWordsLayout控件里添加历史记录
	 */
	private void updateHistoryKeyWords() {
		List<String> list = getCachedHistory();
		// With no history only the keyword layout is hidden; the empty view keeps its current
		// visibility.
		if ((list == null) || list.isEmpty()) {
			mHistoryKeyWordsLayout.setVisibility(View.GONE);
			return;
		}

		if (mEmptyViewLayout != null) {
			mEmptyViewLayout.setVisibility(View.GONE);
		}
		mHistoryKeyWordsLayout.setVisibility(View.VISIBLE);
		mHistoryKeyWordsLayout.removeAllViews();
		// A row height of 48 dp is converted to pixels for the screen density.
		final int layoutHeight = DensityUtil.dip2px(mContext, 48);
		int layoutWidth;
		// FILL_PARENT and MATCH_PARENT are both -1, so rows get full width either way.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			layoutWidth = LinearLayout.LayoutParams.FILL_PARENT;
		} else {
			layoutWidth = LinearLayout.LayoutParams.MATCH_PARENT;
		}

		int size = list.size();
		for (int i = 0; i < size; i++) {
			final String key = list.get(i);
			if (key != null) {
				View view = mLayoutInflater.inflate(R.layout.item_keyword_history, null);
				TextView wordTv = (TextView) view.findViewById(R.id.keyword);
				View deleteBtn = view.findViewById(R.id.delete);
				wordTv.setText(key);
				// Acts on ACTION_UP but returns true for every event, consuming the whole gesture.
				// It clears SearchHint.startMonitor before setting the text.
				view.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							SearchHint.startMonitor = false;
							mEditText.setText(key);
							ViewUtil.editTextFocusIndex(mEditText, key.length());
							InputTools.hideSoftInput(mEditText);
							mTextView.performClick();// 模拟搜索功能
						}
						return true;
					}
				});
				deleteBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Rewrites the stored string, then searchHint rebuilds the rows or hides
						// them.
						removeSearchHistory(key);
						searchHint();
					}
				});
				mHistoryKeyWordsLayout.addView(view, new LinearLayout.LayoutParams(layoutWidth, layoutHeight));
			}
		}

		View view = mLayoutInflater.inflate(R.layout.layout_keyword_history, null);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores the literal "null", which getCachedHistory reads as no history.
				SharePreferenceUtil.getInstance(mContext).setSearchRecord("null");// 清除搜索历史
				searchHint();
			}
		});
		mHistoryKeyWordsLayout.addView(view, new LinearLayout.LayoutParams(layoutWidth, layoutHeight));
	}

	/** 保存搜索记录 */
	public void storageSearchRecord(String historyName) {
		if (!TextUtils.isEmpty(historyName)) {
			List<String> searchRecordList = getCachedHistory();
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append(historyName);
			if ((searchRecordList != null) && (searchRecordList.size() > 0)) {
				// 添加的数据就是最近一条同样的数据，不重复添加
				if (searchRecordList.get(0).equals(historyName)) {
					return;
				}

				// 添加的数据在记录中存在，就删除记录中已有的数据
				for (int i = 0; i < searchRecordList.size(); i++) {
					if (searchRecordList.get(i).equals(historyName)) {
						searchRecordList.remove(i);
					}
				}

				// 判断是否还要添加缓存
				if (searchRecordList.size() > saveCount) {
					for (int i = 0; i < saveCount; i++) {
						stringBuffer.append("/");
						stringBuffer.append(searchRecordList.get(i).trim());
					}
				} else {
					for (int i = 0; i < searchRecordList.size(); i++) {
						stringBuffer.append("/");
						stringBuffer.append(searchRecordList.get(i).trim());
					}
				}
			}
			SharePreferenceUtil.getInstance(mContext).setSearchRecord(stringBuffer.toString());
		}
	}

	public List<String> getCachedHistory() {
		List<String> historyList = null;
		String searchRecord = SharePreferenceUtil.getInstance(mContext).getSearchRecord();
		// Returns null rather than an empty list when the record is blank or "null", so callers
		// check for null.
		if ((!StringUtil.isBlank(searchRecord)) && (!searchRecord.equals("null"))) {
			historyList = new ArrayList<String>();
			String[] history = searchRecord.split("/");
			for (int i = 0; i < history.length; i++) {
				historyList.add(history[i].trim());
			}
		}
		return historyList;
	}

	/**
	 * 删除搜索历史
	 */
	private void removeSearchHistory(String historyName) {
		List<String> hintList = getCachedHistory();
		StringBuffer stringBuffer = new StringBuffer();
		// Rebuilds the joined string without the matching entry; for example, ["a","b"] minus "a"
		// stores "b".
		for (int i = 0; i < hintList.size(); i++) {
			if (!hintList.get(i).equals(historyName)) {
				stringBuffer.append(hintList.get(i));
				if (i != hintList.size() - 1) {
					stringBuffer.append("/");
				}
			}
		}
		// An emptied history is stored as "null" so later reads return null.
		if (StringUtil.isBlank(stringBuffer.toString())) {
			stringBuffer.append("null");
		}
		SharePreferenceUtil.getInstance(mContext).setSearchRecord(stringBuffer.toString());
	}
}
