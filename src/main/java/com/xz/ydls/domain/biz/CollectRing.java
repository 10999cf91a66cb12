/*
 * Toggles whether the current user has collected a ring. operate picks collect or cancel from the
 * ring's state, and confirm asks first through a dialog; both directions send a request through
 * the business interface. A successful reply carries the user's new collected-id list, which
 * replaces the list on the shared user object and is saved; an optional listener is then told
 * which action finished. Each action also files a log through SaveLog, tagged as a search
 * operation when built with the search header type.
 */
package com.xz.ydls.domain.biz;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.xz.base.core.AsyncUtil;
import com.xz.base.core.ui.listeners.OnRefreshListener;
import com.xz.base.core.ui.view.CustomAlertDialog;
import com.xz.base.util.MsgUtil;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.req.SaveLogReq;
import com.xz.ydls.access.model.resp.CollectResp;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.entity.User;
import com.xz.ydls.domain.enums.EnumBizType;
import com.xz.ydls.domain.enums.EnumHeadType;
import com.xz.ydls.domain.enums.EnumLogType;
import com.xz.ydls.domain.enums.EnumRingOperateType;
import com.xz.ydls.util.BizUtil;
import com.xz.ydls.util.SharePreferenceUtil;

import java.util.List;

public class CollectRing {
	public CollectRing(Context context, RingItem ringItem) {
		mContext = context;
		mRingItem = ringItem;
		init();
	}

	/**
	 * type and focusName only affect logRecord: type is compared with EnumHeadType.搜索操作, and
	 * focusName becomes the search keyword.
	 */
	public CollectRing(Context context, RingItem ringItem, Integer type,
			String focusName) {
		mContext = context;
		mRingItem = ringItem;
		mType = type;
		mFocusName = focusName;
		init();
	}

	private Context mContext;
	private RingItem mRingItem;
	private IBizInterface mBizInterface;
	private User mUser;
	private CustomAlertDialog mDialog;
	private OnRefreshListener<Integer, Integer, RingItem> mOnOperateSuccess;
	private Integer mType = null;
	private String mFocusName = null;

	private void init() {
		mBizInterface = BizInterfaceFactory.getBizInterface(mContext);
		mUser = GlobalApp.getInstance().getCurrentUser();
	}

	public void setOnRefreshListener(
			OnRefreshListener<Integer, Integer, RingItem> onRefreshListener) {
		mOnOperateSuccess = onRefreshListener;
	}

	/**
	 * The user is read once in init, so with no user at construction this does nothing; collect
	 * and unCollect, which read mUser's id, are only reached here with a user.
	 */
	public void operate() {
		if (mUser != null) {
			if (mRingItem.isCollected()) {
				cancelCollect();
			} else {
				collect();
			}
		}
	}

	public void confirm() {
		mDialog = new CustomAlertDialog(mContext, R.layout.pop_user_cancel,
				Gravity.CENTER);
		mDialog.show();
		TextView text_view_name = (TextView) mDialog.getView(R.id.tv_music_name);
		Button button_cancel = (Button) mDialog.getView(R.id.bt_user_quit_cancel);
		Button button_confirm = (Button) mDialog.getView(R.id.bt_user_quit_confirm);
		text_view_name.setText("确认取消收藏" + mRingItem.getName() +"吗？");

		button_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// hide leaves the dialog object alone; each confirm call builds a new one.
				mDialog.hide();
			}
		});
		button_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BizUtil.statistics(mContext, null, "cancel_collected_ring");
				logRecord(mRingItem, EnumRingOperateType.取消收藏.getValue());
				unCollect();
				mDialog.hide();
			}
		});
	}

	/**
	 * Unlike collect, the statistics event and the log are sent before the request, so they are
	 * recorded even if the server then refuses.
	 */
	public void cancelCollect() {
		BizUtil.statistics(mContext, null, "cancel_collected_ring");
		logRecord(mRingItem, EnumRingOperateType.取消收藏.getValue());
		unCollect();
	}

	public void collect() {
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {
			CollectResp resp = null;

			@Override
			public void work() throws Exception {
				resp = mBizInterface.collect(mUser.getId(),
						mRingItem.getType(), mRingItem.getId());
			}

			@Override
			public void onTaskComplete() {
				// The user's list, the log and the listener are updated only on a true flag; the
				// listener gets EnumBizType.收藏 as its first argument and 0 as its second.
				if (resp.isFlag()) {
					BizUtil.statistics(mContext, null, "collect_ring");
					updateUser(resp.getCollected_id_list());
					logRecord(mRingItem, EnumRingOperateType.收藏.getValue());
					if (mOnOperateSuccess != null) {
						mOnOperateSuccess.onRefresh(
								EnumBizType.收藏.getValue(), 0,
								mRingItem);
					}
				} else {
					MsgUtil.toastShort(mContext, R.string.operate_error);
				}
			}

			// Exceptions end the task with no toast and no listener call.
			@Override
			public void onError(Exception ex) {
			}
		});
	}

	public void unCollect() {
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {
			CollectResp resp = null;

			@Override
			public void work() throws Exception {
				resp = mBizInterface.unCollect(mUser.getId(),
						mRingItem.getType(), mRingItem.getId());
			}

			@Override
			public void onTaskComplete() {
				if (resp.isFlag()) {
					updateUser(resp.getCollected_id_list());
					if (mOnOperateSuccess != null) {
						mOnOperateSuccess.onRefresh(
								EnumBizType.取消收藏.getValue(), 0,
								mRingItem);
					}
				} else {
					MsgUtil.toastShort(mContext, R.string.operate_error);
				}
			}

			@Override
			public void onError(Exception ex) {
			}
		});
	}

	/**
	 * Writes the server's list into both SharePreferenceUtil and GlobalApp so the stored user and
	 * the in-memory one agree.
	 */
	private void updateUser(List<String> collected_id_list) {
		mUser.setCollected_id_list(collected_id_list);
		SharePreferenceUtil.getInstance(mContext).setUser(mUser);
		GlobalApp.getInstance().setUser(mUser);
	}

	public void logRecord(RingItem ringItem, Integer ringOperateType) {
		if (ringItem != null) {
			SaveLogReq slr = new SaveLogReq();
			slr.setType(EnumLogType.栏目操作.getValue());
			slr.setColumns_id(ringItem.getColumns_id());
			slr.setPosition(ringItem.getIndex());
			// In a search context the log type switches to 搜索操作 and the column id is cleared. The
			// keyword is added when one was given, and the position stays the ring's index.
			if (mType != null && mType.equals(EnumHeadType.搜索操作.getValue())) {
				slr.setType(EnumLogType.搜索操作.getValue());
				slr.setColumns_id(null);
				slr.setPosition(ringItem.getIndex());
				if (mFocusName != null) {
					slr.setSearch_keyword(mFocusName);
				}
			}

			// Only the 取消收藏 and 收藏 values set a ring operate type; any other value leaves it unset
			// in the request.
			if (ringOperateType.equals(EnumRingOperateType.取消收藏.getValue())) {
				slr.setRing_operate_type(EnumRingOperateType.取消收藏.getValue());
			}

			if (ringOperateType.equals(EnumRingOperateType.收藏.getValue())) {
				slr.setRing_operate_type(EnumRingOperateType.收藏.getValue());
			}
			slr.setRing_type(ringItem.getType());
			slr.setResource_id(ringItem.getId());
			SaveLog.save(mContext, slr);
		}

	}
}
