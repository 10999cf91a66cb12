/*
 * Shows a full-size popup over a parent view, built from a layout resource that must contain a
 * LinearLayout with id ll_pop_main. Each show dismisses any popup currently showing, then
 * inflates, sizes and displays a fresh one. Views obtained before that belong to the old popup.
 * Tapping the dimmed ll_pop_main area or pressing back closes the popup, and hide dismisses it
 * after a short delay.
 */
package com.xz.base.core.ui.view;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.xz.ydls.R;

/**
 * 自定义popupWindow窗口
 */
public class CustomPopupWindow implements View.OnClickListener {

    private View mParentView;
    private Activity mActivity;
    private PopupWindow mPopupWindow;
    private LinearLayout mLinearLayout;
    private View mView;
    private Handler mHandler;
    private int resId;

    /**
     * Leaves the activity, parent, layout and handler unset; show and hide need the three-argument
     * constructor.
     */
    public CustomPopupWindow() {

    }

    /**************************
     * @param activity
     * @param parentView
     * @param id  id为窗口布局资源id
     **************************/
    public CustomPopupWindow(Activity activity, View parentView, int id) {
        mActivity = activity;
        mParentView = parentView;
        resId = id;
        mHandler = new Handler();
    }

    /****************************
     * 初始化布局
     *****************************/
    private void init() {
        mView = LayoutInflater.from(mActivity).inflate(resId, null);

        //设置背景透明度
        mLinearLayout = (LinearLayout) mView.findViewById(R.id.ll_pop_main);
        // Drawable alpha runs from 0 to 255, so 50 makes the background about 20 percent opaque.
        mLinearLayout.getBackground().setAlpha(50);
        mLinearLayout.setOnClickListener(this);

        // The initial width is replaced below by the parent's width.
        mPopupWindow = new PopupWindow(mView, mView.getWidth(),
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Focus in touch mode lets the view receive the back key through the listener below.
        mView.setFocusableInTouchMode(true);
        mView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mPopupWindow.dismiss();
                    }

                }
                // Returning false leaves the back event to other handlers, even after dismissing.
                return false;
            }
        });

        mPopupWindow.update();
        // The popup takes the parent's current width and height, so the parent must already be
        // laid out.
        mPopupWindow.setWidth(mParentView.getWidth());
        mPopupWindow.setHeight(mParentView.getHeight());
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        // Centered on the parent's window, with a y offset of 100 pixels.
        mPopupWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 100);


    }

    /******************************
     * 获取PopupWindow实例
     * @return
     ******************************/
    public PopupWindow getWindow() {
        return this.mPopupWindow;
    }

    /*****************************
     * 获取PopupWindow的View
     * @return
     *****************************/
    public View getView() {
        return this.mView;
    }

    /*****************************
     *  View view id
     * @param id
     * @return
     *****************************/
    public View findViewById(int id) {
        // This is null before the first show.
        return this.mView == null ? null : this.mView.findViewById(id);
    }

    /*****************************
     * 隐藏PopupWindow
     *****************************/
    public void hide() {
        // Dismissal runs on the handler's thread 10 ms later, and it is skipped if the popup is no
        // longer showing.
        mHandler.postDelayed(new Runnable() {
                                 @Override
                                 public void run() {
                                     if (mPopupWindow != null && mPopupWindow.isShowing()) {
                                         mPopupWindow.dismiss();
                                     }
                                 }
                             }
                , 10);
    }

    /************************************
     * 显示PopupWindow
     *************************************/
    public void show() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }

        init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_pop_main:
                hide();
                break;
        }

    }

}
