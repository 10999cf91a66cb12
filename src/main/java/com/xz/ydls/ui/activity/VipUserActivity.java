/*
 * Shows a paid-order screen for one mobile number and resource, with the fee and, when the caller
 * asks for it, an SMS verification code step. initView binds the views and creates the loading
 * dialog and business interface, and initData reads the Intent extras and attaches listeners to
 * match them. The confirm button either calls openSet directly or first shows a confirmation
 * dialog, whose result comes back through onCallBack. Both network calls run through AsyncUtil:
 * work() makes the request, then onTaskComplete or onError updates the UI.
 */
package com.xz.ydls.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.xz.base.core.AsyncUtil;
import com.xz.base.core.ui.BaseActivity;
import com.xz.base.core.ui.listeners.EditTextWatcher;
import com.xz.base.core.ui.listeners.OnCallBackListener;
import com.xz.base.core.ui.listeners.OnEditTextChangedListener;
import com.xz.base.core.widget.LoadingProgressDialog;
import com.xz.base.util.MsgUtil;
import com.xz.base.util.ViewUtil;
import com.xz.ydls.R;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.resp.SendSmsResp;
import com.xz.ydls.access.model.resp.SetCrbtResp;
import com.xz.ydls.ui.view.RingTwoConfirmDialog;
import com.xz.ydls.ui.view.TipDialog;
import com.xz.ydls.util.BizUtil;

/**
 * Acts as its own listener for clicks, the keyboard action key, text changes in the code field and
 * results from the dialogs it opens.
 */
public class VipUserActivity extends BaseActivity implements View.OnClickListener,
		TextView.OnEditorActionListener,
		OnEditTextChangedListener, OnCallBackListener<Integer, Integer> {
	private LinearLayout ll_header_left;
	private TextView tv_header_title;
	private LinearLayout ll_verify_code;
	private TextView tv_mobile;
	private EditText et_verify_code;
	private LinearLayout ll_clear_verify_code;
	private Button btn_get_verify_code;
	private TextView tv_fee;

	private Button btn_sure = null;

	private String mobile;
	private String verify_code;
	private Integer resource_type;
	private String resource_id;
	private String fee;
	/**
	 * When true, the code row is shown and the typed code is checked before openSet sends
	 * anything.
	 */
	private boolean show_verify_code;
	/**
	 * When true, the confirm button opens a confirmation dialog instead of calling openSet
	 * straight away.
	 */
	private boolean show_confirm;
	/**
	 * Pipe-separated text; the confirm branch in onClick reads its first three parts.
	 */
	private String confirm_msg;

	private IBizInterface mBizInterface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_user);
		init(savedInstanceState);
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		mLoadingProgressDialog = new LoadingProgressDialog(this, true);
		mBizInterface = BizInterfaceFactory.getBizInterface(this);

		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		tv_header_title = (TextView) findViewById(R.id.tv_header_title);

		ll_verify_code = (LinearLayout) findViewById(R.id.ll_verify_code);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		et_verify_code = (EditText) findViewById(R.id.et_verify_code);
		ll_clear_verify_code = (LinearLayout) findViewById(R.id.ll_clear_verify_code);
		btn_get_verify_code = (Button) findViewById(R.id.btn_get_verify_code);
		tv_fee = (TextView) findViewById(R.id.tv_fee);

		btn_sure = (Button) findViewById(R.id.btn_sure);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		mobile = intent.getStringExtra("mobile");
		verify_code = intent.getStringExtra("verify_code");
		// Falls back to 0 when the caller passed no resource_type extra.
		resource_type = intent.getIntExtra("resource_type", 0);
		resource_id = intent.getStringExtra("resource_id");
		fee = intent.getStringExtra("fee");
		show_verify_code = intent.getBooleanExtra("show_verify_code", false);
		show_confirm = intent.getBooleanExtra("show_confirm", false);
		confirm_msg = intent.getStringExtra("confirm_msg");


		tv_header_title.setText(R.string.vip_user_title);
		ll_header_left.setOnClickListener(this);


		// The code field, clear and get-code listeners are attached only in this branch, so those
		// controls do nothing while the row is hidden.
		if (show_verify_code) {
			ll_verify_code.setVisibility(View.VISIBLE);
			tv_mobile.setText(getString(R.string.txt_mobile) + mobile);
			et_verify_code.setOnEditorActionListener(this);
			et_verify_code.addTextChangedListener(new EditTextWatcher(this));
			ll_clear_verify_code.setOnClickListener(this);
			btn_get_verify_code.setOnClickListener(this);
		} else {
			ll_verify_code.setVisibility(View.GONE);
		}

		String fee_info = mContext.getString(R.string.txt_fee) + fee;
		tv_fee.setText(fee_info);
		btn_sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ll_header_left:
				finish();
				break;
			case R.id.ll_clear_verify_code:
				et_verify_code.setText(null);
				ViewUtil.requestFocus(et_verify_code);
				break;
			case R.id.btn_get_verify_code://发送验证码
				// sendSms only queues the request and returns, so the number watcher starts
				// straight after, before any reply arrives.
				ViewUtil.disableButton(view, btn_get_verify_code);
				sendSms();
				BizUtil.monitorNumber(this, et_verify_code);
				break;
			case R.id.btn_sure:
				//弹出提示框，根据参数显示
				if (show_confirm) {
					// The regex "[|]" splits on a literal pipe, so "T|B|N" gives title "T", body
					// "B" indented by eight spaces, and note "N". In the note, the literal
					// characters backslash-r-backslash-n become a line break and each hyphen
					// becomes a space, so "a\r\nb-c" turns into "a", newline, "b c".
					String[] confirm_msgs = confirm_msg.split("[|]");
					RingTwoConfirmDialog ringTwoConfirmDialog = new RingTwoConfirmDialog(this, confirm_msgs[0],
							"尊敬" + mobile + "用户，您好",
							"        " + confirm_msgs[1],
							"温馨提示：\n" + confirm_msgs[2].replace("\\r\\n", "\n").replace("-", " "),
							this);
					ringTwoConfirmDialog.show();
				} else {
					openSet();
				}

				break;
			default:
				break;
		}
	}

	/**
	 * Sends the code request for the current mobile and resource; resp.isFlag() decides between
	 * the success and failure toasts, and a thrown exception shows the failure toast too.
	 */
	public void sendSms() {
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {
			SendSmsResp resp = null;

			@Override
			public void work() throws Exception {
				resp = mBizInterface.sendSms(mobile, resource_type, resource_id);
			}

			@Override
			public void onTaskComplete() {
				if (resp.isFlag()) {
					MsgUtil.toastShort(VipUserActivity.this, R.string.send_succeed);
				} else {
					MsgUtil.toastShort(VipUserActivity.this, R.string.send_error);
				}
			}

			@Override
			public void onError(Exception ex) {
				MsgUtil.toastShort(VipUserActivity.this, R.string.send_error);
			}
		});
	}

	/**
	 * Without the code step, verify_code keeps the value from the Intent and is sent unchanged.
	 * With it, the typed code replaces that value, and a failed check shakes the field and returns
	 * before any request.
	 */
	public void openSet() {
		if (show_verify_code) {
			verify_code = et_verify_code.getText().toString();
			if (!BizUtil.checkVerifyCode(this, verify_code, et_verify_code)) {
				ViewUtil.selectFrameShake(this, et_verify_code);
				return;
			}
		}
		// Shown before the task starts and dismissed on both the completion and error paths. An
		// error only dismisses it, with no message.
		mLoadingProgressDialog.show();
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {
			SetCrbtResp resp = null;

			@Override
			public void work() throws Exception {
				resp = mBizInterface.openSet(mobile, verify_code, resource_type, resource_id);
			}

			@Override
			public void onTaskComplete() {
				mLoadingProgressDialog.dismiss();
				if (resp.isSucceed()) {
					// Passes this activity as the callback, so the tip dialog's result returns
					// through onCallBack.
					TipDialog dialog = new TipDialog(VipUserActivity.this, "        " + resp.getShow_msg(), null, VipUserActivity.this);
					dialog.show();
				} else {
					MsgUtil.toastLong(VipUserActivity.this, resp.getShow_msg());
				}
			}

			@Override
			public void onError(Exception ex) {
				mLoadingProgressDialog.dismiss();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking is paired here and in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The keyboard's Go key takes the same path as tapping confirm. Returning false leaves the
		// event unconsumed.
		if (actionId == EditorInfo.IME_ACTION_GO) {
			btn_sure.performClick();
		}
		return false;
	}

	@Override
	public void afterTextChanged(String value) {
		// The clear button's visibility follows whether the code field has text.
		ViewUtil.toggleView(value, ll_clear_verify_code);
	}

	@Override
	public void onCallBack(Integer callBackType, Integer[] postType) {
		// Types 0 and 1 both close the screen, 2 runs openSet again, and any other value is
		// ignored.
		switch (callBackType) {
			case 0:
				finish();
				break;
			case 1:
				finish();
				break;
			case 2:
				openSet();
				break;
			default:
				break;
		}
	}
}
