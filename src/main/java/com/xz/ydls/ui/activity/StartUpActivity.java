/*
 * Startup screen that decides whether to open the main FragActivity or the SplashActivity.
 * initData stores push extras, loads the cached user and client config, and logs a startup record.
 * It then starts the asynchronous config and user queries in onLoadData and a TimeoutThread that
 * polls once a second. When the config lists start-up images, the one ending soonest is chosen and
 * downloaded, and mEnableSplash is set if it is valid and already started. The thread posts
 * MSG_ENTRY_SPLASH once splash is enabled and a file is present, or falls back after
 * mMaxWaitingDelay seconds. Every jump passes through mHandler on the main looper with a 3 s
 * delay, and mIsPostedForInterrupt ends the polling loop.
 */
package com.xz.ydls.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.xz.base.GlobalConstant;
import com.xz.base.core.AsyncUtil;
import com.xz.base.core.MyHandler;
import com.xz.base.core.ui.BaseActivity;
import com.xz.base.core.ui.listeners.OnLoadDataListener;
import com.xz.base.util.ArrayUtil;
import com.xz.base.util.DateUtil;
import com.xz.base.util.DensityUtil;
import com.xz.base.util.FrescoUtil;
import com.xz.base.util.IOUtil;
import com.xz.base.util.LogUtil;
import com.xz.base.util.MsgUtil;
import com.xz.base.util.NetUtil;
import com.xz.base.util.StringUtil;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.req.SaveLogReq;
import com.xz.ydls.access.model.resp.QueryConfigInfoResp;
import com.xz.ydls.access.model.resp.QueryUserInfoResp;
import com.xz.ydls.domain.biz.SaveLog;
import com.xz.ydls.domain.entity.ClientConfig;
import com.xz.ydls.domain.entity.JPushInfo;
import com.xz.ydls.domain.entity.SplashImage;
import com.xz.ydls.domain.entity.User;
import com.xz.ydls.domain.entity.VersionInfo;
import com.xz.ydls.domain.enums.EnumLogType;
import com.xz.ydls.domain.enums.EnumOtherOperateType;
import com.xz.ydls.domain.enums.EnumSplashImageStatus;
import com.xz.ydls.util.BizUtil;
import com.xz.ydls.util.SharePreferenceUtil;

import java.io.File;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 启动类
 */
public class StartUpActivity extends BaseActivity implements OnLoadDataListener {

    public interface OnGuideItemClickListener {
        void onItemClick(int position);
    }

    private String TAG = "StartUpActivity";

    private SimpleDraweeView sdv_image;
    private IBizInterface mBizInterface;

    private boolean mIsFirstUse = false;
    private User mUser;

    private FinalHttp mFinalHttp = null;
    /**
     * Message codes handled by mHandler: open the main screen or open the splash.
     */
    private static final int MSG_ENTRY_INDEX = 1;
    private static final int MSG_ENTRY_SPLASH = 2;
    /**
     * Milliseconds added before every jump, whichever path posts it.
     */
    private static final long DELAY = 3000l;
    /**
     * Seconds of polling before the fallback, replaced from ClientConfig in initData. With 5, the
     * thread sleeps six times before mElapsedTime reaches 6 > 5, so the jump comes at about 6 s
     * plus DELAY, roughly 9 s.
     */
    private int mMaxWaitingDelay = 5;
    private int mElapsedTime = 0;
    private Thread mTimerThread;
    /**
     * Turns true when any downloadImage call finds its file on disk or finishes fetching it, not
     * only for the chosen image.
     */
    private boolean mDownloaded = false;
    /**
     * Set once a jump has been posted or a stop is requested; the timer loop exits at its next
     * check.
     */
    private boolean mIsPostedForInterrupt;
    private boolean mEnableSplash = false;
    /**
     * Assigned only by the first pathDispose call, which handles the chosen image when that image
     * is valid.
     */
    private String mSplashFilePath = null;
    private String mDirPath = null;
    private String image_url = null;
    private int show_duration = 3;

    @Override
    public void setFinishOnTouchOutside(boolean finish) {
        super.setFinishOnTouchOutside(finish);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);
        this.init(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        sdv_image = (SimpleDraweeView) findViewById(R.id.sdv_image);

        // The bundled index image is shown while the config loads.
        FrescoUtil.loadResImage(sdv_image, R.drawable.index);
        if (mIsFirstUse) {
            sdv_image.setVisibility(View.GONE);

        } else {
            sdv_image.setVisibility(View.VISIBLE);


        }
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        //友盟统计
        BizUtil.statistics(this, null, "startup");
        mDirPath = BizUtil.getImageDir() + File.separator;

        DensityUtil.getScreenDispaly(this);

        final Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("message");
        String extras = intent.getStringExtra("extras");
        // A push launch is detected by a non-blank title extra; the JPushInfo is stored in
        // preferences either way.
        boolean received_push_msg = StringUtil.isNotBlank(title);
        final JPushInfo jpushInfo = new JPushInfo(received_push_msg, title, content, extras);
        SharePreferenceUtil.getInstance(mContext).setJPushInfo(jpushInfo);

        //清除版本信息
        SharePreferenceUtil.getInstance(this).clearVersionInfo();
        mBizInterface = BizInterfaceFactory.getBizInterface(this);
        mUser = SharePreferenceUtil.getInstance(this).getUser();
        GlobalApp.getInstance().setUser(mUser);

        //从本地化配置中读取最大等待时长
        ClientConfig clientConfig = SharePreferenceUtil.getInstance(mContext).getClientConfig();
        mMaxWaitingDelay = clientConfig.getMax_req_duration();

        this.logRecord(EnumOtherOperateType.启动客户端.getValue());
        // The network requests start before the timer thread, which then polls the flags they set.
        onLoadData();

        mTimerThread = new TimeoutThread();
        mTimerThread.start();
    }

    /**
     * 显示主页面
     */
    private void entryMain() {
        Intent intent = new Intent(this, FragActivity.class);
        startActivity(intent);
        finish();
        // stopTimer sets the stop flag and interrupts the thread, so no further jump is posted.
        stopTimer();
    }

    /**
     * 显示启动画面
     */
    private void entrySplash() {
        Intent intent = new Intent(this, SplashActivity.class);
        // These extra names must match the keys SplashActivity reads.
        intent.putExtra("image_url", mSplashFilePath);
        intent.putExtra("show_duration", show_duration);
        startActivity(intent);
        finish();
        stopTimer();
    }

    /**
     * 程序结束
     */
    @Override
    protected void onDestroy() {
        LogUtil.info(TAG, "destroy");
        // Stops the polling thread so it cannot post jumps after the screen is gone.
        stopTimer();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }

    @Override
    public void onLoadData() {
        //获取客户端配置信息
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            QueryConfigInfoResp resp = null;

            @Override
            public void work() throws Exception {
                resp = mBizInterface.queryConfigInfo();
            }

            @Override
            public void onTaskComplete() {
                // Config, version info and splash handling happen only when the flag is true.
                // Otherwise nothing is posted here and the timer's fallback decides the jump.
                if (resp.isFlag()) {
                    //客户端配置信息
                    ClientConfig clientConfig = new ClientConfig(resp.getMax_req_duration(), resp.getProduct_name(),
                            resp.getProduct_logo(), resp.getProduct_desc(), resp.getSite_url());
                    //版本更新信息
                    VersionInfo versionInfo = new VersionInfo(resp.isHas_new_version(), resp.getNew_version(),
                            resp.getVersion_url(), resp.getVersion_remark(), resp.isEnable_suggest(), resp.getSuggest_type(),
                            resp.isEnable_check());

                    SharePreferenceUtil.getInstance(mContext).setClientConfig(clientConfig);
                    SharePreferenceUtil.getInstance(mContext).setVersionInfo(versionInfo);

                    List<SplashImage> up_images = resp.getStart_up_images();
                    if (up_images != null && !up_images.isEmpty()) {
                        downloadSplashImage(up_images, resp.getNow());

                    } else {
                        // With no start-up images, the cached splash file is deleted and the main
                        // screen is scheduled directly. Setting the flag first ends the timer
                        // loop.
                        IOUtil.deleteFile(mSplashFilePath);

                        mIsPostedForInterrupt = true;
                        mHandler.sendEmptyMessageDelayed(MSG_ENTRY_INDEX, DELAY);
                    }

                    //报套餐短信
                    String communicationNumber = ArrayUtil.join(new String[]{
                            resp.getMobile_number(),
                            resp.getUnicom_number(),
                            resp.getTelecom_number()}, ",");
                    SharePreferenceUtil.getInstance(mContext).setCommunicationNumber(communicationNumber);

                    //云端是否开启套餐
                    GlobalApp.getInstance().setIs_charged(resp.is_charged());
                    SharePreferenceUtil.getInstance(mContext).setIsCharged(resp.is_charged());

                }
            }

            @Override
            public void onError(Exception ex) {
                // Only a toast is shown; the timer thread still falls back to a jump after its
                // wait.
                MsgUtil.toastShort(mContext, R.string.net_error);
            }
        });

        // User info is refreshed only for a cached user, and failures are silently ignored.
        if (mUser != null) {
            //用户信息
            AsyncUtil.invoke(new AsyncUtil.SyncTask() {
                QueryUserInfoResp resp = null;

                @Override
                public void work() throws Exception {
                    resp = mBizInterface.queryUserInfo(mUser.getId());
                }

                @Override
                public void onTaskComplete() {
                    if (resp.isFlag()) {
                        SharePreferenceUtil.getInstance(mContext).setUser(resp.getUser());
                        GlobalApp.getInstance().setUser(resp.getUser());
                    }
                }

                @Override
                public void onError(Exception ex) {

                }
            });
        }
    }

    /**
     * 启动画面处理
     *
     * @param splashImages 图片列表
     * @param now          系统当前时间
     */
    public void downloadSplashImage(List<SplashImage> splashImages, String now) {
        // Only the first image's end time is checked for null before all entries are compared.
        if (splashImages.size() != 0 && splashImages.get(0).getEnd_time() != null) {
            Date today = new Date(System.currentTimeMillis());
            Date startTime = DateUtil.strToDate(splashImages.get(0).getStart_time());
            Date endTime = DateUtil.strToDate(splashImages.get(0).getEnd_time());
            Integer status = splashImages.get(0).getStatus();
            image_url = splashImages.get(0).getImage_url();
            show_duration = splashImages.get(0).getShow_duration();

            // Keeps the image with the earliest end time. For end times T3, T1, T2 with T1
            // earliest, index 1 is chosen. The strict after() comparison means a tie keeps the
            // earlier index.
            for (int i = 1; i < splashImages.size(); i++) {
                Date date = DateUtil.strToDate(splashImages.get(i).getEnd_time());
                //如果endTime在date之后返回true,否则为false
                if (endTime.after(date)) {
                    status = splashImages.get(i).getStatus();
                    startTime = DateUtil.strToDate(splashImages.get(i).getStart_time());
                    //取最小的时间
                    endTime = date;
                    //取最小的时间图片地址
                    image_url = splashImages.get(i).getImage_url();
                    show_duration = splashImages.get(i).getShow_duration();
                }
            }

            // The splash is enabled only if the chosen image is valid and its start time is before
            // now, but any valid chosen image is downloaded.
            if (status == EnumSplashImageStatus.有效.getValue()) {
                this.pathDispose(image_url);
                if (startTime.before(today)) {
                    mEnableSplash = true;
                }
            }

            int netWorkType = NetUtil.getNetWorkType(mContext);
            // On WiFi, the other valid images are also fetched ahead of time, and downloadImage
            // skips files already on disk.
            if (netWorkType == GlobalConstant.NETWORK_TYPE_WIFI) {
                for (int i = 0; i < splashImages.size(); i++) {
                    if (splashImages.get(i).getImage_url() != image_url && splashImages.get(i).getStatus() == EnumSplashImageStatus.有效.getValue()) {
                        this.pathDispose(splashImages.get(i).getImage_url());
                    }
                }
            }
        }
    }

    /**
     * 从URL中截取文件名并下载图片
     *
     * @param image_url 图片路径
     */
    private void pathDispose(String image_url) {
        // The file name is the last '/'-separated segment, so "x/y/pic.jpg" gives "pic.jpg".
        String[] temp = image_url.split("/");
        String image_name = temp[temp.length - 1];
        // The first call fixes the path that later goes to SplashActivity, and later prefetches
        // leave it unchanged.
        if (mSplashFilePath == null) {
            mSplashFilePath = mDirPath + image_name;
        }
        downloadImage(image_url, image_name);
    }

    /**
     * 下载图片
     *
     * @param image_url  图片路径
     * @param image_name 图片名称
     */
    private void downloadImage(String image_url, String image_name) {
        if (!StringUtil.isBlank(image_url)) {
            final String filePath = mDirPath + image_name;

            File file = new File(mDirPath);
            if (!file.exists()) {
                file.mkdirs();
            }

            // An existing file counts as downloaded with no network call.
            if (IOUtil.exists(filePath)) {
                mDownloaded = true;

            } else {
                mFinalHttp = new FinalHttp();
                // Only onSuccess sets mDownloaded. On a failed download it keeps its value and the
                // timer's fallback handles the jump.
                mFinalHttp.download(image_url, filePath,
                        new AjaxCallBack<File>() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onLoading(long count, long current) {
                            }

                            @Override
                            public void onSuccess(File t) {
                                mDownloaded = true;
                            }
                        });
            }
        }
    }

    /**
     * 停止计时器
     */
    private void stopTimer() {
        try {
            // 结束计时循环（睡眠中的中断会被捕获）
            mIsPostedForInterrupt = true;
            if (mTimerThread != null && mTimerThread.isAlive()) {
                mTimerThread.interrupt();
            }

        } catch (Exception e) {
            // ignore...
        }
    }

    /**
     * 计时线程
     */
    class TimeoutThread extends Thread {
        @Override
        public void run() {
            boolean isRunning = true;
            while (isRunning) {
                if (mIsPostedForInterrupt) {
                    isRunning = false;
                    break;
                }

                try {
                    // Splash is enabled and a file is ready, so the splash is posted and the loop
                    // stops on its next pass.
                    if (mEnableSplash && mDownloaded) {
                        mIsPostedForInterrupt = true;
                        mHandler.sendEmptyMessageDelayed(MSG_ENTRY_SPLASH, DELAY);

                    } else {
                        if (mElapsedTime > mMaxWaitingDelay) {
                            mIsPostedForInterrupt = true;

                            // At timeout, the splash still wins if the chosen file already exists
                            // on disk.
                            boolean exists = IOUtil.exists(mSplashFilePath);
                            if (mEnableSplash && exists) {
                                mHandler.sendEmptyMessageDelayed(MSG_ENTRY_SPLASH, DELAY);

                            } else {
                                mHandler.sendEmptyMessageDelayed(MSG_ENTRY_INDEX, DELAY);
                            }

                        } else {
                            mElapsedTime++;
                            // One-second steps, so mElapsedTime counts seconds waited.
                            Thread.sleep(1000);
                        }
                    }

                } catch (Exception e) {
                    LogUtil.error(TAG, "运行计时器时出错", e);
                }
            }
        }
    }

    /**
     * Bound to the main looper, so entryMain and entrySplash run on the UI thread even when the
     * timer thread posts.
     */
    private MyHandler mHandler = new MyHandler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 已离开启动页（或已跳转）时不再跳转
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case MSG_ENTRY_INDEX:
                    entryMain();
                    break;

                case MSG_ENTRY_SPLASH:
                    entrySplash();
                    break;
            }
        }
    };

    /**
     * 记录日志
     *
     * @param otherOperateType 其它操作标志
     */
    public void logRecord(Integer otherOperateType) {
        // Builds a log record of type "other" that carries the given operation code and hands it
        // to SaveLog.
        final SaveLogReq slr = new SaveLogReq();
        slr.setOther_operate_type(otherOperateType);
        slr.setType(EnumLogType.其它.getValue());
        SaveLog.save(mContext, slr);
    }
}
