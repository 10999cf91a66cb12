/*
 * Shows the about screen: the header title passed in the launching intent, the app logo, the
 * running version, a product description and an update hint taken from stored version info.
 * initView binds the views after the base class has set up the header. initData then fills them,
 * so it depends on initView having run first. initData also decides whether tapping the version
 * row may start an update check, recording that in mIsEnableCheck, which onClick reads.
 */
package com.xz.ydls.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xz.base.util.StringUtil;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.domain.entity.ClientConfig;
import com.xz.ydls.domain.entity.VersionInfo;
import com.xz.ydls.update.UpdateMgr;
import com.xz.ydls.util.BizUtil;
import com.xz.ydls.util.JoinQQGroupUtil;
import com.xz.ydls.util.SharePreferenceUtil;

public class AboutUsActivity extends BaseWithHeaderActivity implements View.OnClickListener {
	private LinearLayout ll_versions_select;
	private LinearLayout ll_more;
	private LinearLayout ll_header_left;
	private LinearLayout ll_header_right;
	private LinearLayout ll_relation_we;
	private TextView tv_versions;
	private TextView tv_publicity;
	private TextView tv_phone;
	private TextView tv_hint;
	private ImageView lv_logo;
	/**
	 * Set only when the stored version info reports a new version and allows checking; otherwise
	 * it stays false and the version row does nothing on tap.
	 */
	private boolean mIsEnableCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		init(savedInstanceState);
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		// Must be assigned before super.initView, which copies mTitle into the header title view.
		mTitle = getIntent().getStringExtra("header_name");
		super.initView(savedInstanceState);
		ll_versions_select = (LinearLayout) findViewById(R.id.ll_versions_select);
		ll_header_right = (LinearLayout) findViewById(R.id.ll_header_right);
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		ll_relation_we = (LinearLayout) findViewById(R.id.ll_relation_we);
		ll_more = (LinearLayout) findViewById(R.id.ll_more);
		tv_versions = (TextView) findViewById(R.id.tv_versions);
		tv_publicity = (TextView) findViewById(R.id.tv_publicity);
		lv_logo = (ImageView) findViewById(R.id.lv_logo);
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		ClientConfig clientConfig = SharePreferenceUtil.getInstance(mContext).getClientConfig();
		VersionInfo versionInfo = SharePreferenceUtil.getInstance(mContext).getVersionInfo();
		String currentVersion = GlobalApp.getInstance().getVersion();

		// The base initView made the right header button visible and clickable; hiding it here
		// keeps the search entry off this screen.
		ll_header_right.setVisibility(View.INVISIBLE);
		ll_versions_select.setOnClickListener(this);
		ll_relation_we.setOnClickListener(this);
		ll_header_left.setOnClickListener(this);
		lv_logo.setImageResource(R.drawable.icon);
		tv_phone.setText(R.string.qq_group);

		if (clientConfig != null) {
			tv_publicity.setText(clientConfig.getProduct_desc());
		}

		// A non-blank description from BizUtil overrides the client config one; if both are absent
		// the layout's own text remains.
		String productDesc = BizUtil.getProductDesc(mContext);
		if (StringUtil.isNotBlank(productDesc)) {
			tv_publicity.setText(productDesc);
		}

		tv_versions.setText(currentVersion);
		// No stored info, or has_new false, shows the no-update hint; has_new true with
		// enable_check false leaves the hint as the layout defines it.
		if (versionInfo != null) {
			if (!versionInfo.isHas_new()) {
				tv_hint.setText(getText(R.string.update_no_need));
			} else if (versionInfo.isEnable_check()) {
				mIsEnableCheck = true;
				tv_hint.setText(getText(R.string.update_checked_has_new));
				tv_hint.setTextColor(Color.parseColor("#e63733"));
			}
		} else {
			tv_hint.setText(getText(R.string.update_no_need));
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_versions_select:
			if (mIsEnableCheck) {
				BizUtil.statistics(AboutUsActivity.this, null, "update_select_check");
				UpdateMgr.getInstance(AboutUsActivity.this).checkUpdate(null);
			}
			break;
		case R.id.ll_relation_we:
			if (JoinQQGroupUtil.joinQQGroup(AboutUsActivity.this, "YOUR_QQ_GROUP_KEY")) {

			}
			break;
		// Handled here because this onClick replaces the base one, so the screen finishes without
		// posting a player stop event.
		case R.id.ll_header_left:
			finish();
			break;
		default:
			break;
		}
	}

}
