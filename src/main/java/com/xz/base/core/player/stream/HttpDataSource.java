/*
 * Streams an HTTP resource on a background thread and hands each chunk it reads to the stream-data
 * listener. open encodes the URL and starts a thread that connects, reports content type and
 * length, then reads until the byte count reaches the content length or the stream ends.
 * Connection and read failures go through retry, which starts a new thread from the bytes already
 * received, up to mMaxRetryCount times, before reporting an error. cancel and close set the cancel
 * flag, which suppresses retries and start notifications.
 */
package com.xz.base.core.player.stream;

import com.xz.base.core.player.http.MultiInputStream;
import com.xz.base.util.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpDataSource extends BaseDataSource implements Runnable {
    private URL mUrl;
    private Thread mDownloadThread;
    private MultiInputStream mIs;
    /**
     * Volatile because the reading thread polls it while other threads stop it.
     */
    private volatile boolean mIsStop;
    private boolean mIsCancel;
    private byte[] mBuffer;
    private int mBufferSize;
    /**
     * Counts the bytes delivered so far. Each new MultiInputStream receives this value, and
     * doRetry does not reset it.
     */
    private long mBytesRead;
    private int mMaxRetryCount = 3;
    private int mRetryCount;
    private boolean mIsUseFragementDownload;

    public HttpDataSource() {
    }

    private void init(String url, int bufLen) {
        try {
            String encodedUrl = encode(url);
            mUrl = new URL(encodedUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        mBytesRead = 0;
        mIsStop = false;
        mIsCancel = false;
        mBufferSize = bufLen;
        mBuffer = new byte[mBufferSize];
        mRetryCount = 0;
        // Created here but started only by open; a retry builds a new Thread because a Thread
        // cannot be started twice.
        mDownloadThread = new Thread(this);
    }

    public String getRealUrl() {
        return mIs != null ? mIs.getRealUrl() : null;
    }

    public void setMaxRetryCount(int count) {
        mMaxRetryCount = count;
    }

    public int getMaxRetryCount() {
        return mMaxRetryCount;
    }

    public void setStopped(boolean stopped) {
        mIsStop = stopped;
    }

    public boolean isStopped() {
        return mIsStop;
    }


    /**
     * Only sets the cancel flag, which blocks start notifications and retries but does not stop a
     * read already running.
     */
    public void cancelOpen() {
        mIsCancel = true;
    }

    public void cancel() {
        stopDownload(true);
    }

    /**
     * With cancel true, the source is marked cancelled and the closed event is sent. False is the
     * retry path, which closes the stream quietly so a new attempt can follow.
     */
    private void stopDownload(boolean cancel) {
        if (cancel) {
            mIsCancel = cancel;
        }
        setStopped(true);
        closeStream(cancel);
    }

    private void closeStream(boolean notify) {
        try {
            if (mIs != null) {
                mIs.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (notify) {
            notifyDataSourceClosed();
        }
    }

    @Override
    public void open(String url, int bufLen, boolean useFragementDownload) throws IOException {
        mIsUseFragementDownload = useFragementDownload;
        init(url, bufLen);
        try {
            if (mDownloadThread != null) {
                mDownloadThread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void close() {
        cancel();
    }

    @Override
    public void run() {
        performDownload();
    }

    private void performDownload() {
        try {
            // mUrl stays null when the URL could not be parsed, so this line throws and the catch
            // below routes the failure to downloadError.
            LogUtil.debug("StreamAudioPlayer", ">>> 正在打开链接: " + mUrl.toURI().toString());
            if (openConnection(true)) {
                long total = mIs.getContentLength();
                // A length of zero or less is treated as an error and goes to retry instead of
                // reading.
                if (total > 0) {
                    //下载大小不为零才去读取数据
                    onStart(mIs.getContentType(), total, mIs.getRealUrl());
                    readInputStream(total);
                } else {
                    downloadError(DL_ERR_UNKNOWN);
                }
            }
        } catch (IOException e) {
            System.out.println("HttpDownload:" + e);
            downloadError(DL_ERR_UNKNOWN);
            // i/o error
            e.printStackTrace();
        } catch (Exception e) {
            System.out.println("HttpDownload:" + e);
            downloadError(DL_ERR_UNKNOWN);
            e.printStackTrace();
        }
    }

    private void onStart(String contentType, long totalSize, String reallyUrl) {
        if (!mIsCancel) {
            notifyFormat(contentType);
            notifyDataSourceLength(totalSize);
        }
    }

    /**
     * Errors after a cancel are ignored, so a closed source neither retries nor reports.
     */
    private void downloadError(int errCode) {
        if (!mIsCancel) {
            retry(errCode);
        }
    }

    // 数据连接是否打开
    private boolean openConnection(boolean firstTime) throws IOException {
        boolean bRet = false;
        mIs = new MultiInputStream(mUrl, mBytesRead, null);  // 打开连接
        mIs.setUseFragmentDownload(mIsUseFragementDownload);
        mIs.open();
        mIs.setRetryCount(50);  // 默认50次重连
        int code = mIs.getResponseCode();
        System.out.println("网络请求返回码-->" + code);
        // HTTP 200 and 206 both count as success, since a request from a nonzero offset gets
        // partial content. Any other code is reported through downloadError here and the method
        // returns false, so performDownload simply ends this thread.
        switch (code) {
            case HttpURLConnection.HTTP_OK:
            case HttpURLConnection.HTTP_PARTIAL:
                bRet = true;
                break;
            case HttpURLConnection.HTTP_NOT_FOUND:
                downloadError(DL_ERR_FILE_NO_EXIST);
                break;
            default:
                downloadError(DL_ERR_UNKNOWN);
                break;
        }
        return bRet;
    }

    private void readInputStream(long total) {
        int numread;
        while (!isStopped()) {
            if (mBytesRead >= total) {
                //播放结束
                LogUtil.debug("StreamAudioPlayer", "HTTP读取数据：读取完成");
                notifyDataSourceEnd();
                break;
            }
            try {
                numread = mIs.read(mBuffer);
                if (numread == -1) {
                    notifyDataSourceEnd();
                    break;
                }
                mBytesRead += numread;
                notifyStreamData(mBuffer, numread);
            } catch (IOException ioe) {
                downloadError(DL_ERR_UNKNOWN);
                ioe.printStackTrace();
                break;
            } catch (Exception e) {
                LogUtil.debug("StreamAudioPlayer", "HTTP读取数据：异常2, and call break, exp = " + e.toString());
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Percent-encodes each character in the CJK range with the GBK charset and leaves all other
     * characters as they are.
     */
    private String encode(String input) {
        Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
        Matcher m = p.matcher(input);
        while (m.find()) {
            String tmp = m.group();
            try {
                input = input.replaceAll(tmp, URLEncoder.encode(
                        tmp,
                        "gbk"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return input;
    }

    private void retry(int errCode) {
        if (!mIsCancel) {
            // With the default limit of 3, a source makes up to four attempts, the first plus
            // three retries, before notifyDataSourceError is called.
            if (mRetryCount < mMaxRetryCount) {
                stopDownload(false);
                doRetry();
            } else {
                stopDownload(false);
                notifyDataSourceError(errCode);
            }
        }
    }

    private void doRetry() {
        mDownloadThread = new Thread(this);
        mRetryCount++;
        setStopped(mIsCancel);  // 重试的线程继续读取，已取消的仍保持停止
        mDownloadThread.start();
    }

    private static final int DL_ERR_FILE_NO_EXIST = 1;
    private static final int DL_ERR_UNKNOWN = 0;

}
