/*
 * Completes an operation log request with user and device details and sends it through the
 * business interface, ignoring the result.
 */
package com.xz.ydls.domain.biz;

import android.content.Context;
import android.os.Build;

import com.xz.base.core.AsyncUtil;
import com.xz.base.model.net.resp.BaseResp;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.req.SaveLogReq;
import com.xz.ydls.domain.entity.User;

public class SaveLog {
	/**
	 * Mobile and user id are filled only for a logged-in user. The device uid, OS release and
	 * manufacturer-and-model label are set on every call, overwriting any values already in the
	 * request.
	 */
	public static void save(Context context, SaveLogReq saveLogReq) {
		User user = GlobalApp.getInstance().getCurrentUser();

		if (user != null) {
			saveLogReq.setMobile(user.getMobile());
			saveLogReq.setUser_id(user.getId());
		}
		saveLogReq.setUid(GlobalApp.getInstance().getImei());
		saveLogReq.setOs_version(Build.VERSION.RELEASE);
		saveLogReq.setModel("厂商:" + Build.MANUFACTURER
				+ ",Model:" + Build.MODEL);
		newSave(context, saveLogReq);
	}

	public static void newSave(Context context, final SaveLogReq saveLogReq) {
		final IBizInterface bizInterface = BizInterfaceFactory
				.getBizInterface(context);
		// Both callbacks are empty, so neither the response nor an error reaches the caller.
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {
			BaseResp resp = null;

			@Override
			public void work() throws Exception {
				resp = bizInterface.saveLog(saveLogReq);
			}

			@Override
			public void onTaskComplete() {

			}

			@Override
			public void onError(Exception ex) {

			}
		});
	}
}
