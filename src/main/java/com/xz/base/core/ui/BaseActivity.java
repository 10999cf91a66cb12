/*
 * Base class for this app's plain Activities. Every instance registers itself with the GlobalApp
 * singleton when created and unregisters when destroyed. GlobalApp's initValues also runs again
 * each time one of these activities is created. onPause sets GlobalApp's background flag to true
 * and onResume sets it back to false, so the flag follows whichever activity changed state last.
 * Subclasses supply initView and initData, which run in that order only when the subclass calls
 * init itself, because onCreate never calls it.
 */
package com.xz.base.core.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.xz.base.core.widget.LoadingProgressDialog;
import com.xz.ydls.GlobalApp;

/***************************************************************************************************************************************************************************************************
 * *************************************************************************************************************************************************************************************************
 * ****************************************************                        BaseActivity - Activity基类          ********************************************************************
 * *************************************************************************************************************************************************************************************************
 * ***************************************************************************************************************************************************************************************************/

public abstract class BaseActivity extends Activity {

    /**
     * 消息处理Handler
     */
    protected Handler mHandler = new Handler();

    /**
     * 全局Context
     */
    protected Context mContext;

    /**
     * 是否初始化了
     */

    protected boolean mIsLoaded;

    protected boolean mIsRefresh;

    protected LoadingProgressDialog mLoadingProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is kept instead of the activity, so holders of mContext do not
        // keep this activity reachable after it is destroyed.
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

        // Views are built before data is loaded, so initData can use anything initView has set up.
        initView(savedInstanceState);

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
        GlobalApp.getInstance().setIs_background(true);
        super.onPause();
    }

    @Override
    protected void onResume() {
        GlobalApp.getInstance().setIs_background(false);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super runs first, then this activity is removed from GlobalApp's list.
        GlobalApp.getInstance().clearActivity(this);
    }




}
