/*
 * Base for fragment-hosting screens with a shared header. On creation it keeps the application
 * context, registers the activity with GlobalApp and has GlobalApp initialise its values. initView
 * wires the title and the left and right header buttons, so subclasses set mTitle and the show
 * flags before calling it. Leaving through the header or the back key first posts a player stop
 * event on the EventBus, and the right button opens search for a result.
 */
package com.xz.ydls.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xz.base.core.ui.BaseFragmentActivity;
import com.xz.base.core.ui.view.CustomAlertDialog;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.PlayerEventData;

import de.greenrobot.event.EventBus;

public abstract class BaseFragmentWithHeaderActivity extends BaseFragmentActivity implements View.OnClickListener {
	protected TextView tv_header_title;
	protected LinearLayout ll_header_left;
	protected LinearLayout ll_header_right;

	protected Context mContext;
	protected String mTitle;
	protected boolean mShowLeft = true;
	protected boolean mShowRight = true;

	private CustomAlertDialog mDialog = null;
	private Button btn_quit_share = null;
	/**
	 * Created during construction; onDestroy clears every pending message and callback so nothing
	 * posted here runs after the screen is gone.
	 */
	protected Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context outlives this activity, so keeping it in a field does not hold
		// on to the activity.
		mContext = getApplicationContext();
		GlobalApp.getInstance().addActivity(this);
		GlobalApp.getInstance().initValues();
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		tv_header_title = (TextView) findViewById(R.id.tv_header_title);
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		ll_header_right = (LinearLayout) findViewById(R.id.ll_header_right);

		if (tv_header_title != null) {
			tv_header_title.setText(mTitle);
		}

		if (mShowLeft && ll_header_left != null) {
			ll_header_left.setVisibility(View.VISIBLE);
			ll_header_left.setOnClickListener(this);
		}

		if (mShowRight && ll_header_right != null) {
			ll_header_right.setVisibility(View.VISIBLE);
			ll_header_right.setOnClickListener(this);
		}
	}

	protected void stopPlayer() {
		PlayerEventData eventData = new PlayerEventData();
		EventBus.getDefault().post(new EventObject<PlayerEventData>("player_stop", eventData));
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			stopPlayer();
			break;
		default:
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_header_left:
			stopPlayer();
			finish();
			break;
		case R.id.ll_header_right: {
			Intent intent = new Intent(mContext, SearchActivity.class);
			// Started for a result with request code 10, unlike BaseWithHeaderActivity, which
			// starts search without expecting a result.
			startActivityForResult(intent, 10);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
			break;
		default:
			break;
		}
	}
}
