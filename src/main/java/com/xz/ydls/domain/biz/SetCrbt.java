/*
 * Runs the flow for setting one RingItem as a ringback tone ("crbt") through the server. The
 * constructor loads the stored charge flag and user and builds the biz interface and the dialog
 * title. showButton decides whether the set button appears. showDialog either goes straight to
 * verifySet with the saved mobile or opens a login dialog that collects a mobile and an SMS code.
 * verifySet stores the returned user and, by show type, shows a toast, a tip dialog, a
 * ConfirmDialog with this object as callback, or VipUserActivity. The confirm dialogs call back
 * into onCallBack, which routes to sendSms or openSet.
 */
package com.xz.ydls.domain.biz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.xz.base.core.ui.listeners.OnCallBackListener;
import com.xz.base.core.ui.listeners.OnEditTextChangedListener;
import com.xz.base.core.ui.view.CustomAlertDialog;
import com.xz.base.core.widget.LoadingProgressDialog;
import com.xz.base.util.MsgUtil;
import com.xz.base.util.StringUtil;
import com.xz.base.util.ViewUtil;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.resp.SendSmsResp;
import com.xz.ydls.access.model.resp.SetCrbtResp;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.entity.User;
import com.xz.ydls.domain.enums.EnumChannelSubType;
import com.xz.ydls.domain.enums.EnumRingSubType;
import com.xz.ydls.domain.enums.EnumSetCrbtCallBackType;
import com.xz.ydls.domain.enums.EnumShowType;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.RefreshEventData;
import com.xz.ydls.ui.activity.VipUserActivity;
import com.xz.ydls.ui.fragment.FragUser;
import com.xz.ydls.ui.view.ConfirmDialog;
import com.xz.ydls.ui.view.CustomDialog;
import com.xz.ydls.ui.view.TipDialog;
import com.xz.ydls.util.BizUtil;
import com.xz.ydls.util.SharePreferenceUtil;

import de.greenrobot.event.EventBus;

/**
 * Listens for the IME Go action on the verify-code field and for callbacks from the ConfirmDialog
 * instances built in verifySet.
 */
public class SetCrbt implements TextView.OnEditorActionListener, OnCallBackListener<Integer, String>{
	
	private Context mContext;
	private Activity mActivity;
	
	private CustomAlertDialog mDialog;
	private CustomDialog mCustomDialog;
	private LoadingProgressDialog mLoadingProgressDialog;
	
	private Button btn_sure;
	
	private String mRingTitle;
	private User mUser;
	private IBizInterface mBizInterface;
	private RingItem mRingItem;
	/**
	 * Read once in init, so a later change to the stored flag has no effect on this instance.
	 */
	private boolean mIsCharged; //是否已设置计费条件
	/**
	 * Set on the first get-code click, and checked by the sure button to decide between revealing
	 * the code row and validating the code.
	 */
	private boolean mIsSendedSms;//是否已经发送验证码
	
	/**
	 * Needs an Activity because the dialogs and startActivity need one; the application context is
	 * kept for preferences and string lookups.
	 */
	public SetCrbt(Activity activity, RingItem ringItem) { 
		mContext = activity.getApplicationContext();
		mActivity = activity;
		mRingItem = ringItem;
		init();
	}

	private void init() {
		BizUtil.statistics(mActivity, null, "set_crbt");
		mIsCharged = SharePreferenceUtil.getInstance(mContext).getIsCharged();
		mUser = SharePreferenceUtil.getInstance(mContext).getUser();
		mBizInterface = BizInterfaceFactory.getBizInterface(mActivity);
		// Formatted with the ring name; only the single-ring confirm dialogs use it.
		mRingTitle = String.format(mContext.getString(R.string.set_single_title), mRingItem.getName());

	}
	
	/**
	 * 显示彩铃设置按钮
	 * @return
	 */
	public boolean showButton(){
		// With no charge flag the result is false. With the flag but no stored user it is true. If
		// the user's channel has no product configured, it is false. Otherwise canSubRing decides
		// for a single-type channel, and for a mixed channel when the ring's sub type is single.
		// Any other combination stays true, e.g. charged, product configured, mixed channel and a
		// non-single ring.
		boolean flag = false;
		
		if(mIsCharged){//如果客户端设置了计费条件
			flag = true;
			if(mUser != null ){
				if(mUser.isChannel_configed_product()){
					
					//如果渠道设置了商品
					if(mUser.getChannel_sub_type() == EnumChannelSubType.单曲.getValue()){
						flag = mRingItem.canSubRing(mUser.getOperator_type());
						
					}else if(mUser.getChannel_sub_type() == EnumChannelSubType.混合.getValue()
							&& mRingItem.getSub_type() == EnumRingSubType.单曲.getValue()){
						flag = mRingItem.canSubRing(mUser.getOperator_type());
						
					}
					
				}else{//没有设置商品
					flag = false;
				}
			}
			
		}
		return flag;
	}
	
	public void showDialog(){
		//判断是否已经设置过手机号，设置过则跳过设置填写手机号
		if(mUser != null && StringUtil.isNotBlank(mUser.getMobile())){
			verifySet(mUser.getMobile(), null);
		}else{
			showLoginDialog();
		}
		
	}
	
	private void showLoginDialog(){
		mDialog = new CustomAlertDialog(mActivity, R.layout.pop_set_crbt_login, Gravity.CENTER);
		final LinearLayout ll_verify_code = (LinearLayout) mDialog.getView(R.id.ll_verify_code);
		final EditText et_mobile = (EditText) mDialog.getView(R.id.et_mobile);
		final EditText et_verify_code = (EditText) mDialog.getView(R.id.et_verify_code);
		final LinearLayout ll_clear_mobile = (LinearLayout) mDialog.getView(R.id.ll_clear_mobile);
		final LinearLayout ll_clear_verify_code = (LinearLayout) mDialog.getView(R.id.ll_clear_verify_code);
		final Button btn_get_verify_code = (Button) mDialog.getView(R.id.btn_get_verify_code);
		final Button btn_cancel = (Button) mDialog.getView(R.id.btn_cancel);
		// Kept in a field so onEditorAction can click it; it stays null until this dialog has been
		// built once.
		btn_sure = (Button) mDialog.getView(R.id.btn_sure);
		
		// The clear icons start hidden, and the watchers below toggle them from each field's text.
		ll_clear_mobile.setVisibility(View.GONE);
		ll_clear_verify_code.setVisibility(View.GONE);

		// Routes the Go key on the code field to onEditorAction, which presses the sure button.
		et_verify_code.setOnEditorActionListener(this);
		
		if(mUser != null){
			et_mobile.setText(mUser.getMobile());
		}
		
		ViewUtil.showInputMethod(et_mobile);//弹出键盘
		
		et_mobile.addTextChangedListener(new EditTextWatcher(new OnEditTextChangedListener() {
			@Override
			public void afterTextChanged(String value) {
				ViewUtil.toggleView(value, ll_clear_mobile);
			}
		}));
		
		et_verify_code.addTextChangedListener(new EditTextWatcher(new OnEditTextChangedListener() {
			@Override
			public void afterTextChanged(String value) {
				ViewUtil.toggleView(value, ll_clear_verify_code);
			}
		}));
		
		
		ll_clear_mobile.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_mobile.setText(null);
				ViewUtil.requestFocus(et_mobile);
			}
		});
		ll_clear_verify_code.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_verify_code.setText(null);
				ViewUtil.requestFocus(et_verify_code);
			}
		});
		
		btn_get_verify_code.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before the mobile check, so the next sure click takes the code-validation
				// path even if this check fails.
				mIsSendedSms = true;
				String mobile = et_mobile.getText().toString();
				boolean flag = BizUtil.checkMobile(mContext, mobile, et_mobile);
				if(flag){
					// Only a mobile that passes the check disables the button, sends the SMS, and
					// hands the code field to BizUtil.monitorNumber.
					ViewUtil.disableButton(v, btn_get_verify_code);
					sendSms(mobile);
					
					BizUtil.monitorNumber(mActivity, et_verify_code);
				}
				
			}
		});
		
		btn_cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BizUtil.statistics(mContext, mRingItem, "cancel_set_crbt");
				ViewUtil.hideInputMethod(et_mobile);//收起键盘
				ViewUtil.hideInputMethod(et_verify_code);
				mDialog.hide();
			}
		});
		
		btn_sure.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mobile = et_mobile.getText().toString();
				boolean flag = BizUtil.checkMobile(mContext, mobile, et_mobile);
				// Before a code has been requested, a valid mobile expands the code row, focuses
				// it and clicks get-code, which sends the SMS. After that, both checks must pass
				// before verifySet. checkVerifyCode sits left of the && so it runs even when the
				// mobile check already failed.
				if(mIsSendedSms){
					String verify_code = et_verify_code.getText().toString();
					flag = BizUtil.checkVerifyCode(mContext, verify_code, et_verify_code) && flag;
					if(flag){
						verifySet(mobile, verify_code);
					}
				}else{
					if(flag){
						ViewUtil.expandLayoutNoAnimation(ll_verify_code);
						ViewUtil.requestFocus(et_verify_code);
						
						btn_get_verify_code.performClick();
					}
				}
			}
		});
	}
	
	/**
	 * Runs the request off the UI thread and toasts success or failure. It is called from the
	 * get-code button and from the ConfirmDialog callback.
	 */
	public void sendSms(final String mobile){
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {
			SendSmsResp resp = null;
			@Override
			public void work() throws Exception {
				resp = mBizInterface.sendSms(mobile, mRingItem.getType(), mRingItem.getId());
			}
			
			@Override
			public void onTaskComplete() {
				if(resp.isFlag()){
					MsgUtil.toastShort(mActivity, R.string.send_succeed);
				}else{
					MsgUtil.toastShort(mActivity, R.string.send_error);
				}
			}
			
			@Override
			public void onError(Exception ex) {
				MsgUtil.toastShort(mActivity, R.string.send_error);
			}
		});
	}
	
	/**
	 * The loading dialog is shown before the task starts and dismissed on both the complete and
	 * the error path.
	 */
	public void verifySet(final String mobile, final String verify_code) {
		mLoadingProgressDialog = new LoadingProgressDialog(mActivity, false);
		mLoadingProgressDialog.show();
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {
			SetCrbtResp resp = null;
			@Override
			public void work() throws Exception {
				resp = mBizInterface.verifySet(mobile, verify_code, mRingItem.getType(), mRingItem.getId());
			}
			
			@Override
			public void onTaskComplete() {
				mLoadingProgressDialog.dismiss();
				// A false flag gives the generic error. A true flag with no user shows only the
				// server's message and leaves the dialogs open.
				if(resp.isFlag()){
					mUser = resp.getUser();
					if(mUser == null){
						MsgUtil.toastShort(mActivity, resp.getShow_msg());
					}else{
						// The user is saved to preferences and the app, and FragUser is told to
						// refresh before any result UI appears.
						SharePreferenceUtil.getInstance(mContext).setUser(mUser);
						
						GlobalApp.getInstance().setUser(mUser);
						EventBus.getDefault().post(new EventObject<Object>(FragUser.class.getSimpleName(), new RefreshEventData()));
						
						// The login dialog is null when the saved-mobile path skipped it.
						if(mDialog != null){
							mDialog.hide();
						}
						
						// The result UI is chosen by show type. The three ConfirmDialog cases pass
						// this object so that their actions come back through onCallBack. A show
						// type matching none of the branches shows nothing more.
						if(resp.getShow_type() == EnumShowType.Toast提示.getValue()){
							MsgUtil.toastLong(mActivity, resp.getShow_msg());
							
						}else if(resp.getShow_type() == EnumShowType.弹出框提示.getValue()){
							mCustomDialog = new TipDialog(mActivity, resp.getShow_msg(), null);
							mCustomDialog.show();
							
						}else if(resp.getShow_type() == EnumShowType.单曲无验证码确认框.getValue()){
							mCustomDialog = new ConfirmDialog(mActivity, false, mRingTitle, resp.getShow_msg(), mobile, SetCrbt.this);
							mCustomDialog.show();
							
						}else if(resp.getShow_type() == EnumShowType.单曲有验证码确认框.getValue()){
							mCustomDialog = new ConfirmDialog(mActivity, true, mRingTitle, resp.getShow_msg(), mobile, SetCrbt.this);
							mCustomDialog.show();
							
						}else if(resp.getShow_type() == EnumShowType.DIY有验证码确认框.getValue()){
							mCustomDialog = new ConfirmDialog(mActivity, true, resp.getShow_msg(), mobile, SetCrbt.this);
							mCustomDialog.show();
							
						}else if(resp.getShow_type() == EnumShowType.无验证码订购页面.getValue() 
								|| resp.getShow_type() == EnumShowType.有验证码订购页面.getValue()){
							// Both order-page types build the same intent and differ only in this
							// flag; verify_code is null when the saved-mobile path was taken.
							boolean show_verify_code = (resp.getShow_type() == EnumShowType.有验证码订购页面.getValue());
							Intent intent = new Intent(mActivity, VipUserActivity.class);
							intent.putExtra("mobile", mobile);
							intent.putExtra("verify_code", verify_code);
							intent.putExtra("resource_type", mRingItem.getType());
							intent.putExtra("resource_id", mRingItem.getId());
							
							// The show message is passed under the fee key.
							intent.putExtra("fee", resp.getShow_msg());
							intent.putExtra("show_verify_code", show_verify_code);
							intent.putExtra("show_confirm", resp.getShow_confirm());
							intent.putExtra("confirm_msg", resp.getConfirm_msg());
							
							mActivity.startActivity(intent);
						}
						
					}
					
				}else{
					MsgUtil.toastShort(mActivity, R.string.operate_error);
				}
			}
			
			@Override
			public void onError(Exception ex) {
				mLoadingProgressDialog.dismiss();
				MsgUtil.toastShort(mActivity, R.string.operate_error);
			}
		});
	}
	
	/**
	 * The final set request, started from onCallBack. isFlag reports whether the request was
	 * handled and isSucceed whether the set worked. On success the confirm dialog is hidden and
	 * the message is shown by show type; on failure the server message is toasted long.
	 */
	public void openSet(final String mobile, final String verify_code) {
		mLoadingProgressDialog = new LoadingProgressDialog(mActivity, false);
		mLoadingProgressDialog.show();
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {
			SetCrbtResp resp = null;
			@Override
			public void work() throws Exception {
				resp = mBizInterface.openSet(mobile, verify_code, mRingItem.getType(), mRingItem.getId());
			}
			
			@Override
			public void onTaskComplete() {
				mLoadingProgressDialog.dismiss();
				if(resp.isFlag()){
					
					if(resp.isSucceed()){
						if(mCustomDialog != null){
							mCustomDialog.hide();
						}
						
						if(resp.getShow_type() == EnumShowType.弹出框提示.getValue()){
							TipDialog dialog = new TipDialog(mActivity,resp.getShow_msg(),null);
							dialog.show();
						}else if(resp.getShow_type() == EnumShowType.Toast提示.getValue()){
							MsgUtil.toastShort(mActivity, resp.getShow_msg());
						}
						
					}else{
						MsgUtil.toastLong(mActivity, resp.getShow_msg());
					}
					
				}else{
					MsgUtil.toastShort(mActivity, R.string.operate_error);
				}
			}
			
			@Override
			public void onError(Exception ex) {
				mLoadingProgressDialog.dismiss();
				MsgUtil.toastShort(mActivity, R.string.operate_error);
			}
		});
	}


	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {//监听回车键
		// Only IME_ACTION_GO presses the sure button. Returning false leaves the event to the
		// default handling.
		if(actionId == EditorInfo.IME_ACTION_GO){
			btn_sure.performClick();
		}
		return false;
	}


	@Override
	public void onCallBack(Integer type, String[] param) {
		//发短信
		if(type == EnumSetCrbtCallBackType.发短信.getValue()){
			sendSms(param[0]);
			
		}else if(type == EnumSetCrbtCallBackType.设彩铃.getValue()){
			openSet(param[0], param[1]);
			
		}
	}
}
