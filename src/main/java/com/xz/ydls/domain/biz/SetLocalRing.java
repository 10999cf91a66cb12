/*
 * Sets a RingItem's local file as the phone's incoming-call, alarm or notification sound through
 * PhoneUtil. setLocalRing opens a chooser dialog. Each option sets the sound, records a statistic
 * and an operation log, posts a FragUser refresh event and hides the dialog.
 * setLocalRingForCollect does the same from a type code, with no dialog, statistic or log. The
 * four-argument constructor's type and focus name only change how logRecord builds its request.
 */
package com.xz.ydls.domain.biz;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.xz.base.GlobalConstant;
import com.xz.base.core.ui.view.CustomAlertDialog;
import com.xz.base.util.PhoneUtil;
import com.xz.ydls.R;
import com.xz.ydls.access.model.req.SaveLogReq;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.enums.EnumHeadType;
import com.xz.ydls.domain.enums.EnumLogType;
import com.xz.ydls.domain.enums.EnumRingOperateType;
import com.xz.ydls.domain.enums.EnumRingtoneType;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.RefreshEventData;
import com.xz.ydls.ui.fragment.FragUser;
import com.xz.ydls.util.BizUtil;

import de.greenrobot.event.EventBus;

/**
 * 设置来电铃声，闹钟，短信
 * 
 */
public class SetLocalRing {

	private Context mContext;
	private CustomAlertDialog mDialog;
	private String mFilePath;
	private RingItem mRingItem;

	/**
	 * Null from the two-argument constructor; logRecord checks it against the search head type.
	 */
	private Integer mType = null;
	private String mFocusName = null;

	public SetLocalRing(Context context, RingItem ringItem) {
		mContext = context;
		mRingItem = ringItem;
	}
	
	public SetLocalRing(Context context, RingItem ringItem, Integer type, String focusName) {
		mContext = context;
		mRingItem = ringItem;
		mType = type;
		mFocusName = focusName;
	}

	public void setLocalRing() {
		// Built once when the dialog opens and shared by all three option handlers.
		mFilePath = BizUtil.buildLocalFilePath(mRingItem);

		mDialog = new CustomAlertDialog(mContext, R.layout.pop_set_ring);
		LinearLayout ll_incoming = (LinearLayout) mDialog.getView(R.id.ll_incoming);
		LinearLayout ll_alarm = (LinearLayout) mDialog.getView(R.id.ll_alarm);
		LinearLayout ll_note = (LinearLayout) mDialog.getView(R.id.ll_note);
		Button btn_quit = (Button) mDialog.getView(R.id.btn_quit);

		//铃声类型：1 来电，2 闹钟，3 短信
		ll_incoming.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhoneUtil.setRingtone(mContext, GlobalConstant.RING_RINGTONE, mFilePath, mRingItem.getName());
				BizUtil.statistics(mContext, mRingItem, "set_calling");
				logRecord(mRingItem, EnumRingOperateType.设置来电.getValue());

				EventBus.getDefault().post(new EventObject<Object>(FragUser.class.getSimpleName(),new RefreshEventData()));
				mDialog.hide();
			}
		});
		ll_alarm.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhoneUtil.setRingtone(mContext, GlobalConstant.RING_ALARM, mFilePath, mRingItem.getName());
				BizUtil.statistics(mContext, mRingItem, "set_alarm");
				logRecord(mRingItem, EnumRingOperateType.设置闹钟.getValue());

				EventBus.getDefault().post(new EventObject<Object>(FragUser.class.getSimpleName(),new RefreshEventData()));
				mDialog.hide();
			}
		});
		ll_note.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhoneUtil.setRingtone(mContext, GlobalConstant.RING_NOTIFICATION, mFilePath, mRingItem.getName());
				BizUtil.statistics(mContext, mRingItem, "set_sms");
				logRecord(mRingItem, EnumRingOperateType.设置短信.getValue());
				
				EventBus.getDefault().post(new EventObject<Object>(FragUser.class.getSimpleName(),new RefreshEventData()));
				mDialog.hide();
			}
		});

		btn_quit.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BizUtil.statistics(mContext, mRingItem, "cancel_set_ring");
				mDialog.hide();
			}
		});
	}
	
	/**收藏直接设置，不用弹出框*/
	public void setLocalRingForCollect(Integer type) {
		mFilePath = BizUtil.buildLocalFilePath(mRingItem);
		
		// The downloading flag is cleared first. A type matching none of the three values sets no
		// sound, but the refresh event is still posted.
		mRingItem.setDownloading(false);
		if( type == EnumRingtoneType.来电.getValue() ){
			PhoneUtil.setRingtone(mContext, GlobalConstant.RING_RINGTONE, mFilePath, mRingItem.getName());
			
		}else if( type == EnumRingtoneType.闹铃.getValue() ){
			PhoneUtil.setRingtone(mContext, GlobalConstant.RING_ALARM, mFilePath, mRingItem.getName());
			
		}else if( type == EnumRingtoneType.短信.getValue() ){
			PhoneUtil.setRingtone(mContext, GlobalConstant.RING_NOTIFICATION, mFilePath, mRingItem.getName());
			
		}
		
		EventBus.getDefault().post(new EventObject<Object>(FragUser.class.getSimpleName(),new RefreshEventData()));
	}
	
	public void logRecord(RingItem ringItem, Integer ringOperateType) {
		// A null item logs nothing.
		if(ringItem != null){
			SaveLogReq slr = new SaveLogReq();
			//设置栏目
			slr.setType(EnumLogType.栏目操作.getValue());
			slr.setColumns_id(ringItem.getColumns_id());
			slr.setPosition(ringItem.getIndex());
			
			//如果是搜索之后操作铃音，设置为搜索操作
			if(mType != null && mType.equals( EnumHeadType.搜索操作.getValue() )){
				slr.setType(EnumLogType.搜索操作.getValue());
				slr.setColumns_id(null);
				slr.setPosition(ringItem.getIndex());
				
				if( mFocusName != null ){
					slr.setSearch_keyword(mFocusName);
				}
			}
			
			//设置音乐操作
			if(ringOperateType.equals( EnumRingOperateType.试听.getValue() )){
				slr.setRing_operate_type(EnumRingOperateType.试听.getValue());
			}if(ringOperateType.equals( EnumRingOperateType.下载.getValue() )){
				slr.setRing_operate_type(EnumRingOperateType.下载.getValue());
			}if(ringOperateType.equals( EnumRingOperateType.设置彩铃.getValue() )){
				slr.setRing_operate_type(EnumRingOperateType.设置彩铃.getValue());
			}if(ringOperateType.equals( EnumRingOperateType.设置来电.getValue() )){
				slr.setRing_operate_type(EnumRingOperateType.设置来电.getValue());
			}if(ringOperateType.equals( EnumRingOperateType.设置闹钟.getValue() )){
				slr.setRing_operate_type(EnumRingOperateType.设置闹钟.getValue());
			}if(ringOperateType.equals( EnumRingOperateType.设置短信.getValue() )){
				slr.setRing_operate_type(EnumRingOperateType.设置短信.getValue());
			}
			
			slr.setRing_type(ringItem.getType());
			slr.setResource_id(ringItem.getId());
			
			// The built request is handed to SaveLog.save with this object's context.
			SaveLog.save(mContext, slr);
		}
	}

}
