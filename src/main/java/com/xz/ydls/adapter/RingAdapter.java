/*
 * Binds each RingItem to a list row in which at most one row is "opened" to show a play button and
 * an operations area for download, ringtone setting, sharing and collecting. Taps do not drive the
 * player directly: they post player_play, player_pause, player_resume or player_stop events on the
 * EventBus. Player callbacks come back through the adapter, registered as the BizService listener
 * on each bind, and update mPlayButton. Helpers such as DownloadRing, CollectRing and UserLogin
 * report through onRefresh, which changes item flags and calls notifyDataSetChanged. The shared
 * fields mCurrentItem, mNeedExpanded and mIsExpanded then steer how initView draws the opened row
 * on the next bind.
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

/**
 * 
 * @ClassName: RingAdapter
 * @Description: 展示列表适配器
 */
public class RingAdapter extends MyBaseAdapter<RingItem> implements
		OnPlayerListener,OnRefreshListener<Integer, Integer, RingItem> {
	/**
	 * Play button of the row bound to mCurrentItem, captured in convert or in the row click; the
	 * player callbacks animate only this button.
	 */
	private PlayButton mPlayButton;
	private SetCrbt mSetCrbt;
	private BizService mBizService;
	private String mTag = null;
	private SetLocalRing mSetLocalRing;
	private ShareResource mShareResource;
	private DownloadRing mDownloadRing;
	private CollectRing mCollectRing;
	/**
	 * Item the user last acted on, compared by identity in convert and initPlayBtn to find the row
	 * that shows player state.
	 */
	private RingItem mCurrentItem = null;
	private User mUser = null;
	private UserLogin mUserLogin;
	private View mConvertView;
	/**
	 * Requests the expand animation of ll_more_operation on the next bind of the opened row;
	 * initView clears it after animating.
	 */
	private boolean mNeedExpanded;
	/**
	 * Set once the animation has run, so later binds show the area without animating again.
	 */
	private boolean mIsExpanded;
	/**
	 * Compared with EnumHeadType values in statistics and logRecord, and passed on to sharing,
	 * collecting and local-ring setting.
	 */
	public Integer mType=null;
	/**
	 * Passed on with mType; logRecord sends it as the search keyword when mType is the 搜索操作 head
	 * type.
	 */
	public String mFocusName=null;

	public RingAdapter(Context context, List<RingItem> mList, int itemLayoutId,
			String tag) {
		super(context, mList, itemLayoutId);
		this.mTag = tag;
		System.out.println(mTag);
	}

	public RingAdapter(Context context, List<RingItem> mList, int itemLayoutId,
			String tag, Integer type, String focus_name) {
		super(context, mList, itemLayoutId);
		mType = type;
		mTag = tag;
		mFocusName = focus_name;
		// Only this constructor reports the visit statistic, because only it receives a type.
		statistics();
		System.out.println(mTag);
	}
	public void statistics(){
		if (mType != null && mType.equals(EnumHeadType.热门推荐.getValue())) {
			BizUtil.statistics(mContext, null, "visit_home_recommend_ring");
		}
	}
	
	@Override
	public void convert(ViewHolder holder, final RingItem item) {

		final LinearLayout ll_music_list = holder.getView(
				R.id.ll_music_list);
		final PlayButton btn_play = holder.getView(R.id.btn_play);
		TextView tv_count = holder.getView(R.id.tv_count);//序号
		RelativeLayout rl_description = holder.getView(R.id.rl_description); //描述
		final TextView tv_set_tinkle = holder.getView(R.id.tv_set_tinkle);//下载
		TextView tv_share = holder.getView(R.id.tv_share);
		final TextView tv_set_polyphonic = holder
				.getView(R.id.tv_set_polyphonic);
		final TextView tv_collect = holder.getView(R.id.tv_collect);

		// Index must be a numeric string or parseInt throws; index "3" takes color_fc1e00, index
		// "4" takes color_9393.
		if (Integer.parseInt(item.getIndex()) <= 3) {
			tv_count.setTextColor(mContext.getResources().getColor(
					R.color.color_fc1e00));
		} else {
			tv_count.setTextColor(mContext.getResources().getColor(
					R.color.color_9393));
		}

		if (StringUtil.isBlank(item.getDescription())) {
			rl_description.setVisibility(View.GONE);
		} else {
			rl_description.setVisibility(View.VISIBLE);
			holder.setText(R.id.tv_description, item.getDescription());
		}

		if (item.isCollected()) {
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.icon_collected);
			ViewUtil.setDrawableTop(drawable, tv_collect);
		} else {
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.icon_collect);
			ViewUtil.setDrawableTop(drawable, tv_collect);
		}

		
		holder.setText(R.id.tv_audition_count, item.getHot_count());
		holder.setText(R.id.tv_music_name, item.getName());
		holder.setText(R.id.tv_singer_name, item.getAuthor());
		holder.setText(R.id.tv_count, item.getIndex());

		// A SetCrbt is built on every bind only to decide whether the set-ringtone button shows;
		// the field is overwritten each time.
		mSetCrbt = new SetCrbt((Activity) mContext, item);
		if (mSetCrbt.showButton()) {
			tv_set_polyphonic.setVisibility(View.VISIBLE);
		} else {
			tv_set_polyphonic.setVisibility(View.GONE);
		}
		
		mBizService = GlobalApp.getBizService();
		// Repeated on every bind with the same adapter, so the player keeps reporting here.
		mBizService.setPlayerListener(this);
		if (item == mCurrentItem) { // 只记下当前铃音那一行的播放按钮
			mPlayButton = btn_play;
		}
		
		// The click listeners read the item back from these tags instead of from the bound
		// parameter.
		ll_music_list.setTag(item);
		btn_play.setTag(item);
		tv_set_polyphonic.setTag(item);
		tv_set_tinkle.setTag(item);
		tv_share.setTag(item);
		tv_collect.setTag(item);

		initView(holder, item);
		initPlayBtn(item);

		// Row click toggles the row: an open row closes; offline with no downloaded or cached copy
		// shows a toast and closes; otherwise any download stops, every row is closed, this row
		// opens with the expand animation requested, and playback starts.
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LinearLayout ll_temp = (LinearLayout) v
						.findViewById(R.id.ll_music_list);
				RingItem ringItem = (RingItem) ll_temp.getTag();
				logRecord(ringItem, EnumRingOperateType.试听.getValue());
				mCurrentItem = ringItem;
				mPlayButton = (PlayButton) v.findViewById(R.id.btn_play);
				if (ringItem.isOpened()) {
					close();
				} else {
					if (!NetUtil.isNetworkConnected(mContext) && !BizUtil.isDownlaodedOrCached(ringItem)) {
						MsgUtil.toastShort(mContext, R.string.net_error);
						close();
					} else {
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

		// Play button keeps the row open without requesting the animation again; it pauses while
		// playing, restarts a completed track, and otherwise resumes.
		btn_play.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RingItem ringItem = (RingItem) v.getTag();
				mCurrentItem = ringItem;
				resetData();
				ringItem.setOpened(true);
				mNeedExpanded = false;
				if (mPlayButton.isPlaying()) {
					PlayerEventData eventData = new PlayerEventData(ringItem);
					EventBus.getDefault().post(new EventObject<Object>("player_pause", eventData));
				} else {
					PlayerEventData eventData = new PlayerEventData(ringItem);
					if (mPlayButton.isComplete()) {
						EventBus.getDefault().post(new EventObject<Object>("player_play", eventData));
					} else {
						EventBus.getDefault().post(new EventObject<Object>("player_resume", eventData));
					}
				}
			}
		});
		
		tv_set_tinkle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RingItem ringItem = (RingItem) v.getTag();
				mCurrentItem = ringItem;
				// Offline is allowed here when the ring is already downloaded or cached.
				if (!NetUtil.isNetworkConnected(mContext) && !BizUtil.isDownlaodedOrCached(ringItem)) {
					MsgUtil.toastShort(mContext,R.string.net_error);
				} else{
					logRecord(mCurrentItem, EnumRingOperateType.下载.getValue());
					ringItem.setOpened(true);
					ringItem.setDownloading(true);
					// Walks three parents up from tv_set_tinkle to reach the row view, so it
					// depends on the row layout's nesting; DownloadRing receives that view.
					mConvertView = (View) v.getParent().getParent().getParent();
					mDownloadRing = new DownloadRing(mContext, ringItem, mConvertView);
					// Download progress and results come back through onRefresh with type
					// EnumBizType.下载.
					mDownloadRing.setOnRefreshListener(RingAdapter.this);
					mDownloadRing.download();
				}
			}
		});
		
		tv_set_polyphonic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!NetUtil.isNetworkConnected(mContext)) {
					MsgUtil.toastShort(mContext, R.string.net_error);
				}else{
					logRecord(mCurrentItem, EnumRingOperateType.设置彩铃.getValue());
					RingItem ringItem = (RingItem) v.getTag();
					mCurrentItem = ringItem;
					mSetCrbt = new SetCrbt((Activity) mContext, item);
					mSetCrbt.showDialog();
				}
			}
		});
		
		tv_share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!NetUtil.isNetworkConnected(mContext)) {
					MsgUtil.toastShort(mContext, R.string.net_error);
				} else {
					RingItem ringItem = (RingItem) v.getTag();
					mCurrentItem = ringItem;
					BizUtil.statistics(mContext, null, "share_ring");
					ShareItem shareItem = new ShareItem(ringItem);
					mShareResource = new ShareResource(mContext, shareItem,
							EnumShareType.单曲.getValue(), mCurrentItem, mType, mFocusName);
					mShareResource.share();
				}
			}
		});

		tv_collect.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!NetUtil.isNetworkConnected(mContext)) {
					MsgUtil.toastShort(mContext, R.string.net_error);
				} else {
					RingItem ringItem = (RingItem) v.getTag();
					mCurrentItem = ringItem;
					mUser = GlobalApp.getInstance().getCurrentUser();
					// Without a current user a login dialog opens instead, and its result arrives
					// in onRefresh as EnumBizType.登录.
					if (mUser!=null) {
						mCollectRing = new CollectRing(mContext, ringItem, mType, mFocusName);
						mCollectRing.setOnRefreshListener(RingAdapter.this);
						mCollectRing.operate();
					}else{
						mUserLogin = new UserLogin(mContext, ringItem);
						mUserLogin.setOnRefreshListener(RingAdapter.this);
						mUserLogin.showDialog();
					}
				}
			}
		});
	}
	
	/**
	 * Builds a column-operation log with the item's column id and index as position; when mType is
	 * the search head type it switches to a search-operation log, clears the column id and adds
	 * mFocusName as keyword. A null item logs nothing.
	 */
	public void logRecord(RingItem ringItem,Integer ringOperateType){
		if (ringItem!=null) {
			SaveLogReq slr = new SaveLogReq();
			slr.setType(EnumLogType.栏目操作.getValue());
			slr.setColumns_id(ringItem.getColumns_id());
			slr.setPosition(ringItem.getIndex());
			if (mType!=null&&mType.equals(EnumHeadType.搜索操作.getValue())) {
				slr.setType(EnumLogType.搜索操作.getValue());
				slr.setColumns_id(null);
				slr.setPosition(ringItem.getIndex());
				if (mFocusName!=null) {
					slr.setSearch_keyword(mFocusName);
				}
			}
			slr.setRing_operate_type(ringOperateType);
			slr.setRing_type(ringItem.getType());
			slr.setResource_id(ringItem.getId());
			SaveLog.save(mContext, slr);
		}
	}
	
	/**
	 * An opened row hides the index and shows the play button, operations and wire; while
	 * downloading it shows the download area in place of the more-operations area. A closed row
	 * hides all of these and shows the index.
	 */
	private void initView(ViewHolder holder,RingItem item) {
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
				// After a row click mNeedExpanded is true and mIsExpanded false, so the first bind
				// animates and flips them to false and true; later binds take the second branch
				// and simply show the area.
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
	 * Stops any download, closes every row and asks the player to stop with empty event data.
	 */
	public void close() {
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
	 * Clears opened and downloading on every item in mList, so only the row opened afterwards
	 * stays open.
	 */
	private void resetData() {
		for (int i = 0; i < mList.size(); i++) {
			RingItem ringItem = mList.get(i);
			ringItem.setOpened(false);
			ringItem.setDownloading(false);
		}

	}

	/**
	 * 当前点击的铃音：根据播放器状态更新播放按钮（播放中显示进度，缓冲中显示加载，否则显示播放图标）
	 */
	private void initPlayBtn(RingItem ringItem) {
		// Only the current row reflects player state, and only when a player exists: PLAYING
		// starts the progress ring with the track duration, PREPARE or OPENING shows loading, any
		// other state shows the play icon.
		if (ringItem != null && ringItem == mCurrentItem) {
			boolean buffering = false;
			AbsPlayer player = mBizService.getCurrentPlayer();
			if (player != null) {
				EnumPlayState playState = player.getState();
				if (playState == EnumPlayState.PREPARE || playState == EnumPlayState.OPENING) {
					buffering = true;
				}
				if (playState == EnumPlayState.PLAYING) {
					mPlayButton.startProAnim(player.getDuration());
				} else if (buffering) {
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
		// A zero duration is ignored; otherwise any running progress animation is restarted for
		// the new duration.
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
			// Restarts the progress ring from the reported current time.
			mPlayButton.startProAnim(currentTime);
			notifyDataSetChanged();
		}
	}

	@Override
	public void onStopped(boolean isCompleted) {
		if (mPlayButton != null) {
			// A completed track clears the expand request so the rebind below does not animate the
			// row again.
			if (mPlayButton.isComplete()) {
				mNeedExpanded = false;
			}
			mPlayButton.setPlayStatusIcon(R.drawable.icon_play_start_normal);// 按钮图片更改为播放状态
			mPlayButton.stopProAnim();// 按钮上面圈层旋转停止
			notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh(Integer type, Integer sub_type, RingItem data) {
		// Cancel, success, failure and file-exists end the downloading state and request
		// expansion; the pre-download init only requests expansion. Success or file-exists then
		// also set the file as the local ring, e.g. success sets downloading false, rebinds, and
		// runs SetLocalRing.
		if (type == EnumBizType.下载.getValue()) {
			if (sub_type == EnumDownloadRefreshType.取消下载.getValue()
					|| sub_type == EnumDownloadRefreshType.下载成功.getValue()
					|| sub_type == EnumDownloadRefreshType.下载失败.getValue()
					|| sub_type == EnumDownloadRefreshType.铃音文件已存在.getValue()) {
				data.setDownloading(false);
				mNeedExpanded = true;
				notifyDataSetChanged();
			}
			if(sub_type == EnumDownloadRefreshType.下载前初始化.getValue()) {
				mNeedExpanded = true;
				notifyDataSetChanged();
			}
			if(sub_type == EnumDownloadRefreshType.铃音文件已存在.getValue()||sub_type == EnumDownloadRefreshType.下载成功.getValue()) {
				mSetLocalRing = new SetLocalRing(mContext, data, mType, mFocusName);
				mSetLocalRing.setLocalRing();
			}
		} else if (type == EnumBizType.登录.getValue()) {
			// After login the item is marked collected if the user already has it; otherwise the
			// collect operation runs, and its result returns here as EnumBizType.收藏.
			boolean collected = BizUtil.hasCollectTheRing(data.getId());
			if (collected) {
				data.setCollected(collected);
				notifyDataSetChanged();
			} else {
				mCollectRing = new CollectRing(mContext, data);
				mCollectRing.setOnRefreshListener(this);
				mCollectRing.operate();
			}
		}else if(type == EnumBizType.收藏.getValue()){
			data.setCollected(true);
			notifyDataSetChanged();
		}else if(type == EnumBizType.取消收藏.getValue()){
			data.setCollected(false);
			notifyDataSetChanged();
		}
	}

}
