/*
 * Extends the standard ringtone manager for phones that keep call and SMS ringtones per SIM card,
 * reached by reflection on Telephony$SIMInfo. Setting a tone first runs the parent's logic, then
 * writes the tone URI into every inserted SIM. Checking whether a call or SMS tone is applied
 * compares against the first SIM's stored value instead of using the parent's check. Other ring
 * types go to the parent unchanged, and any reflection failure is logged.
 */
package com.xz.base.core.ringtone;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 百度YI系统安装铃声设置 应该用反射
 * 
 *
 */
public class RingtoneManagerForBaiduYi extends RingtoneManagerStanderd {

	/**
	 * Private selectors choosing the call or SMS setter and field in the reflective helpers.
	 */
	private static final int TYPE_CALLRINGTONE = 1;
	private static final int TYPE_SMSRINGTONE = 2;

	/**
	 * Looks up the class and methods once, then for each inserted SIM reads its mSimId field and
	 * invokes the matching setter with the context, the URI string and that id. An unknown
	 * ringType invokes nothing. An exception partway leaves earlier SIMs already updated.
	 */
	private void setRingByReflect(Context context, Uri ringRealUri, int ringType) {
		try {
			Class<?> spSimInfoClass = Class.forName("android.provider.Telephony$SIMInfo");
			Method getInsertedSIMListMethod = spSimInfoClass.getMethod("getInsertedSIMList", new Class[]{ Context.class });
			Method setCallRingToneMethod = spSimInfoClass.getMethod("setCallRingTone", new Class[]{ Context.class, String.class, long.class });
			Method setSMSRingToneMethod = spSimInfoClass.getMethod("setSMSRingTone", new Class[]{ Context.class, String.class, long.class });
			List<?> simInfoList = (List<?>) getInsertedSIMListMethod.invoke(null, context);// 获取本机已插入的SIM卡信息列表

			for (Object simInfoListNode : simInfoList) {
				long slotId = spSimInfoClass.getField("mSimId").getLong(simInfoListNode);// 获取SIMID
				final Object[] arg = new Object[]{ context, ringRealUri.toString(), slotId };// 参数为上下文、铃声URI和SIMID
				switch (ringType) {
					case TYPE_CALLRINGTONE:
						setCallRingToneMethod.invoke(simInfoListNode, arg);// 调用setCallRingTone设置来电铃声
						break;
					case TYPE_SMSRINGTONE:
						setSMSRingToneMethod.invoke(simInfoListNode, arg);// 调用setSMSRingTone设置短信铃声
						break;
				}
			}
		} catch (Exception e) {
			Log.e("RingtoneManagerForBaiduYi", String.valueOf(e.getLocalizedMessage()));
		}
	}
	
	/**
	 * Resolves the path to its media URI, returning false when there is none, then reads
	 * mCallRingTone or mSmsRingTone from the first inserted SIM only and compares string forms.
	 * With no SIM or a null field, the comparison is made against an empty string. Exceptions give
	 * false.
	 */
	private boolean isRingApplyedByReflect(Context context, String path, int ringType) {
		try {
			Uri ringRealUri = getRingUri(context, path);
			if(ringRealUri == null) {
				return false;
			}
			Class<?> spSimInfoClass = Class.forName("android.provider.Telephony$SIMInfo");
			Method getInsertedSIMListMethod = spSimInfoClass.getMethod("getInsertedSIMList", new Class[]{ Context.class });
			String ringUri = ringRealUri.toString();
			String oldRingUri = "";
			List<?> simInfoList = (List<?>) getInsertedSIMListMethod.invoke(null, context);// 获取本机已插入的SIM卡信息列表
			if(simInfoList.size() > 0) {
				Object simInfoListNode = simInfoList.get(0);
				Object obj = null;
				switch (ringType) {
					case TYPE_CALLRINGTONE:
						obj = spSimInfoClass.getField("mCallRingTone").get(simInfoListNode);
						oldRingUri = obj != null ? obj.toString() : oldRingUri;
						break;
					case TYPE_SMSRINGTONE:
						obj = spSimInfoClass.getField("mSmsRingTone").get(simInfoListNode);
						oldRingUri = obj != null ? obj.toString() : oldRingUri;
						break;
				}
			}
			return ringUri.equals(oldRingUri);
		} catch (Exception e) {
			Log.e("RingtoneManagerForBaiduYi", String.valueOf(e.getLocalizedMessage()));
		}
		return false;
	}

	@Override
	protected void setRingByType(Context context, String[] typelist, Uri ringRealUri) {
		super.setRingByType(context, typelist, ringRealUri);
		// Only the first entry of typelist decides which SIM setter runs, matched against the
		// first ringtone and notification type names.
		if (getRingtoneType()[0].equals(typelist[0])) {
			setRingByReflect(context, ringRealUri, RingtoneManagerForBaiduYi.TYPE_CALLRINGTONE);
		} else if (getNotificationType()[0].equals(typelist[0])) {
			setRingByReflect(context, ringRealUri, RingtoneManagerForBaiduYi.TYPE_SMSRINGTONE);
		}
	}
	
	@Override
	protected boolean isRingApplyed(Context context, String type, String path, String collectId) {
		if (getRingtoneType()[0].equals(type)) {
			return isRingApplyedByReflect(context, path, RingtoneManagerForBaiduYi.TYPE_CALLRINGTONE);
		} else if (getNotificationType()[0].equals(type)) {
			return isRingApplyedByReflect(context, path, RingtoneManagerForBaiduYi.TYPE_SMSRINGTONE);
		}
		return super.isRingApplyed(context, type, path, collectId);
	}
}
