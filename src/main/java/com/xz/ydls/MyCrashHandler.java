/*
 * Reports each uncaught exception as an error log, then passes it to the handler that was
 * installed before. init must run once, early: it keeps the application context, saves the
 * previous default handler and only then installs this instance for the whole process. On a crash,
 * the thread is classified and the report runs on a helper thread for at most five seconds before
 * delegating. getExceptionInfoWithOSInfo is a separate helper that puts OS, device and app version
 * lines before a stack trace.
 */
package com.xz.ydls;

import android.content.Context;
import android.os.Build;
import android.os.Looper;

import com.xz.base.util.ExceptionUtil;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.domain.enums.EnumErrorLogType;

/**
 * 全局未捕获异常处理：上报错误日志后交给系统默认处理器
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Created eagerly, so getInstance never returns null and every caller shares one handler.
	 */
	private static MyCrashHandler mInstance = new MyCrashHandler();

	private Context mContext;

	/**
	 * 系统默认的异常处理器
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private MyCrashHandler() {
	}

	public static MyCrashHandler getInstance() {
		return mInstance;
	}

	public void init(Context context) {
		mContext = context.getApplicationContext();
		// Read before the swap below; in the other order this handler would become its own
		// delegate and recurse on every crash.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, final Throwable ex) {
		// A crash on the main looper's thread is logged as 界面异常; any other thread is logged as 其它.
		final Integer type = thread == Looper.getMainLooper().getThread()
				? EnumErrorLogType.界面异常.getValue() : EnumErrorLogType.其它.getValue();
		// Top stack frame as "Class.method", for example method run of class Foo gives "Foo.run";
		// null when the trace is empty.
		final String className = ex.getStackTrace().length > 0
				? ex.getStackTrace()[0].getClassName() + "." + ex.getStackTrace()[0].getMethodName() : null;
		// 网络请求不能在主线程, 另起线程上报并等待其完成
		Thread reporter = new Thread(new Runnable() {
			@Override
			public void run() {
				BizInterfaceFactory.getBizInterface(mContext).saveErrorLog(null, type, className, ex.getMessage(), ex);
			}
		});
		reporter.start();
		try {
			// Waits at most 5000 ms, then the crash continues whether or not the upload has
			// finished.
			reporter.join(5000);
		} catch (InterruptedException e) {
		}
		// Null when no default handler existed before init; then nothing runs after the report.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 异常堆栈信息, 附带系统与设备信息
	 * 
	 * @param ex
	 * @return
	 */
	public String getExceptionInfoWithOSInfo(Throwable ex) {
		StringBuilder sb = new StringBuilder();
		sb.append("【OS】Android ").append(Build.VERSION.RELEASE)
				.append(" (SDK ").append(Build.VERSION.SDK_INT).append(")\n");
		sb.append("【Model】").append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append("\n");
		sb.append("【Version】").append(GlobalApp.getInstance().getVersion()).append("\n");
		sb.append(ExceptionUtil.getExceptionInfo(ex));
		return sb.toString();
	}
}
