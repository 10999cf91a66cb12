/*
 * Checks the back end for a newer app version, shows an update prompt, downloads the package and
 * hands it to the system installer. The steps run check, showDialog, download, install. A forced
 * update whose download fails goes back to showDialog, so the prompt keeps coming back. The
 * singleton keeps only the last Context it was given. Version data from a successful check is
 * saved to preferences and reused when a later request fails.
 */
package com.xz.ydls.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.xz.base.core.AsyncUtil;
import com.xz.base.core.ui.listeners.OnCallBackListener;
import com.xz.base.core.ui.view.CustomAlertDialog;
import com.xz.base.core.widget.LoadingProgressDialog;
import com.xz.base.model.net.resp.CheckVersionResp;
import com.xz.base.util.MsgUtil;
import com.xz.base.util.StringUtil;
import com.xz.ydls.R;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.model.req.SaveLogReq;
import com.xz.ydls.domain.biz.SaveLog;
import com.xz.ydls.domain.entity.VersionInfo;
import com.xz.ydls.domain.enums.EnumLogType;
import com.xz.ydls.domain.enums.EnumOtherOperateType;
import com.xz.ydls.domain.enums.EnumUpdateSuggestType;
import com.xz.ydls.ui.view.ConfirmDialog;
import com.xz.ydls.util.BizUtil;
import com.xz.ydls.util.SharePreferenceUtil;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 版本更新：检查新版本，弹框提示（非强制/强制），下载安装包并交给系统安装
 */
public class UpdateMgr {

	private static UpdateMgr mInstance = null;

	/** 最近一次调用的界面，用于弹框 */
	private Context mContext;

	private ConfirmDialog mConfirmDialog;

	private UpdateMgr() {
	}

	/**
	 * Each call replaces the stored context, even on an existing instance, so dialogs and toasts
	 * go to the screen that asked most recently.
	 */
	public static synchronized UpdateMgr getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new UpdateMgr();
		}
		mInstance.mContext = context;
		return mInstance;
	}

	/**
	 * 启动时自动提示更新（版本信息允许建议更新时）
	 * @param cb 检查结束回调：1 有新版本，0 没有；values[0] 新版本名
	 */
	public void suggestUpdate(OnCallBackListener<Integer, String> cb) {
		VersionInfo versionInfo = SharePreferenceUtil.getInstance(mContext).getVersionInfo();
		// If nothing is saved, or suggestions are off, no request is made and the callback gets 0
		// at once.
		if (versionInfo != null && versionInfo.isEnable_suggest()) {
			check(true, cb);
		} else if (cb != null) {
			cb.onCallBack(0, null);
		}
	}

	/**
	 * 手动检查更新（关于我们）
	 * @param cb 检查结束回调：1 有新版本，0 没有；values[0] 新版本名
	 */
	public void checkUpdate(OnCallBackListener<Integer, String> cb) {
		check(false, cb);
	}

	private void check(final boolean isSuggest, final OnCallBackListener<Integer, String> cb) {
		// The context is captured now, so a later getInstance call from another screen does not
		// change where this check's dialog appears.
		final Context context = mContext;
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {
			CheckVersionResp resp = null;

			@Override
			public void work() throws Exception {
				resp = BizInterfaceFactory.getBizInterface(context).checkVersion();
			}

			@Override
			public void onTaskComplete() {
				// 请求失败时沿用启动时保存的版本信息
				VersionInfo versionInfo = SharePreferenceUtil.getInstance(context).getVersionInfo();
				// Only a response with its flag set replaces the saved info and is written back.
				if (resp != null && resp.isFlag()) {
					versionInfo = new VersionInfo(resp.isHas_new_version(), resp.getNew_version(),
							resp.getVersion_url(), resp.getVersion_remark(), resp.isEnable_suggest(),
							resp.getSuggest_type(), resp.isEnable_check());
					SharePreferenceUtil.getInstance(context).setVersionInfo(versionInfo);
				}
				// A manual check ignores enable_suggest, but an automatic one needs it. Example: a
				// response with has_new true and enable_suggest false shows the prompt on a manual
				// check and reports 0 on an automatic one.
				boolean hasNew = versionInfo != null && versionInfo.isHas_new()
						&& (!isSuggest || versionInfo.isEnable_suggest());
				if (hasNew) {
					showDialog(context, versionInfo);
				} else if (!isSuggest) {
					MsgUtil.toastShort(context, R.string.update_no_need);
				}
				if (cb != null) {
					cb.onCallBack(hasNew ? 1 : 0, hasNew ? new String[] { versionInfo.getNew_version() } : null);
				}
			}

			@Override
			public void onError(Exception ex) {
				// A network error is toasted only on a manual check; the callback gets 0 either
				// way.
				if (!isSuggest) {
					MsgUtil.toastShort(context, R.string.net_error);
				}
				if (cb != null) {
					cb.onCallBack(0, null);
				}
			}
		});
	}

	/**
	 * 非强制：确认/取消；强制：只能更新，不能取消
	 */
	private void showDialog(final Context context, final VersionInfo versionInfo) {
		String msg = context.getString(R.string.update_checked_has_new);
		if (StringUtil.isNotBlank(versionInfo.getRemark())) {
			msg += "\n" + versionInfo.getRemark();
		}
		// A forced update uses a one-button dialog whose only handler starts the download with
		// forced set.
		if (versionInfo.getSuggest_type() == EnumUpdateSuggestType.强制.getValue()) {
			final CustomAlertDialog dialog = new CustomAlertDialog(context, R.layout.pop_tip, Gravity.CENTER, false, false);
			TextView tv_tip = (TextView) dialog.getView(R.id.tv_tip);
			Button btn_got_it = (Button) dialog.getView(R.id.btn_got_it);
			tv_tip.setText(msg);
			btn_got_it.setText(R.string.btn_ok);
			btn_got_it.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.hide();
					download(context, versionInfo, true);
				}
			});
			dialog.show();
		} else {
			// The confirm callback hides the dialog and starts a download that is not forced.
			mConfirmDialog = new ConfirmDialog(context, false, msg, null, new OnCallBackListener<Integer, String>() {
				@Override
				public void onCallBack(Integer t, String[] values) {
					mConfirmDialog.hide();
					download(context, versionInfo, false);
				}
			});
			mConfirmDialog.show();
		}
	}

	/**
	 * 下载新版本到应用目录，完成后交给系统安装
	 */
	private void download(final Context context, final VersionInfo versionInfo, final boolean forced) {
		File dir = new File(BizUtil.getAppDir());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The version is part of the file name, for example update_2.3.apk for version 2.3, so
		// each version downloads to its own file.
		String filePath = dir.getPath() + File.separator + "update_" + versionInfo.getNew_version() + ".apk";
		// The dialog starts at 0%; its last argument is false for a forced update.
		final LoadingProgressDialog progressDialog = new LoadingProgressDialog(context, "0%", !forced);
		progressDialog.show();

		// progress(true, 500) on the callback switches on the onLoading updates that drive the
		// percentage.
		new FinalHttp().download(versionInfo.getDownload_url(), filePath, new AjaxCallBack<File>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long count, long current) {
				// count is checked first so an unknown total cannot cause a division by zero. The
				// arithmetic stays in long until the cast: 1,500,000 of 6,000,000 bytes shows 25%.
				if (count > 0) {
					progressDialog.setMessage((int) (current * 100 / count) + "%");
				}
			}

			@Override
			public void onSuccess(File file) {
				progressDialog.dismiss();
				install(context, file, versionInfo);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				progressDialog.dismiss();
				MsgUtil.toastShort(context, R.string.download_error);
				if (forced) {
					// 强制更新：重新提示
					showDialog(context, versionInfo);
				}
			}
		}.progress(true, 500));
	}

	private void install(Context context, File file, VersionInfo versionInfo) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// NEW_TASK is needed because the stored context may not be an Activity, and Android does
		// not start an activity from a non-Activity context without it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

		// The install is logged as an other-type operation keyed by the new version name. The log
		// is sent as soon as the installer is launched, before the user has finished installing.
		SaveLogReq slr = new SaveLogReq();
		slr.setType(EnumLogType.其它.getValue());
		slr.setOther_operate_type(EnumOtherOperateType.安装新版本.getValue());
		slr.setOther_operated_id(versionInfo.getNew_version());
		SaveLog.save(context, slr);
	}
}
