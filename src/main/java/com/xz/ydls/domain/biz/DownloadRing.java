/*
 * Downloads one ring's audio file to a local path and drives the progress bar, percentage text and
 * stop button in a caller-supplied container. download checks storage and skips the transfer when
 * the file already exists. Otherwise it starts a FinalHttp download whose progress callbacks post
 * messages to a main-looper handler that updates the views. stop cancels the transfer, resets the
 * views and, when online, fetches the file's length on a pooled thread so a partial file can be
 * deleted. Outcomes go to one optional listener, with the second argument naming the event.
 */
package com.xz.ydls.domain.biz;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xz.base.core.MyHandler;
import com.xz.base.core.net.UrlEncode;
import com.xz.base.core.ui.listeners.OnRefreshListener;
import com.xz.base.util.IOUtil;
import com.xz.base.util.LogUtil;
import com.xz.base.util.MsgUtil;
import com.xz.base.util.NetUtil;
import com.xz.base.util.StorageUtil;
import com.xz.base.util.ThreadUtil;
import com.xz.ydls.R;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.enums.EnumBizType;
import com.xz.ydls.domain.enums.EnumDownloadRefreshType;
import com.xz.ydls.util.BizUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

public class DownloadRing {
    public static String TAG = DownloadRing.class.getSimpleName();
    private OnRefreshListener<Integer, Integer, RingItem> mOnFileExisted;
    private OnRefreshListener<Integer, Integer, RingItem> mOnBeforeDownload;
    private OnRefreshListener<Integer, Integer, RingItem> mOnDownloadSuccess;
    private OnRefreshListener<Integer, Integer, RingItem> mOnDownloadFailure;
    private OnRefreshListener<Integer, Integer, RingItem> mOnDownloadCancel;
    private Context mContext;
    private RingItem mRingItem;
    private View mContainerView;

    public DownloadRing(Context context, RingItem ringItem, View containerView) {
        mContext = context;
        mRingItem = ringItem;
        mContainerView = containerView;
        init();
    }

    private ImageView iv_stop_download;
    private TextView tv_current_download;
    private ProgressBar pb_download;
    private FinalHttp mFinalHttp;
    /**
     * The ring id as a number, used as the Message what so the handler only applies progress
     * posted by this instance.
     */
    private Integer mWhat;
    private String mFilePath;
    private File mFile;
    private int mProgress;
    private HttpHandler<File> mHttpHandler;

    private void init() {
        // Integer.parseInt throws NumberFormatException if the ring id is not a decimal integer,
        // so construction fails for such ids.
        mWhat = Integer.parseInt(mRingItem.getId());
        mFinalHttp = new FinalHttp();
        mContainerView.setVisibility(View.VISIBLE);
        tv_current_download = (TextView) mContainerView.findViewById(R.id.tv_current_download);
        pb_download = (ProgressBar) mContainerView.findViewById(R.id.pb_download);
        iv_stop_download = (ImageView) mContainerView.findViewById(R.id.iv_stop_download);
        iv_stop_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener hears of the cancel after stop has reset the views and started the
                // partial-file check.
                stop();
                if (mOnDownloadCancel != null) {
                    mOnDownloadCancel.onRefresh(EnumBizType.下载.getValue(),
                            EnumDownloadRefreshType.取消下载.getValue(),
                            mRingItem);
                }
            }
        });

    }

    /**
     * One listener fills all five slots, so a caller tells events apart by the second argument:
     * 铃音文件已存在, 下载前初始化, 下载成功, 下载失败 or 取消下载. The first argument is always EnumBizType.下载.
     */
    public void setOnRefreshListener(
            OnRefreshListener<Integer, Integer, RingItem> onRefreshListener) {
        mOnFileExisted = onRefreshListener;
        mOnBeforeDownload = onRefreshListener;
        mOnDownloadSuccess = onRefreshListener;
        mOnDownloadFailure = onRefreshListener;
        mOnDownloadCancel = onRefreshListener;
    }

    public void download() {
        boolean flag = StorageUtil
                .checkSDCard(mContext, 5);
        if (flag) {
            mFilePath = BizUtil.buildLocalFilePath(mRingItem);
            mFile = new File(mFilePath);
            // An existing file at the built path ends the call after the notification; no request
            // is made and the views are not reset.
            if (mFile != null && mFile.exists()) {
                if (mOnFileExisted != null) {
                    mOnFileExisted.onRefresh(EnumBizType.下载.getValue(),
                            EnumDownloadRefreshType.铃音文件已存在.getValue(),
                            mRingItem);
                }
            } else {
                if (mOnBeforeDownload != null)
                    mOnBeforeDownload.onRefresh(EnumBizType.下载.getValue(),
                            EnumDownloadRefreshType.下载前初始化.getValue(),
                            mRingItem);
                resetView();
                // The returned handler is kept so stop can cancel this transfer; calling download
                // again replaces it.
                mHttpHandler = mFinalHttp.download(
                        mRingItem.getPlay_url(),
                        mFilePath, new AjaxCallBack<File>() {
                            @Override
                            public void onStart() {
                                LogUtil.debug(TAG,
                                        "url: " + mRingItem.getPlay_url());
                            }

                            @Override
                            public void onLoading(long count, long current) {
                                // Progress is current over count as a percentage: 250 of 1000
                                // bytes gives 25, and equal nonzero values are pinned to 100. With
                                // count and current both 0, the float division yields NaN, which
                                // the int cast turns into 0.
                                if (count == current && current > 0)
                                    mProgress = 100;
                                else
                                    mProgress = (int) ((float) current / count * 100);
                                LogUtil.info(TAG, "current: "
                                        + String.valueOf(current) + ",count: "
                                        + String.valueOf(count) + ",progress: "
                                        + String.valueOf(mProgress));
                                // Posting to mHandler, which runs on the main looper, keeps the
                                // view changes on the main thread whichever thread calls
                                // onLoading; arg1 carries the percentage and arg2 is unused.
                                mHandler.obtainMessage(
                                        mWhat.intValue(),
                                        mProgress, 0).sendToTarget();
                            }

                            @Override
                            public void onSuccess(File t) {
                                if (mOnDownloadSuccess != null) {
                                    mOnDownloadSuccess
                                            .onRefresh(
                                                    EnumBizType.下载.getValue(),
                                                    EnumDownloadRefreshType.下载成功
                                                            .getValue(),
                                                    mRingItem);
                                }
                            }

                            @Override
                            public void onFailure(Throwable t, int errorNo,
                                    String strMsg) {
                                // Views are reset only when the network is down, but every failure
                                // deletes the partial file and notifies the listener.
                                if (!NetUtil.isNetworkConnected(mContext)) {
                                    // 无网络时提示
                                    MsgUtil.toastLong(mContext,
                                            R.string.download_error);
                                    resetView();
                                }
                                // 删除未下载完的文件
                                resetValue();

                                if (mOnDownloadFailure != null) {
                                    mOnDownloadFailure.onRefresh(
                                            EnumBizType.下载.getValue(),
                                            EnumDownloadRefreshType.下载失败
                                                    .getValue(), mRingItem);
                                }
                                super.onFailure(t, errorNo, strMsg);
                            }
                        }.progress(true, 50));
            }
        }
    }

    public void stop() {
        if (mHttpHandler != null) {
            mHttpHandler.stop();
        }
        resetView();
        handleLocalRing();
    }

    public void handleLocalRing() {
        // Without a connection nothing is checked, so a partial file left by a stopped transfer
        // stays on disk.
        if (NetUtil.isNetworkConnected(mContext)) {
            ThreadUtil.executeByCachePool(new Runnable() {

                @Override
                public void run() {
                    try {
                        String play_url = UrlEncode.encodeUTF8(mRingItem.getPlay_url());
                        URL url = new URL(play_url);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        // The 3000 ms connect timeout bounds how long the pooled thread waits.
                        // Only a 200 response leads to the size comparison; exceptions are printed
                        // and dropped.
                        conn.setConnectTimeout(3000);
                        conn.setRequestMethod("GET");
                        // Asking for identity encoding keeps the reported content length equal to
                        // the raw file size, which is what the local file is compared with.
                        conn.setRequestProperty("Accept-Encoding", "identity");
                        conn.setRequestProperty("Charset", "utf-8");
                        conn.setRequestProperty("Connection", "Keep-Alive");
                        conn.connect();
                        if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            int maxSize = conn.getContentLength();
                            deleteDownloadingRing(maxSize);
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void deleteDownloadingRing(int maxSize) {
        // getContentLength returns -1 when the length is unknown, and this check skips that as
        // well as 0. With a server length of 2,000,000 and 800,000 bytes on disk the file is
        // deleted; an equal size keeps it as complete.
        if(maxSize > 0) {
            if(mFile != null && mFile.exists()) {
                int thisSize = (int) IOUtil.getFileSize(mFile);
                if(thisSize<maxSize) {
                    resetValue();
                }
            }
        }
    }

    private void resetView() {
        if (pb_download != null) {
            pb_download.setProgress(0);
            tv_current_download.setText("0%");
        }
    }

    /**
     * Deletes the file at mFile and clears the path and progress. mFile still names the deleted
     * path, so a later exists check returns false.
     */
    private void resetValue() {
        if (mFile != null) {
            mFile.delete();
        }
        mFilePath = null;
        mProgress = 0;
    }

    /**
     * A field initializer, so the handler exists before the constructor body runs. Messages whose
     * what differs from mWhat are ignored.
     */
    private MyHandler mHandler = new MyHandler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int progress = msg.arg1;
            if (mWhat.equals(msg.what)) {
                LogUtil.error(TAG, String.valueOf(progress));
                pb_download.setProgress(progress);
                tv_current_download.setText(progress+"%");
            }
        }
    };
}
