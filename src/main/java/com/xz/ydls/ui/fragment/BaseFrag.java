/*
 * Abstract base for the app's fragments, holding the host activity, a loading dialog and a refresh
 * flag for subclasses. init runs initView before initData, so data setup can rely on views already
 * bound.
 */
package com.xz.ydls.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.xz.base.core.widget.LoadingProgressDialog;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.PlayerEventData;

import de.greenrobot.event.EventBus;

public abstract class BaseFrag extends Fragment {
	protected FragmentActivity mActivity;
	protected LoadingProgressDialog mLoadingProgressDialog;
	protected boolean mIsRefresh;

	protected void init(Bundle savedInstanceState){
		initView(savedInstanceState);
		initData(savedInstanceState);
	}

	public abstract void initView(Bundle savedInstanceState);

	public abstract void initData(Bundle savedInstanceState);

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Posts a "player_stop" event with empty data on the default EventBus, so any subscriber to
	 * that event can stop playback.
	 */
	protected void stopPlayer(){
		PlayerEventData playerEventData = new PlayerEventData();
		EventBus.getDefault().post(new EventObject<PlayerEventData>(
				"player_stop", playerEventData));
	}
}
