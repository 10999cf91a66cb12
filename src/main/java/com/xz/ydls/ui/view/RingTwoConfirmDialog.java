/*
 * Confirmation dialog that shows the constructor's title, mobile, postage and tip in the
 * pop_ringtwoconfirm layout. Cancel only hides it; confirm hides it and reports back through the
 * callback.
 */
package com.xz.ydls.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.xz.base.core.ui.listeners.OnCallBackListener;
import com.xz.base.core.ui.view.CustomAlertDialog;
import com.xz.ydls.R;

public class RingTwoConfirmDialog extends CustomDialog implements View.OnClickListener {

	private Context mContext;

	private CustomAlertDialog mDialog;

	private String mTitle;

	private String mMobile;

	private String mPostage;

	private String mTip;

	private OnCallBackListener<Integer, Integer> mListener;

	/**
	 * The listener is stored unchecked and must be non-null before confirm is tapped, because
	 * onClick calls it directly.
	 */
	public RingTwoConfirmDialog(Context activity, String title, String mobile, String postage, String tip, OnCallBackListener listener) {
		this.mContext = activity;
		this.mTitle = title;
		this.mMobile = mobile;
		this.mPostage = postage;
		this.mTip = tip;
		this.mListener = listener;
	}

	@Override
	public void show() {
		// Each show builds a new CustomAlertDialog; hide needs a prior show, since mDialog is null
		// until then.
		mDialog = new CustomAlertDialog(mContext, R.layout.pop_ringtwoconfirm, Gravity.CENTER, true, true);
		TextView tv_title = (TextView) mDialog.getView(R.id.tv_title);
		TextView tv_mobile = (TextView) mDialog.getView(R.id.tv_mobile);
		TextView tv_postage = (TextView) mDialog.getView(R.id.tv_postage);
		TextView tv_tip = (TextView) mDialog.getView(R.id.tv_tip);
		TextView tv_cancel = (TextView) mDialog.getView(R.id.tv_cancel);
		TextView tv_sure = (TextView) mDialog.getView(R.id.tv_sure);
		tv_title.setText(this.mTitle);
		tv_mobile.setText(this.mMobile);
		tv_postage.setText(this.mPostage);
		tv_tip.setText(this.mTip);
		tv_cancel.setOnClickListener(this);
		tv_sure.setOnClickListener(this);
		mDialog.show();
	}

	@Override
	public void hide() {
		mDialog.hide();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_cancel:
			this.hide();
			break;
		case R.id.tv_sure:
			this.hide();
			// The dialog is hidden before the callback, which receives code 2 and the one-element
			// array {1}.
			mListener.onCallBack(2, new Integer[] { 1 });
			break;
		default:
			break;
		}
	}

}
