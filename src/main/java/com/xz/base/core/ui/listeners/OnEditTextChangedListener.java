/*
 * Callback that receives an EditText's text as a String after it changes.
 */
package com.xz.base.core.ui.listeners;

/**
 * 监听EditText内容变化接口类
 */

public interface OnEditTextChangedListener {


    void afterTextChanged(String s);



}
