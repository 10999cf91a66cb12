/*
 * Wraps the business interface for a phone-number login flow. sendSms asks the server to send a
 * login code, then records a statistics event or shows an error toast. login shows a progress
 * dialog, submits the mobile number and code, and dismisses the dialog however the request ends.
 * Both calls run as AsyncUtil tasks: the work step stores the response in a task field, and the
 * completion step reads that field. The class also serves as an editor action listener.
 */
package com.xz.ydls.domain.biz;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.xz.base.core.AsyncUtil;
import com.xz.base.core.ui.listeners.OnRefreshListener;
import com.xz.base.core.ui.view.CustomAlertDialog;
import com.xz.base.core.widget.LoadingProgressDialog;
import com.xz.base.model.net.resp.BaseResp;
import com.xz.base.util.MsgUtil;
import com.xz.ydls.R;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.resp.LoginResp;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.util.BizUtil;

public class AppUpdate implements TextView.OnEditorActionListener {
    private Context mContext;
    private IBizInterface mBizInterface;
    private LoadingProgressDialog mLoadingProgressDialog;
    private OnRefreshListener<Integer, Integer, RingItem> mOnLoginSuccess;
    private CustomAlertDialog mDialog = null;

    public AppUpdate(Context context) {
        mContext = context;
        init();
    }

    /**
     * Must run before sendSms or login, since both call through mBizInterface; the constructor
     * calls it.
     */
    private void init() {

        mBizInterface = BizInterfaceFactory.getBizInterface(mContext);
    }

    public void setOnRefreshListener(
            OnRefreshListener<Integer, Integer, RingItem> onRefreshListener) {
        mOnLoginSuccess = onRefreshListener;
    }

    public void showDialog() {
        mDialog = new CustomAlertDialog(mContext, R.layout.pop_app_update, Gravity.CENTER);

    }

    /**
     * Server refusal and a thrown exception both show the same send_error text, so the user cannot
     * tell them apart.
     */
    public boolean sendSms(final String mobile) {
        boolean flag = false;
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            BaseResp resp = null;

            @Override
            public void work() throws Exception {
                resp = mBizInterface.sendLoginCode(mobile);
            }

            @Override
            public void onTaskComplete() {
                if (resp.isFlag()) {
                    BizUtil.statistics(mContext, null, "send_login_verify_code");
                } else {
                    MsgUtil.toastShort(mContext, R.string.send_error);
                }
            }

            @Override
            public void onError(Exception ex) {
                MsgUtil.toastShort(mContext, R.string.send_error);
            }
        });
        return flag;
    }


    public void login(final String mobile, final String verify_code) {
        // A new dialog is created on every call and kept in the field so either callback can
        // dismiss it.
        mLoadingProgressDialog = new LoadingProgressDialog(mContext, false);
        mLoadingProgressDialog.show();
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            LoginResp resp = null;

            @Override
            public void work() throws Exception {
                resp = mBizInterface.login(mobile, verify_code);
            }

            @Override
            public void onTaskComplete() {
                if (!resp.isFlag()) {
                    MsgUtil.toastShort(mContext, R.string.verify_error);
                }
                mLoadingProgressDialog.dismiss();
            }

            @Override
            public void onError(Exception ex) {
                mLoadingProgressDialog.dismiss();
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }
}
