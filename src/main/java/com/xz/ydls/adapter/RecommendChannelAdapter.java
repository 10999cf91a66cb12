/*
 * Binds home-page recommended channels as image-and-name tiles. Tapping a tile opens
 * ChannelContentActivity with the channel's id, name and share data. The screen is started through
 * the owning FragHome, so its result goes back to that fragment, which the existing comment ties
 * to refreshing the home page.
 */
package com.xz.ydls.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.xz.base.core.adapter.MyBaseAdapter;
import com.xz.base.core.adapter.ViewHolder;
import com.xz.base.util.FrescoUtil;
import com.xz.ydls.R;
import com.xz.ydls.domain.entity.RingChannel;
import com.xz.ydls.domain.enums.EnumChannelType;
import com.xz.ydls.ui.activity.ChannelContentActivity;
import com.xz.ydls.ui.fragment.FragHome;

import java.util.List;

/**
 * @ClassName: RecommendChannelAdapter
 * @Description:首页推荐频道适配器
 */
public class RecommendChannelAdapter extends MyBaseAdapter<RingChannel> {
	/**
	 * Fragment used to start the channel screen, so that its onActivityResult receives the result.
	 */
	private FragHome frag;
	
	public RecommendChannelAdapter(Context context, List<RingChannel> mList,
			int itemLayoutId, FragHome frag) {
		super(context, mList, itemLayoutId);
		this.frag = frag;
	}

	@Override
	public void convert(ViewHolder holder, final RingChannel item) {
		SimpleDraweeView sdv_image = holder.getView(R.id.sdv_image);
		// The same icon URL is also passed as share_image_url below.
		FrescoUtil.loadImage(sdv_image,item.getSimg_url());
		holder.setText(R.id.tv_text, item.getName());
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext,ChannelContentActivity.class);
				intent.putExtra("header_name", item.getName());
				intent.putExtra("item_id", item.getId());
				// Always the 推荐 channel type, whatever the item's own type field holds.
				intent.putExtra("channel_type", EnumChannelType.推荐.getValue());
				intent.putExtra("share_url", item.getShare_url());
				intent.putExtra("share_image_url", item.getSimg_url());
				intent.putExtra("share_description", item.getDescription());
				// 返回首页时刷新
				frag.startActivityForResult(intent, 9);
			}
		});
	}
}
