/*
 * Binds ring items into list rows with an expandable operation panel, and drives playback,
 * download, ringback setup, sharing and collecting from each row. Row taps and play-button taps
 * set mCurrentItem and post player_play, player_pause, player_resume or player_stop events on the
 * default EventBus. The adapter registers itself as the BizService player listener, so playback
 * callbacks animate the play button it remembered for mCurrentItem. Each RingItem carries opened
 * and downloading flags that initView reads on every rebind; resetData clears them across the
 * whole list so a row or play tap leaves only the tapped row open. Download, collect and login
 * helpers report back through onRefresh, which updates flags and calls notifyDataSetChanged.
 */
package com.xz.ydls.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.xz.ydls.access.model.req.SaveLogReq;
import com.xz.ydls.domain.biz.CollectRing;
import com.xz.ydls.domain.biz.DownloadRing;
import com.xz.ydls.domain.biz.SaveLog;
import com.xz.ydls.domain.biz.SetCrbt;
import com.xz.ydls.domain.biz.SetLocalRing;
import com.xz.ydls.domain.biz.ShareResource;
import com.xz.ydls.domain.biz.UserLogin;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.entity.ShareItem;
import com.xz.ydls.domain.entity.User;
import com.xz.ydls.domain.enums.EnumBizType;
import com.xz.ydls.domain.enums.EnumDownloadRefreshType;
import com.xz.ydls.domain.enums.EnumHeadType;
import com.xz.ydls.domain.enums.EnumLogType;
import com.xz.ydls.domain.enums.EnumRingOperateType;
import com.xz.ydls.domain.enums.EnumShareType;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.PlayerEventData;
import com.xz.ydls.service.BizService;
import com.xz.ydls.util.BizUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class RingHomeAdapter extends MyBaseAdapter<RingItem> implements OnPlayerListener,
		OnRefreshListener<Integer, Integer, RingItem> {
	/**
	 * Play button of the row showing mCurrentItem, captured in convert or on a row tap and driven
	 * by the player callbacks; it stays null until one of those happens.
	 */
	private PlayButton mPlayButton;
	private BizService mBizService;
	/**
	 * mNeedExpanded asks the next rebind of the opened row to animate its more-operations panel
	 * open; initView then sets mIsExpanded and clears the request, so later rebinds show the panel
	 * without replaying the animation.
	 */
	private boolean mIsExpanded;
	private boolean mNeedExpanded;
	private OnRefreshListener<Integer, Integer, RingItem> mListener;
	private String mTag = null;
	/**
	 * Ring the user last acted on; convert and initPlayBtn compare it by reference, not by equals.
	 */
	private RingItem mCurrentItem = null;
	private DownloadRing mDownloadRing; // 下载
	private CollectRing mCollectRing; // 收藏
	private ShareResource mShareResource; // 分享
	private SetLocalRing mSetLocalRing; // 设置本地铃音
	private UserLogin mUserLogin;
	private User mUser = null;
	private SetCrbt mSetCrbt; // 设置彩铃
	/**
	 * Row root for the download progress view, reached by climbing three parents from the tapped
	 * download label, so it depends on the row layout's nesting.
	 */
	private View mConvertView;
	/**
	 * Compared against EnumHeadType values: it selects the recommend visit statistic and switches
	 * log records to search logging.
	 */
	public Integer mType = null; // 来源
	/**
	 * Passed to the share, collect and local ring helpers, and used as the search keyword in logs
	 * when mType is the search head type.
	 */
	public String mFocusName = null; // 焦点属性名称

	/**
	 * mType stays null here, so no visit statistic is sent and logs keep the column operation
	 * type.
	 */
	public RingHomeAdapter(Context context, List<RingItem> mList, int itemLayoutId, String tag) {
		super(context, mList, itemLayoutId);
		this.mTag = tag;
		System.out.println(mTag);
	}

	/**
	 * mType must be assigned before statistics() runs, since that call reads it.
	 */
	public RingHomeAdapter(Context context, List<RingItem> mList, int itemLayoutId, String tag, Integer type,
			String focusName) {
		super(context, mList, itemLayoutId);
		this.mType = type;
		this.mTag = tag;
		this.mFocusName = focusName;
		statistics();
		System.out.println(mTag);
	}

	public void setListener(OnRefreshListener<Integer, Integer, RingItem> listener) {
		this.mListener = listener;
	}

	/**
	 * Sends the recommend ring visit statistic only when mType equals the 热门推荐 head value; null or
	 * any other type sends nothing.
	 */
	public void statistics() {
		if (mType != null) {
			if (mType.equals(EnumHeadType.热门推荐.getValue())) {
				BizUtil.statistics(mContext, null, "visit_home_recommend_ring");
			}
		}
	}

	/**
	 * Rebinds one row: fills texts and icons, tags every clickable view with the item, then lays
	 * out the open or closed state and the play button state. All click listeners are recreated on
	 * each bind.
	 */
	@Override
	public void convert(ViewHolder holder, final RingItem item) {
		LinearLayout ll_music_list = holder.getView(R.id.ll_music_list); // 列表
		PlayButton btn_play = holder.getView(R.id.btn_play);
		TextView tv_count = holder.getView(R.id.tv_count);
		RelativeLayout rl_description = holder.getView(R.id.rl_description);
		TextView tv_set_tinkle = holder.getView(R.id.tv_set_tinkle); // 设置铃声
		TextView tv_share = holder.getView(R.id.tv_share); // 分享
		TextView tv_set_polyphonic = holder.getView(R.id.tv_set_polyphonic); // 设置彩铃
		TextView tv_collect = holder.getView(R.id.tv_collect);
		tv_count.setTextColor(mContext.getResources().getColor(R.color.color_9393));
		if (StringUtil.isBlank(item.getDescription())) {
			rl_description.setVisibility(View.GONE);
		} else {
			rl_description.setVisibility(View.VISIBLE);
			holder.setText(R.id.tv_description, item.getDescription());
		}
		if (item.isCollected()) {
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_collected);
			ViewUtil.setDrawableTop(drawable, tv_collect);
		} else {
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_collect);
			ViewUtil.setDrawableTop(drawable, tv_collect);
		}
		holder.setText(R.id.tv_audition_count, item.getHot_count());
		holder.setText(R.id.tv_music_name, item.getName());
		holder.setText(R.id.tv_singer_name, item.getAuthor());
		holder.setText(R.id.tv_count, item.getIndex());

		// SetCrbt decides whether the ringback button shows for this item; mSetCrbt is replaced on
		// every bind, and the cast requires the context to be an Activity.
		mSetCrbt = new SetCrbt((Activity) mContext, item);
		if (mSetCrbt.showButton()) {
			tv_set_polyphonic.setVisibility(View.VISIBLE);
		} else {
			tv_set_polyphonic.setVisibility(View.GONE);
		}

		// Rows are recycled, so only the row bound to mCurrentItem updates mPlayButton and the
		// player callbacks keep targeting that row.
		if (item == mCurrentItem) { // 只记下当前铃音那一行的播放按钮
			this.mPlayButton = btn_play;
		}
		ll_music_list.setTag(item);
		btn_play.setTag(item);
		tv_set_polyphonic.setTag(item);
		tv_set_tinkle.setTag(item);
		tv_share.setTag(item);
		tv_collect.setTag(item);
		// Runs after the tags are set; initPlayBtn relies on mPlayButton having been captured just
		// above.
		initView(holder, item);
		initPlayBtn(item);

		holder.getConvertView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the item from the row tag set in the latest bind.
				LinearLayout ll_temp = (LinearLayout) v.findViewById(R.id.ll_music_list);
				RingItem ringItem = (RingItem) ll_temp.getTag();
				logRecord(ringItem, EnumRingOperateType.试听.getValue());
				mCurrentItem = ringItem;
				mPlayButton = (PlayButton) v.findViewById(R.id.btn_play);
				// Tapping an open row collapses it and stops playback; offline, a ring that is
				// neither downloaded nor cached cannot play, so the row closes with a toast.
				if (ringItem.isOpened() == true) {
					close();
				} else {
					if (!NetUtil.isNetworkConnected(mContext)) {
						if (!BizUtil.isDownlaodedOrCached(ringItem)) {
							MsgUtil.toastShort(mContext, R.string.net_error);
							close();
							return;
						}
					}
					if (mListener != null) {
						mListener.onRefresh(EnumBizType.列表播放.getValue(), 0, mCurrentItem);
					}
					// The adapter becomes the player listener before player_play is posted so the
					// start callback reaches it; the download is stopped and all flags cleared
					// before this row alone is opened, and mNeedExpanded true with mIsExpanded
					// false makes the next initView animate the panel.
					mBizService = GlobalApp.getBizService();
					mBizService.setPlayerListener(RingHomeAdapter.this);
					resetDownload();
					resetData();
					ringItem.setOpened(true);
					mNeedExpanded = true;
					mIsExpanded = false;
					PlayerEventData eventData = new PlayerEventData(ringItem);
					EventBus.getDefault().post(new EventObject<PlayerEventData>("player_play", eventData));
				}
			}
		});

		btn_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button state picks the event: playing posts pause, complete posts play from
				// the start, anything else posts resume. mNeedExpanded is cleared so the panel is
				// not re-animated.
				RingItem ringItem = (RingItem) v.getTag();
				mCurrentItem = ringItem;
				resetData();
				ringItem.setOpened(true);
				mNeedExpanded = false;
				if (mPlayButton.isPlaying()) { // 正在播放
					PlayerEventData eventData = new PlayerEventData(ringItem);
					EventBus.getDefault()
							.post(new EventObject<PlayerEventData>("player_pause", eventData));
				} else { // 停止、或暂停
					PlayerEventData eventData = new PlayerEventData(ringItem);
					if (mPlayButton.isComplete()) { // 停止
						EventBus.getDefault()
								.post(new EventObject<PlayerEventData>("player_play", eventData));
					} else { // 暂停
						EventBus.getDefault().post(
								new EventObject<PlayerEventData>("player_resume", eventData));
					}
				}
			}
		});

		// Offline downloads are allowed only for downloaded or cached rings. Setting downloading
		// makes initView swap the more panel for the download area, and DownloadRing reports its
		// progress to onRefresh.
		tv_set_tinkle.setOnClickListener(new View.OnClickListener() { // 下载

					@Override
					public void onClick(View v) {
						final RingItem ringItem = (RingItem) v.getTag();
						mCurrentItem = ringItem;
						if (!NetUtil.isNetworkConnected(mContext)) {
							if (!BizUtil.isDownlaodedOrCached(ringItem)) {
								MsgUtil.toastShort(mContext, R.string.net_error);
								return;
							}
						}
						logRecord(mCurrentItem, EnumRingOperateType.下载.getValue());
						ringItem.setOpened(true);
						ringItem.setDownloading(true);
						mConvertView = (View) v.getParent().getParent().getParent();
						mDownloadRing = new DownloadRing(mContext, ringItem, mConvertView);
						mDownloadRing.setOnRefreshListener(RingHomeAdapter.this);
						mDownloadRing.download();
					}
				});

		// Ringback setup always needs the network, even for cached rings.
		tv_set_polyphonic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!NetUtil.isNetworkConnected(mContext)) {
					MsgUtil.toastShort(mContext, R.string.net_error);
					return;
				}
				RingItem ringItem = (RingItem) v.getTag();
				mCurrentItem = ringItem;
				logRecord(mCurrentItem, EnumRingOperateType.设置彩铃.getValue());
				mSetCrbt = new SetCrbt((Activity) mContext, item);
				mSetCrbt.showDialog();
			}
		});

		// Shares the ring as a single-track item, passing the source type and focus name to the
		// share helper.
		tv_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!NetUtil.isNetworkConnected(mContext)) {
					MsgUtil.toastShort(mContext, R.string.net_error);
					return;
				}
				RingItem ringItem = (RingItem) v.getTag();
				mCurrentItem = ringItem;
				BizUtil.statistics(mContext, null, "share_ring");
				ShareItem shareItem = new ShareItem(ringItem);
				mShareResource = new ShareResource(mContext, shareItem, EnumShareType.单曲.getValue(), mCurrentItem,
						mType, mFocusName);
				mShareResource.share();
			}
		});

		// Logged-in users collect at once; otherwise the login dialog opens, and its onRefresh
		// callback with the login type completes the collect.
		tv_collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!NetUtil.isNetworkConnected(mContext)) {
					MsgUtil.toastShort(mContext, R.string.net_error);
					return;
				}
				RingItem ringItem = (RingItem) v.getTag();
				mCurrentItem = ringItem;
				mUser = GlobalApp.getInstance().getCurrentUser();
				if (mUser != null) {
					mCollectRing = new CollectRing(mContext, ringItem, mType, mFocusName);
					mCollectRing.setOnRefreshListener(RingHomeAdapter.this);
					mCollectRing.operate();
				} else {
					mUserLogin = new UserLogin(mContext, ringItem);
					mUserLogin.setOnRefreshListener(RingHomeAdapter.this);
					mUserLogin.showDialog();
				}
			}
		});
	}

	/**
	 * Defaults to a column operation log with the ring's column id and index; when mType is the
	 * search head type the log type becomes search, the column id is cleared and mFocusName
	 * becomes the keyword. Only the three known operate types set ring_operate_type, so other
	 * values leave it unset. A null ringItem logs nothing, and ringOperateType must be non-null
	 * because equals is called on it.
	 */
	public void logRecord(RingItem ringItem, Integer ringOperateType) {
		if (ringItem != null) {
			SaveLogReq slr = new SaveLogReq();
			slr.setType(EnumLogType.栏目操作.getValue());
			slr.setColumns_id(ringItem.getColumns_id());
			slr.setPosition(ringItem.getIndex());
			if (mType != null) {
				if (mType.equals(EnumHeadType.搜索操作.getValue())) {
					slr.setType(EnumLogType.搜索操作.getValue());
					slr.setColumns_id(null);
					slr.setPosition(ringItem.getIndex());
					if (mFocusName != null) {
						slr.setSearch_keyword(mFocusName);
					}
				}
			}
			if (ringOperateType.equals(EnumRingOperateType.试听.getValue())) {
				slr.setRing_operate_type(EnumRingOperateType.试听.getValue());
			}
			if (ringOperateType.equals(EnumRingOperateType.下载.getValue())) {
				slr.setRing_operate_type(EnumRingOperateType.下载.getValue());
			}
			if (ringOperateType.equals(EnumRingOperateType.设置彩铃.getValue())) {
				slr.setRing_operate_type(EnumRingOperateType.设置彩铃.getValue());
			}
			slr.setRing_type(ringItem.getType());
			slr.setResource_id(ringItem.getId());
			SaveLog.save(mContext, slr);
		}
	}

	/**
	 * Open rows show the play button and operation bar in place of the index; closed rows hide all
	 * of them. In an open row, downloading shows the download area instead of the more panel;
	 * otherwise the panel animates once when requested, stays visible once expanded, or keeps its
	 * current visibility.
	 */
	private void initView(ViewHolder holder, RingItem ringItem) {
		TextView tv_count = holder.getView(R.id.tv_count);
		LinearLayout ll_all_operation = holder.getView(R.id.ll_all_operation); // 操作
		LinearLayout ll_more_operation = holder.getView(R.id.ll_more_operation);
		RelativeLayout rl_wire = holder.getView(R.id.rl_wire);
		PlayButton btn_play = holder.getView(R.id.btn_play);
		LinearLayout ll_download = holder.getView(R.id.ll_download); // 下载中

		if (ringItem.isOpened()) {
			tv_count.setVisibility(View.GONE);
			btn_play.setVisibility(View.VISIBLE);
			ll_all_operation.setVisibility(View.VISIBLE);
			if (!ringItem.isDownloading()) { // 不在下载
				if (mNeedExpanded && !mIsExpanded) {
					// 展开
					ViewUtil.expandLayoutWithAnimation(ll_more_operation);
					mIsExpanded = true;
					mNeedExpanded = false;
				} else if (mIsExpanded) {
					ll_more_operation.setVisibility(View.VISIBLE);
				}
				ll_download.setVisibility(View.GONE);
			} else { // 在下载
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
	 * Stops the download, clears every row's flags and posts player_stop with empty event data.
	 */
	public void close() {
		resetDownload();
		resetData();
		PlayerEventData eventData = new PlayerEventData();
		EventBus.getDefault().post(new EventObject<PlayerEventData>("player_stop", eventData));
	}

	/**
	 * Only the most recently created DownloadRing is held, so only that one is stopped.
	 */
	private void resetDownload() {
		if (mDownloadRing != null) {
			mDownloadRing.stop();
		}
	}

	/**
	 * Clears both flags on every item so no row stays open or shows download progress.
	 */
	private void resetData() {
		for (int i = 0; i < mList.size(); i++) {
			RingItem ringItem = mList.get(i);
			ringItem.setOpened(false);
			ringItem.setDownloading(false);
		}
	}

	/**
	 * Restores the current row's button after a rebind from the live player state: PLAYING
	 * restarts the progress animation with the full duration, PREPARE or OPENING shows loading,
	 * any other state shows the play icon. Nothing happens until a row tap has fetched
	 * mBizService.
	 */
	private void initPlayBtn(RingItem ringItem) {
		if (ringItem != null && ringItem == mCurrentItem) {
			AbsPlayer player = null;
			if (mBizService != null) {
				player = mBizService.getCurrentPlayer();
			}
			if (player != null) {
				EnumPlayState playState = player.getState();
				boolean isLoading = playState == EnumPlayState.PREPARE || playState == EnumPlayState.OPENING;
				if (playState == EnumPlayState.PLAYING) {
					mPlayButton.startProAnim(player.getDuration());
				} else if (isLoading) {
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
		// A zero duration is ignored; otherwise any running animation is stopped and restarted
		// from the start.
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
			// startProAnim receives the resume time here, where onStarted passes the full
			// duration.
			mPlayButton.startProAnim(currentTime);
			notifyDataSetChanged();
		}
	}

	@Override
	public void onStopped(boolean isCompleted) {
		if (mPlayButton != null) {
			// Completion is read from the button, not from isCompleted; when complete, a pending
			// expand request is dropped so the rebind does not animate the panel.
			if (mPlayButton.isComplete()) {
				mNeedExpanded = false;
			}
			mPlayButton.setPlayStatusIcon(R.drawable.icon_play_start_normal);
			mPlayButton.stopProAnim();
			notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh(Integer type, Integer sub_type, RingItem ringItem) {

		// Download end states (cancel, success, failure, file exists) clear the downloading flag
		// and request an expand so the panel animates back; pre-download init also requests an
		// expand. Success or an existing file then goes on to set the ring as the local ring.
		if (type == EnumBizType.下载.getValue()) {
			if (sub_type == EnumDownloadRefreshType.取消下载.getValue()
					|| sub_type == EnumDownloadRefreshType.下载成功.getValue()
					|| sub_type == EnumDownloadRefreshType.下载失败.getValue()
					|| sub_type == EnumDownloadRefreshType.铃音文件已存在.getValue()) {
				ringItem.setDownloading(false);
				mNeedExpanded = true;
				notifyDataSetChanged();
			}
			if (sub_type == EnumDownloadRefreshType.下载前初始化.getValue()) {
				mNeedExpanded = true;
				notifyDataSetChanged();
			}
			if (sub_type == EnumDownloadRefreshType.铃音文件已存在.getValue()
					|| sub_type == EnumDownloadRefreshType.下载成功.getValue()) { // 文件已存在或已下载，去设置本地铃音
				mSetLocalRing = new SetLocalRing(mContext, ringItem, mType, mFocusName);
				mSetLocalRing.setLocalRing();
			}
		} else if (type == EnumBizType.登录.getValue()) { // 登录后收藏
			// If BizUtil reports the ring already collected, only the flag is set; otherwise a
			// collect starts with this adapter as listener, and its result returns here as the 收藏
			// type.
			boolean exist = BizUtil.hasCollectTheRing(ringItem.getId());
			if (exist) {
				ringItem.setCollected(exist);
				notifyDataSetChanged();
			} else {
				mCollectRing = new CollectRing(mContext, ringItem);
				mCollectRing.setOnRefreshListener(this);
				mCollectRing.operate();
			}
		} else if (type == EnumBizType.收藏.getValue()) {
			ringItem.setCollected(true);
			notifyDataSetChanged();
		} else if (type == EnumBizType.取消收藏.getValue()) {
			ringItem.setCollected(false);
			notifyDataSetChanged();
		}
	}
}
