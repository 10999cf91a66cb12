/*
 * One-button tip dialog. show inflates pop_tip, fills in the message and labels the button with
 * the given text, or with the btn_got_it string when that text is blank. A click hides the dialog
 * and, if a listener was supplied, calls it with code 0 and null data.
 */
package com.xz.ydls.ui.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.xz.base.core.ui.listeners.OnCallBackListener;
import com.xz.base.core.ui.view.CustomAlertDialog;
import com.xz.base.util.StringUtil;
import com.xz.ydls.R;

public class TipDialog extends CustomDialog implements View.OnClickListener {

	private Activity mActivity;

	private CustomAlertDialog mDialog;

	private String mMsg;

	private String mButtonText;

	private OnCallBackListener<Integer, Integer> mListener;

	public TipDialog() {
	}

	public TipDialog(Activity activity, String msg, String buttonText) {
		this(activity, msg, buttonText, null);
	}

	public TipDialog(Activity activity, String msg, String buttonText, OnCallBackListener<Integer, Integer> listener) {
		this.mActivity = activity;
		this.mMsg = msg;
		this.mButtonText = buttonText;
		this.mListener = listener;
	}

	@Override
	public void show() {
		mDialog = new CustomAlertDialog(mActivity, R.layout.pop_tip, Gravity.CENTER, true, true);
		TextView tv_tip = (TextView) mDialog.getView(R.id.tv_tip);
		Button btn_got_it = (Button) mDialog.getView(R.id.btn_got_it);
		// The fallback label is written back into mButtonText, so later shows reuse it.
		if (StringUtil.isBlank(mButtonText)) {
			mButtonText = mActivity.getString(R.string.btn_got_it);
		}
		tv_tip.setText(mMsg);
		btn_got_it.setText(mButtonText);
		btn_got_it.setOnClickListener(this);
		mDialog.show();
	}

	@Override
	public void hide() {
		// Needs a prior show, since mDialog is assigned only there.
		mDialog.hide();
	}

	@Override
	public void onClick(View v) {
		mDialog.hide();
		if (mListener != null) {
			mListener.onCallBack(0, null);
		}
	}
}
