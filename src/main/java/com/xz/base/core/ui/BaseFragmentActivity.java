/*
 * Base class for FragmentActivity screens that follows the plain activity base. Each instance is
 * added to GlobalApp on create, GlobalApp's initValues runs on every create, and the instance is
 * removed again on destroy. Subclasses implement initView and initData and must call init
 * themselves, since onCreate never does. Unlike the plain activity base, pausing and resuming
 * leave GlobalApp's background flag untouched.
 */
package com.xz.base.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.xz.base.core.widget.LoadingProgressDialog;
import com.xz.ydls.GlobalApp;

/***************************************************************************************************************************************************************************************************
 * *************************************************************************************************************************************************************************************************
 * ****************************************************                        BaseFragmentActivity - FragmentActivity基类          ********************************************************************
 * *************************************************************************************************************************************************************************************************
 * ***************************************************************************************************************************************************************************************************/

public abstract class BaseFragmentActivity extends FragmentActivity {

    /**
     * 消息处理Handler
     */
    protected Handler mHandler = new Handler();

    /**
     * 全局Context
     */
    protected Context mContext;

    /**
     * 是否刷新
     */

    protected boolean mIsRefresh;

    protected LoadingProgressDialog mLoadingProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the application context is stored, and it outlives this activity.
        mContext = getApplicationContext();
        // 加载到Activity管理队列中
        GlobalApp.getInstance().addActivity(this);
        // 初始化全局变量
        GlobalApp.getInstance().initValues();
    }

    /**
     * 初始化全局布局
     * @param savedInstanceState
     */
    protected void init(Bundle savedInstanceState) {

        initView(savedInstanceState);

        // Data setup runs after the views exist, so it can fill them.
        initData(savedInstanceState);
    }

     /**
     * 初始化布局
     * @param savedInstanceState
     */
    public abstract void initView(Bundle savedInstanceState);

    /**
     * 初始化数据
     * @param savedInstanceState
     */
    public abstract void initData(Bundle savedInstanceState);
    @Override
    protected void onPause() {
        // This only delegates to the framework; no GlobalApp state changes here.
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal happens after super.onDestroy, so the activity is still listed while the
        // framework tears it down.
        GlobalApp.getInstance().clearActivity(this);
    }
}
