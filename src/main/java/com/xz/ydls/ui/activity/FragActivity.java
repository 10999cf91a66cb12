/*
 * Hosts the main screen: four radio buttons swap four fragments in one container, alongside
 * double-back exit, push-notification handling and lifecycle flags. initView creates the fragments
 * and adds the home one. changeFragment hides every added fragment, shows or adds the chosen one,
 * and posts a player-stop event. initData checks for updates and storage, resets exit flags,
 * registers the push broadcast receiver and opens any stored push target. Both push paths go
 * through initOpenIntent, which turns JSON extras into an Intent and logs the click. onDestroy
 * unregisters the receiver and marks the activity destroyed in preferences.
 */
package com.xz.ydls.ui.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.xz.base.core.ui.BaseFragmentActivity;
import com.xz.base.util.MsgUtil;
import com.xz.base.util.StorageUtil;
import com.xz.base.util.StringUtil;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.access.model.req.SaveLogReq;
import com.xz.ydls.domain.biz.SaveLog;
import com.xz.ydls.domain.entity.JPushInfo;
import com.xz.ydls.domain.enums.EnumChannelType;
import com.xz.ydls.domain.enums.EnumLogType;
import com.xz.ydls.domain.enums.EnumNotifyType;
import com.xz.ydls.domain.enums.EnumOtherOperateType;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.PlayerEventData;
import com.xz.ydls.ui.fragment.FragChannel;
import com.xz.ydls.ui.fragment.FragHome;
import com.xz.ydls.ui.fragment.FragSearch;
import com.xz.ydls.ui.fragment.FragUser;
import com.xz.ydls.update.UpdateMgr;
import com.xz.ydls.util.BizUtil;
import com.xz.ydls.util.SharePreferenceUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FragActivity extends BaseFragmentActivity implements
		View.OnClickListener {

    private RadioButton rb_channel, rb_recommend, rb_search, rb_user;

    private static final String TAG = FragActivity.class.getSimpleName();

    /**
     * 计算退出的时间
     */
    private long mFirstTime = 0;

    /**
     * 存储Fragment的集合，用于切换
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    /**
     * Fragment
     */
    private FragChannel mFragChannel;
    private FragHome mFragHome;
    private FragSearch mFragSearch;
    private FragUser mFragUser;

    /**
     * Fetched lazily the first time a push broadcast arrives.
     */
    private NotificationManager mNotificationManager;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        init(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mFragHome = new FragHome();
        mFragChannel = new FragChannel();
        mFragSearch = new FragSearch();
        mFragUser = new FragUser();

        // Must run after the fragments exist; it makes home the first entry in mFragments.
        loadDefaultFrag();

        rb_recommend = (RadioButton) findViewById(R.id.rb_recommend);
        rb_channel = (RadioButton) findViewById(R.id.rb_channel);
        rb_search = (RadioButton) findViewById(R.id.rb_search);
        rb_user = (RadioButton) findViewById(R.id.rb_user);

        rb_recommend.setOnClickListener(this);
        rb_channel.setOnClickListener(this);
        rb_search.setOnClickListener(this);
        rb_user.setOnClickListener(this);

        // The checked state matches the home fragment that loadDefaultFrag just added.
        rb_recommend.setChecked(true);
        rb_channel.setChecked(false);
        rb_search.setChecked(false);
        rb_user.setChecked(false);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // 自动更新
        UpdateMgr.getInstance(this).suggestUpdate(null);

        // A failed storage check only shows a toast; startup continues.
        boolean sdcardExists = StorageUtil.checkSDCard(this, 0);
        if (!sdcardExists) {
            MsgUtil.toastShort(mContext,
                    getString(R.string.sdcard_is_not_available));
        }

        // 清除用户退出状态
        SharePreferenceUtil.getInstance(mContext).setIsExited(false);
        // These flags are set to true by the double-back exit and by onDestroy, so they are reset
        // on each start.
        SharePreferenceUtil.getInstance(mContext).setIsFragActivityDestroyed(
                false);

        // 监听来自jpush的消息
        this.registerMessageReceiver();

        // A stored push marked as received opens its target at startup; initOpenIntent clears the
        // stored info when the extras are not blank, so the same push is not reopened.
        JPushInfo push = SharePreferenceUtil.getInstance(mContext)
                .getJPushInfo();
        if (push != null && push.isReceived_push_msg()) {
            Intent intent = initOpenIntent(push.getPush_extras());
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    /**
     * Leaves outState untouched and skips the superclass call, so no view or fragment state is
     * written for recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    /**
     * 加载默认显示的fragment
     */
    private void loadDefaultFrag() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The home fragment is tracked in mFragments so that later switches hide it.
        transaction.add(R.id.fl_fragment, mFragHome).commit();
        mFragments.add(mFragHome);
    }

    /**
     * mFragments lists, in add order, every fragment already added to R.id.fl_fragment; contains
     * decides between show and add, so each fragment is added only once and never removed.
     */
    private void changeFragment(Fragment frag) {
        try {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // 创建之前，隐藏所有fragment
            for (Fragment item : mFragments) {
                // The target is hidden too and then shown again in the same transaction, so only
                // one fragment ends up visible.
                transaction.hide(item);
            }
            // 如果已经存在指定fragment则显示；
            if (mFragments.contains(frag)) {
                transaction.show(frag).commit();
            } else {
                // 否则显示新的fragment
                mFragments.add(frag);
                transaction.add(R.id.fl_fragment, frag).commit();
            }

            // 切换页面时停止播放器
            stopPlayer();
        } catch (Exception ex) {
            // An exception only prints its message; if it is thrown before stopPlayer, the
            // player-stop event is not posted.
            System.out.println(ex.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each tab logs a statistics event before switching; clicking the current tab still
            // runs the transaction and stops the player.
            case R.id.rb_channel:
                /**
                 * 统计外部用户访问频道channel的次数和对应用户数
                 */
                BizUtil.statistics(FragActivity.this, null, "visit_channel");
                changeFragment(mFragChannel);
                break;
            case R.id.rb_recommend:
                /**
                 * 统计外部用户访问首页Home的次数和对应用户数
                 */
                BizUtil.statistics(FragActivity.this, null, "visit_home");
                changeFragment(mFragHome);
                break;
            case R.id.rb_search:
                /**
                 * 统计外部用户访问搜索页的次数和对应用户数
                 */
                BizUtil.statistics(FragActivity.this, null, "visit_search");
                changeFragment(mFragSearch);

                // 通知搜索页已被打开
                EventObject<Object> event = new EventObject<Object>(
                        FragActivity.class.getSimpleName());
                // The event is posted after the switch, with this class's simple name as its only
                // argument.
                EventBus.getDefault().post(event);

                break;
            case R.id.rb_user:
                BizUtil.statistics(FragActivity.this, null, "visit_mine");
                changeFragment(mFragUser);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // is_background is false while resumed and true while paused.
        GlobalApp.getInstance().setIs_background(false);

        // 统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GlobalApp.getInstance().setIs_background(true);

        // 统计
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The player is stopped on destroy as well as on each tab switch.
        stopPlayer();

        // 取消监听推送的消息
        unregisterReceiver(mMessageReceiver);

        // 关闭磁盘缓存
        GlobalApp.getInstance().closeDiskCache();

        // Paired with the false value set in initData.
        SharePreferenceUtil.getInstance(mContext).setIsFragActivityDestroyed(
                true);

        EventBus.getDefault().unregister(this);
    }


    /**
     * 处理返回键：两秒内连按两次退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Because mFirstTime starts at 0, the first back press is always more than 2000 ms later,
        // so it shows a toast and records its time. A second press within 2000 ms (exactly 2000
        // counts) sets the exited flag, calls GlobalApp.exit() and leaves isCatched false, so
        // super.onKeyDown also runs.
        boolean isCatched = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long currTimeMs = System.currentTimeMillis();
                long durTime = currTimeMs - mFirstTime;
                long leaseTime = 2000L;
                if (durTime > leaseTime) {
                    isCatched = true;
                    Toast.makeText(FragActivity.this, "再按一次退出程序",
                            Toast.LENGTH_SHORT).show();
                    mFirstTime = currTimeMs;
                    break;
                }
                // 用户点击2次退出键，执行finish操作
                SharePreferenceUtil.getInstance(mContext).setIsExited(true);
                GlobalApp.getInstance().exit();
                break;

            default:
                break;
        }

        if (isCatched) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * 停止播放器
     */
    protected void stopPlayer() {
        // Posts "player_stop" with an empty PlayerEventData.
        PlayerEventData data = new PlayerEventData();
        EventObject<Object> event = new EventObject<Object>(
                "player_stop", data);
        EventBus.getDefault().post(event);
    }

    // ------------------ 统计推送打开率 ------------------

    private MessageReceiver mMessageReceiver;

    /**
     * Creates a new receiver on each call and keeps it in mMessageReceiver, which onDestroy
     * unregisters; the priority only orders delivery among receivers of ordered broadcasts.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();

        // 自定义的action
        filter.setPriority(1000);

        filter.addAction("com.xz.ydls.MESSAGE_RECEIVED_ACTION");
        this.registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the custom action is handled, even though the filter accepts only that action.
            if ("com.xz.ydls.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
                String title = intent.getStringExtra("title");
                String message = intent.getStringExtra("message");
                String extras = intent.getStringExtra("extras");


                if (mNotificationManager == null) {
                    mNotificationManager = (NotificationManager)
                            getSystemService(Context.NOTIFICATION_SERVICE);
                }

                // 任务栏通知创建
                long when = System.currentTimeMillis();
                // FLAG_AUTO_CANCEL removes the notification when it is tapped, and DEFAULT_SOUND
                // plays the default sound.
                Notification notification = new Notification(R.drawable.icon,
                        title, when);
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notification.defaults = Notification.DEFAULT_SOUND;


                // Building the intent here also runs the click logging and clears the stored push
                // info inside initOpenIntent, as soon as the broadcast arrives.
                Intent openIntent = initOpenIntent(extras);
                if (openIntent == null) {
                    // 无对应页面（如活动）时，点击通知回到主界面
                    openIntent = new Intent(FragActivity.this, FragActivity.class);
                }
                // A random request code gives each notification its own PendingIntent, so
                // FLAG_UPDATE_CURRENT does not rewrite the extras of an earlier one.
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        FragActivity.this,
                        UUID.randomUUID().hashCode(),
                        openIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                notification.setLatestEventInfo(context,
                        title, message,
                        pendingIntent);

                // The fixed id 1 makes each new push replace the one already shown.
                mNotificationManager.notify(1, notification);
            }
        }
    }


    /**
     * 创建跳转Intent
     * @param extras 包括跳转信息的json字符串
     */
    private Intent initOpenIntent(String extras) {
        // Blank extras return null with no logging. Otherwise the stored push is cleared, the
        // click is logged, and item_type is read; a missing item_type makes intValue throw.
        Intent intent = null;
        if (!StringUtil.isBlank(extras)) {
            //action为点击消息
            SharePreferenceUtil.getInstance(mContext).clearJPushInfo();

            //记录点击信息
            this.logRecord(EnumOtherOperateType.点击推送消息.getValue());
            BizUtil.statistics(FragActivity.this, null, "push_click");

            JSONObject jObj = JSONObject.parseObject(extras);
            Integer itemType = jObj.getInteger("item_type");

            // Single items open RingInfoActivity and compilations open ChannelContentActivity. The
            // activity type and any unknown type only log statistics and return null, so the
            // caller falls back to this screen or does nothing.
            if (EnumNotifyType.单曲.getValue() == itemType.intValue()) {
                BizUtil.statistics(FragActivity.this, null, "push_entry_single_ring");
                String itemId = jObj.getString("item_id");
                String itemName = jObj.getString("item_name");
                intent = new Intent(FragActivity.this, RingInfoActivity.class);
                intent.putExtra("item_id", itemId);
                intent.putExtra("header_name", itemName);
            } else if (EnumNotifyType.合辑.getValue() == itemType.intValue()) {
                BizUtil.statistics(FragActivity.this, null, "push_entry_columns");
                String itemId = jObj.getString("item_id");
                String itemName = jObj.getString("item_name");
                intent = new Intent(FragActivity.this, ChannelContentActivity.class);
                intent.putExtra("item_id", itemId);
                intent.putExtra("header_name", itemName);

                // 频道精选
                intent.putExtra("channel_type", EnumChannelType.推荐.getValue());

                // 当前的跳转，不能展示广告
                intent.putExtra("from_jpush_or_banner", true);
            } else if (EnumNotifyType.活动.getValue() == itemType.intValue()) {
                BizUtil.statistics(FragActivity.this, null, "push_entry_activity");

            }
        }
        return intent;
    }

    /**
     * 保存日志
     */
    public void logRecord(Integer otherOperateType){
        // Every entry is saved with the log type 其它, and only the operate type varies.
        SaveLogReq slr = new SaveLogReq();
        slr.setOther_operate_type(otherOperateType);
        slr.setType(EnumLogType.其它.getValue());
        SaveLog.save(mContext, slr);
    }
}
