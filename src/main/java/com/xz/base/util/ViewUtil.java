/*
 * Static helpers for common form and layout effects, such as shaking an input, setting the cursor,
 * showing a top icon, and starting a verification code countdown. They also show a view only when
 * text is present, pass keyboard calls to InputTools, and expand a LinearLayout. The class keeps
 * no state apart from its constants.
 */
package com.xz.base.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xz.base.core.ui.view.TimerCount;

/**
 * 视图工具类
 */
public final class ViewUtil {

	/** 验证码倒计时总时长 */
	private static final long VERIFY_CODE_MILLIS = 60000;
	/** 验证码倒计时间隔 */
	private static final long VERIFY_CODE_INTERVAL = 1000;
	/** 倒计时数字的颜色 */
	private static final int VERIFY_CODE_TEXT_COLOR = Color.parseColor("#e63733");
	/** 展开动画时长 */
	private static final long EXPAND_DURATION = 200;

	/**
	 * 输入框左右抖动并获取焦点（提示输入有误）
	 */
	public static void selectFrameShake(Context context, EditText editText) {
		// Slides the field by up to 5dp. CycleInterpolator(5) swings it through 5 full cycles
		// around its place within the 500 ms.
		TranslateAnimation shake = new TranslateAnimation(0, DensityUtil.dip2px(context, 5), 0, 0);
		shake.setInterpolator(new CycleInterpolator(5));
		shake.setDuration(500);
		editText.startAnimation(shake);
		requestFocus(editText);
	}

	/**
	 * 设置光标位置
	 */
	public static void editTextFocusIndex(EditText editText, int index) {
		// Clamped to the text length, so an index past the end puts the cursor at the end instead
		// of throwing.
		editText.setSelection(Math.min(index, editText.length()));
	}

	/**
	 * 设置TextView上方的图标
	 */
	public static void setDrawableTop(Drawable drawable, TextView textView) {
		// setCompoundDrawables draws nothing for a drawable without bounds, so the intrinsic size
		// is set first.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		textView.setCompoundDrawables(null, drawable, null, null);
	}

	/**
	 * 输入框获取焦点
	 */
	public static void requestFocus(EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
	}

	/**
	 * 获取验证码按钮点击后不可用，并开始倒计时
	 *
	 * @param view 点击的视图
	 * @param button 倒计时按钮
	 */
	public static void disableButton(View view, Button button) {
		// Disables clicks on the clicked view. It then starts a new TimerCount with the button,
		// the colour, 60000 ms in total and a 1000 ms step.
		view.setClickable(false);
		new TimerCount(button, VERIFY_CODE_TEXT_COLOR, VERIFY_CODE_MILLIS, VERIFY_CODE_INTERVAL).start();
	}

	/**
	 * 有内容时显示视图，否则隐藏（如输入框的清除按钮）
	 */
	public static void toggleView(String value, View view) {
		// For blank text, as StringUtil decides, GONE is used so the view also gives up its space.
		view.setVisibility(StringUtil.isNotBlank(value) ? View.VISIBLE : View.GONE);
	}

	/**
	 * 弹出软键盘
	 */
	public static void showInputMethod(EditText editText) {
		InputTools.showSoftInput(editText);
	}

	/**
	 * 收起软键盘
	 */
	public static void hideInputMethod(EditText editText) {
		InputTools.hideSoftInput(editText);
	}

	/**
	 * 以动画方式展开布局（高度由0变为内容高度）
	 */
	public static void expandLayoutWithAnimation(final LinearLayout layout) {
		// Measuring with UNSPECIFIED in both directions gives the height the content wants with no
		// parent limit. That height is the animation target.
		layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		final int targetHeight = layout.getMeasuredHeight();
		final ViewGroup.LayoutParams params = layout.getLayoutParams();
		// The height is forced to 0 before the layout becomes visible, so it does not flash at
		// full size before the first frame.
		params.height = 0;
		layout.setLayoutParams(params);
		layout.setVisibility(View.VISIBLE);

		ValueAnimator animator = ValueAnimator.ofInt(0, targetHeight);
		animator.setDuration(EXPAND_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame writes the animated height back through setLayoutParams, which
				// requests a new layout.
				params.height = (Integer) animation.getAnimatedValue();
				layout.setLayoutParams(params);
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Switching to WRAP_CONTENT at the end lets the layout resize with later content
				// instead of staying at the measured height.
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				layout.setLayoutParams(params);
			}
		});
		animator.start();
	}

	/**
	 * 直接展开布局
	 */
	public static void expandLayoutNoAnimation(LinearLayout layout) {
		// Changes only the visibility and leaves the layout params as they are.
		layout.setVisibility(View.VISIBLE);
	}
}
