/*
 * Builds a share dialog for a single ring or a columns item, fills one Platform.ShareParams from
 * the ShareItem and the cached client config, and hands it to a ShareProxy when the user taps a
 * platform entry. share() must run first, because it creates the dialog and mShareParams that
 * every click handler reads. The class is itself the PlatformActionListener given to each
 * ShareProxy, so cancel, complete and error results come back here and are posted to the main
 * thread. mSharePlatformType is shared state: share() sets it to the content kind and the WeChat,
 * Moments, QQ and QQ-zone clicks overwrite it, so onCancel counts whichever value was set last.
 * Shares sent here through ShareProxy also write an access log through logRecord.
 */
package com.xz.ydls.domain.biz;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.xz.base.core.share.ShareProxy;
import com.xz.base.core.ui.view.CustomAlertDialog;
import com.xz.base.util.ExceptionUtil;
import com.xz.base.util.LogUtil;
import com.xz.base.util.MsgUtil;
import com.xz.base.util.NetUtil;
import com.xz.base.util.StringUtil;
import com.xz.ydls.R;
import com.xz.ydls.access.model.req.SaveLogReq;
import com.xz.ydls.domain.entity.ClientConfig;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.entity.ShareItem;
import com.xz.ydls.domain.enums.EnumColumnsOperateType;
import com.xz.ydls.domain.enums.EnumHeadType;
import com.xz.ydls.domain.enums.EnumLogType;
import com.xz.ydls.domain.enums.EnumRingOperateType;
import com.xz.ydls.domain.enums.EnumSharePlatformType;
import com.xz.ydls.domain.enums.EnumShareType;
import com.xz.ydls.ui.activity.SinaWeiboShareActivity;
import com.xz.ydls.util.BizUtil;
import com.xz.ydls.util.SharePreferenceUtil;

import java.util.HashMap;

public class ShareResource implements PlatformActionListener {

	private static String TAG = ShareResource.class.getSimpleName();
	/**
	 * 分享类型：单曲或专辑
	 */
	private Integer mShareType = null;
	/**
	 * 分享时要回填的参数
	 */
	private ShareItem mShareItem = null;
	
	/**
	 * 分享对象
	 */
	private Platform.ShareParams mShareParams;
	
	/**
	 * 上下文
	 */
	private Context mContext;

	/**
	 * Bound to the main looper so the toasts in onCancel, onComplete and onError run on the UI
	 * thread whichever thread calls them; each one is posted with a 100 ms delay.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * 分享平台类型
	 */
	private Integer mSharePlatformType;
	
	/**
	 * 分享对话框
	 */
	private CustomAlertDialog mDialog;
	
	/**
	 * 来源类型（如搜索操作）
	 */
	private Integer mType = null;
	
	/**
	 * 焦点
	 */
	private String mFocusName = null;
	
	/**
	 * 铃声详情
	 */
	private RingItem mRingItem = null;
	
	/**
	 * Set in share() from the client config's product logo. It is also the first image URL, which
	 * a columns item with a non-blank image of its own replaces.
	 */
	private String mProductLogo = null;
	
	/**
	 * Leaves mRingItem, mType and mFocusName null, so logRecord for a single-ring share falls
	 * through to the columns-visit branch.
	 */
	public ShareResource(Context mContext, ShareItem mShareItem,
			Integer mShareType) {
		super();
		this.mContext = mContext;
		this.mShareType = mShareType;
		this.mShareItem = mShareItem;
	}
	
	/**
	 * Supplies the ring detail and source type that logRecord needs to log a single-ring share as
	 * a ring operation, or as a search operation when mType is the search head type.
	 */
	public ShareResource(Context mContext, ShareItem mShareItem,
			Integer mShareType, RingItem mRingItem, Integer mType, String mFocusName){
		super();
		this.mContext = mContext;
		this.mShareItem = mShareItem;
		this.mShareType = mShareType;
		this.mRingItem = mRingItem;
		this.mType = mType;
		this.mFocusName = mFocusName;
	}

	/**
	 * Call before any click or callback. Title, URLs and description always come from mShareItem;
	 * site fields, comment and logo are added only when a ClientConfig is cached.
	 */
	public void share() {
		mDialog = new CustomAlertDialog(mContext, R.layout.pop_share);

		LinearLayout ll_share_weixin = (LinearLayout) mDialog.getView(R.id.ll_share_weixin);
		LinearLayout ll_share_weixin_friend = (LinearLayout) mDialog
				.getView(R.id.ll_share_weixin_friend);
		LinearLayout ll_share_sina = (LinearLayout) mDialog.getView(R.id.ll_share_sina);
		LinearLayout ll_share_qq = (LinearLayout) mDialog.getView(R.id.ll_share_qq);
		LinearLayout ll_share_qqzone = (LinearLayout) mDialog.getView(R.id.ll_share_qqzone);
		Button btn_quit_share = (Button) mDialog.getView(R.id.btn_quit_share);

		// May be null when no config is saved. In that case the params carry no image, comment or
		// site fields unless the columns branch below sets an image.
		ClientConfig clientConfig = SharePreferenceUtil.getInstance(mContext).getClientConfig();

		mShareParams = new Platform.ShareParams();
		mShareParams.setTitle(mShareItem.getTitle());
		mShareParams.setTitleUrl(mShareItem.getUrl());
		mShareParams.setText(mShareItem.getDescription());
		mShareParams.setUrl(mShareItem.getUrl());
		if(clientConfig != null){
			mProductLogo = clientConfig.getProduct_logo();
			mShareParams.setImageUrl(mProductLogo);
			mShareParams.setComment(clientConfig.getProduct_desc());
			mShareParams.setSite(clientConfig.getProduct_name());
			mShareParams.setSiteUrl(clientConfig.getSite_url());
		}
		
		// A single ring is shared as music using its play URL. Any other type is shared as a
		// webpage whose image is the item's own image when it is non-blank, and otherwise the
		// product logo.
		if (mShareType == EnumShareType.单曲.getValue()) {
			mSharePlatformType = EnumSharePlatformType.单曲.getValue();
			BizUtil.statistics(mContext, null, "share_single_ring");
			mShareParams.setMusicUrl(mShareItem.getPlay_url());
			mShareParams.setShareType(Platform.SHARE_MUSIC);
		} else {
			mSharePlatformType = EnumSharePlatformType.专辑.getValue();
			BizUtil.statistics(mContext, null, "share_columns_ring");
			if(StringUtil.isNotBlank(mShareItem.getImage_url())){
				mShareParams.setImageUrl(mShareItem.getImage_url());
			}
			mShareParams.setShareType(Platform.SHARE_WEBPAGE);
		}
		
		btn_quit_share.setOnClickListener(new View.OnClickListener() {
			// 取消分享
			@Override
			public void onClick(View v) {
				mDialog.hide();
			}
		});
		ll_share_weixin.setOnClickListener(new View.OnClickListener() {
			// 微信
			@Override
			public void onClick(View v) {
				// Without a network the dialog stays open and shows a toast, so the user can retry
				// or cancel.
				if (!NetUtil.isNetworkConnected(mContext)) {
					MsgUtil.toastShort(mContext, R.string.net_error);
				} else {
					// Passing this class as the listener routes the platform result back to
					// onCancel, onComplete or onError.
					ShareProxy shareProxy = new ShareProxy(mContext, mShareParams, ShareResource.this);
					if (mShareType == EnumShareType.单曲.getValue()) {
						// Only music shares call initImagePath before sending to WeChat.
						shareProxy.initImagePath();
					}
					// Replaces the content-kind value set in share(), so a later cancel is counted
					// under this platform.
					mSharePlatformType = EnumSharePlatformType.微信好友.getValue();
					shareProxy.shareForWechat();
					BizUtil.statistics(mContext, null, "share_weixin");
					
					// Picks ring operation codes for a single ring and columns operation codes
					// otherwise; logRecord then chooses the log type and fields.
					if(mShareType != null && mShareType.equals(EnumShareType.单曲.getValue())){
						logRecord(EnumRingOperateType.分享微信好友.getValue());
					}else{
						logRecord(EnumColumnsOperateType.分享微信好友.getValue());
					}
					mDialog.hide();
				}
			}
		});
		ll_share_weixin_friend.setOnClickListener(new View.OnClickListener() {
			// 微信朋友圈
			@Override
			public void onClick(View v) {
				if (!NetUtil.isNetworkConnected(mContext)) {
					MsgUtil.toastShort(mContext, R.string.net_error);
				} else {
					ShareProxy shareProxy = new ShareProxy(mContext, mShareParams, ShareResource.this);
					if (mShareType == EnumShareType.单曲.getValue()) {
						shareProxy.initImagePath();
					}
					mSharePlatformType = EnumSharePlatformType.微信朋友圈.getValue();
					shareProxy.shareForWechatMoments();
					BizUtil.statistics(mContext, null, "share_weixin_friend");
					
					if(mShareType != null && mShareType.equals(EnumShareType.单曲.getValue())){
						logRecord(EnumRingOperateType.分享微信朋友圈.getValue());
					}else{
						logRecord(EnumColumnsOperateType.分享微信朋友圈.getValue());
					}
					mDialog.hide();
				}
			}
		});
		ll_share_sina.setOnClickListener(new View.OnClickListener() {
			// 新浪微博
			@Override
			public void onClick(View v) {
				if (!NetUtil.isNetworkConnected(mContext)) {
					MsgUtil.toastShort(mContext, R.string.net_error);
				} else {
					Intent intent = new Intent(mContext,	SinaWeiboShareActivity.class);
					if(intent != null){
						// Weibo sharing goes through SinaWeiboShareActivity. This path sets no
						// mSharePlatformType and writes no log.
						mContext.startActivity(intent);
					}else{
						mShareParams.setImageUrl(null);
						ShareProxy shareProxy = new ShareProxy(mContext, mShareParams, ShareResource.this);
						shareProxy.shareForSinaWeibo();
						mSharePlatformType = EnumSharePlatformType.新浪微博.getValue();
						BizUtil.statistics(mContext, null, "share_sina");
						
						if(mShareType != null && mShareType.equals(EnumShareType.单曲.getValue())){
							logRecord(EnumRingOperateType.分享新浪微博.getValue());
						}else{
							logRecord(EnumColumnsOperateType.分享新浪微博.getValue());
						}
					}
					mDialog.hide();
				}
			}
		});
		ll_share_qq.setOnClickListener(new View.OnClickListener() {
			// QQ
			@Override
			public void onClick(View v) {
				if (!NetUtil.isNetworkConnected(mContext)) {
					MsgUtil.toastShort(mContext, R.string.net_error);
				} else {
					// For a single ring the image URL is cleared before the proxy is built. The
					// cleared value stays in mShareParams for any later platform picked from the
					// same dialog.
					if(mShareType == EnumShareType.单曲.getValue()){
						mShareParams.setImageUrl(null);
					}
					ShareProxy shareProxy = new ShareProxy(
							mContext, mShareParams, ShareResource.this);
					if (mShareType == EnumShareType.单曲.getValue()) {
						shareProxy.initImagePath();
					}
					shareProxy.shareForQQ();
					mSharePlatformType = EnumSharePlatformType.QQ好友.getValue();
					BizUtil.statistics(mContext, null, "share_qq");
					
					if(mShareType.equals(EnumShareType.单曲.getValue())){
						logRecord(EnumRingOperateType.分享QQ好友.getValue());
					}else{
						logRecord(EnumColumnsOperateType.分享QQ好友.getValue());
					}
					mDialog.hide();
				}
			}
		});
		ll_share_qqzone.setOnClickListener(new View.OnClickListener() {
			// QQ空间
			@Override
			public void onClick(View v) {
				if (!NetUtil.isNetworkConnected(mContext)) {
					MsgUtil.toastShort(mContext, R.string.net_error);
				} else {
					ShareProxy shareProxy = new ShareProxy(mContext, mShareParams, ShareResource.this);
					// QQ zone calls initImagePath for both content kinds, unlike WeChat and QQ.
					shareProxy.initImagePath();
					shareProxy.shareForQQZone();
					mSharePlatformType = EnumSharePlatformType.QQ空间.getValue();
					BizUtil.statistics(mContext, null, "share_qqzone");
					
					if(mShareType != null && mShareType.equals(EnumShareType.单曲.getValue())){
						logRecord(EnumRingOperateType.分享QQ空间.getValue());
					}else{
						logRecord(EnumColumnsOperateType.分享QQ空间.getValue());
					}
					mDialog.hide();
				}
			}
		});

	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Counts a cancel under the key of the platform or content kind last stored in
		// mSharePlatformType. A null or non-positive value skips only the counting; the toast
		// always shows.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(mSharePlatformType != null && mSharePlatformType > 0){
					if(mSharePlatformType.equals(EnumSharePlatformType.微信好友.getValue())){
						BizUtil.statistics(mContext, null, "cancel_share_weixin");
					}
					if(mSharePlatformType.equals(EnumSharePlatformType.微信朋友圈.getValue())){
						BizUtil.statistics(mContext, null, "cancel_share_weixin_friend");
					}
					if(mSharePlatformType.equals(EnumSharePlatformType.新浪微博.getValue())){
						BizUtil.statistics(mContext, null, "cancel_share_sina");
					}
					if(mSharePlatformType.equals(EnumSharePlatformType.QQ好友.getValue())){
						BizUtil.statistics(mContext, null, "cancel_share_qq");
					}
					if(mSharePlatformType.equals(EnumSharePlatformType.QQ空间.getValue())){
						BizUtil.statistics(mContext, null, "cancel_share_qqzone");
					}
					if(mSharePlatformType.equals(EnumSharePlatformType.专辑.getValue())){
						BizUtil.statistics(mContext, null, "cancel_share_columns_ring");
					}
					if(mSharePlatformType.equals(EnumSharePlatformType.单曲.getValue())){
						BizUtil.statistics(mContext, null, "cancel_share_single_ring");
					}
				}
				MsgUtil.toastShort(mContext, R.string.share_canceled);
			}
		}, 100);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
		// Completion only shows a toast; nothing is logged or counted here.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				MsgUtil.toastShort(mContext, R.string.share_completed);
			}
		}, 100);
	}

	@Override
	public void onError(Platform platform, int action, final Throwable t) {
		// Shows a failure toast and writes the throwable's details at debug level under TAG.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				MsgUtil.toastShort(mContext, R.string.share_failed);
				LogUtil.debug(TAG, ExceptionUtil.getExceptionInfo(t));
			}
		}, 100);
	}
	
	/**
	 * 根据不同条件，记录访问日志
	 * @param ringOperateType
	 */
	public void logRecord(Integer ringOperateType){
		// With a null share type, slr stays null and is passed to SaveLog.save as is.
		SaveLogReq slr = null;
		if(mShareType != null){
			slr = new SaveLogReq();
			
			// A single ring with a known RingItem is logged as a columns operation with the ring's
			// columns id, type, id and list index.
			if(mShareType.equals(EnumShareType.单曲.getValue()) && mRingItem != null){
				slr.setRing_operate_type(ringOperateType);
				slr.setType(EnumLogType.栏目操作.getValue());
				slr.setColumns_id(mRingItem.getColumns_id());
				slr.setRing_type(mRingItem.getType());
				slr.setResource_id(mRingItem.getId());
				slr.setPosition(mRingItem.getIndex());
				
				// When the source is a search, the log type becomes a search operation, the
				// columns id is dropped, and the focus name is added as the search keyword when
				// present.
				if(mType != null && mType.equals(EnumHeadType.搜索操作.getValue())){
					slr.setType(EnumLogType.搜索操作.getValue());
					slr.setColumns_id(null);
					slr.setPosition(mRingItem.getIndex());
					if(mFocusName != null){
						slr.setSearch_keyword(mFocusName);
					}
				}
			}else{
				// Albums, and single rings without a RingItem, are logged as a columns visit. The
				// passed code is stored as the columns operation type, and the share item's id is
				// used as the columns id.
				slr.setType(EnumLogType.栏目访问.getValue());
				slr.setColumns_operate_type(ringOperateType);
				if(mShareItem != null){
					slr.setColumns_id(mShareItem.getItem_id());
				}
			}
		}
		SaveLog.save(mContext, slr);
		
	}
	
}
