/*
 * Shows short and long toasts, a centred toast with a custom background, and alert and confirm
 * dialogs whose strings come from the app's resources. Each resource-id toast overload resolves
 * its string through the context and passes it to the matching String overload. The dialogs use
 * AlertDialog.Builder, and the callback variant routes both cancel and the positive button to one
 * listener.
 */
package com.xz.base.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.xz.ydls.R;

/**
 * <p>
 * 消息工具类
 */
public class MsgUtil {

	/**
	 * 网络错误
	 * 
	 * @param context
	 */
	public static void error(Context context) {
		// Shows the same net_error message as toastNetErr.
		toastShort(context, R.string.net_error);
	}

	/**
	 * 显示 Toast
	 * 
	 * @param context
	 * @param resId
	 */
	public static void toastLong(Context context, int resId) {
		// Resolves the string id through the context first, so the context must not be null.
		toastLong(context, context.getString(resId));
	}

	/**
	 * 显示 Toast
	 * 
	 * @param context
	 * @param msg
	 */
	public static void toastLong(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 显示 Toast
	 * 
	 * @param context
	 * @param resId
	 */
	public static void toastShort(Context context, int resId) {
		toastShort(context, context.getString(resId));
	}

	/**
	 * 显示 Toast
	 * 
	 * @param context
	 * @param msg
	 */
	public static void toastShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 弹出自定义toast
	 * 
	 * @param context
	 * @param text
	 * @param drawable
	 * @param duration
	 */
	public static void toastByCustom(Context context, String text, int drawable, int duration) {
		// duration goes straight to Toast.makeText, so it takes Toast.LENGTH_SHORT or
		// Toast.LENGTH_LONG.
		Toast toast = Toast.makeText(context, text, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);

		// The cast assumes the default toast view is a LinearLayout. drawable is a resource id
		// used as that view's background.
		LinearLayout linearLayout = (LinearLayout) toast.getView();
		linearLayout.setBackgroundResource(drawable);

		toast.show();
	}

	/**
	 * 显示网络错误的消息
	 * 
	 * @param context
	 */
	public static void toastNetErr(Context context) {
		toastShort(context, context.getString(R.string.net_error));
	}

	/**
	 * 弹出提示对话框
	 * 
	 * @param context
	 * @param msg
	 */
	public static void alert(Context context, int msg) {
		// Uses the info_title title and a single OK button with no listener, which just dismisses
		// the dialog.
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
		alertBuilder.setTitle(R.string.info_title);
		alertBuilder.setMessage(msg);
		alertBuilder.setPositiveButton(R.string.btn_ok, null);
		alertBuilder.show();
	}

	/**
	 * 弹出提示对话框，并设置完成处理事件
	 * 
	 * @param context
	 * @param msg
	 * @param text
	 * @param callback
	 */
	public static void alert(Context context, int msg, int text, final DialogInterface.OnClickListener callback) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
		alertBuilder.setTitle(R.string.info_title);
		alertBuilder.setMessage(msg);
		// If the dialog is cancelled, the callback runs with which = 0. That is not
		// DialogInterface.BUTTON_POSITIVE (-1), which is passed when the button is pressed, so
		// callback must be non-null.
		alertBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(final DialogInterface dialog) {
				callback.onClick(dialog, 0);

			}
		});
		// Returning true consumes the back and menu keys, so the back key does not cancel the
		// dialog and the user has to press the button.
		alertBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {

				final boolean result;
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
				case KeyEvent.KEYCODE_MENU:
					result = true;
					break;
				default:
					result = false;
					break;
				}
				return result;
			}
		});

		// text is the string resource for the button label.
		alertBuilder.setPositiveButton(text, callback);
		alertBuilder.show();
	}

	/**
	 * 弹出确认对话框，并设置完成处理事件
	 * 
	 * @param context
	 * @param title
	 * @param msg
	 * @param onclick
	 */
	public static void confirm(Context context, int title, int msg, final DialogInterface.OnClickListener onclick) {
		// The Cancel button has a null listener, so it only dismisses the dialog. onclick runs
		// only for OK.
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
		alertBuilder.setTitle(title);
		alertBuilder.setMessage(msg);
		alertBuilder.setPositiveButton(R.string.btn_ok, onclick);
		alertBuilder.setNegativeButton(R.string.btn_cancel, null);
		alertBuilder.show();
	}

	/**
	 * 弹出确认对话框，并设置完成处理事件
	 * 
	 * @param context
	 * @param msg
	 * @param onclick
	 */
	public static void confirm(Context context, int msg, final DialogInterface.OnClickListener onclick) {
		// Same as the titled confirm, but without a title.
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
		alertBuilder.setMessage(msg);
		alertBuilder.setPositiveButton(R.string.btn_ok, onclick);
		alertBuilder.setNegativeButton(R.string.btn_cancel, null);
		alertBuilder.show();
	}
}
