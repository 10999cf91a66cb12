/*
 * Base for single-screen activities with a header and an optional empty-state view. initView finds
 * the header title, the left and right buttons and the vs_empty stub, then applies mTitle and the
 * show flags, so subclasses set those first. The left button and the back key post a player stop
 * event, and the right button also opens search. showOrHideView switches between a pull-to-refresh
 * view and the empty stub based on a data count. Every stub change goes through mHandlerOther, so
 * the view work runs on the main looper.
 */
package com.xz.ydls.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xz.base.core.MyHandler;
import com.xz.base.core.ui.BaseActivity;
import com.xz.base.core.widget.LoadingProgressDialog;
import com.xz.base.util.NetUtil;
import com.xz.base.util.StringUtil;
import com.xz.ydls.R;
import com.xz.ydls.domain.entity.ShareItem;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.PlayerEventData;

import de.greenrobot.event.EventBus;

public abstract class BaseWithHeaderActivity extends BaseActivity implements View.OnClickListener {

	protected TextView tv_header_title;
	protected TextView tv_error_hint;

	protected LinearLayout ll_header_left;
	protected LinearLayout ll_header_right;
	protected ViewStub vs_empty;

	protected ShareItem mShareItem;
	protected LoadingProgressDialog mLoadingProgressDialog;
	/**
	 * Attached to the error hint each time the empty layout is shown, so a subclass can retry a
	 * request on tap; while it is null the hint has no click action.
	 */
	protected View.OnClickListener mRequestClickListener;

	protected boolean mIsLoaded;
	protected boolean mIsRefresh;
	/**
	 * Set to true by showOrHideView when the network is down; nothing in this class resets it.
	 */
	protected boolean mIsReload;

	protected String mTitle;
	protected boolean mShowLeft = true;
	protected boolean mShowRight = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		tv_header_title = (TextView) findViewById(R.id.tv_header_title);
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		ll_header_right = (LinearLayout) findViewById(R.id.ll_header_right);
		vs_empty = (ViewStub) findViewById(R.id.vs_empty);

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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mHandler comes from BaseActivity; both handlers are cleared so queued empty-layout
		// messages cannot touch views after destruction.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if (mHandlerOther != null) {
			mHandlerOther.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_header_left:
			stopPlayer();
			finish();
			break;
		case R.id.ll_header_right:
			stopPlayer();
			Intent intent = new Intent(mContext, SearchActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		default:
			break;
		}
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

	protected void stopPlayer() {
		PlayerEventData eventData = new PlayerEventData();
		EventBus.getDefault().post(new EventObject<PlayerEventData>("player_stop", eventData));
	}

	/**
	 * Does nothing when the layout has no vs_empty stub; otherwise the resource is resolved to
	 * text here, and the display happens later on the main thread.
	 */
	protected void showEmptyLayout(int resId) {
		if (vs_empty != null) {
			String text = getString(resId);
			mHandlerOther.obtainMessage(0x002, text).sendToTarget();
		}
	}

	protected void showEmptyLayout(String text) {
		if (vs_empty != null) {
			mHandlerOther.obtainMessage(0x002, text).sendToTarget();
		}
	}

	protected void hideEmptyLayout() {
		if (vs_empty != null) {
			mHandlerOther.obtainMessage(0x003).sendToTarget();
		}
	}

	/**
	 * Chooses the hint from connectivity: online gives no_data, while offline gives net_error and
	 * sets mIsReload. Example: a count of 0 while offline hides the list and shows the net_error
	 * text.
	 */
	protected void showOrHideView(Integer dataCount, PullToRefreshListView refreshView) {
		int resId;
		if (NetUtil.isNetworkConnected(mContext)) {
			resId = R.string.no_data;
		} else {
			mIsReload = true;
			resId = R.string.net_error;
		}
		showOrHideView(dataCount, resId, refreshView);
	}

	protected void showOrHideView(Integer dataCount, PullToRefreshBase<ScrollView> refreshView) {
		int resId;
		if (NetUtil.isNetworkConnected(mContext)) {
			resId = R.string.no_data;
		} else {
			mIsReload = true;
			resId = R.string.net_error;
		}
		showOrHideView(dataCount, resId, refreshView);
	}

	protected void showOrHideView(Integer dataCount, Integer resId, PullToRefreshListView refreshView) {
		// dataCount must not be null, as it is unboxed for this comparison. The refresh is
		// completed only on the empty branch, so a running pull-to-refresh indicator ends as the
		// view hides.
		if (dataCount == 0) {
			showEmptyLayout(resId);
			refreshView.setVisibility(View.GONE);
			refreshView.onRefreshComplete();
		} else {
			hideEmptyLayout();
			refreshView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same logic as the list overload, applied to a pull-to-refresh scroll view.
	 */
	protected void showOrHideView(Integer dataCount, Integer resId, PullToRefreshBase<ScrollView> refreshView) {
		if (dataCount == 0) {
			showEmptyLayout(resId);
			refreshView.setVisibility(View.GONE);
			refreshView.onRefreshComplete();
		} else {
			hideEmptyLayout();
			refreshView.setVisibility(View.VISIBLE);
		}
	}

	// 0x002 shows the empty layout with an optional hint text, 0x003 hides it
	private MyHandler mHandlerOther = new MyHandler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x002:
				// Making a ViewStub visible inflates its layout the first time, which is why
				// tv_error_hint is looked up only after this call; a blank text keeps the hint's
				// existing wording.
				vs_empty.setVisibility(View.VISIBLE);
				String text = (String) msg.obj;
				tv_error_hint = (TextView) findViewById(R.id.tv_error_hint);
				if (tv_error_hint != null) {
					tv_error_hint.setOnClickListener(mRequestClickListener);
					if (StringUtil.isNotBlank(text)) {
						tv_error_hint.setText(text);
					}
				}
				break;
			case 0x003:
				vs_empty.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
}
