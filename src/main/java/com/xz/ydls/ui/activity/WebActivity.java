/*
 * Shows a web page below the common header, taking the title and the address from the starting
 * intent's extras.
 */
package com.xz.ydls.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.xz.base.core.ui.view.CustomWebView;
import com.xz.ydls.R;

/**
 * 活动页面（首页Banner）：标题栏下显示网页
 */
public class WebActivity extends BaseWithHeaderActivity {

	private CustomWebView web_view;

	private String mUrl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		init(savedInstanceState);
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		Intent intent = getIntent();
		mTitle = intent.getStringExtra("title");
		mUrl = intent.getStringExtra("url");

		// mTitle and mShowRight are assigned before super.initView runs, so that call already sees
		// them; the right-hand header item is switched off here.
		mShowRight = false;
		super.initView(savedInstanceState);
		web_view = (CustomWebView) findViewById(R.id.web_view);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// web_view is looked up in initView, so this has to run after initView.
		web_view.loadUrl(mUrl);
	}

}
