/*
 * Backs a list of the user's collected rings, binding each RingItem into a row with an index, a
 * description and an operations panel that opens and closes. Row and button clicks post player
 * events on EventBus, and other buttons start download, crbt, share and uncollect flows. The
 * adapter registers itself as the player listener, so the player callbacks drive the progress
 * animation on mPlayButton, the button in the row of mCurrentItem. The opened and downloading
 * flags on each item, plus mNeedExpanded and mIsExpanded, are set by the handlers and read by
 * initView on each rebind. DownloadRing and CollectRing report back through onRefresh.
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
import com.xz.ydls.domain.biz.CollectRing;
import com.xz.ydls.domain.biz.DownloadRing;
import com.xz.ydls.domain.biz.SetCrbt;
import com.xz.ydls.domain.biz.SetLocalRing;
import com.xz.ydls.domain.biz.ShareResource;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.entity.ShareItem;
import com.xz.ydls.domain.enums.EnumBizType;
import com.xz.ydls.domain.enums.EnumDownloadRefreshType;
import com.xz.ydls.domain.enums.EnumShareType;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.PlayerEventData;
import com.xz.ydls.domain.event.RefreshEventData;
import com.xz.ydls.service.BizService;
import com.xz.ydls.ui.activity.UserCollectActivity;
import com.xz.ydls.ui.fragment.FragHome;
import com.xz.ydls.util.BizUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class UserCollectAdapter extends MyBaseAdapter<RingItem> implements
		OnPlayerListener, OnRefreshListener<Integer, Integer, RingItem> {
	/**
	 * Play button of the row bound to mCurrentItem; all player callbacks and initPlayBtn act on
	 * it, so it is refreshed whenever that row is bound or clicked.
	 */
	private PlayButton mPlayButton;
	private String mTag = null;
	private BizService mBizService = null;
	private View mConvertView;
	private RingItem mCurrentItem = null;
	//下载对象
	private DownloadRing mDownloadRing;
	/**
	 * When this equals 1, an uncollect click also records the "visit_mine_collected_uncollect"
	 * statistic; the four-argument constructor leaves it 0.
	 */
	public Integer mType=0;
	// 收藏对象
	private CollectRing mCollectRing;
	// 设置和弦对象
	private SetCrbt mSetCrbt;
	/**
	 * Set by a row click or a download refresh to ask the next initView pass to animate the
	 * more-operations panel open.
	 */
	private boolean mNeedExpanded;
	/**
	 * Records that the panel has been animated open, so later rebinds show it at once instead of
	 * animating again.
	 */
	private boolean mIsExpanded;
	// 设置本地铃音对象
	private SetLocalRing mSetLocalRing;
	// 分享对象
	private ShareResource mShareResource;

	public UserCollectAdapter(Context context, List<RingItem> mList,
			int itemLayoutId, String mTag) {
		super(context, mList, itemLayoutId);
		this.mTag = mTag;
		System.out.println(this.mTag);
	}
	public UserCollectAdapter(Context context, List<RingItem> mList,
			int itemLayoutId, String mTag, Integer type) {
		super(context, mList, itemLayoutId);
		this.mTag = mTag;
		this.mType=type;
		System.out.println(this.mTag);
	}
	/**
	 * Runs for every visible row on each notifyDataSetChanged, so every visibility is set both
	 * ways and the click listeners are rebuilt on each bind.
	 */
	@Override
	public void convert(ViewHolder holder, final RingItem item) {
		// 描述容器
		RelativeLayout rl_description = holder.getView(R.id.rl_description);
		// 音乐列表容器
		LinearLayout ll_music_list = holder.getView(R.id.ll_music_list);
		// 播放按钮
		final PlayButton btn_play = holder.getView(R.id.btn_play);
		// 序号
		TextView tv_count = holder.getView(R.id.tv_count);
		// 取消收藏
		TextView tv_uncollect = holder.getView(R.id.tv_uncollect);
		// 设置铃声
		TextView tv_set_tinkle = holder.getView(R.id.tv_set_tinkle);
		// 分享
		TextView tv_share = holder.getView(R.id.tv_share);
		// 设置彩铃
		TextView tv_set_polyphonic = holder
				.getView(R.id.tv_set_polyphonic);


		// 序号字体颜色
		if (Integer.parseInt(item.getIndex()) <= 3) {
			// Rows with index 1 to 3 get color_fc1e00 and the rest color_9393; the index must be a
			// numeric string or parseInt throws.
			tv_count.setTextColor(mContext.getResources().getColor(
					R.color.color_fc1e00));
		} else {
			tv_count.setTextColor(mContext.getResources().getColor(
					R.color.color_9393));
		}


		// Hiding is explicit because a recycled row may still show a previous item's description.
		if (StringUtil.isBlank(item.getDescription())) {
			rl_description.setVisibility(View.GONE);
		} else {
			rl_description.setVisibility(View.VISIBLE);
			holder.setText(R.id.tv_description, item.getDescription());
		}

		// The top icon of the uncollect button shows whether this item is currently collected.
		if (item.isCollected()) {
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.icon_collected);
			ViewUtil.setDrawableTop(drawable, tv_uncollect);
		} else {
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.icon_collect);
			ViewUtil.setDrawableTop(drawable, tv_uncollect);
		}

		holder.setText(R.id.tv_audition_count, item.getHot_count());
		holder.setText(R.id.tv_music_name, item.getName());
		holder.setText(R.id.tv_singer_name, item.getAuthor());
		holder.setText(R.id.tv_count, item.getIndex());
		// 设置彩铃
		mSetCrbt = new SetCrbt((Activity) mContext, item);
		// 设置彩铃标识
		if (mSetCrbt.showButton()) {
			// The crbt button is shown only when SetCrbt.showButton() allows it for this item.
			tv_set_polyphonic.setVisibility(View.VISIBLE);
		} else {
			tv_set_polyphonic.setVisibility(View.GONE);
		}
		// Re-registers this adapter as the player listener on every bind.
		mBizService = GlobalApp.getBizService();
		mBizService.setPlayerListener(this);
		// 只记下当前铃音那一行的播放按钮
		if (item == mCurrentItem) {
			// Recycled views mean the current item's row may use a different button after
			// scrolling, so the reference is refreshed here.
			mPlayButton = btn_play;
		}
		// Handlers read the item from the clicked view's tag, not from the bind-time variable.
		ll_music_list.setTag(item);

		btn_play.setTag(item);
		tv_set_polyphonic.setTag(item);
		tv_set_tinkle.setTag(item);
		tv_share.setTag(item);
		tv_uncollect.setTag(item);

		// initPlayBtn relies on mCurrentItem and mPlayButton having been updated just above.
		initView(holder, item);
		initPlayBtn(holder, item);

		// A row click on an opened item closes it; otherwise resetData leaves no row opened before
		// this one opens.
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//根据点击状态设置UI
				LinearLayout ll_temp = (LinearLayout) v
						.findViewById(R.id.ll_music_list);
				RingItem ringItem = (RingItem) ll_temp.getTag();
				mCurrentItem = ringItem;
				mPlayButton = (PlayButton) v.findViewById(R.id.btn_play);

				if (ringItem.isOpened()) {
					close(ringItem);
				} else {
					resetData();
					//检测是否需要有网络才能播放
					if (!NetUtil.isNetworkConnected(mContext)&&!BizUtil.isDownlaodedOrCached(ringItem)) {
						// Offline playback is allowed only when BizUtil reports the ring as
						// downloaded or cached; otherwise the row is closed with a toast.
						MsgUtil.toastLong(mContext, R.string.net_error);
						close(ringItem);
					}else{
						ringItem.setOpened(true);
						// Requesting expansion with mIsExpanded cleared makes the next initView
						// animate the panel open.
						mNeedExpanded = true;
						mIsExpanded = false;
						PlayerEventData eventData = new PlayerEventData(ringItem);
						EventBus.getDefault().post(
								new EventObject<PlayerEventData>("player_play",
										eventData));
					}
				}

			}
		});
		// Opens the row without requesting expansion, then pauses if playing, restarts with
		// "player_play" after completion, and otherwise posts "player_resume".
		btn_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RingItem ringItem = (RingItem) v.getTag();
				mCurrentItem = ringItem;
				//重置data及adapter的UI状态
				resetData();

				ringItem.setOpened(true);
				// 设置详细栏打开和关闭
				mNeedExpanded = false;
				//停止、暂停（开启）、播放 控制
				if (mPlayButton.isPlaying()) {
					PlayerEventData eventData = new PlayerEventData(ringItem);
					EventBus.getDefault().post(
							new EventObject<PlayerEventData>("player_pause",
									eventData));
				} else {
					PlayerEventData eventData = new PlayerEventData(ringItem);
					if (mPlayButton.isComplete()) {
						EventBus.getDefault().post(
								new EventObject<PlayerEventData>(
										"player_play", eventData));
					} else {
						EventBus.getDefault().post(
								new EventObject<PlayerEventData>(
										"player_resume", eventData));
					}
				}
			}
		});

		//设置铃声
		tv_set_tinkle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				RingItem ringItem = (RingItem) v.getTag();
				mCurrentItem = ringItem;
				//如果没有网络,并且没有没有下载 就不能设置
				if (!NetUtil.isNetworkConnected(mContext)&&!BizUtil.isDownlaodedOrCached(ringItem)) {
					MsgUtil.toastLong(mContext, R.string.net_error);
				} else {
					//设置点击下载状态
					ringItem.setOpened(true);
					//设置下载标识
					ringItem.setDownloading(true);
					// Walks three levels up from the button to the row view handed to
					// DownloadRing, so this depends on the nesting in the item layout.
					mConvertView = (View) v.getParent().getParent().getParent();
					mDownloadRing = new DownloadRing(mContext, ringItem, mConvertView);
					//创建回调
					mDownloadRing.setOnRefreshListener(UserCollectAdapter.this);
					//调度下载
					mDownloadRing.download();
				}

			}
		});
		
		//设置和弦
		tv_set_polyphonic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				// Crbt needs a network even when the ring is cached, unlike the set-ring and play
				// paths.
				if (!NetUtil.isNetworkConnected(mContext)) {
					MsgUtil.toastLong(mContext, R.string.net_error);
				} else {
					RingItem ringItem = (RingItem) v.getTag();
					mCurrentItem = ringItem;
					// 设置彩铃
					mSetCrbt = new SetCrbt((Activity) mContext,  item);
					// 打开dialog
					mSetCrbt.showDialog();
				}
			}
		});

		// 分享
		tv_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!NetUtil.isNetworkConnected(mContext)) {
					MsgUtil.toastLong(mContext, R.string.net_error);

				} else {

					RingItem ringItem = (RingItem) v.getTag();


					// 分享类
					ShareItem shareItem = new ShareItem(ringItem);
					// Shares the single item using the 单曲 share type.
					mShareResource = new ShareResource(mContext, shareItem,
							EnumShareType.单曲.getValue());
					mShareResource.share();

				}
			}
		});

		// 取消收藏
		tv_uncollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!NetUtil.isNetworkConnected(mContext)) {
					MsgUtil.toastLong(mContext, R.string.net_error);

				} else {
					//收藏歌曲页面
					if(mType!=null&&mType.equals(1)){
						// 点击收藏过的歌曲按钮
						BizUtil.statistics(mContext, null,  "visit_mine_collected_uncollect") ;
					}
					// CollectRing reports back through onRefresh, where the 取消收藏 branch removes
					// the item and renumbers the list.
					RingItem ringItem = (RingItem) v.getTag();
					mCollectRing = new CollectRing(mContext, ringItem);
					mCollectRing.setOnRefreshListener(UserCollectAdapter.this);
					mCollectRing.confirm();
				}
			}
		});

	}

	/**
	 * 初始化布局
	 *
	 * @param holder
	 * @param ringItem
	 */
	private void initView(ViewHolder holder, RingItem ringItem) {
		// An opened row hides the index and shows the play button, wire view and operation
		// container; while downloading, the download bar replaces the more panel. A closed row
		// hides all of these because views are reused.
		TextView tv_count = holder.getView(R.id.tv_count);
		// 操作容器
		LinearLayout ll_all_operation = holder.getView(R.id.ll_all_operation);
		// 操作布局隐藏栏
		LinearLayout ll_more_operation = holder
				.getView(R.id.ll_more_operation);
		// 播放控件
		RelativeLayout rl_wire = holder.getView(R.id.rl_wire);
		// 播放按钮
		PlayButton btn_play = holder.getView(R.id.btn_play);
		// 下载进度条
		LinearLayout ll_download = holder.getView(R.id.ll_download);
		// 打开状态
		if (ringItem.isOpened()) {
			// 序号隐藏
			tv_count.setVisibility(View.GONE);
			btn_play.setVisibility(View.VISIBLE);
			// 设置详细栏目布局
			ll_all_operation.setVisibility(View.VISIBLE);
			// 未在下载
			if (!ringItem.isDownloading()) {
				// 需要展开且尚未展开
				if (mNeedExpanded && !mIsExpanded) {
					// 设置展开动画
					ViewUtil.expandLayoutWithAnimation(ll_more_operation);
					// Flipping both flags makes the animation run once; the notifyDataSetChanged
					// calls from player callbacks would otherwise replay it on every refresh.
					mIsExpanded = true;
					mNeedExpanded = false;
				} else if (mIsExpanded) {
					// 控制详细栏状态
					ll_more_operation.setVisibility(View.VISIBLE);
				}
				// 设置下载布局隐藏
				ll_download.setVisibility(View.GONE);
			} else {
				// 详细栏目隐藏
				ll_more_operation.setVisibility(View.GONE);
				// 设置下载布局显示
				ll_download.setVisibility(View.VISIBLE);
			}

			// 设置波形图展示
			rl_wire.setVisibility(View.VISIBLE);

		} else {
			// 设置详细栏隐藏(解决复用问题)
			ll_all_operation.setVisibility(View.GONE);
			// 设置详细栏目隐藏
			ll_more_operation.setVisibility(View.GONE);
			rl_wire.setVisibility(View.GONE);

			tv_count.setVisibility(View.VISIBLE);
			btn_play.setVisibility(View.GONE);
			// 设置下载布局隐藏
			ll_download.setVisibility(View.GONE);
		}
	}

	private void close(RingItem ringItem) {
		// Stops any download first, clears every row's flags, then tells the player to stop this
		// item.
		resetDownload();
		resetData();
		PlayerEventData eventData = new PlayerEventData(ringItem);
		EventBus.getDefault().post(
				new EventObject<PlayerEventData>("player_stop", eventData));
	}

	private void resetDownload() {
		if (mDownloadRing != null) {
			// Only the most recent DownloadRing is held, so only that download is stopped.
			mDownloadRing.stop();
		}
	}

	//遍历ring对象,重置打开和下载标识
	private void resetData() {
		// Clears opened and downloading on every item in the list; the UI changes only on a later
		// notifyDataSetChanged.
		for (int i = 0; i < mList.size(); i++) {
			RingItem ringItem = mList.get(i);
			ringItem.setOpened(false);
			ringItem.setDownloading(false);
		}
	}

	/**
	 * 初始化播放按钮状态
	 *
	 * @param holder
	 * @param ringItem
	 */
	private void initPlayBtn(ViewHolder holder, RingItem ringItem) {
		// Only the current row is updated, and nothing changes when no player exists. PREPARE or
		// OPENING shows loading, PLAYING starts the progress animation over the full duration, and
		// any other state shows the start icon.
		if (ringItem != null && ringItem == mCurrentItem) {
			boolean isLoading = false;
			AbsPlayer player = mBizService.getCurrentPlayer();

			if (player != null) {
				EnumPlayState playState = player.getState();

				if (playState == EnumPlayState.PREPARE
						|| playState == EnumPlayState.OPENING) {
					isLoading = true;
				}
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
		if (mPlayButton != null) {
			// A zero duration is ignored; otherwise the animation is restarted so an older one
			// does not keep running.
			if (duration != 0) {
				mPlayButton.stopProAnim();
				mPlayButton.startProAnim(duration);
				notifyDataSetChanged();
			}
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
			// The animation resumes from the reported current time rather than from zero.
			mPlayButton.startProAnim(currentTime);
			notifyDataSetChanged();
		}

	}

	@Override
	public void onStopped(boolean isCompleted) {
		if (mPlayButton != null) {

			// Completed and interrupted stops are handled the same way: start icon shown and
			// animation stopped.
			mPlayButton.setPlayStatusIcon(R.drawable.icon_play_start_normal);

			mPlayButton.stopProAnim();

			notifyDataSetChanged();

		}

	}

	/**
	 * 回调刷新
	 */
	@Override
	public void onRefresh(Integer type, Integer sub_type, RingItem ringItem) {

		// Cancel, success, failure and file-exists end the download state and request expansion;
		// the pre-download init only requests expansion. Success and file-exists also set the
		// local ring.
		if (type == EnumBizType.下载.getValue()) {
			// 下载
			if (sub_type == EnumDownloadRefreshType.取消下载.getValue()
					|| sub_type == EnumDownloadRefreshType.下载成功.getValue()
					|| sub_type == EnumDownloadRefreshType.下载失败.getValue()
					|| sub_type == EnumDownloadRefreshType.铃音文件已存在.getValue()) {
				// 设置下载完成业务实现
				ringItem.setDownloading(false);
				// 刷新时展开详细栏
				mNeedExpanded = true;
				notifyDataSetChanged();
			}
			if (sub_type == EnumDownloadRefreshType.下载前初始化.getValue()) {
				// 刷新时展开详细栏
				mNeedExpanded = true;
				notifyDataSetChanged();
			}

			// 设置铃声
			if (sub_type == EnumDownloadRefreshType.铃音文件已存在.getValue()
					|| sub_type == EnumDownloadRefreshType.下载成功.getValue()) {
				mSetLocalRing = new SetLocalRing(mContext, ringItem);
				mSetLocalRing.setLocalRing();


			}
		} else if (type == EnumBizType.取消收藏.getValue()) {
			// 取消收藏成功后实现的业务
			// 停止播放
			PlayerEventData eventData = new PlayerEventData(ringItem);
			// Stops playback of the removed item before it leaves the list.
			EventBus.getDefault().post(
					new EventObject<PlayerEventData>("player_stop", eventData));
			// Renumbering follows removal; for example, removing index 2 from items 1, 2, 3 leaves
			// 1 and 3, which become 1 and 2.
			mList.remove(ringItem);
			//重置序号
			for (int i = 0; i < mList.size(); i++) {
				mList.get(i).setIndex(String.valueOf(i + 1));

			}
			// 数据为空时显示无数据界面
			if (mList.size() < 1) {
				// The empty-list path assumes the adapter is hosted by UserCollectActivity, since
				// mContext is cast to it.
				UserCollectActivity activity = (UserCollectActivity) mContext;
				activity.showNoData();
			}

			// 通知首页
			EventBus.getDefault().post(
					new EventObject<RefreshEventData>(FragHome.class
							.getSimpleName(), new RefreshEventData()));
			notifyDataSetChanged();
		}
	}
}
