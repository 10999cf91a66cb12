/*
 * Runs a countdown on a button: every tick it makes the button unclickable and shows the remaining
 * whole seconds, and on finish it restores the retry text and clickability. Background swaps
 * happen only when positive resource ids were given, so the first constructor leaves backgrounds
 * alone.
 */
package com.xz.base.core.ui.view;

import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

/**
 * <b>功能描述：</b> 倒计时函数   <br><br>
 *
 */
public class TimerCount extends CountDownTimer {

	/** 操作  按钮 */
	private Button bt;
	/** 倒计时待数据 的颜色 */
	private int textColor;
	/** 可用状态的背景 */
	private int enableBgResId;
	/** 不可用背景 */
	private int disableBgResId;

	/**
	 * 构造函数,定义倒计时按钮
	 * @param  bt 按钮
	 * @param  textColor 带有数字的文案的颜色
	 * @param millisInFuture 读秒时间
	 *            总计时长
	 * @param countDownInterval 倒计时间隔
	 */
	public TimerCount(Button bt,int textColor, long millisInFuture, long countDownInterval) {
		super(millisInFuture,countDownInterval);

		this.bt = bt;
		this.textColor = textColor;
	}

	/**
	 * 
	 * 构造函数
	 * @param bt  按钮
	 * @param enableBgResId 可用的背景
	 * @param disableBgResId 不可用的背景
	 * @param textColor 带有数字的文案的颜色
	 * @param millisInFuture 读秒时间
	 *            总计时长
	 * @param countDownInterval 倒计时间隔
	 */
	public TimerCount(Button bt,int enableBgResId,int disableBgResId, int textColor, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.bt = bt;
		this.enableBgResId = enableBgResId;
		this.disableBgResId = disableBgResId;
		this.textColor = textColor;
	}

	/**
	 * 计时过程显示
	 */
	@Override
	public void onTick(long millisUntilFinished) {
		bt.setClickable(false);
		// Seconds are truncated: 59,400 ms left gives "59秒后重新获取".
		String timer = millisUntilFinished / 1000 + "秒后重新获取";
		Spannable span = new SpannableString(timer);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(textColor);
		// Colors the first two characters: "59秒…" colors "59", while "9秒…" colors "9秒".
		span.setSpan(colorSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		bt.setText(span);
		if (disableBgResId > 0) {
			bt.setBackgroundResource(disableBgResId);
		}

	}

	/**
	 * 计时完毕时触发
	 */
	@Override
	public void onFinish() {
		bt.setText("重新获取");
		bt.setClickable(true);
		if (enableBgResId > 0) {
			bt.setBackgroundResource(enableBgResId);
		}
	}
}
