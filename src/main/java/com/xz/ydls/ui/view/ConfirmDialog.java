/*
 * Confirmation dialog whose constructor only stores settings, while show() builds a fresh
 * CustomAlertDialog from pop_set_confirm and fills it in. It shows the mobile and
 * verification-code section only when requested, and the fee row only when a fee is given. All
 * clicks go through onClick, which reports to the listener with an EnumSetCrbtCallBackType value
 * and a String array. The get-code button sends the mobile number, and confirm validates the code
 * when the section is shown before sending the mobile number and code. The keyboard Go action
 * reuses the confirm path, and typing toggles the clear-code button.
 */
package com.xz.ydls.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xz.base.core.ui.listeners.EditTextWatcher;
import com.xz.base.core.ui.listeners.OnCallBackListener;
import com.xz.base.core.ui.listeners.OnEditTextChangedListener;
import com.xz.base.core.ui.view.CustomAlertDialog;
import com.xz.base.util.StringUtil;
import com.xz.base.util.ViewUtil;
import com.xz.ydls.R;
import com.xz.ydls.domain.enums.EnumSetCrbtCallBackType;
import com.xz.ydls.util.BizUtil;

public class ConfirmDialog extends CustomDialog implements View.OnClickListener,TextView.OnEditorActionListener,OnEditTextChangedListener{

	private CustomAlertDialog mDialog;
	
	/**
	 * Controls both whether the mobile and code rows are shown and whether confirm validates the
	 * code.
	 */
	private boolean mShowVerifyCode;
	private String mTitle;
	private String mMobile;
	private String mFee;
	private OnCallBackListener<Integer, String> mListener;
	
	private LinearLayout ll_clear_verify_code;
	private LinearLayout ll_mobile;
	private LinearLayout ll_verify_code;
	private LinearLayout ll_fee;
	private Button btn_get_verify_code;
	private Button btn_sure = null;
	private Button btn_cancel = null;
	
	private Context mContext;
	
	private TextView tv_title;
	private TextView tv_mobile;
	private TextView tv_fee;
	private EditText et_verify_code;
	
	/**
	 * Stays null when the code section is hidden, so the confirm callback then carries null as its
	 * second element.
	 */
	private String mVerifyCode;
	
	public ConfirmDialog() {}
	
	/**
	 * 初始化Dialog
	 * @param context			UiContext
	 * @param show_verify_code	是否显示验证码
	 * @param title				Dialog标题
	 * @param fee				价格
	 * @param mobile			手机号码
	 * @param listener			响应回调
	 */
	public ConfirmDialog(Context context,boolean show_verify_code,String title,String fee,String mobile,OnCallBackListener listener) {
		// A null or blank fee hides the fee row in show().
		mContext = context;
		mShowVerifyCode = show_verify_code;
		mTitle = title;
		mFee = fee;
		mMobile = mobile;
		mListener = listener;
	}
	
	/**
	 * 初始化Dialog
	 * @param context			UiContext
	 * @param show_verify_code	是否显示验证码
	 * @param title				Dialog标题
	 * @param mobile			手机号码
	 * @param listener			响应回调
	 */
	public ConfirmDialog(Context context,boolean show_verify_code,String title,String mobile,OnCallBackListener<Integer, String> listener) {
		// Passes a null fee, so dialogs built this way never show the fee row.
		this(context,show_verify_code,title,null,mobile,listener);
	}
	
	@Override
	public void show() {
		// Each call builds a new dialog and fetches every view reference again, so hide() needs
		// show() to have run first.
		mDialog = new CustomAlertDialog(mContext,R.layout.pop_set_confirm,Gravity.CENTER,true,true);
		ll_fee = (LinearLayout) mDialog.getView(R.id.ll_fee);
		ll_mobile = (LinearLayout) mDialog.getView(R.id.ll_mobile);
		ll_verify_code = (LinearLayout) mDialog.getView(R.id.ll_verify_code);
		ll_clear_verify_code = (LinearLayout) mDialog.getView(R.id.ll_clear_verify_code);
		tv_title = (TextView) mDialog.getView(R.id.tv_title);
		tv_mobile = (TextView) mDialog.getView(R.id.tv_mobile);
		tv_fee = (TextView) mDialog.getView(R.id.tv_fee);
		et_verify_code = (EditText) mDialog.getView(R.id.et_verify_code);
		btn_get_verify_code = (Button) mDialog.getView(R.id.btn_get_verify_code);
		btn_sure = (Button) mDialog.getView(R.id.btn_sure);
		btn_cancel = (Button) mDialog.getView(R.id.btn_cancel);
		tv_title.setText(mTitle);
		if (mShowVerifyCode) {
			ll_mobile.setVisibility(View.VISIBLE);
			ll_verify_code.setVisibility(View.VISIBLE);
			tv_mobile.setText(mContext.getString(R.string.txt_mobile)+mMobile);
			// These listeners are attached only when the code section is visible.
			et_verify_code.setOnEditorActionListener(this);
			et_verify_code.addTextChangedListener(new EditTextWatcher(this));
			ll_clear_verify_code.setOnClickListener(this);
			btn_get_verify_code.setOnClickListener(this);
		} else {
			ll_mobile.setVisibility(View.GONE);
			ll_verify_code.setVisibility(View.GONE);
		}
		if (StringUtil.isBlank(mFee)) {
			ll_fee.setVisibility(View.GONE);
		} else {
			ll_fee.setVisibility(View.VISIBLE);
			// The fee is appended to the txt_fee label text.
			tv_fee.setText(mContext.getString(R.string.txt_fee)+mFee);
		}
		
		btn_sure.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		mDialog.show();
	}

	@Override
	public void hide() {
		// Acts on the dialog from the latest show().
		mDialog.hide();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_clear_verify_code:		// 清除验证码
				et_verify_code.setText(null);
				ViewUtil.requestFocus(et_verify_code);
				break;
			case R.id.btn_get_verify_code:		// 获取验证码
				// mContext must be an Activity for the cast that follows; the button is disabled
				// before the send callback fires.
				ViewUtil.disableButton(v, btn_get_verify_code);
				BizUtil.monitorNumber((Activity)mContext, et_verify_code);
				mListener.onCallBack(EnumSetCrbtCallBackType.发短信.getValue(), new String[]{mMobile});
				break;
			case R.id.btn_sure:					// 确定
				if (mShowVerifyCode) {
					mVerifyCode = et_verify_code.getText().toString();
					// An invalid code shakes the field and returns without calling the listener.
					if (!BizUtil.checkVerifyCode(mContext, mVerifyCode, et_verify_code)) {
						ViewUtil.selectFrameShake(mContext, et_verify_code);
						return;
					}
				}
				// The dialog is not hidden here; the listener decides what happens next.
				mListener.onCallBack(EnumSetCrbtCallBackType.设彩铃.getValue(), new String[]{mMobile,mVerifyCode});
				break;
			case R.id.btn_cancel:				// 取消
				hide();
				break;
			default:
				break;
		}
	}

	/**
	 * 软键盘事件
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Go runs the full confirm path, validation included; returning false leaves the event
		// unconsumed.
		if (actionId==EditorInfo.IME_ACTION_GO) {
			btn_sure.performClick();
		}
		return false;
	}

	@Override
	public void afterTextChanged(String value) {
		// The clear button's visibility follows the current text.
		ViewUtil.toggleView(value, ll_clear_verify_code);
	}
}
