/*
 * Runs a task's work() on a pooled background thread and hands the outcome back through a Handler:
 * success calls onTaskComplete, and a thrown exception calls onError with it. The handler is
 * created with the instance, so callbacks run on the looper of the thread that built the
 * AsyncUtil, normally the UI thread. cancel sets a flag that is checked before work and again
 * before each callback, so a cancelled task either never runs or finishes without calling back.
 */
package com.xz.base.core;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.xz.base.util.ThreadUtil;

/**
 * 异步操作工具类
 *
 */
public class AsyncUtil {

    private static String TAG = "AsyncUtil";
    private static final int MSG_ID_COMPLETE = 1;
    private static final int MSG_ID_ERROR = 2;

    /**
     * Created during field initialization, this handler binds to the constructing thread's looper,
     * so building an AsyncUtil on a thread without a looper fails here.
     */
    @SuppressLint("HandlerLeak")
    private Handler mEventHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ID_COMPLETE:
                    if (mCancel == false) {
                        mTask.onTaskComplete();
                    }
                    break;
                case MSG_ID_ERROR:
                    if (mCancel == false) {
                        mTask.onError((Exception) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private SyncTask mTask = null;
    private boolean mCancel = false;

    public static AsyncUtil invoke(SyncTask task) {
        AsyncUtil workUtil = new AsyncUtil(task);
        Log.i(TAG, "开始执行workUtil");
        workUtil.start(0L);
        return workUtil;
    }

    public static AsyncUtil invoke(SyncTask task, long delayTime) {
        AsyncUtil workUtil = new AsyncUtil(task);
        workUtil.start(delayTime);
        return workUtil;
    }


    public AsyncUtil(SyncTask task) {
        mTask = task;
        if (task == null) {
            throw new IllegalArgumentException("");
        }
    }

    /**
     * 开始执行异步任务
     *
     * @param delayTime 延迟执行时间,单位:毫秒
     */
    public void start(final long delayTime) {
        // Resetting the flag lets the same instance be started again after cancel.
        mCancel = false;
        ThreadUtil.executeByCachePool(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    // The delay is slept on the pool thread, so zero or negative values start work
                    // at once.
                    if (delayTime > 0)
                        Thread.sleep(delayTime);
                    if (mCancel) {
                        return;
                    }
                    mTask.work();
                    msg.what = MSG_ID_COMPLETE;
                } catch (Exception e) {
                    // Any Exception from work, including an interrupted sleep, becomes an error
                    // message carrying that exception.
                    msg.what = MSG_ID_ERROR;
                    msg.obj = e;
                }
                mEventHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 取消异步任务
     */
    public void cancel() {
        mCancel = true;
    }

    public interface SyncTask {

        /**
         * 异步处理
         *
         * @throws Exception
         */
        void work() throws Exception;

        /**
         * 完成异步处理后的回调方法,该方法运行在UI线程中
         */
        void onTaskComplete();

        /**
         * 异步处理异常,此方法运行在UI线程中
         */
        void onError(Exception ex);

    }
}
