/*
 * Pager adapter that creates a fresh SimpleDraweeView for each page, loads the banner's image URL
 * into it through FrescoUtil, and removes it when the pager destroys the page; views are not
 * reused.
 */
package com.xz.base.core.ui.view.autoscrollviewpage.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.xz.base.util.FrescoUtil;
import com.xz.ydls.domain.entity.Banner;

import java.util.List;

/**
 * 轮播图适配器：每页一张Banner图片
 */
public class AutoViewPagerAdapter extends PagerAdapter {

	private LayoutInflater mInflater;
	private List<Banner> mList;

	public AutoViewPagerAdapter(LayoutInflater inflater, List<Banner> list) {
		mInflater = inflater;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as no pages.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object is the view itself, so identity is the match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The inflater only supplies a context; no layout is inflated.
		SimpleDraweeView sdv = new SimpleDraweeView(mInflater.getContext());
		FrescoUtil.loadImage(sdv, mList.get(position).getImage_url());
		container.addView(sdv);
		return sdv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
