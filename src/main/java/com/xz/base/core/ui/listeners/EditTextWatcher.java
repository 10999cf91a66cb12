/*
 * Adapts TextWatcher to a one-method listener: only afterTextChanged does work, passing the whole
 * current text as a String, while the before and during callbacks are empty.
 */
package com.xz.base.core.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * EditText内容变化监听，内容改变后把文本交给 OnEditTextChangedListener
 */
public class EditTextWatcher implements TextWatcher {

    private OnEditTextChangedListener mListener;

    public EditTextWatcher(OnEditTextChangedListener listener) {
        this.mListener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The listener is required; a null listener fails on the first edit.
        mListener.afterTextChanged(s.toString());
    }
}
