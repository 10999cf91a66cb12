/*
 * Keeps recent search terms as one '/'-joined string in SharePreferenceUtil and renders them as a
 * vertical list of 48dp rows. An empty history is stored as the literal "null" or a blank string,
 * and getCachedHistory returns null for both. The long initializeSearchHistory must run first: it
 * sets the context, edit text, search button and list layout, inflates the empty-state stub and
 * draws the list. Tapping a row fills the edit text and clicks the search button; the per-row
 * delete and the footer "clear all" rewrite the stored string and redraw through searchHint.
 */
package com.xz.base.core.ui.view;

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
import com.xz.ydls.ui.view.SearchHint;
import com.xz.ydls.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchHistory {

    private Context mContext;

    private View mView;
    private ViewStub mEmptyVS;
    private EditText mEditText;
    private LayoutInflater mLayoutInflater;
    private TextView mTextView;

    private View mEmptyViewLayout;


    /** 历史记录容量 */
    private int saveCount = 5;

    /**
     * The view_stub argument is ignored; the stub is looked up again in view by R.id.view_stub.
     */
    public void initializeSearchHistory(Context context, View view, EditText edit_text, TextView text_view,
                                        ViewStub view_stub, LinearLayout linear_layout,View.OnClickListener activity) {
        this.mContext = context;
        this.mView = view;
        this.mEditText = edit_text;
        this.mTextView = text_view;
        this.mEmptyVS = view_stub;
        this.mHistoryKeyWordsLayout = linear_layout;

        mLayoutInflater = LayoutInflater.from(mContext);

        // A ViewStub can be inflated only once, which is why the field is cleared right after.
        mEmptyVS = (ViewStub) mView.findViewById(R.id.view_stub);
        mEmptyViewLayout = mEmptyVS.inflate();
        mEmptyViewLayout.setOnClickListener(activity);
        // From here on only the inflated empty view is used; updateHistoryKeyWords hides it
        // whenever history exists.
        mEmptyVS = null;

        updateHistoryKeyWords();
    }


    /**
     * Saves a term only; it sets up no views and no context.
     */
    public void initializeSearchHistory(String historyNmae) {
        storageSearchRecord(historyNmae);
    }

    /** 历史记录区域 */
    private LinearLayout mHistoryKeyWordsLayout = null;


    /**
     * Re-reads storage and shows or hides the list, used after a delete or a clear.
     */
    public void searchHint() {
        List<String> hintList = getCachedHistory();

        if (hintList != null && hintList.size() > 0) {
            // 显示history
            mHistoryKeyWordsLayout.setVisibility(View.VISIBLE);
            updateHistoryKeyWords();
        } else {
            mHistoryKeyWordsLayout.setVisibility(View.GONE);
        }
    }

    private void updateHistoryKeyWords() {
        List<String> list = getCachedHistory();
        // When empty, the list is hidden, but the empty-state view is not made visible again here.
        if (list == null || list.isEmpty()) {
            mHistoryKeyWordsLayout.setVisibility(View.GONE);
            return;
        }
        // Null until the long initializer has inflated the stub.
        if (mEmptyViewLayout != null) {
            mEmptyViewLayout.setVisibility(View.GONE);
        }
        mHistoryKeyWordsLayout.setVisibility(View.VISIBLE);
        mHistoryKeyWordsLayout.removeAllViews();



        int layoutHeight = DensityUtil.dip2px(mContext, 48);
        // Both branches give FILL_PARENT, so rows always span the parent's width.
        int layoutWidth = Build.VERSION_CODES.FROYO > Build.VERSION.SDK_INT ? LinearLayout.LayoutParams.FILL_PARENT
                : LinearLayout.LayoutParams.FILL_PARENT;

        int size = list.size();
        for (int i = 0; i < size; i++) {
            final String key = list.get(i);
            if (key != null) {

                View view = mLayoutInflater.inflate(R.layout.item_keyword_history, null);
                final TextView wordTv = (TextView) view.findViewById(R.id.keyword);
                final View deleteBtn = view.findViewById(R.id.delete);
                wordTv.setText(key);
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // Set to false before the edit text changes, then the cursor moves to
                            // the end and the search button is clicked.
                            SearchHint.startMonitor = false;
                            mEditText.setText(key);
                            ViewUtil.editTextFocusIndex(mEditText,key.length());
                            InputTools.hideSoftInput(mEditText);
                            mTextView.performClick();
                        }
                        return true;
                    }
                });

                deleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rewrites storage without the term, then redraws or hides the list.
                        removeSearchHistory(key);
                        searchHint();
                    }
                });
                mHistoryKeyWordsLayout.addView(view, new LinearLayout.LayoutParams(layoutWidth, layoutHeight));
            }
        }
        // Footer row after the entries; tapping it stores "null", which getCachedHistory reads as
        // no history.
        View view = mLayoutInflater.inflate(R.layout.layout_keyword_history, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePreferenceUtil.getInstance(mContext).setSearchRecord("null");
                searchHint();
            }
        });
        mHistoryKeyWordsLayout.addView(view, new LinearLayout.LayoutParams(layoutWidth, layoutHeight));
    }

    /**
     * 存储搜索的历史记录
     */
    public void storageSearchRecord(String historyNmae) {
        // 1 判断是否为空
        if (!TextUtils.isEmpty(historyNmae)) {
            // 2 先获取历史记录
            List<String> searchRecordList = getCachedHistory();
            // 3存储历史记录
            StringBuffer stringBuffer = new StringBuffer();
            // The new term is written first, so the stored order is newest first.
            stringBuffer.append(historyNmae);

            if (searchRecordList != null && searchRecordList.size() > 0) {

                // Already the newest entry: return with no write.
                if (searchRecordList.get(0).equals(historyNmae)) {
                    return;
                }

                // Removes an earlier copy so the term is not stored twice; example: stored "a/b/c"
                // and a search for "b" gives [a, c], written as "b/a/c".
                for (int i = 0; i < searchRecordList.size(); i++) {
                    if (searchRecordList.get(i).equals(historyNmae)) {
                        searchRecordList.remove(i);
                    }
                }

                // Keeps at most saveCount older entries, so the string holds at most 6 terms, the
                // new one included.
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
            // Overwrites the whole stored string.
            SharePreferenceUtil.getInstance(mContext).setSearchRecord(stringBuffer.toString());
        }
    }

    /**
     * Returns null, not an empty list, when nothing is stored; callers check for null.
     */
    public List<String> getCachedHistory() {
        String searchRecord = SharePreferenceUtil.getInstance(mContext).getSearchRecord();
        List<String> historyList = null;
        // The literal "null" is the marker the clear and delete paths write for empty history.
        if (!StringUtil.isBlank(searchRecord) && !searchRecord.equals("null")) {
            historyList = new ArrayList<String>();
            // A term that itself contains '/' is read back as two entries.
            String[] history = searchRecord.split("/");
            for (int i = 0; i < history.length; i++) {
                historyList.add(history[i].trim());
            }
        }
        return historyList;
    }

    /**
     * Rebuilds the string without every entry equal to the name, keeping the order of the rest.
     */
    private void removeSearchHistory(String historyNmae) {
        List<String> hintList = getCachedHistory();
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < hintList.size(); i++) {
            if (!hintList.get(i).equals(historyNmae)) {
                stringBuffer.append(hintList.get(i));
                // When the removed term is last, a trailing '/' is left, as in "a/b/";
                // String.split drops trailing empty strings, so it reads back as [a, b].
                if(i != hintList.size()-1) {
                    stringBuffer.append("/");
                }
            }
        }
        // Removing the only entry leaves an empty buffer, so "null" is stored to mark empty
        // history.
        if(StringUtil.isBlank(stringBuffer.toString())){
            stringBuffer.append("null");
        }
        SharePreferenceUtil.getInstance(mContext).setSearchRecord(stringBuffer.toString());
    }
}
