/*
 * Receives JPush broadcasts and acts only on custom messages. For those, it records a log entry
 * using a notify_id parsed from the extras JSON and reads the saved exited flag. It then
 * rebroadcasts the title, message and extras under its own action. Registration and unrecognized
 * actions are only logged. Notification-received and notification-opened events are ignored.
 */
package com.xz.ydls.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.xz.base.util.LogUtil;
import com.xz.base.util.StringUtil;
import com.xz.ydls.access.model.req.SaveLogReq;
import com.xz.ydls.domain.biz.SaveLog;
import com.xz.ydls.domain.enums.EnumLogType;
import com.xz.ydls.domain.enums.EnumOtherOperateType;
import com.xz.ydls.util.SharePreferenceUtil;

public class JPushReceiver extends BroadcastReceiver {

    private static final String TAG = "JPushReceiver";

    private NotificationManager mNotificationManager;
    /**
     * Set from SharePreferenceUtil on each custom message and otherwise only logged; it starts as
     * false.
     */
    private boolean mExited;

    public JPushReceiver() {
        mExited = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String title = bundle.getString(JPushInterface.EXTRA_TITLE);
        String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        LogUtil.debug(TAG, "onReceive - " + intent.getAction() + ", extras: " + StringUtil.getBundleValueForText(bundle));

        // The constant is on the left of each comparison, so a null action falls through to the
        // final branch instead of throwing.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            LogUtil.debug(TAG,"JPush用户注册成功");
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            LogUtil.debug(TAG, "接受到推送下来的自定义消息");
            processCustomMessage(context, title, msg, extras);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            //收到通知，不处理
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            //打开通知，不处理
        } else {
            LogUtil.debug(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    private void processCustomMessage(Context context, String title, String msg, String extras) {
        // If parsing gives no object, otherOperatedId stays null and the log record is still sent.
        JSONObject jObj = JSONObject.parseObject(extras);
        String otherOperatedId = jObj != null ? jObj.getString("notify_id") : null;
        logRecord(context, EnumOtherOperateType.收到推送消息.getValue(), otherOperatedId);

        //获取退出状态
        mExited = SharePreferenceUtil.getInstance(context).getIsExited();
        LogUtil.debug(TAG, "exited: " + mExited);

        // The rebroadcast carries the raw extras string rather than the parsed object, so
        // receivers must parse it themselves.
        Intent intentForBroadcast = new Intent("com.xz.ydls.MESSAGE_RECEIVED_ACTION");
        intentForBroadcast.putExtra("title",title);
        intentForBroadcast.putExtra("message",msg);
        intentForBroadcast.putExtra("extras",extras);
        context.sendBroadcast(intentForBroadcast);
    }

    /**
     * Builds a SaveLogReq of type 其它 with the given operation type and target ID, then hands it to
     * SaveLog.save. Here it is called with 收到推送消息 and the notify_id, which may be null.
     */
    public void logRecord(Context context, Integer otherOperateType, String otherOperatedId) {
        SaveLogReq req = new SaveLogReq();
        req.setOther_operate_type(otherOperateType);
        req.setOther_operated_id(otherOperatedId);
        req.setType(EnumLogType.其它.getValue());
        SaveLog.save(context, req);
    }

}
