/*
 * Lets the user type a message, shows how many of 150 characters remain, and shares the trimmed
 * text to Sina Weibo through ShareProxy. initView binds the views and attaches an EditTextWatcher
 * so that afterTextChanged refreshes the counter and the publish button color on every edit.
 * initData reads the views that initView assigned, so initView has to run first. Both the
 * header-left button and a share hide the keyboard and finish the activity 200 ms later through
 * the shared mHandler, while publishing blank text shakes the edit box instead.
 */
package com.xz.ydls.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.umeng.analytics.MobclickAgent;
import com.xz.base.core.share.ShareProxy;
import com.xz.base.core.ui.listeners.EditTextWatcher;
import com.xz.base.core.ui.listeners.OnEditTextChangedListener;
import com.xz.base.util.InputTools;
import com.xz.base.util.StringUtil;
import com.xz.base.util.ViewUtil;
import com.xz.ydls.R;
import com.xz.ydls.util.BizUtil;

public class SinaWeiboShareActivity extends BaseWithHeaderActivity implements View.OnClickListener, OnEditTextChangedListener {

    private EditText ed_describe;
    private TextView tv_describe_count;
    private TextView tv_singer_name;
    /**
     * The counter only displays maxTextCount minus the current length, so 20 typed characters show
     * 130.
     */
    private int maxTextCount =150;
    private String share_content = null;
    /**
     * Rebuilt from scratch on each publish click.
     */
    private Platform.ShareParams mShareParams;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_microblog_sina);
        init(savedInstanceState);
    }
    @Override
    public void initView(Bundle savedInstanceState) {
        tv_header_title  = (TextView) findViewById(R.id.tv_header_title);
        tv_header_title.setVisibility(View.VISIBLE);
        tv_header_title.setText("分享到新浪微博");
        ed_describe = (EditText) findViewById(R.id.ed_describe);
        tv_describe_count = (TextView) findViewById(R.id.tv_describe_count);
        ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
        tv_singer_name = (TextView) findViewById(R.id.tv_singer_name);
        // Passing this routes each edit to afterTextChanged below.
        ed_describe.addTextChangedListener(new EditTextWatcher(this));
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tv_singer_name.setTextColor(getResources().getColor(R.color.color_4545));
        Integer length = ed_describe.getEditableText().toString().length();
        // Puts the cursor after any existing text, and the same length seeds the counter.
        ViewUtil.editTextFocusIndex(ed_describe,length);//光标位置

        Integer count = maxTextCount-length;
        tv_describe_count.setText(count.toString());

        ViewUtil.showInputMethod(ed_describe);
        ll_header_left.setOnClickListener(this);
        tv_singer_name.setOnClickListener(this);
        // tv_singer_name acts as the publish button here; its color and click handling are set in
        // this class.
        tv_singer_name.setText(R.string.fabu);
    }
    /**
     * 编辑框被修改后监听
     */
    @Override
    public void afterTextChanged(String string) {
        Integer count = maxTextCount - ed_describe.getEditableText().toString().length();
        tv_describe_count.setText(count.toString());

        // Non-blank text gives color_4545 and blank text gives color_b8b8, while initData starts
        // it at color_4545 whatever the text.
        if(StringUtil.isNotBlank(string)){
            tv_singer_name.setTextColor(getResources().getColor(R.color.color_4545));
        }else{
            tv_singer_name.setTextColor(getResources().getColor(R.color.color_b8b8));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.ll_header_left:
                hideInputDelayedRetreat(ed_describe,200);
                break;
            case R.id.tv_singer_name:
                // Trimming makes whitespace-only input count as blank, so it shakes rather than
                // shares.
                share_content = ed_describe.getText().toString().trim();
                if(StringUtil.isNotBlank(share_content)){
                    shareToSinaWeibo(share_content);
                }else {
                    ViewUtil.selectFrameShake(this,ed_describe);
                }
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    }
    /**
     * The index must lie between 0 and the text length, or setSelection throws.
     */
    public static void editTextFocusIndex(EditText editText, Integer index){
        editText.setSelection(index);
    }
    /**
     * The keyboard hide is requested at once and finish is posted delayMillis later on mHandler.
     */
    public void hideInputDelayedRetreat(final View v, int delayMillis){
        InputTools.hideSoftInput(v);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        },delayMillis);
    }
    /**
     * 分享到新浪微博
     */
    private void shareToSinaWeibo(String shareContent) {
        mShareParams = new Platform.ShareParams();
        mShareParams.setText(shareContent);
        mShareParams.setImageUrl(null);
        ShareProxy shareProxy = new ShareProxy(mContext,mShareParams,null);
        shareProxy.shareForSinaWeibo();
        //友盟统计
        BizUtil.statistics(mContext,null,"share_xinlang");
        // Finishing is scheduled right after shareForSinaWeibo returns; no share result is awaited
        // here.
        hideInputDelayedRetreat(ed_describe, 200);
    }
}
