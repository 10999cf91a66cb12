/*
 * Wires a search bar: a clear icon, a search text button and the query edit text. The constructor
 * attaches the click handler to both buttons and routes text changes through an EditTextWatcher
 * back to afterTextChanged. A non-blank trimmed query is saved to history, the keyboard is hidden
 * and SearchResultActivity is started with the query. A blank query shakes the input instead.
 */
package com.xz.base.core.ui.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xz.base.core.ui.listeners.EditTextWatcher;
import com.xz.base.core.ui.listeners.OnEditTextChangedListener;
import com.xz.base.util.InputTools;
import com.xz.base.util.StringUtil;
import com.xz.base.util.ViewUtil;
import com.xz.ydls.R;
import com.xz.ydls.ui.activity.SearchResultActivity;

public class SearchAction implements View.OnClickListener,OnEditTextChangedListener{


    /**
     * Built with the no-argument constructor, so only the single-String initializeSearchHistory is
     * used on it, which goes straight to storageSearchRecord.
     */
    private SearchHistory mSearchHistory = new SearchHistory();

    private View mView;
    private Context mContext;

    private ImageView iv_btn_cancel;
    private TextView  tx_select_music;
    private EditText et_seek_hint;

    public SearchAction(Context mContext,ImageView iv_btn_cancel,TextView tx_select_music,EditText et_seek_hint){
        this.mContext = mContext;
        this.iv_btn_cancel = iv_btn_cancel;
        this.tx_select_music = tx_select_music;
        this.et_seek_hint = et_seek_hint;
        // Both buttons share this listener; onClick tells them apart by view id.
        iv_btn_cancel.setOnClickListener(this);
        tx_select_music.setOnClickListener(this);
        et_seek_hint.addTextChangedListener(new EditTextWatcher(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_btn_cancel:
                // Clearing the text also fires afterTextChanged with an empty value, which sets
                // the icon to INVISIBLE; the GONE that follows overrides that.
                et_seek_hint.setText(null);
                iv_btn_cancel.setVisibility(View.GONE);
                InputTools.showSoftInput(et_seek_hint);
                break;
            case R.id.tx_select_music:
                // Leading and trailing spaces are trimmed before the blank check, so a query of
                // only spaces counts as blank.
                if(!StringUtil.isBlank(et_seek_hint.getText().toString().trim())){
                    mSearchHistory.initializeSearchHistory(et_seek_hint.getText().toString().trim());
                    InputTools.hideSoftInput(et_seek_hint);
                    Intent mIntent = new Intent(mContext, SearchResultActivity.class);
                    // The result screen gets the trimmed query under the "focus_name" extra.
                    mIntent.putExtra("focus_name",et_seek_hint.getText().toString().trim());
                    mContext.startActivity(mIntent);
                }else{
                    // Blank query: no history write and no navigation, only a shake on the input.
                    ViewUtil.selectFrameShake(mContext,et_seek_hint);
                }
                break;
        }
    }

    @Override
    public void afterTextChanged(String value) {
        // Only the clear icon changes with the text; the button text is set to the same "搜索" in
        // both branches.
        if(StringUtil.isNotBlank(value)){
            iv_btn_cancel.setVisibility(View.VISIBLE);
            tx_select_music.setText("搜索");
        }else{
            iv_btn_cancel.setVisibility(View.INVISIBLE);
            tx_select_music.setText("搜索");
        }
    }
}
