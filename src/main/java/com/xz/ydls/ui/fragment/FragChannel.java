/*
 * Loads a channel index with five sections (recommend, hot, ranking, grassland, album) and shows
 * each section in its own grid, at most six entries per section, with a "more" button that opens
 * the full list. The cached index is read first and shown at once. Then loadData schedules a
 * pull-to-refresh, and the library's refresh callback runs onRefresh and onLoadData, which fetches
 * from the network. Both paths feed initData(resp), which drops deleted entries and fills five
 * lists shared with the adapters. The mIsReload flag connects a failed load with a later tap on
 * the error hint.
 */
package com.xz.ydls.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;
import com.xz.base.core.AsyncUtil;
import com.xz.base.core.ui.listeners.OnLoadDataListener;
import com.xz.base.core.ui.listeners.OnLoadFromCacheListener;
import com.xz.base.core.ui.view.CustomGridView;
import com.xz.base.util.MsgUtil;
import com.xz.ydls.R;
import com.xz.ydls.access.cache.DataCacheAccess;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.resp.QueryRingChannelIndexListResp;
import com.xz.ydls.adapter.RingChannelAdapter;
import com.xz.ydls.domain.entity.RingChannel;
import com.xz.ydls.domain.enums.EnumChannelType;
import com.xz.ydls.ui.activity.ChannelRecommendActivity;
import com.xz.ydls.ui.activity.SearchActivity;
import com.xz.ydls.util.BizUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own click, pull-to-refresh, data-load and cache-load listener, so every
 * callback comes back to the methods below.
 */
public class FragChannel extends BaseListFrag implements OnLoadDataListener, OnLoadFromCacheListener,
		View.OnClickListener, PullToRefreshBase.OnRefreshListener<ScrollView> {

	private CustomGridView gv_recommend;// 推荐
	private CustomGridView gv_focus;// 热门
	private CustomGridView gv_prairie_music;// 草原风
	private CustomGridView gv_seniority;// 排行榜
	private CustomGridView gv_first;// 首发
	private Button bt_recommend_more, bt_focus_more, bt_prairie_music_more, bt_seniority_more, bt_first_more;
	private LinearLayout LinearLayout_SearchLayout;//进行搜索
	private RingChannelAdapter mRecommendAdapter;
	private RingChannelAdapter mFocusAdapter;
	private RingChannelAdapter mPrairieMusicAdapter;
	private RingChannelAdapter mSeniorityAdapter;
	private RingChannelAdapter mPrairieFirstAdapter;//草原首发

	private LinearLayout ll_recommend_more, ll_focus_more, ll_prairie_music_more, ll_seniority_more, ll_first_more;
	private PullToRefreshScrollView ptrsv_content;

	private IBizInterface mBizInterface;
	/**
	 * Written by the network task's work() on the worker side and read in its onTaskComplete(). It
	 * is not the resp read by the cache task, which declares its own local field.
	 */
	private QueryRingChannelIndexListResp resp;
	/**
	 * These five lists are the backing data held by the five adapters. initData therefore changes
	 * them in place with clear/addAll and then notifies the adapter. Assigning a new list here
	 * would leave the adapter showing the old one.
	 */
	private List<RingChannel> recommend_list = new ArrayList<RingChannel>();
	private List<RingChannel> hot_list = new ArrayList<RingChannel>();
	private List<RingChannel> ranking_list = new ArrayList<RingChannel>();
	private List<RingChannel> grassland_list = new ArrayList<RingChannel>();
	private List<RingChannel> first_list = new ArrayList<RingChannel>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.frag_channel, container, false);
		mActivity = getActivity();
		// Runs only after mView and mActivity are set, because initView looks up every widget
		// through mView and builds the adapters with mActivity.
		init(savedInstanceState);
		return mView;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		vs_empty = (ViewStub) mView.findViewById(R.id.vs_empty); // 加载错误时显示

		mBizInterface = BizInterfaceFactory.getBizInterface(mActivity);
		mRequestClickListener = this; // 点击重新刷新
		bt_recommend_more = (Button) mView.findViewById(R.id.bt_recommend_more);
		bt_focus_more = (Button) mView.findViewById(R.id.bt_focus_more);
		bt_seniority_more = (Button) mView.findViewById(R.id.bt_seniority_more);
		bt_prairie_music_more = (Button) mView.findViewById(R.id.bt_prairie_music_more);
		bt_first_more = (Button) mView.findViewById(R.id.bt_first_more);// 首发
		ll_recommend_more = (LinearLayout) mView.findViewById(R.id.ll_recommend_more);
		ll_focus_more = (LinearLayout) mView.findViewById(R.id.ll_focus_more);
		ll_seniority_more = (LinearLayout) mView.findViewById(R.id.ll_seniority_more);
		ll_prairie_music_more = (LinearLayout) mView.findViewById(R.id.ll_prairie_music_more);
		ll_first_more = (LinearLayout) mView.findViewById(R.id.ll_first_more);// 首发
		gv_recommend = (CustomGridView) mView.findViewById(R.id.gv_recommend);
		gv_focus = (CustomGridView) mView.findViewById(R.id.gv_focus);
		gv_seniority = (CustomGridView) mView.findViewById(R.id.gv_seniority);
		gv_prairie_music = (CustomGridView) mView.findViewById(R.id.gv_prairie_music);
		gv_first = (CustomGridView) mView.findViewById(R.id.gv_first);
		LinearLayout_SearchLayout=(LinearLayout) mView.findViewById(R.id.LinearLayout_SearchLayout);
		LinearLayout_SearchLayout.setOnClickListener(this);
		ptrsv_content = (PullToRefreshScrollView) mView.findViewById(R.id.ptrsv_content);
		ptrsv_content.setOnRefreshListener(this);

		// All five adapters use the same item layout. They differ only in their backing list and
		// in the channel type value passed from EnumChannelType.
		mRecommendAdapter = new RingChannelAdapter(mActivity, recommend_list, R.layout.item_channel_recommend,
				EnumChannelType.推荐.getValue());
		mFocusAdapter = new RingChannelAdapter(mActivity, hot_list, R.layout.item_channel_recommend, EnumChannelType.热门
				.getValue());
		mSeniorityAdapter = new RingChannelAdapter(mActivity, ranking_list, R.layout.item_channel_recommend,
				EnumChannelType.排行榜.getValue());
		mPrairieMusicAdapter = new RingChannelAdapter(mActivity, grassland_list, R.layout.item_channel_recommend,
				EnumChannelType.草原风.getValue());
		mPrairieFirstAdapter = new RingChannelAdapter(mActivity, first_list, R.layout.item_channel_recommend,
				EnumChannelType.首发.getValue());
		

		gv_recommend.setAdapter(mRecommendAdapter);
		gv_focus.setAdapter(mFocusAdapter);
		gv_seniority.setAdapter(mSeniorityAdapter);
		gv_prairie_music.setAdapter(mPrairieMusicAdapter);
		gv_first.setAdapter(mPrairieFirstAdapter);// 首发

	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Every section starts hidden and is shown only when initData finds non-deleted entries
		// for it. This method relies on initView having already found these views.
		ll_recommend_more.setVisibility(View.GONE);
		ll_focus_more.setVisibility(View.GONE);
		ll_seniority_more.setVisibility(View.GONE);
		ll_prairie_music_more.setVisibility(View.GONE);
		ll_first_more.setVisibility(View.GONE);// 首发

		bt_recommend_more.setOnClickListener(this);
		bt_focus_more.setOnClickListener(this);
		bt_seniority_more.setOnClickListener(this);
		bt_prairie_music_more.setOnClickListener(this);
		bt_first_more.setOnClickListener(this);// 首发
		
		// The cached content is shown first. The network refresh is scheduled only after the cache
		// read finishes or fails.
		onLoadFromCache();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FragChannel");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FragChannel");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Clears every pending callback, including the delayed setRefreshing posted by loadData,
		// so it cannot run against this fragment after destroy.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;

		// Each "more" button opens ChannelRecommendActivity with the enum constant's name as
		// header_name and its value as channel_type. The activity starts once, after the switch.
		switch (v.getId()) {
			case R.id.bt_recommend_more:// 推荐
				intent = new Intent(mActivity, ChannelRecommendActivity.class);
				intent.putExtra("header_name", EnumChannelType.推荐.name());
				intent.putExtra("channel_type", EnumChannelType.推荐.getValue());
				break;
			case R.id.bt_focus_more:// 热门
				intent = new Intent(mActivity, ChannelRecommendActivity.class);
				intent.putExtra("header_name", EnumChannelType.热门.name());
				intent.putExtra("channel_type", EnumChannelType.热门.getValue());
				break;
			case R.id.bt_prairie_music_more:// 草原
				BizUtil.statistics(mActivity, null, "visit_columns_grassland");
				intent = new Intent(mActivity, ChannelRecommendActivity.class);
				intent.putExtra("header_name", EnumChannelType.草原风.name());
				intent.putExtra("channel_type", EnumChannelType.草原风.getValue());
				break;
			case R.id.bt_seniority_more:// 排行榜
				intent = new Intent(mActivity, ChannelRecommendActivity.class);
				intent.putExtra("header_name", EnumChannelType.排行榜.name());
				intent.putExtra("channel_type", EnumChannelType.排行榜.getValue());
				break;
			case R.id.bt_first_more:// 首发
				BizUtil.statistics(mActivity,null, "visit_columns_album");
				intent = new Intent(mActivity, ChannelRecommendActivity.class);
				intent.putExtra("header_name", EnumChannelType.首发.name());
				intent.putExtra("channel_type", EnumChannelType.首发.getValue());
				break;

			case R.id.tv_error_hint:
				// This acts only after listAllNull has set mIsReload. The flag is cleared after
				// loadData so that a second tap does not queue another refresh. The empty view is
				// hidden and the content is shown again before the reload starts.
				if (mIsReload) {
					mIsRefresh = false;
					vs_empty.setVisibility(View.GONE);
					ptrsv_content.setVisibility(View.VISIBLE);
					loadData();
					mIsReload = false;
				}
				break;
			case R.id.LinearLayout_SearchLayout://搜索
				intent =new Intent(mActivity,SearchActivity.class);
				startActivity(intent);
				mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				// The search activity was already started above with a fade transition. Clearing
				// intent stops the check after the switch from starting it a second time.
				intent=null;
				break;
			default:
				break;
		}
		if (null != intent) {
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Pull-to-refresh sets mIsRefresh to true, while a reload from the error hint sets it to
		// false. Playback stops before the network load starts.
		mIsRefresh = true;
		stopPlayer();
		onLoadData();
	}

	@Override
	public void onLoadFromCache() {
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {

			// This local resp shadows the fragment field, so a cache hit never changes what the
			// network task reads.
			QueryRingChannelIndexListResp resp = null;

			@Override
			public void work() throws Exception {
				resp = DataCacheAccess.getInstance().queryRingChannelIndexList();
			}

			@Override
			public void onTaskComplete() {
				// A cache hit fills the sections and closes any refresh indicator. Every outcome,
				// including a miss or an exception, ends in loadData, so the network refresh
				// always follows.
				if (null != resp) {
					initData(resp);
					ptrsv_content.onRefreshComplete();
					loadData();
				} else {
					loadData();
				}
			}

			@Override
			public void onError(Exception e) {
				loadData();
			}
		});
	}

	@Override
	public void onLoadData() {
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {

			@Override
			public void work() throws Exception {
				resp = mBizInterface.queryRingChannelIndexList();
			}

			@Override
			public void onTaskComplete() {
				// If work() throws, onError runs instead of this method. When this method runs,
				// resp has been assigned by the network call.
				if (resp.isFlag()) {

					// When has_cache() is true, on either branch, the sections keep what they
					// already show. Only the indicator is closed, and the scroll back to the top
					// is skipped.
					if (resp.has_cache()) {
						ptrsv_content.onRefreshComplete();
						return;
					}

					// The count passed on is the total of all filtered entries, not the
					// at-most-six entries per section that are actually shown.
					int dataCount = initData(resp);
					showOrHideView(dataCount, R.string.no_data, ptrsv_content);
				} else {
					if (resp.has_cache()) {
						ptrsv_content.onRefreshComplete();
						return;
					} else {
						listAllNull();
					}

				}
				// 加载完成
				ptrsv_content.onRefreshComplete();
				// The scroll is posted so that it runs after the grids have been laid out with the
				// new data.
				ptrsv_content.post(new Runnable() {

					@Override
					public void run() {
						ptrsv_content.getRefreshableView().scrollTo(0, 0);// 滚动回顶部
					}
				});
			}

			@Override
			public void onError(Exception e) {
				ptrsv_content.onRefreshComplete();
				listAllNull();
			}
		});

	}

	/**
	 * A failure with nothing on screen switches to the error view and arms mIsReload for a retry
	 * tap. If any section still holds data, that data stays visible and only a toast reports the
	 * network error.
	 */
	private void listAllNull() {
		if (recommend_list.isEmpty() && hot_list.isEmpty() && ranking_list.isEmpty() && grassland_list.isEmpty()
				&& first_list.isEmpty()) {
			mIsReload = true;
			showOrHideView(0, R.string.net_error, ptrsv_content);
		} else {
			MsgUtil.toastLong(mActivity, R.string.net_error);
		}
	}

	private int initData(QueryRingChannelIndexListResp resp) {

		// A null section from the response becomes an empty list, which hides that section.
		List<RingChannel> filterRecommendList = filterList(resp.getRecommend_list());
		List<RingChannel> filterHotList = filterList(resp.getHot_list());
		List<RingChannel> filterRankingList = filterList(resp.getRanking_list());
		List<RingChannel> filterGrasslandList = filterList(resp.getGrassland_list());
		//首发
		List<RingChannel> filterFirstList=filterList(resp.getAlbum_list());

		// For example, with 9 recommend entries, 4 hot entries and none elsewhere, dataCount is
		// 13, although only 6 + 4 = 10 entries are shown.
		int dataCount = filterRecommendList.size() + filterHotList.size() + filterRankingList.size()
				+ filterGrasslandList.size()+filterFirstList.size();

		// 推荐
		if (!filterRecommendList.isEmpty()) {
			// A section is cleared and refilled only when the new data for it is not empty. With 9
			// entries, cutOutList keeps entries 0 to 5 and the more button is shown. With 4
			// entries, all 4 are added and the button is hidden. With exactly 6 entries, the
			// button is also hidden.
			recommend_list.clear();
			ll_recommend_more.setVisibility(View.VISIBLE);

			if (filterRecommendList.size() <= 6) {
				bt_recommend_more.setVisibility(View.GONE);
				recommend_list.addAll(filterRecommendList);
			} else {
				recommend_list.addAll(cutOutList(filterRecommendList));

				bt_recommend_more.setVisibility(View.VISIBLE);
			}
			mRecommendAdapter.notifyDataSetChanged();
		} else {
			// An empty section is only hidden. Its backing list still holds the previous entries,
			// so a later non-empty result replaces them.
			ll_recommend_more.setVisibility(View.GONE);
		}

		// 热门
		if (!filterHotList.isEmpty()) {
			hot_list.clear();
			ll_focus_more.setVisibility(View.VISIBLE);

			if (filterHotList.size() <= 6) {
				bt_focus_more.setVisibility(View.GONE);
				hot_list.addAll(filterHotList);

			} else {
				hot_list.addAll(cutOutList(filterHotList));

				bt_focus_more.setVisibility(View.VISIBLE);
			}
			mFocusAdapter.notifyDataSetChanged();
		} else {
			ll_focus_more.setVisibility(View.GONE);
		}

		// 排行榜
		if (!filterRankingList.isEmpty()) {
			ranking_list.clear();
			ll_seniority_more.setVisibility(View.VISIBLE);

			if (filterRankingList.size() <= 6) {
				bt_seniority_more.setVisibility(View.GONE);
				ranking_list.addAll(filterRankingList);
			} else {
				ranking_list.addAll(cutOutList(filterRankingList));
				bt_seniority_more.setVisibility(View.VISIBLE);
			}
			mSeniorityAdapter.notifyDataSetChanged();
		} else {
			ll_seniority_more.setVisibility(View.GONE);
		}

		// 草原风
		if (!filterGrasslandList.isEmpty()) {
			grassland_list.clear();
			ll_prairie_music_more.setVisibility(View.VISIBLE);

			if (filterGrasslandList.size() <= 6) {
				bt_prairie_music_more.setVisibility(View.GONE);
				grassland_list.addAll(filterGrasslandList);
			} else {
				grassland_list.addAll(cutOutList(filterGrasslandList));
				bt_prairie_music_more.setVisibility(View.VISIBLE);
			}
			mPrairieMusicAdapter.notifyDataSetChanged();
		} else {
			ll_prairie_music_more.setVisibility(View.GONE);
		}
		
		//首发
		if (!filterFirstList.isEmpty()) {
			first_list.clear();
			ll_first_more.setVisibility(View.VISIBLE);

			if (filterFirstList.size() <= 6) {
				bt_first_more.setVisibility(View.GONE);
				first_list.addAll(filterFirstList);
			} else {
				first_list.addAll(cutOutList(filterFirstList));

				bt_first_more.setVisibility(View.VISIBLE);
			}
			mPrairieFirstAdapter.notifyDataSetChanged();
		} else {
			ll_first_more.setVisibility(View.GONE);
		}

		return dataCount;
	}

	//筛选掉要删除 的数据
	private List<RingChannel> filterList(List<RingChannel> list) {
		List<RingChannel> filteredList = new ArrayList<RingChannel>();
		if (list != null) {
			for (RingChannel ringChannel : list) {
				// 是否已经删除
				if (!ringChannel.isDeleted()) {
					filteredList.add(ringChannel);
				}
			}
		}
		return filteredList;
	}
	
	//截取list中前6条数据
	private List<RingChannel> cutOutList(List<RingChannel> list) {
		// Copies the first six entries in order. The input must hold at least six entries or get
		// throws. The only callers pass lists with more than six.
		List<RingChannel> cutList = new ArrayList<RingChannel>();
		for (int i = 0; i < 6; i++) {
			cutList.add(list.get(i));
		}
		return cutList;
		
	}
	public void loadData() {
		// 下拉刷新
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				ptrsv_content.setRefreshing();
			}
		}, 500);

	}

}
