/*
 * Hosts two swipeable pages under a tab indicator: a recommendation list and a collection list.
 * Both pages get the same change_ring_type argument, taken from the launching intent's "type"
 * extra. initView builds both fragments and stores them in a fixed array that the adapter hands
 * back by position, then links the indicator to the pager. Any tab tap stops playback, then either
 * posts a refresh event for the collection page or has the recommend page redraw its list. A
 * result for request code 10 resets the play buttons on both pages.
 */
package com.xz.ydls.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.xz.base.core.ui.view.SimpleViewPagerIndicator;
import com.xz.base.core.ui.view.SimpleViewPagerIndicator.OnItemClickListener;
import com.xz.ydls.R;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.RefreshEventData;
import com.xz.ydls.ui.fragment.BaseFrag;
import com.xz.ydls.ui.fragment.FragUserCollect;
import com.xz.ydls.ui.fragment.FragUserRecommend;

import de.greenrobot.event.EventBus;

public class ChangeColorRingActivity extends BaseFragmentWithHeaderActivity{

	private SimpleViewPagerIndicator mIndicator;
	private ViewPager mViewPager;
	
	private FragmentPagerAdapter mAdapter;

	private FragUserRecommend mFragUserRecommend;
	private FragUserCollect mFragUserCollect;

	/**
	 * The number of titles sets both the fragment array size and the adapter's page count, so a
	 * new title needs a matching fragment placed in initView.
	 */
	private String[] mTitles = new String[] { "推荐", "我的收藏" };

	/**
	 * Index 0 must hold the recommend fragment and index 1 the collect fragment, because the tab
	 * listener casts index 0 and treats position 1 as the collection.
	 */
	private BaseFrag[] mFragments = new BaseFrag[mTitles.length];

	private Integer type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_color_ring);
		init(savedInstanceState);
	}
	@Override
	public void initView(Bundle savedInstanceState) {
		//获取数据
		Intent intent = getIntent();
		mTitle = intent.getStringExtra("header_name");
		// Becomes 0 when the extra is absent, and that value is then passed to both fragments.
		type = intent.getIntExtra("type", 0);
		
		mShowRight  = true;
		super.initView(savedInstanceState);
		mIndicator = (SimpleViewPagerIndicator)findViewById(R.id.svpi_indicator);
		mViewPager = (ViewPager)findViewById(R.id.vp_fragment_work_detail);
		
		//生成Fragment
		mFragUserRecommend = new FragUserRecommend();
		mFragUserCollect = new FragUserCollect();
		
		//添加参数
		Bundle bundle = new Bundle();
		// A single Bundle instance is set as the arguments of both fragments, so both read the
		// same type.
		bundle.putInt("change_ring_type", type);
		mFragUserRecommend.setArguments(bundle);
		mFragUserCollect.setArguments(bundle);

		mFragments[0] = mFragUserRecommend;
		mFragments[1] = mFragUserCollect;

		// getItem returns the prebuilt instances instead of creating new ones;
		// FragmentPagerAdapter only asks for an item when its fragment manager has none stored for
		// that position.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return mTitles.length;
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments[position];
			}
		};

		mViewPager.setAdapter(mAdapter);
		mIndicator.setTitles(mTitles);
		mIndicator.setViewPager(mViewPager);
		mIndicator.setCurrentItem(0);
		
		mIndicator.setListener(new OnItemClickListener() {
			public void onClick(View view, int position) {
				stopPlayer();
				//点中我的收藏时
				if(position == 1){
					// The event is keyed by FragUserCollect's simple class name so subscribers can
					// tell which page it targets; the recommend page is refreshed by a direct call
					// instead.
					EventBus.getDefault()
			        .post(new EventObject<RefreshEventData>(
			                FragUserCollect.class.getSimpleName(),
			                new RefreshEventData()));
				}
				else{
					((FragUserRecommend) mFragments[0]).notifyDataSetChanged();
				}
			}
		});
	}
	
	@Override
	public void initData(Bundle savedInstanceState) {

	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		//返回时重置两个页面的播放按钮
		if(requestCode == 10){
			mFragUserRecommend.resetPlayButton();
			mFragUserCollect.resetPlayButton();
		}
	}
}
