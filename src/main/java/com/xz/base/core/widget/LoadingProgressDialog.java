/*
 * Shows a modal loading dialog in the ProgressDialog style, whose content is the progress_dialog
 * layout or a layout the caller gives, and which never closes on an outside touch. Each
 * constructor sets the content view before it calls setMessage, because setMessage looks for the
 * R.id.message TextView inside that content.
 */
package com.xz.base.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.xz.ydls.R;

public class LoadingProgressDialog extends Dialog {
    public LoadingProgressDialog(Context context) {
        // Passes cancelable as true, so the back key can dismiss the dialog.
        this(context, true);
    }

    public LoadingProgressDialog(Context context, boolean cancelable) {
        super(context, R.style.ProgressDialog);

        setContentView(R.layout.progress_dialog);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
    }

    /**
     * setCancelable is not called here, so the dialog keeps the default cancelable state of
     * Dialog.
     */
    public LoadingProgressDialog(Context context, String message) {
        super(context, R.style.ProgressDialog);

        setContentView(R.layout.progress_dialog);
        setCanceledOnTouchOutside(false);
        setMessage(message);
    }

    public LoadingProgressDialog(Context context, String message, boolean cancelable) {
        super(context, R.style.ProgressDialog);

        setContentView(R.layout.progress_dialog);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
        setMessage(message);
    }


    public LoadingProgressDialog(Context context, int resid, boolean cancelable) {
        super(context, R.style.ProgressDialog);

        setContentView(R.layout.progress_dialog);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
        setMessage(resid);
    }
    /**
     * With a caller's layout, the message only shows if that layout has a TextView with the id
     * R.id.message.
     */
    public LoadingProgressDialog(Context context, int layoutResID, int resid, boolean cancelable) {
        super(context, R.style.ProgressDialog);
        setContentView(layoutResID);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
        setMessage(resid);
    }


    public void setMessage(int resid) {
        // The view is looked up again on each call, and the null check makes the call do nothing
        // for layouts that lack that view.
        TextView textView = (TextView) findViewById(R.id.message);
        if (textView != null) {
            textView.setText(resid);
        }
    }

    public void setMessage(String message) {
        TextView textView = (TextView) findViewById(R.id.message);
        if (textView != null) {
            textView.setText(message);
        }
    }
}
