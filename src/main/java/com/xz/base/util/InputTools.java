/*
 * Shows, hides and toggles the soft keyboard for a view through the system InputMethodManager.
 */
package com.xz.base.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘工具类
 */
public final class InputTools {

	/** 弹出键盘前的延时（界面刚创建时输入框还未获得窗口） */
	private static final long SHOW_DELAY = 200;

	/**
	 * 输入框获取焦点并弹出软键盘
	 */
	public static void showSoftInput(final EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		// Focus is taken at once. The keyboard request is posted to the view's queue and runs
		// SHOW_DELAY milliseconds later.
		editText.requestFocus();
		editText.postDelayed(new Runnable() {
			@Override
			public void run() {
				getInputMethodManager(editText).showSoftInput(editText, 0);
			}
		}, SHOW_DELAY);
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideSoftInput(View view) {
		hideSoftInput(view, 0);
	}

	/**
	 * 隐藏软键盘
	 *
	 * @param flags InputMethodManager.HIDE_* 标志
	 */
	public static void hideSoftInput(View view, int flags) {
		// Uses the view's window token, so the view must be attached to a window for the hide to
		// reach it.
		getInputMethodManager(view).hideSoftInputFromWindow(view.getWindowToken(), flags);
	}

	/**
	 * 输入框获取焦点并切换软键盘的显示状态
	 */
	public static void toggleShowSoftInput(EditText editText) {
		editText.requestFocus();
		// Toggles rather than shows, so a second call closes the keyboard again. The hide side is
		// limited by HIDE_IMPLICIT_ONLY.
		getInputMethodManager(editText).toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	private static InputMethodManager getInputMethodManager(View view) {
		return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}
}
