/*
 * Runs a login by phone number and SMS code inside a dialog: the user enters a number, requests a
 * code, then submits both to the backend. showDialog builds and wires the dialog. sendSms and
 * login run their network calls through AsyncUtil and handle the results in onTaskComplete or
 * onError. mIsSendedSms links the two buttons: until a code has been requested, the confirm button
 * validates the number, opens the code row and requests a code instead of logging in. On success
 * the user is saved to preferences and GlobalApp, the listener is called with the login biz type
 * and the ring item, and a refresh event for FragUser is posted.
 */
package com.xz.ydls.domain.biz;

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

import com.xz.base.core.AsyncUtil;
import com.xz.base.core.ui.listeners.EditTextWatcher;
import com.xz.base.core.ui.listeners.OnEditTextChangedListener;
import com.xz.base.core.ui.listeners.OnRefreshListener;
import com.xz.base.core.ui.view.CustomAlertDialog;
import com.xz.base.core.widget.LoadingProgressDialog;
import com.xz.base.model.net.resp.BaseResp;
import com.xz.base.util.MsgUtil;
import com.xz.base.util.ViewUtil;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.resp.LoginResp;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.entity.User;
import com.xz.ydls.domain.enums.EnumBizType;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.RefreshEventData;
import com.xz.ydls.ui.fragment.FragUser;
import com.xz.ydls.util.BizUtil;
import com.xz.ydls.util.SharePreferenceUtil;

import de.greenrobot.event.EventBus;

public class UserLogin implements TextView.OnEditorActionListener {

	/**
	 * 用户对象
	 */
	private User mUser;

	/**
	 * Created anew by each showDialog call and hidden by cancel or a successful login.
	 */
	private CustomAlertDialog mDialog = null;

	/**
	 * Backend access obtained from BizInterfaceFactory and used by both sendSms and login.
	 */
	private IBizInterface mBizInterface;

	/**
	 * 上下文
	 */
	private Context mContext;

	/**
	 * 铃声对象
	 */
	private RingItem mRingItem;

	/**
	 * 加载进度弹框
	 */
	private LoadingProgressDialog mLoadingProgressDialog;

	/**
	 * 登录成功回调接口
	 */
	private OnRefreshListener<Integer, Integer, RingItem> mOnLoginSuccess;

	/**
	 * 是否发送过短信验证码
	 */
	private boolean mIsSendedSms;
	
	/**
	 * Kept as a field so onEditorAction can click it. It is set in showDialog, so editor actions
	 * need showDialog to have run first.
	 */
	private Button btn_sure;

	/**
	 * Reads the current user and the backend once. The user only pre-fills the mobile field.
	 */
	public UserLogin(Context context, RingItem mRingItem) {
		super();
		this.mContext = context;
		this.mRingItem = mRingItem;

		init();
	}

	private void init() {
		mUser = GlobalApp.getInstance().getCurrentUser();
		mBizInterface = BizInterfaceFactory.getBizInterface(mContext);
	}

	/**
	 * 回调设置
	 * 
	 * @param listener
	 */
	public void setOnRefreshListener(OnRefreshListener<Integer, Integer, RingItem> listener) {
		this.mOnLoginSuccess = listener;
	}

	/*
	 * 初始化登录界面
	 */
	public void showDialog() {
		mDialog = new CustomAlertDialog(mContext, R.layout.pop_login, Gravity.CENTER);

		final LinearLayout ll_verify_code = (LinearLayout) mDialog.getView(R.id.ll_verify_code);
		final EditText et_mobile = (EditText) mDialog.getView(R.id.et_mobile);
		final EditText et_verify_code = (EditText) mDialog.getView(R.id.et_verify_code);
		final LinearLayout ll_clear_mobile = (LinearLayout) mDialog.getView(R.id.ll_clear_mobile);
		final LinearLayout ll_clear_verify_code = (LinearLayout) mDialog.getView(R.id.ll_clear_verify_code);
		final Button btn_get_verify_code = (Button) mDialog.getView(R.id.btn_get_verify_code);
		final Button btn_cancel = (Button) mDialog.getView(R.id.btn_cancel);
		btn_sure = (Button) mDialog.getView(R.id.btn_sure);

		// Both clear buttons start hidden; the text watchers below show or hide each one as its
		// field's text changes.
		ll_clear_mobile.setVisibility(View.GONE);
		ll_clear_verify_code.setVisibility(View.GONE);
		et_verify_code.setOnEditorActionListener(this);
		
		if (mUser != null) {
			et_mobile.setText(mUser.getMobile());
		}
		ViewUtil.showInputMethod(et_mobile);

		et_mobile.addTextChangedListener(new EditTextWatcher(new OnEditTextChangedListener() {
			@Override public void afterTextChanged(String s) {
				ViewUtil.toggleView(s, ll_clear_mobile);
			}
		}));

		et_verify_code.addTextChangedListener(new EditTextWatcher(new OnEditTextChangedListener() {
			@Override public void afterTextChanged(String s) {
				ViewUtil.toggleView(s, ll_clear_verify_code);
			}
		}));

		/*
		 * 清空手机号
		 */
		ll_clear_mobile.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				et_mobile.setText(null);
				ViewUtil.requestFocus(et_mobile);
			}
		});

		/*
		 * 清空验证码
		 */
		ll_clear_verify_code.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				et_verify_code.setText(null);
				ViewUtil.requestFocus(et_verify_code);
			}
		});

		/*
		 * 发送短信验证码
		 */
		btn_get_verify_code.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				String mobile = et_mobile.getText().toString();
				boolean flag = BizUtil.checkMobile(mContext, mobile, et_mobile);
				if (flag) {
					// 发送过验证码
					mIsSendedSms = true;
					BizUtil.statistics(mContext, null, "login_get_code");
					ViewUtil.disableButton(v, btn_get_verify_code);
					// 发送验证码
					sendSms(mobile);
					// Casts mContext to Activity, so the constructor must be given an Activity for
					// a code request to work.
					BizUtil.monitorNumber((Activity) mContext, et_verify_code);
				}
			}
		});

		/*
		 * 关闭对话框
		 */
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				ViewUtil.hideInputMethod(et_mobile);
				ViewUtil.hideInputMethod(et_verify_code);
				mDialog.hide();
			}
		});

		/*
		 * 登录校验
		 */
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				final String mobile = et_mobile.getText().toString();
				boolean flag = BizUtil.checkMobile(mContext, mobile, et_mobile);
				if (mIsSendedSms) {
					final String verify_code = et_verify_code.getText().toString();
					// The code check is put first in the && so it always runs and can flag its own
					// field, even when the number is already invalid.
					flag = BizUtil.checkVerifyCode(mContext, verify_code, et_verify_code) && flag;
					if (flag) {
						BizUtil.statistics(mContext, null, "login");
						login(mobile, verify_code);
					}
				}else{
					if(flag){
						// On the first press with no code sent yet, this opens the code row,
						// focuses it and requests a code through the get-code button. That button
						// checks the number again and sets mIsSendedSms.
						ViewUtil.expandLayoutNoAnimation(ll_verify_code);
						ViewUtil.requestFocus(et_verify_code);
						btn_get_verify_code.performClick();
					}
				}
			}
		});
	}

	/**
	 * 发送验证码
	 * 
	 * @param mobile
	 * @return
	 */
	public boolean sendSms(final String mobile) {
		boolean flag = false;
		// The request is asynchronous, so the outcome reaches the user only through the toast and
		// statistics in the callbacks below.
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {
			BaseResp resp = null;

			@Override public void work() throws Exception {
				resp = mBizInterface.sendLoginCode(mobile);
			}
			
			@Override public void onTaskComplete() {
				if (resp.isFlag()) {
					BizUtil.statistics(mContext, null, "send_login_verify_code");
				} else {
					// A response flagged as failed shows the same send-error toast as a thrown
					// exception.
					MsgUtil.toastShort(mContext, R.string.send_error);
				}
			}
			
			@Override public void onError(Exception e) {
				MsgUtil.toastShort(mContext, R.string.send_error);
			}
		});
		return flag;
	}

	/**
	 * 登录
	 * 
	 * @param mobile
	 * @param verify_code
	 */
	public void login(final String mobile, final String verify_code) {
		mLoadingProgressDialog = new LoadingProgressDialog(mContext, false);
		// Shown before the request and dismissed in each outcome branch below.
		mLoadingProgressDialog.show();

		AsyncUtil.invoke(new AsyncUtil.SyncTask() {
			LoginResp resp = null;

			@Override public void work() throws Exception {
				resp = mBizInterface.login(mobile, verify_code);
			}

			@Override
			public void onTaskComplete() {
				if (resp.isFlag()) {
					// The returned user replaces mUser and is saved both to preferences and to
					// GlobalApp.
					mUser = resp.getUser();
					// 保存用户信息
					SharePreferenceUtil.getInstance(mContext).setUser(mUser);
					GlobalApp.getInstance().setUser(mUser);

					// 通知登录成功
					if (mOnLoginSuccess != null) {
						// The second argument is always 0, and the ring item given to the
						// constructor is passed back unchanged.
						mOnLoginSuccess.onRefresh(EnumBizType.登录.getValue(), 0, mRingItem);
					}

					mDialog.hide();
					mLoadingProgressDialog.dismiss();
					
					// The event is tagged with FragUser's simple name as its target and carries an
					// empty RefreshEventData.
					EventBus.getDefault().post(
							new EventObject<RefreshEventData>(FragUser.class.getSimpleName(), new RefreshEventData()));
				} else {
					// A failed verification keeps the login dialog open for another attempt.
					MsgUtil.toastShort(mContext, R.string.verify_error);
					mLoadingProgressDialog.dismiss();
				}
			}

			@Override public void onError(Exception e) {
				// An exception only dismisses the progress dialog and shows no toast.
				mLoadingProgressDialog.dismiss();
			}
		});
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the Go action submits, by clicking the confirm button. Returning false leaves the
		// event unconsumed.
		if(actionId == EditorInfo.IME_ACTION_GO){
			btn_sure.performClick();
		}
		return false;
	}
}
