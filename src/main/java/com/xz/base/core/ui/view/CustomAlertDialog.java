/*
 * Wraps an AlertDialog whose window content is replaced by a caller's layout resource, placed by
 * gravity and stretched to full width. The constructor builds and displays the dialog at once
 * through init. After that, show and hide redisplay or dismiss the same dialog, and getView
 * fetches child views of the layout with caching. The back and search keys dismiss it only when
 * cancelableByPressBack is true.
 */
package com.xz.base.core.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 自定义AlertDialog窗口
 */
public class CustomAlertDialog {

    private AlertDialog mDialog;
    private Window mWindow;
    private int mGravity = Gravity.BOTTOM;
    /**
     * Filled lazily by findViewById and never cleared, which holds because the content view is set
     * only once, in init.
     */
    private final SparseArray<View> mViews;
    private int mResId;
    private Context mContext;
    private boolean mCancelable;
    private boolean mCancelableByPressBack;


    /****************************
     * @param context 上下文
     * @param resId 资源id
     * @param gravity 显示位置
     * @param cancelable 是否可点击外部取消
     * @param cancelableByPressBack 是否可点击back键返回
     ****************************/
    public CustomAlertDialog(Context context, int resId, int gravity, boolean cancelable, boolean cancelableByPressBack) {

        mContext = context;
        mResId = resId;
        mGravity = gravity;
        mViews = new SparseArray<View>();
        mCancelable = cancelable;
        mCancelableByPressBack = cancelableByPressBack;
        init();
    }

    /***************************
     * @param context
     * @param resId
     **************************/
    public CustomAlertDialog(Context context, int resId) {
        this(context, resId, Gravity.BOTTOM, false, true);
    }

    /********************************
     * @param context
     * @param resId
     * @param gravity
     *********************************/
    public CustomAlertDialog(Context context, int resId, int gravity) {
        this(context, resId, gravity, false, true);
    }

    /**
     * 初始化布局
     */
    public void init() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        mDialog = builder.create();
        mDialog.setCancelable(mCancelable);
        // The dialog is shown before its window content is set, so the custom layout replaces the
        // content AlertDialog installs on show.
        mDialog.show();
        mWindow = mDialog.getWindow();
        mWindow.setContentView(mResId);
        mWindow.setGravity(mGravity);

        WindowManager.LayoutParams lay = mWindow.getAttributes();
        // Full screen width, with the height sized to the layout's content.
        lay.width = WindowManager.LayoutParams.MATCH_PARENT;
        lay.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindow.setAttributes(lay);
        // Clearing these flags lets text fields in the custom layout take focus and bring up the
        // soft keyboard, which a plain AlertDialog window blocks.
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only key-down events are handled; key-up events fall through to default
                // handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH) {//按SEARCH键
                        if (mCancelableByPressBack) {
                            mDialog.dismiss();
                        }
                        // The search key is consumed whether or not it dismissed the dialog.
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_BACK) {//按BACK键
                        if (mCancelableByPressBack) {
                            mDialog.dismiss();
                        } else {
                            return true;
                        }
                    }
                }
                // Back returns false after a dismiss, so the framework's own back handling still
                // runs; when back may not cancel, it is consumed above and nothing cancels.
                return false;
            }
        });
    }

    /**************************
     * 拿到view窗口内容
     **************************/
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        return (T) findViewById(viewId);
    }

    /**************************
     * @param viewId view id
     **************************/
    private View findViewById(int viewId) {
        // A view found once is served from the cache. An id that is not found caches null, which
        // SparseArray.get reports as absent, so it is looked up again next time.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mWindow.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    /**************************
     * 显示窗口
     ***************************/
    public void show() {
        if (null != mDialog) {
            mDialog.show();
        }
    }

    /**************************
     * 隐藏窗口
     ***************************/
    public void hide() {
        if (null != mDialog) {
            mDialog.dismiss();
        }
    }
}
