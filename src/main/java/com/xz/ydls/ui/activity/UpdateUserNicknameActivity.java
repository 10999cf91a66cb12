/*
 * Lets the signed-in user change their nickname. The field starts filled with the current
 * nickname, or with the mobile number when the nickname is blank. Each edit toggles the clear icon
 * and the label colour. A save tap or the keyboard Go key sends the trimmed text in an async task.
 * On success the same User object is updated, written to shared preferences and set as the
 * app-wide user, and then the page closes. The nick_name field is written by the save handler
 * before editNickName runs, and the task's work and completion callbacks read it from there.
 */
package com.xz.ydls.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.xz.base.core.AsyncUtil;
import com.xz.base.core.ui.BaseActivity;
import com.xz.base.core.ui.listeners.EditTextWatcher;
import com.xz.base.core.ui.listeners.OnEditTextChangedListener;
import com.xz.base.core.widget.LoadingProgressDialog;
import com.xz.base.model.net.resp.BaseResp;
import com.xz.base.util.InputTools;
import com.xz.base.util.MsgUtil;
import com.xz.base.util.StringUtil;
import com.xz.base.util.ViewUtil;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.domain.entity.User;
import com.xz.ydls.util.BizUtil;
import com.xz.ydls.util.SharePreferenceUtil;

/**
 * @title 修改昵称页面
 */
public class UpdateUserNicknameActivity extends BaseActivity implements View.OnClickListener, OnEditTextChangedListener,TextView.OnEditorActionListener{

    private LinearLayout ll_user_save = null;
    private EditText et_user_nickname = null;
    /**
     * Current user taken from the app singleton in initData; edits are compared with its nickname,
     * and after a successful save it is changed and stored again.
     */
    private User mUser = null;
    /**
     * Trimmed text captured on save; the async task reads it in both work and onTaskComplete, so
     * it must be set before editNickName is called.
     */
    private String nick_name = null;
    private IBizInterface mBizInterface;
    private TextView tv_header_title = null;//标题
    private LinearLayout ll_header_left = null;//返回按钮
    private ImageView iv_btn_cancel = null;//取消
    private TextView tv_singer_name= null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_user_nickname);
        init(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mLoadingProgressDialog = new LoadingProgressDialog(this, false);
        mBizInterface = BizInterfaceFactory.getBizInterface(this);

        tv_header_title = (TextView) findViewById(R.id.tv_header_title);
        tv_singer_name = (TextView) findViewById(R.id.tv_singer_name);
        tv_header_title.setVisibility(View.VISIBLE);
        tv_header_title.setText("修改昵称");
        iv_btn_cancel= (ImageView) findViewById(R.id.iv_btn_cancel);
        ll_user_save = (LinearLayout) findViewById(R.id.ll_user_save);
        et_user_nickname = (EditText) findViewById(R.id.et_user_nickname);
        ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
        // The activity is passed as the OnEditTextChangedListener, so each edit reaches
        // afterTextChanged.
        et_user_nickname.addTextChangedListener(new EditTextWatcher(this));
        et_user_nickname.setOnEditorActionListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        BizUtil.statistics(this, null, "update_user_nickname");
        ll_user_save.setOnClickListener(this);
        ll_header_left.setOnClickListener(this);
        iv_btn_cancel.setOnClickListener(this);
        ViewUtil.showInputMethod(et_user_nickname);
        // May be null; then the field stays empty and nothing is prefilled.
        this.mUser = GlobalApp.getInstance().getCurrentUser();
        if (this.mUser != null) {
            String nickName = mUser.getNick_name();
            // A blank nickname falls back to the mobile number, so the user edits from that text
            // instead of an empty box.
            if (StringUtil.isBlank(nickName)) {
                nickName = this.mUser.getMobile();
            }
            et_user_nickname.setText(nickName);
            // Puts the cursor after the prefilled text, e.g. at index 5 for a five-character name.
            ViewUtil.editTextFocusIndex(et_user_nickname, nickName.length());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_header_left:
                // The keyboard is hidden first and the page closes 300 ms later, so the keyboard
                // is gone before the page closes.
                hideInputDelayedRetreat(et_user_nickname,300);
                break;
            case R.id.ll_user_save:
                // Trimmed, so "  Tom  " is saved as "Tom" and input made only of spaces counts as
                // blank.
                nick_name = et_user_nickname.getText().toString().trim();
                if(StringUtil.isNotBlank(nick_name)){
                    // An unchanged name sends no request; the field shakes, just as it does for
                    // blank input.
                    if(!nick_name.equals(mUser.getNick_name())){
                        editNickName();
                    }else{
                        ViewUtil.selectFrameShake(this, et_user_nickname);
                    }
                }else{
                    ViewUtil.selectFrameShake(this, et_user_nickname);
                }
                break;
            case R.id.iv_btn_cancel://取消
                // Clearing the text gives the watcher a blank value, so afterTextChanged hides
                // this icon again.
                et_user_nickname.setText(null);
                break;

        }
    }


    /**
     * @disc 修改昵称
     */
    public void editNickName() {
        // Shown before the task starts; the completion and error callbacks both dismiss it.
        mLoadingProgressDialog.show();
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            private BaseResp resp = null;
            @Override
            public void work() throws Exception {
                //请求修改昵称
                resp = mBizInterface.editNickName(nick_name,mUser.getId());
            }

            @Override
            public void onTaskComplete() {
                mLoadingProgressDialog.dismiss();
                // Local state changes only when the reply flag is set: first the user object, then
                // stored preferences, then the app-wide user.
                if(resp.isFlag()){
                    mUser.setNick_name(nick_name);
                    SharePreferenceUtil.getInstance(UpdateUserNicknameActivity.this).setUser(mUser);

                    GlobalApp.getInstance().setUser(mUser);
                    MsgUtil.toastShort(UpdateUserNicknameActivity.this, R.string.update_succeed);
                    BizUtil.statistics(UpdateUserNicknameActivity.this, null, "update_user_nickname");
                    finish();
                }else{
                    // On a failed reply the page stays open with the edited text, so the user can
                    // try again.
                    MsgUtil.toastShort(UpdateUserNicknameActivity.this, R.string.update_error);
                }
            }

            @Override
            public void onError(Exception ex) {
                // An exception only closes the dialog; no message is shown and the page stays
                // open.
                mLoadingProgressDialog.dismiss();
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        //点击回车提交
        if (actionId == EditorInfo.IME_ACTION_GO && v.getId() == et_user_nickname.getId()) {
            // Not trimmed here, but the blank check already treats spaces as blank, and
            // performClick reads and trims the text again.
            nick_name= et_user_nickname.getEditableText().toString();
            if(StringUtil.isBlank(nick_name)){
                ViewUtil.selectFrameShake(UpdateUserNicknameActivity.this, et_user_nickname);
                et_user_nickname.requestFocus();
            }else {
                ll_user_save.performClick();
            }
        }
        // Returning false leaves the key event to its default handling.
        return false;
    }

    @Override
    public void afterTextChanged(String  value) {
        // The icon and label become active only for non-blank text that differs from the saved
        // nickname; untrimmed, so "Tom " counts as different from "Tom".
        if(StringUtil.isNotBlank(value)&& !value.equals(mUser.getNick_name())){
            iv_btn_cancel.setVisibility(View.VISIBLE);
            tv_singer_name.setTextColor(getResources().getColor(R.color.color_4545));
        }else{
            iv_btn_cancel.setVisibility(View.GONE);
            tv_singer_name.setTextColor(getResources().getColor(R.color.color_b8b8));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 隐藏输入法 延时delayMillis毫秒后再退出本页面
     * @param v
     */
    public void hideInputDelayedRetreat(View v,int delayMillis){
        InputTools.hideSoftInput(v);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, delayMillis);
    }
}
