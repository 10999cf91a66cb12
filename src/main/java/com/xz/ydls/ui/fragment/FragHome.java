/*
 * Builds the home screen: a banner carousel, four ringtone-category shortcuts, a featured-ring
 * list and a channel grid, all inside a pull-to-refresh scroll view. Data arrives in two passes.
 * initData reads the cached home response in the background and draws it if present, then asks the
 * network in either case. The inherited mIsRefresh flag decides whether the blocking loading
 * dialog appears. refreshList is where a response is copied into mRingList and mChannelList, which
 * the two adapters share by reference, and network failures go through listAllNull, which picks a
 * full-page error with tap-to-reload or just a toast.
 */
package com.xz.ydls.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;
import com.xz.base.core.AsyncUtil;
import com.xz.base.core.ui.listeners.OnLoadDataListener;
import com.xz.base.core.ui.listeners.OnLoadFromCacheListener;
import com.xz.base.core.ui.view.CustomGridView;
import com.xz.base.core.ui.view.CustomListView;
import com.xz.base.core.ui.view.autoscrollviewpage.adapter.AutoViewPagerAdapter;
import com.xz.base.core.ui.view.autoscrollviewpage.autoscrollviewpager.AutoScrollViewPager;
import com.xz.base.core.ui.view.autoscrollviewpage.viewpagerindicator.CirclePageIndicator;
import com.xz.base.core.widget.LoadingProgressDialog;
import com.xz.base.util.MsgUtil;
import com.xz.base.util.StringUtil;
import com.xz.base.util.ThreadUtil;
import com.xz.ydls.R;
import com.xz.ydls.access.cache.DataCacheAccess;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.req.SaveLogReq;
import com.xz.ydls.access.model.resp.QueryHomeDataResp;
import com.xz.ydls.access.model.resp.QueryRandomRingListResp;
import com.xz.ydls.adapter.RecommendChannelAdapter;
import com.xz.ydls.adapter.RingHomeAdapter;
import com.xz.ydls.domain.biz.SaveLog;
import com.xz.ydls.domain.entity.Banner;
import com.xz.ydls.domain.entity.RingChannel;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.enums.EnumBannerType;
import com.xz.ydls.domain.enums.EnumChannelType;
import com.xz.ydls.domain.enums.EnumHeadType;
import com.xz.ydls.domain.enums.EnumLogType;
import com.xz.ydls.domain.enums.EnumOtherOperateType;
import com.xz.ydls.domain.enums.EnumRingtoneType;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.RefreshEventData;
import com.xz.ydls.ui.activity.ChannelContentActivity;
import com.xz.ydls.ui.activity.RankingContentActivity;
import com.xz.ydls.ui.activity.RingInfoActivity;
import com.xz.ydls.ui.activity.SearchActivity;
import com.xz.ydls.ui.activity.WebActivity;
import com.xz.ydls.util.BizUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class FragHome extends BaseListFrag implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener<ScrollView>, OnLoadDataListener, OnLoadFromCacheListener{
	/**网络请求实现*/
	private IBizInterface mBizInterface;
	/**铃音精选适配器*/
	private RingHomeAdapter mRingHomeAdapter = null;
	/**频道适配器*/
	private RecommendChannelAdapter mChannelAdapter = null;
	
	/**轮播图集合*/
	private List<Banner> mBannerList = null;
	/**铃音精选集合*/
	private List<RingItem> mRingList = null;
	/**频道集合*/
	private List<RingChannel> mChannelList = null;
	
	/**
	 * Tag handed to RingHomeAdapter; the trailing underscore makes the value "FragHome_".
	 */
	private final String mTag = FragHome.class.getSimpleName() + "_";
	
	// 初始化控件
	/** 拨彩铃 */
	private TextView tv_home_crbt;
	/** 拨来电 */
	private TextView tv_home_ring;
	/** 拨短信 */
	private TextView tv_home_sms;
	/** 拨闹铃 */
	private TextView tv_home_alarm;
	/** 下拉刷新 */
	private PullToRefreshScrollView ptrsv_content;
	/** 滚动框内主布局 */ 
	private LinearLayout ll_main;
	/** 轮播图控件 */
	private AutoScrollViewPager iil_banner;
	/** 小圆点 */
	private CirclePageIndicator CirclePageIndicator_GuidePoint;
	/** 铃音精选列表 */
	private CustomListView lv_recommend_ring;
	/** 频道列表 */
	private CustomGridView gv_recommend_columns;
	/** 铃音精选刷新按钮 */
	private LinearLayout ll_refresh;
	/** 铃音精选刷新动画对象 */
	private ImageView iv_refresh;
	
	/**
	 * Search bar; a tap opens SearchActivity through onClick.
	 */
	private LinearLayout LinearLayout_SearchLayout;
	/** 加载对话框 */
	protected LoadingProgressDialog mLoadingProgressDialog;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The layout is inflated without attaching it to the container, and mActivity is assigned
		// before init because initView builds the dialog and both adapters from it.
		mView = inflater.inflate(R.layout.frag_home, container, false); // 加载主布局
		mActivity = getActivity();
		init(savedInstanceState);

		return mView;
	}
	
	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// Makes this fragment the base class's request click listener, which is what routes taps
		// into the tv_error_hint case of onClick.
		mRequestClickListener = this;
		mBizInterface = BizInterfaceFactory.getBizInterface(mActivity);
		mLoadingProgressDialog = new LoadingProgressDialog(mActivity, false);
		
		tv_home_crbt = (TextView) mView.findViewById(R.id.tv_home_crbt);
		tv_home_ring = (TextView) mView.findViewById(R.id.tv_home_ring);
		tv_home_sms = (TextView) mView.findViewById(R.id.tv_home_sms);
		tv_home_alarm = (TextView) mView.findViewById(R.id.tv_home_alarm);

		ptrsv_content = (PullToRefreshScrollView) mView.findViewById(R.id.ptrsv_content);
		ll_main = (LinearLayout) mView.findViewById(R.id.ll_main);

		iil_banner = (AutoScrollViewPager) mView.findViewById(R.id.iil_banner);
		CirclePageIndicator_GuidePoint = (CirclePageIndicator) mView.findViewById(R.id.CirclePageIndicator_GuidePoint);

		lv_recommend_ring = (CustomListView) mView.findViewById(R.id.lv_recommend_ring);
		gv_recommend_columns = (CustomGridView) mView.findViewById(R.id.gv_recommend_columns);
		
		ll_refresh = (LinearLayout) mView.findViewById(R.id.ll_refresh);
		iv_refresh = (ImageView) mView.findViewById(R.id.iv_refresh);
		
		LinearLayout_SearchLayout = (LinearLayout) mView.findViewById(R.id.LinearLayout_SearchLayout);
		
		// The three lists are created once and never reassigned; the adapters hold these same
		// instances, so every later update has to clear and addAll in place.
		mBannerList = new ArrayList<Banner>();
		mRingList = new ArrayList<RingItem>();
		mChannelList = new ArrayList<RingChannel>();
		
		mRingHomeAdapter = new RingHomeAdapter(mActivity, mRingList, R.layout.item_ring_home,mTag,EnumHeadType.热门推荐.getValue(),null);
		mChannelAdapter = new RecommendChannelAdapter(mActivity, mChannelList, R.layout.item_channel_recommend,this);
		
		lv_recommend_ring.setAdapter(mRingHomeAdapter);
		gv_recommend_columns.setAdapter(mChannelAdapter);
		
		// 隐藏主布局
		ll_main.setVisibility(View.INVISIBLE);

		// 给按钮添加点击监听事件
		ptrsv_content.setOnRefreshListener(this);
		
		tv_home_crbt.setOnClickListener(this);
		tv_home_ring.setOnClickListener(this);
		tv_home_sms.setOnClickListener(this);
		tv_home_alarm.setOnClickListener(this);

		ll_refresh.setOnClickListener(this);
		LinearLayout_SearchLayout.setOnClickListener(this);
		
	}

	@Override
	public void initData(Bundle savedInstanceState) {

		// Registered before the first load so refresh events are not missed; onDestroy
		// unregisters. The first load starts from the cache, which then chains to the network.
		EventBus.getDefault().register(this);

		// 首次加载数据
		onLoadFromCache();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Stops banner auto-scroll while hidden and closes the Umeng page span that onResume
		// opens; both calls must use the same page name.
		iil_banner.stopAutoScroll();
		MobclickAgent.onPageEnd("FragHome");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		iil_banner.startAutoScroll();
		MobclickAgent.onPageStart("FragHome");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		EventBus.getDefault().unregister(this);
	}
	
	// 使用EventBus后的回调, 成员名应固定为onEventMainThread
	public void onEventMainThread(EventObject<?> eventObj){
		
		// EventBus finds this method by its name and runs it on the main thread, so the adapter
		// can be touched here. Only events tagged "FragHome" that carry RefreshEventData have an
		// effect: favourite flags in mRingList are updated in place and the rows redrawn, with no
		// network call.
		if(null != eventObj && eventObj.isTagWith(FragHome.class.getSimpleName())){
			Object data = eventObj.getData();
			if(data instanceof RefreshEventData){
				// 更新收藏状态
				BizUtil.updateCollectState(mRingList);
				
				if(null != mRingHomeAdapter){
				   //刷新适配器
					mRingHomeAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// 下拉刷新
		mIsRefresh = true;
		
		//停止播放
		stopPlayer();
		
		onLoadData();
	}
	
	@Override
	public void onLoadFromCache() {

		// 从缓存加载数据
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {
			QueryHomeDataResp resp = null;

			@Override
			public void work() throws Exception {

				resp = DataCacheAccess.getInstance().queryHomeData();
			}

			@Override
			public void onError(Exception ex) {
				// 读缓存出错，直接访问接口
				onLoadData();
			}

			@Override
			public void onTaskComplete() {

				if (resp != null) {
					// 刷新列表
					refreshList(resp);
					mIsRefresh = true;
				} else {
					mIsRefresh = false;
				}
				// 访问接口
				onLoadData();
			}
		});
	}

	@Override
	public void onLoadData() {

		// The dialog is shown only on a silent first load; every dismiss below checks the same
		// flag so show and dismiss stay paired.
		if(!mIsRefresh){
			mLoadingProgressDialog.show();
		}
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {
			QueryHomeDataResp resp = null;

			@Override
			public void work() throws Exception {
				resp = mBizInterface.queryHomeData();
			}

			@Override
			public void onError(Exception ex) {
				if (!mIsRefresh) {
					mLoadingProgressDialog.dismiss();
				}
				// Marks that a failed load happened, which is what lets a tap on the error hint
				// start a fresh load.
				mIsReload = true;

				listAllNull();

			}

			@Override
			public void onTaskComplete() {
				if(!mIsRefresh){
					mLoadingProgressDialog.dismiss();
				}
				// If the flag is true and has_cache is true, the lists are rebuilt only when
				// mIsRefresh is set. If the flag is true and has_cache is false, the lists are
				// always rebuilt and refreshList's 1 or 0 tells showOrHideView whether to show the
				// no-data view. If the flag is false, both cache cases go to listAllNull.
				if (resp.isFlag()) {
					if (resp.has_cache()) {
						// 有缓存
						if (mIsRefresh) {
							// 刷新列表
							refreshList(resp);
						}
						ptrsv_content.onRefreshComplete();
					} else {
						// 无缓存
						int total_count = refreshList(resp);

						showOrHideView(total_count,R.string.no_data,ptrsv_content);
						
						ptrsv_content.onRefreshComplete();
						// Content becomes visible even when the count was 0, so the no-data view
						// and the empty layout share the screen state.
						ll_main.setVisibility(View.VISIBLE);
					}

				} else {
					if (!resp.has_cache()) {
						// 无缓存，且访问没有成功
						listAllNull();
						ptrsv_content.onRefreshComplete();
					} else {
						// 有缓存，访问没有成功：提示并结束刷新
						listAllNull();
					}
				}
			}
		});

	}
	
	/**铃音精选刷新
	 * 注意只刷新铃音精选的数据
	 */
	public void onLoadRandomRingList(){
		
		//停止播放
		stopPlayer();
		
		// rotate_forever with a linear interpolator spins the icon at constant speed until
		// clearAnimation runs in either callback.
		Animation operatingAnim = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_forever);
		operatingAnim.setInterpolator(new LinearInterpolator());
		
		iv_refresh.startAnimation(operatingAnim);
		
		
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {
			QueryRandomRingListResp resp = null;

			@Override
			public void work() throws Exception {
				// 让刷新转1秒再停
				ThreadUtil.sleep(1000);
				resp = mBizInterface.queryRandomRingList();
			}

			@Override
			public void onError(Exception ex) {
				
				iv_refresh.clearAnimation();
			}

			@Override
			public void onTaskComplete() {
				// Only the featured-ring list is replaced; banners and channels stay as they are.
				// When the flag is false the old rows remain, but the spinner still stops.
				if (resp.isFlag()) {
					mRingList.clear();
					mRingList.addAll(resp.getList());
					mRingHomeAdapter.notifyDataSetChanged();
				}
				iv_refresh.clearAnimation();
			}
		});

	}

	/** 刷新列表数据 */
	private int refreshList(final QueryHomeDataResp resp) {

		
		// Hot words are cached whenever present, whether or not the rest of the response is
		// usable.
		if (resp.getHotword_list() != null && !resp.getHotword_list().isEmpty()) {
			//保存搜索热词
			DataCacheAccess.getInstance().saveCacheForHotWords(resp);
		}
		
		// Returns 1 when at least one of the banner, ring or channel lists is non-empty and the
		// screen was rebuilt; otherwise it returns 0 and leaves the current content untouched. For
		// example, a response with only hot words saves them and returns 0.
		if ((resp.getBanner_list() != null && !resp.getBanner_list().isEmpty())
				|| (resp.getRing_list() != null && !resp.getRing_list().isEmpty())
				|| (resp.getChannel_list() != null && !resp.getChannel_list().isEmpty())) {

			mRingList.clear();
			mChannelList.clear();

			// 轮播图
			iil_banner.setAdapter(new AutoViewPagerAdapter(getActivity().getLayoutInflater(),resp.getBanner_list()));
			// The indicator is bound after the new adapter is set so it reads the new page count.
			CirclePageIndicator_GuidePoint.setViewPager(iil_banner);
			CirclePageIndicator_GuidePoint.setSnap(true);

			iil_banner.setScrollFactgor(5);
			// Auto-scroll restarts with a 4000 ms interval, and up to 4 pages are kept on each
			// side of the current one.
			iil_banner.setOffscreenPageLimit(4);
			iil_banner.startAutoScroll(4000);
			iil_banner.setOnPageClickListener(new AutoScrollViewPager.OnPageClickListener() {

				@Override
				public void onPageClick(AutoScrollViewPager autoScrollPager, int position) {
					
					BizUtil.statistics(mActivity, null,
							"visit_home_banner");
					// position indexes the response captured when this listener was made, not
					// mBannerList; each rebuild installs a new listener with its own list.
					Banner banner = resp.getBanner_list().get(position);
					if(banner != null){
						
						Integer type = banner.getType();
						
						// 点击banner记录日志
						logRecord(EnumOtherOperateType.点击首页Banner.getValue(), banner.getId());
						
						Intent intent = null;
						// The banner type picks the target. 单曲 opens RingInfoActivity, 合辑 opens
						// ChannelContentActivity as a 推荐 channel flagged from_jpush_or_banner, and
						// 活动 opens WebActivity only when the h5 URL is not blank. Any other type,
						// or 活动 with a blank URL, leaves intent null and nothing opens.
						if(type == EnumBannerType.单曲.getValue()){
							//单曲
							intent = new Intent(mActivity, RingInfoActivity.class);
							intent.putExtra("item_id", banner.getRelated_id());
							intent.putExtra("header_name", banner.getName());
						}else if(type == EnumBannerType.合辑.getValue()){
							
							intent = new Intent(mActivity, ChannelContentActivity.class);
							intent.putExtra("item_id", banner.getRelated_id());
							intent.putExtra("header_name", banner.getName());
							intent.putExtra("channel_type", EnumChannelType.推荐.getValue());
							intent.putExtra("from_jpush_or_banner", true);
						}else if(type == EnumBannerType.活动.getValue()){
							
							if(StringUtil.isNotBlank(banner.getH5_url())){
								//进活动页面
								intent = new Intent(mActivity, WebActivity.class);
								intent.putExtra("title", banner.getName());
								intent.putExtra("url", banner.getH5_url());
							}
							
						}
						
						if(intent != null){
							// Request code 9 is shared by every screen started from this fragment;
							// onActivityResult reacts to it.
							startActivityForResult(intent,9);
						}
					}
				}
			});
			
			// Reveals the content that initView hid, now that there is data to show.
			ll_main.setVisibility(View.VISIBLE);

			// 铃音精选
			BizUtil.updateCollectState(resp.getRing_list());
			// Favourite state has already been applied to the incoming items, so the redraw shows
			// it.
			if (resp.getRing_list() != null) {
				mRingList.addAll(resp.getRing_list());
			}
			
			// 其他频道
			if (resp.getChannel_list() != null) {
				mChannelList.addAll(resp.getChannel_list());
			}

			mRingHomeAdapter.notifyDataSetChanged();
			mChannelAdapter.notifyDataSetChanged();
			// refreshTop scrolls only on the first filled response, so later refreshes keep the
			// user's scroll position.
			refreshTop();
			return 1;
		}
		return 0;
	}

	// 点击事件
	@Override
	public void onClick(View view){
		Intent intent = null;
		// Each case only builds an intent; the shared startActivityForResult at the end starts it.
		switch(view.getId()){
		case R.id.tv_home_crbt:
			// 拨彩铃

			BizUtil.statistics(mActivity, null,
					"visit_home_crbt");
			// The four category buttons open the same ranking screen and differ only in the
			// EnumRingtoneType used: its value goes in type and its constant name becomes the
			// header title.
			intent = new Intent(mActivity, RankingContentActivity.class);
			intent.putExtra("type", EnumRingtoneType.彩铃.getValue());
			intent.putExtra("header_name", EnumRingtoneType.彩铃.name());
			break;
		case R.id.tv_home_ring:
			// 拨来电
			BizUtil.statistics(mActivity, null,
					"visit_home_calling");

			intent = new Intent(mActivity, RankingContentActivity.class);
			intent.putExtra("type", EnumRingtoneType.来电.getValue());
			intent.putExtra("header_name", EnumRingtoneType.来电.name());
			break;
		case R.id.tv_home_sms:
			// 拨短信
			BizUtil.statistics(mActivity, null,
					"visit_home_sms");

			intent = new Intent(mActivity, RankingContentActivity.class);
			intent.putExtra("type", EnumRingtoneType.短信.getValue());
			intent.putExtra("header_name", EnumRingtoneType.短信.name());

			break;
		case R.id.tv_home_alarm:
			// 拨闹铃
			BizUtil.statistics(mActivity, null,
					"visit_home_alarm");

			intent = new Intent(mActivity, RankingContentActivity.class);
			intent.putExtra("type", EnumRingtoneType.闹铃.getValue());
			intent.putExtra("header_name", EnumRingtoneType.闹铃.name());

			break;
		case R.id.LinearLayout_SearchLayout:
			
			intent = new Intent(mActivity, SearchActivity.class);
			
			// Search starts at once so the fade transition applies to it; intent is then cleared
			// so the shared start below does not open it a second time.
			startActivityForResult(intent,9);
			mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			
			intent = null;
			break;
		case R.id.ll_refresh:
			//铃音精选
			onLoadRandomRingList();
			
			break;
		case R.id.tv_error_hint:
			//加载数据
			if (mIsReload) {
				// A reload is accepted only after a failure has set mIsReload, and clearing it
				// first makes repeated taps do nothing. The content is hidden again and loadData
				// starts a pull refresh.
				mIsRefresh = false;
				mIsReload = false;
				vs_empty.setVisibility(View.GONE);
				ll_main.setVisibility(View.INVISIBLE);
				ptrsv_content.setVisibility(View.VISIBLE);
				loadData();
			}
			
			break;
		default:
			break;
		}
		
		if(intent != null){
			startActivityForResult(intent,9);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// On return from any screen started with code 9, whatever its result code, the ring
		// adapter's close() runs and the rows are redrawn.
		if(requestCode == 9){
			// 刷新数据
			mRingHomeAdapter.close();
			mRingHomeAdapter.notifyDataSetChanged();
		}
		
	}
	
	/** 若第一次加载完数据，回到列表顶部 */
	private void refreshTop() {
		if (!mIsLoaded) {
			// post defers scrollTo(0, 0) until after the pending layout, so it lands at the top
			// once the new rows are measured; mIsLoaded is set right away so this happens only
			// once.
			ptrsv_content.post(new Runnable() {
				@Override
				public void run() {
					ptrsv_content.getRefreshableView().scrollTo(0, 0);
				}
			});
			mIsLoaded = true;
		}
	}
	
	/**
	 * 执行下拉刷新
	 */
	public void loadData() {
		// Waits 500 ms on the inherited mHandler, then calls setRefreshing, which shows the pull
		// header as if the user had pulled.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrsv_content.setRefreshing();
			}
		}, 500);
	}
	
	private void listAllNull() {

		// If nothing is on screen, the full-page net_error view replaces the content and mIsReload
		// turns on tap-to-reload in onClick. If some content is showing, it stays, a long toast
		// appears and the pull header closes.
		if (mBannerList.isEmpty() && mRingList.isEmpty()
				&& mChannelList.isEmpty()) {

			mIsReload = true;
			showOrHideView(0,R.string.net_error,ptrsv_content);

		} else {
			MsgUtil.toastLong(mActivity, R.string.net_error);
			ptrsv_content.onRefreshComplete();
		}
	}
	
	
	/**
	 * 记录日志
	 * 
	 * @param otherOperateType
	 * @param otherOperatedId
	 */
	public void logRecord(Integer otherOperateType, String otherOperatedId) {

		// Builds a log entry of type 其它 that carries the operation code and target id (for example
		// 点击首页Banner with the banner's id) and passes it to SaveLog.save.
		SaveLogReq slr = new SaveLogReq();
		slr.setOther_operate_type(otherOperateType);
		slr.setOther_operated_id(otherOperatedId);
		slr.setType(EnumLogType.其它.getValue());

		SaveLog.save(mActivity, slr);
	}
	
}
