package com.xz.base.core.ui.listeners;

/**
 * 自定义监听接口
 *        通用接口
 */

public interface OnCallBackListener<T1,T2>{


    /************************
     * @param values 更新数据
     ************************/

    void onCallBack(T1 t, T2[] values);





}
