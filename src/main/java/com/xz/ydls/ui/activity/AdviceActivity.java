/*
 * Collects user feedback: a required description, an optional contact field prefilled with the
 * signed-in user's mobile number, and a feedback type picked with radio buttons. Text watchers
 * keep a remaining-characters counter and the contact clear button in step with what is typed.
 * submitAdvice gathers the inputs together with device details and shakes the description field if
 * it is blank. Otherwise it sends everything through the business interface while a loading dialog
 * shows, and closes the screen on success. Umeng session tracking is paired in onResume and
 * onPause.
 */
package com.xz.ydls.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.xz.base.core.AsyncUtil;
import com.xz.base.core.ui.listeners.EditTextWatcher;
import com.xz.base.core.ui.listeners.OnEditTextChangedListener;
import com.xz.base.core.widget.LoadingProgressDialog;
import com.xz.base.model.net.resp.BaseResp;
import com.xz.base.util.MsgUtil;
import com.xz.base.util.StringUtil;
import com.xz.base.util.ViewUtil;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.domain.entity.User;
import com.xz.ydls.util.BizUtil;
import com.xz.ydls.util.JoinQQGroupUtil;

public class AdviceActivity extends BaseWithHeaderActivity implements View.OnClickListener {
	private Button rl_accomplish_button;
	private LinearLayout ll_qq;
	private ImageView iv_btn_cancel;

	private TextView tv_circle;
	private TextView tv_describe_count;
	private TextView tv_phone;

	private RadioButton rb_suggest;
	private RadioButton rb_mistake;
	private RadioButton rb_lack_music;

	private EditText et_feedback_content;
	private EditText et_feedback_relation;
	private String content;
	private String relation;
	/**
	 * Budget for the description counter; the watcher subtracts the current length, so 150 typed
	 * characters show 50, and the shown code does not clamp the result at zero.
	 */
	private int maxTextCount = 200;

	private IBizInterface mBizInterface;
	private User mUser;
	private LoadingProgressDialog mLoadingProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advice);
		init(savedInstanceState);
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		mTitle = getIntent().getStringExtra("header_name");
		super.initView(savedInstanceState);

		// The base initView has just made the right header button visible, so it is hidden after
		// that call.
		ll_header_right.setVisibility(View.INVISIBLE);
		mBizInterface = BizInterfaceFactory.getBizInterface(this);
		mLoadingProgressDialog = new LoadingProgressDialog(this, true);
		iv_btn_cancel = (ImageView) findViewById(R.id.iv_btn_cancel);
		rl_accomplish_button = (Button) findViewById(R.id.rl_accomplish_button);
		tv_describe_count = (TextView) findViewById(R.id.tv_describe_count);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_circle = (TextView) findViewById(R.id.tv_circle);
		ll_qq = (LinearLayout) findViewById(R.id.ll_qq);
		rb_suggest = (RadioButton) findViewById(R.id.rb_suggest);
		rb_mistake = (RadioButton) findViewById(R.id.rb_mistake);
		rb_lack_music = (RadioButton) findViewById(R.id.rb_lack_music);
		et_feedback_content = (EditText) findViewById(R.id.et_feedback_content);
		et_feedback_content.addTextChangedListener(new EditTextWatcher(new OnEditTextChangedListener() {
			@Override
			public void afterTextChanged(String editTextData) {
				int count = maxTextCount - et_feedback_content.getEditableText().toString().length();
				tv_describe_count.setText(Integer.toString(count));
			}
		}));
		et_feedback_relation = (EditText) findViewById(R.id.et_feedback_relation);
		et_feedback_relation.addTextChangedListener(new EditTextWatcher(new OnEditTextChangedListener() {
			@Override
			public void afterTextChanged(String editTextData) {
				// The clear button appears only while the contact field holds non-blank text;
				// tapping it empties the field through onClick.
				if (StringUtil.isNotBlank(editTextData)) {
					iv_btn_cancel.setVisibility(View.VISIBLE);
				} else {
					iv_btn_cancel.setVisibility(View.GONE);
				}
			}
		}));

	}

	@Override
	public void initData(Bundle savedInstanceState) {
		mUser = GlobalApp.getInstance().getCurrentUser();

		rl_accomplish_button.setOnClickListener(this);
		ll_qq.setOnClickListener(this);
		iv_btn_cancel.setOnClickListener(this);
		// Prefills the contact only when the user has a non-empty mobile; otherwise the field
		// stays empty and its clear button hidden.
		if (mUser != null && mUser.getMobile().length() > 0) {
			et_feedback_relation.setText(mUser.getMobile());
			iv_btn_cancel.setVisibility(View.VISIBLE);
		} else {
			iv_btn_cancel.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_accomplish_button:
			// 完成
			submitAdvice();
			break;
		case R.id.iv_btn_cancel: {
			et_feedback_relation.setText(null);
		}
			break;
		case R.id.ll_qq:
			BizUtil.statistics(AdviceActivity.this, null, "advice_join_qq");
			if (JoinQQGroupUtil.joinQQGroup(AdviceActivity.this, "YOUR_QQ_GROUP_KEY")) {

			}
			break;
		// This onClick replaces the base handler, so the back header hides the keyboard before
		// finishing and posts no player stop event.
		case R.id.ll_header_left:
			ViewUtil.hideInputMethod(et_feedback_content);
			finish();
			break;
		}
	}

	/**
	 * Returns 1, 2 or 3 for suggestion, program error or missing song, and 1 when none is checked;
	 * if several were checked, the last test wins. Each checked branch also logs a statistics
	 * event, so every call records one.
	 */
	public Integer feedbackType() {
		Integer type = 1;
		if (rb_suggest.isChecked()) {
			BizUtil.statistics(AdviceActivity.this, null, "advice_submit_cpjy");
			type = 1;
		}
		if (rb_mistake.isChecked()) {
			BizUtil.statistics(AdviceActivity.this, null, "advice_submit_cxcw");
			type = 2;
		}
		if (rb_lack_music.isChecked()) {
			BizUtil.statistics(AdviceActivity.this, null, "advice_submit_qsgq");
			type = 3;
		}
		return type;
	}

	public String getOs_version() {
		return android.os.Build.VERSION.RELEASE;
	}

	public String getModel() {
		return "厂商:" + android.os.Build.MANUFACTURER + ",Model:" + android.os.Build.MODEL;
	}

	public void submitAdvice() {
		// Content and contact go into fields so the background work can read them; type, version
		// and model are final locals because the anonymous task captures them.
		content = et_feedback_content.getEditableText().toString();
		relation = et_feedback_relation.getEditableText().toString();
		// feedbackType runs before the blank check, so its statistics event is logged even when
		// nothing is sent.
		final Integer type = feedbackType();
		final String os_version = getOs_version();
		final String model = getModel();

		if (StringUtil.isBlank(content)) {
			ViewUtil.selectFrameShake(AdviceActivity.this, et_feedback_content);
		} else {
			mLoadingProgressDialog.show();
			AsyncUtil.invoke(new AsyncUtil.SyncTask() {
				BaseResp resp = null;

				@Override
				public void work() throws Exception {
					String userId = null;
					// userId stays null when no user is signed in, sending the feedback without an
					// account.
					if (mUser != null) {
						userId = mUser.getId();
					}
					resp = mBizInterface.submitAdvice(content, relation, userId, type, os_version, model);
				}

				@Override
				public void onTaskComplete() {
					mLoadingProgressDialog.dismiss();
					// Success requires the response flag; a false flag and an exception in work
					// both end with the same error toast, and the screen stays open.
					if (resp.isFlag()) {
						BizUtil.statistics(AdviceActivity.this, null, "user_suggest");
						MsgUtil.toastShort(AdviceActivity.this, R.string.feedback_succeed);
						ViewUtil.hideInputMethod(et_feedback_content);
						finish();
					} else {
						MsgUtil.toastShort(AdviceActivity.this, R.string.operate_error);
					}
				}

				@Override
				public void onError(Exception ex) {
					mLoadingProgressDialog.hide();
					MsgUtil.toastShort(AdviceActivity.this, R.string.operate_error);
				}
			});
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
}
