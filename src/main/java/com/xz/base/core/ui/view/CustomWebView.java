/*
 * WebView set up for in-app pages, with JavaScript and DOM storage on. It uses a 10 MB application
 * cache in the app directory, GBK as the default text encoding, and the app's background color.
 * Every page load shows a loading dialog from start to finish, links open inside this view, and
 * pages whose certificate check fails are not loaded. Pages can call innerObj.alert to show a
 * toast and close the hosting activity, and the back key steps through page history before
 * leaving.
 */
package com.xz.base.core.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xz.base.core.widget.LoadingProgressDialog;
import com.xz.base.util.LogUtil;
import com.xz.base.util.MsgUtil;
import com.xz.ydls.R;
import com.xz.ydls.util.BizUtil;

/***
 * 自定义webview
 */
public class CustomWebView extends WebView {

    private String TAG = "CustomWebView";
    private Activity mActivity = null;
    private Handler mHandler = null;
    private Context mContext = null;
    public static boolean isTouch = false;
    private LoadingProgressDialog dialog;
    private OnCompleteListener listener;

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context.getApplicationContext();
        // The context is cast to Activity, so this view must be inflated from an Activity; any
        // other context throws ClassCastException here.
        mActivity = (Activity) context;
        init(context);
    }

    public void setListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    private void init(Context context) {
        this.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_INSET);
        this.setVerticalScrollbarOverlay(true);
        this.setVerticalScrollBarEnabled(true);
        this.getSettings().setJavaScriptEnabled(true);
        this.getSettings().setUseWideViewPort(false);//将图片调整到适合webview的大小
        this.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        this.getSettings().setDefaultTextEncodingName("GBK");//设置默认编码为GBK
        this.getSettings().setDomStorageEnabled(true);

        this.getSettings().setAppCacheMaxSize(1024 * 1024 * 10);//设置缓冲大小为10M
        this.getSettings().setAppCachePath(BizUtil.getAppDir(mContext));//设置缓冲的路径
        this.getSettings().setAppCacheEnabled(true);//开启H5(APPCache)缓存功能

        this.setBackgroundColor(mContext.getResources().getColor(R.color.default_bg_color));
        this.addJavascriptInterface(new MsgJavaScriptInterface(), "innerObj");
        // Created once and reused for every page load; it is tied to the hosting activity's
        // window.
        dialog = new LoadingProgressDialog(mActivity, mActivity.getString(R.string.loading_web_view), false);
        this.setWebViewClient(new WebViewClient() {
                                  @Override
                                  public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                      // Returning false lets this WebView load the URL itself
                                      // instead of handing it to another app.
                                      return false;
                                  }

                                  @Override
                                  public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                                      handler.cancel(); // 证书校验失败时不继续加载
                                  }

                                  @Override
                                  public void onLoadResource(WebView view, String url) {
                                      // Each resource the page requests is logged with its URL.
                                      LogUtil.info(TAG, "CustomWebView.onLoadResource url:" + url);
                                      super.onLoadResource(view, url);
                                  }

                                  @Override
                                  public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                      // Shown at every page start, including pages reached by
                                      // goBack, and dismissed in onPageFinished.
                                      dialog.show();
                                      super.onPageStarted(view, url, favicon);
                                  }

                                  @Override
                                  public void onPageFinished(WebView view, String url) {
                                      dialog.dismiss();
                                      super.onPageFinished(view, url);
                                  }
                              }

        );


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back only navigates history while there is a previous page; otherwise the key goes to
        // normal handling, which can close the activity.
        if ((canGoBack()) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void loadUrl(String url) {
        // Passes the URL straight to WebView.
        super.loadUrl(url);
    }

    public void bindHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A redraw is requested on every measure pass, before measuring.
        invalidate();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /***********************
     * JS 交互信息类
     */

    final class MsgJavaScriptInterface {

        MsgJavaScriptInterface() {
        }

        /**
         * Page scripts reach this as innerObj.alert; the toast shows operation_content, and then
         * the activity finishes. Calls from script arrive on a WebView thread, not the main
         * thread.
         */
        @JavascriptInterface
        public void alert(String operation_id, String operation_type, String operation_content) {
            MsgUtil.toastShort(mActivity, operation_content);
            mActivity.finish();
        }
    }

    final class InJavaScriptLocalObj {
        public void showSource(String html) {
            Log.d("HTML", html);
        }
    }

    public interface OnCompleteListener {
        void onSuccess(String s);

        void onFailure(String s);
    }


}
