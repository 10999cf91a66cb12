/*
 * List adapter for recommended or favourite rings that sets the chosen ring directly as the
 * ringtone type given at construction. Only one row is open at a time, because resetData closes
 * every item before one is opened. On every rebind, initView turns each item's opened and
 * downloading flags and the two expansion fields into row visibility. Taps post player events on
 * EventBus, and the BizService player callbacks redraw the remembered play button. 彩铃 goes through
 * a SetCrbt dialog; every other type goes through a DownloadRing whose onRefresh applies the file
 * with SetLocalRing.
 */
package com.xz.ydls.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xz.base.core.adapter.MyBaseAdapter;
import com.xz.base.core.adapter.ViewHolder;
import com.xz.base.core.player.AbsPlayer;
import com.xz.base.core.player.EnumPlayState;
import com.xz.base.core.ui.listeners.OnPlayerListener;
import com.xz.base.core.ui.listeners.OnRefreshListener;
import com.xz.base.core.ui.view.PlayButton;
import com.xz.base.util.MsgUtil;
import com.xz.base.util.NetUtil;
import com.xz.base.util.StringUtil;
import com.xz.base.util.ViewUtil;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.domain.biz.DownloadRing;
import com.xz.ydls.domain.biz.SetCrbt;
import com.xz.ydls.domain.biz.SetLocalRing;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.enums.EnumBizType;
import com.xz.ydls.domain.enums.EnumDownloadRefreshType;
import com.xz.ydls.domain.enums.EnumRingOperateType;
import com.xz.ydls.domain.enums.EnumRingtoneType;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.PlayerEventData;
import com.xz.ydls.service.BizService;
import com.xz.ydls.util.BizUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * @ClassName: ChangeColorRingAdapter
 * @Description: 更换铃音（推荐/我的收藏）列表适配器：选中一首直接设为当前类型的铃音
 */
public class ChangeColorRingAdapter extends MyBaseAdapter<RingItem> implements
		OnPlayerListener, OnRefreshListener<Integer, Integer, RingItem> {
	/**
	 * Play button of the row holding mCurrentItem; a rebind replaces it only for that item,
	 * because rows are recycled between items.
	 */
	private PlayButton mPlayButton;
	private String mTag = null;
	private BizService mBizService = null;
	/**
	 * Item last tapped on any control of a row; convert and initPlayBtn compare it by reference.
	 */
	private RingItem mCurrentItem = null;
	/**
	 * Only the latest download is kept, so resetDownload can stop that one only.
	 */
	private DownloadRing mDownloadRing;
	private SetCrbt mSetCrbt;
	/**
	 * mNeedExpanded asks the next initView of an open, idle row to animate the extra operations
	 * open; mIsExpanded records that this has happened, so later rebinds show the panel without
	 * animating it again.
	 */
	private boolean mNeedExpanded;
	private boolean mIsExpanded;
	/** 铃音类型 EnumRingtoneType：彩铃1，来电2，闹铃3，短信4 */
	private Integer mRingtoneType;
	/** 路径类型 EnumPathType：推荐1，收藏2 */
	private int mPathType;

	/**
	 * ringtoneType decides both whether the set button is filtered and what onRefresh applies;
	 * isCrbt treats null as not 彩铃.
	 */
	public ChangeColorRingAdapter(Context context, List<RingItem> mList,
			int itemLayoutId, String tag, Integer ringtoneType, int pathType) {
		super(context, mList, itemLayoutId);
		mTag = tag;
		mRingtoneType = ringtoneType;
		mPathType = pathType;
	}

	@Override
	public void convert(final ViewHolder holder, final RingItem item) {
		LinearLayout ll_music_list = holder.getView(R.id.ll_music_list);
		PlayButton btn_play = holder.getView(R.id.btn_play);
		TextView tv_count = holder.getView(R.id.tv_count);
		RelativeLayout rl_description = holder.getView(R.id.rl_description);
		// 设置铃音
		TextView tv_set_ring = holder.getView(R.id.tv_set_ring);

		// 序号字体颜色
		if (Integer.parseInt(item.getIndex()) <= 3) {
			tv_count.setTextColor(mContext.getResources().getColor(R.color.color_fc1e00));
		} else {
			tv_count.setTextColor(mContext.getResources().getColor(R.color.color_9393));
		}

		if (StringUtil.isBlank(item.getDescription())) {
			rl_description.setVisibility(View.GONE);
		} else {
			rl_description.setVisibility(View.VISIBLE);
			holder.setText(R.id.tv_description, item.getDescription());
		}

		holder.setText(R.id.tv_audition_count, item.getHot_count());
		holder.setText(R.id.tv_music_name, item.getName());
		holder.setText(R.id.tv_singer_name, item.getAuthor());
		holder.setText(R.id.tv_count, item.getIndex());

		// 彩铃：只有可订购时显示设置按钮
		if (isCrbt() && !new SetCrbt((Activity) mContext, item).showButton()) {
			tv_set_ring.setVisibility(View.GONE);
		} else {
			tv_set_ring.setVisibility(View.VISIBLE);
		}

		mBizService = GlobalApp.getBizService();
		// Registered on every bind; the on* callbacks below redraw the button only while this
		// adapter is the player listener.
		mBizService.setPlayerListener(this);
		if (item == mCurrentItem) { // 只记下当前铃音那一行的播放按钮
			mPlayButton = btn_play;
		}

		// The click handlers read the item back from these tags.
		ll_music_list.setTag(item);
		btn_play.setTag(item);
		tv_set_ring.setTag(item);

		// Visibility is set first, then the button state; initPlayBtn acts only for the current
		// item and uses mPlayButton set just above.
		initView(holder, item);
		initPlayBtn(item);

		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LinearLayout ll_temp = (LinearLayout) v.findViewById(R.id.ll_music_list);
				RingItem ringItem = (RingItem) ll_temp.getTag();
				mCurrentItem = ringItem;
				mPlayButton = (PlayButton) v.findViewById(R.id.btn_play);
				if (ringItem.isOpened()) {
					close();
				} else {
					// Offline, a ring that is neither downloaded nor cached cannot play, so the
					// row is closed instead of opened.
					if (!NetUtil.isNetworkConnected(mContext) && !BizUtil.isDownlaodedOrCached(ringItem)) {
						MsgUtil.toastShort(mContext, R.string.net_error);
						close();
					} else {
						// Stops any running download and closes all rows before this one opens.
						// Clearing mIsExpanded lets the next rebind animate the panel. For
						// example, with row 2 open, a tap on row 5 clears row 2, opens row 5 and
						// sends player_play for row 5.
						resetDownload();
						resetData();
						ringItem.setOpened(true);
						mNeedExpanded = true;
						mIsExpanded = false;
						PlayerEventData eventData = new PlayerEventData(ringItem);
						EventBus.getDefault().post(new EventObject<Object>("player_play", eventData));
					}
				}
			}
		});

		// Plays, pauses or resumes without toggling the row; mNeedExpanded false keeps the panel
		// from animating.
		btn_play.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RingItem ringItem = (RingItem) v.getTag();
				mCurrentItem = ringItem;
				resetData();
				ringItem.setOpened(true);
				mNeedExpanded = false;
				PlayerEventData eventData = new PlayerEventData(ringItem);
				// The event is chosen from the remembered button: playing sends pause, completed
				// sends play from the start, and any other state sends resume.
				if (mPlayButton.isPlaying()) {
					EventBus.getDefault().post(new EventObject<Object>("player_pause", eventData));
				} else if (mPlayButton.isComplete()) {
					EventBus.getDefault().post(new EventObject<Object>("player_play", eventData));
				} else {
					EventBus.getDefault().post(new EventObject<Object>("player_resume", eventData));
				}
			}
		});

		// 设为当前类型的铃音
		tv_set_ring.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RingItem ringItem = (RingItem) v.getTag();
				mCurrentItem = ringItem;
				// 彩铃 is set online through the dialog, so it needs a network even when the file is
				// stored locally.
				if (isCrbt()) {
					if (!NetUtil.isNetworkConnected(mContext)) {
						MsgUtil.toastShort(mContext, R.string.net_error);
					} else {
						mSetCrbt = new SetCrbt((Activity) mContext, ringItem);
						mSetCrbt.showDialog();
					}
				} else if (!NetUtil.isNetworkConnected(mContext) && !BizUtil.isDownlaodedOrCached(ringItem)) {
					MsgUtil.toastShort(mContext, R.string.net_error);
				} else {
					// 先下载，下载完成（或已存在）后在onRefresh中设置
					ringItem.setOpened(true);
					ringItem.setDownloading(true);
					mDownloadRing = new DownloadRing(mContext, ringItem, holder.getConvertView());
					mDownloadRing.setOnRefreshListener(ChangeColorRingAdapter.this);
					mDownloadRing.download();
				}
			}
		});
	}

	private boolean isCrbt() {
		return mRingtoneType != null && mRingtoneType == EnumRingtoneType.彩铃.getValue();
	}

	/**
	 * Closed rows show the rank number only. Open rows show the play button and operations, plus
	 * either the download block or the extra operations, depending on isDownloading.
	 */
	private void initView(ViewHolder holder, RingItem item) {
		TextView tv_count = holder.getView(R.id.tv_count);
		LinearLayout ll_all_operation = holder.getView(R.id.ll_all_operation);
		LinearLayout ll_more_operation = holder.getView(R.id.ll_more_operation);
		RelativeLayout rl_wire = holder.getView(R.id.rl_wire);
		PlayButton btn_play = holder.getView(R.id.btn_play);
		LinearLayout ll_download = holder.getView(R.id.ll_download);
		if (item.isOpened()) {
			tv_count.setVisibility(View.GONE);
			btn_play.setVisibility(View.VISIBLE);
			ll_all_operation.setVisibility(View.VISIBLE);
			if (!item.isDownloading()) {
				// Animates once per opening; afterwards mIsExpanded makes later rebinds set the
				// panel visible without animation.
				if (mNeedExpanded && !mIsExpanded) {
					ViewUtil.expandLayoutWithAnimation(ll_more_operation);
					mIsExpanded = true;
					mNeedExpanded = false;
				} else if (mIsExpanded) {
					ll_more_operation.setVisibility(View.VISIBLE);
				}
				ll_download.setVisibility(View.GONE);
			} else {
				ll_more_operation.setVisibility(View.GONE);
				ll_download.setVisibility(View.VISIBLE);
			}
			rl_wire.setVisibility(View.VISIBLE);
		} else {
			ll_all_operation.setVisibility(View.GONE);
			ll_more_operation.setVisibility(View.GONE);
			rl_wire.setVisibility(View.GONE);
			tv_count.setVisibility(View.VISIBLE);
			btn_play.setVisibility(View.GONE);
			ll_download.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears all rows and posts player_stop with an empty payload.
	 */
	private void close() {
		resetDownload();
		resetData();
		PlayerEventData eventData = new PlayerEventData();
		EventBus.getDefault().post(new EventObject<Object>("player_stop", eventData));
	}

	private void resetDownload() {
		if (mDownloadRing != null) {
			mDownloadRing.stop();
		}
	}

	/**
	 * Resets the flags without refreshing the list; callers rely on a later notifyDataSetChanged,
	 * such as one from the player callbacks.
	 */
	private void resetData() {
		for (int i = 0; i < mList.size(); i++) {
			RingItem ringItem = mList.get(i);
			ringItem.setOpened(false);
			ringItem.setDownloading(false);
		}
	}

	/**
	 * 当前点击的铃音：根据播放器状态更新播放按钮
	 */
	private void initPlayBtn(RingItem ringItem) {
		// After a rebind, PLAYING restarts progress with the full duration, PREPARE or OPENING
		// shows loading, and any other state shows the start icon; with no player, nothing
		// changes.
		if (ringItem != null && ringItem == mCurrentItem) {
			AbsPlayer player = mBizService.getCurrentPlayer();
			if (player != null) {
				EnumPlayState playState = player.getState();
				if (playState == EnumPlayState.PLAYING) {
					mPlayButton.startProAnim(player.getDuration());
				} else if (playState == EnumPlayState.PREPARE || playState == EnumPlayState.OPENING) {
					mPlayButton.showLoading();
				} else {
					mPlayButton.setPlayStatusIcon(R.drawable.icon_play_start_normal);
				}
				mPlayButton.setPauseBgImg(R.drawable.icon_play_pause_normal);
			}
		}
	}

	@Override
	public void onStarted(int duration) {
		// A zero duration is skipped, so progress never starts with zero length.
		if (mPlayButton != null && duration != 0) {
			mPlayButton.stopProAnim();
			mPlayButton.startProAnim(duration);
			notifyDataSetChanged();
		}
	}

	@Override
	public void onPaused() {
		if (mPlayButton != null) {
			mPlayButton.stopProAnim();
			notifyDataSetChanged();
		}
	}

	@Override
	public void onResumed(int currentTime) {
		if (mPlayButton != null) {
			mPlayButton.startProAnim(currentTime);
			notifyDataSetChanged();
		}
	}

	@Override
	public void onStopped(boolean isCompleted) {
		if (mPlayButton != null) {
			mPlayButton.setPlayStatusIcon(R.drawable.icon_play_start_normal);
			mPlayButton.stopProAnim();
			notifyDataSetChanged();
		}
	}

	/**
	 * 下载回调：下载成功或文件已存在时直接设置铃音
	 */
	@Override
	public void onRefresh(Integer type, Integer sub_type, RingItem ringItem) {
		// Only 下载 events count; each ending sub-type clears downloading, so the row shows its
		// operations again.
		if (type == EnumBizType.下载.getValue()) {
			if (sub_type == EnumDownloadRefreshType.取消下载.getValue()
					|| sub_type == EnumDownloadRefreshType.下载成功.getValue()
					|| sub_type == EnumDownloadRefreshType.下载失败.getValue()
					|| sub_type == EnumDownloadRefreshType.铃音文件已存在.getValue()) {
				ringItem.setDownloading(false);
				mNeedExpanded = true;
				notifyDataSetChanged();
			}
			// 下载前初始化 only asks for the panel to expand and rebinds; downloading stays as the click
			// set it.
			if (sub_type == EnumDownloadRefreshType.下载前初始化.getValue()) {
				mNeedExpanded = true;
				notifyDataSetChanged();
			}
			// With the file present, SetLocalRing applies it for mRingtoneType; call, alarm and
			// SMS settings are each logged with their own operation type.
			if (sub_type == EnumDownloadRefreshType.铃音文件已存在.getValue()
					|| sub_type == EnumDownloadRefreshType.下载成功.getValue()) {
				SetLocalRing setLocalRing = new SetLocalRing(mContext, ringItem);
				setLocalRing.setLocalRingForCollect(mRingtoneType);
				if (mRingtoneType == EnumRingtoneType.来电.getValue()) {
					setLocalRing.logRecord(ringItem, EnumRingOperateType.设置来电.getValue());
				} else if (mRingtoneType == EnumRingtoneType.闹铃.getValue()) {
					setLocalRing.logRecord(ringItem, EnumRingOperateType.设置闹钟.getValue());
				} else if (mRingtoneType == EnumRingtoneType.短信.getValue()) {
					setLocalRing.logRecord(ringItem, EnumRingOperateType.设置短信.getValue());
				}
			}
		}
	}
}
