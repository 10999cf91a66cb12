/*
 * Yes/no message dialog built on AlertDialog with the app's Dialog style. Each constructor sets
 * the title, the message and the button labels, and every button routes to this class's onClick. A
 * registered OnAskDialogClickListener gets onAskDialogConfirm for the positive button. It gets
 * onAskDialogCancel for the negative button or for any cancel, such as the back key. Without a
 * listener, the buttons only close the dialog.
 */
package com.xz.base.core.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.KeyEvent;

import com.xz.ydls.R;

/**
 * 消息提示弹窗
 *
 */
public class AskDialog extends AlertDialog implements DialogInterface.OnClickListener {
    /**
     * This may stay null; every call through it is null-checked.
     */
    private OnAskDialogClickListener mListener;// 监听

    public void setListener(OnAskDialogClickListener listener) {
        this.mListener = listener;
    }


    /***********************
     * @param context
     * @param title
     * @param message
     **********************/

    public AskDialog(Context context, String title, String message) {
        super(context, R.style.Dialog);
        setTitle(title);
        // Only this constructor parses the message as HTML, so markup tags are rendered; the other
        // constructors show message as plain text.
        setMessage(Html.fromHtml(message));
        setButton(BUTTON_POSITIVE, context.getString(R.string.btn_ok), this);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.btn_cancel), this);


    }

    /*************************
     * @param context
     * @param title  标题
     * @param message 消息内容
     * @param positiveName  确定按钮名称
     * @param negtiveName  取消按钮名称
     *************************/

    public AskDialog(Context context, String title, String message,
                     String positiveName, String negtiveName) {
        super(context, R.style.Dialog);
        setTitle(title);
        setMessage(message);
        setButton(BUTTON_POSITIVE, positiveName, this);
        setButton(BUTTON_NEGATIVE, negtiveName, this);


    }

    /******************
     * @param context
     * @param title    标题
     * @param message    消息内容
     * @param isTextInfo    是否隐藏取消按钮
     ******************/

    public AskDialog(Context context, String title, String message, boolean isTextInfo) {
        super(context, R.style.Dialog);
        setTitle(title);
        setMessage(message);
        // With isTextInfo true, only the positive button is added, which gives a single-button
        // notice.
        if (!isTextInfo) {
            setButton(BUTTON_NEGATIVE, context.getString(R.string.btn_cancel), this);
        }
        setButton(BUTTON_POSITIVE, context.getString(R.string.btn_ok), this);


    }



    /**************************
     * @param context
     * @param title 标题
     * @param message 内容
     * @param positiveName 确定按钮
     **********************/

    public AskDialog(Context context, String title, String message, String positiveName) {
        super(context, R.style.Dialog);
        setTitle(title);
        setMessage(message);
        setButton(BUTTON_POSITIVE, positiveName, this);
        // Here the negative label comes from btn_give_up instead of btn_cancel.
        setButton(BUTTON_NEGATIVE, context.getString(R.string.btn_give_up), this);



    }

    /****************************
     * @param context
     * @param title 标题
     * @param message 内容
     * @param load_more_msg_id 未使用
     *****************************/

    public AskDialog(Context context, String title, String message,
                     int load_more_msg_id) {
        super(context, R.style.Dialog);
        setTitle(title);
        setMessage(message);
        // The buttons here are fixed to btn_save for positive and btn_give_up for negative.
        setButton(BUTTON_POSITIVE, context.getString(R.string.btn_save), this);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.btn_give_up), this);
    }

    @Override
    public void cancel() {
        // cancel covers the back key and programmatic cancels, and the listener is told before
        // super closes the dialog.
        if (mListener != null) {
            mListener.onAskDialogCancel();

        }
        super.cancel();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the two button ids are handled; any other which value is ignored. A button click
        // dismisses the dialog rather than cancelling it, so onAskDialogCancel fires once for the
        // negative button.
        switch (which) {
            case BUTTON_POSITIVE:
                if (mListener != null) {
                    mListener.onAskDialogConfirm();
                }
                break;
            case BUTTON_NEGATIVE:
                if (mListener != null) {
                    mListener.onAskDialogCancel();
                }
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true consumes the search key, so it cannot trigger anything while the dialog
        // is up.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /******************************
     * 消息提示框接口
     *****************************/

    public interface OnAskDialogClickListener {
        void onAskDialogConfirm();

        void onAskDialogCancel();
    }

}
