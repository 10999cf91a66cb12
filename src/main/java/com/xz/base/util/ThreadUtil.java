/*
 * Runs background work on two shared executors created once in the static initializer. The
 * single-thread pool runs tasks one at a time in submission order, while the cached pool runs them
 * concurrently.
 */
package com.xz.base.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {

	private static ExecutorService mSinglePool;
	private static ExecutorService mCachedPool;

	public static void execute(Runnable runnable) {

		if (mSinglePool != null)
			mSinglePool.execute(runnable);
	}

	public static void executeByCachePool(Runnable runnable) {

		if (mCachedPool != null)
			mCachedPool.execute(runnable);
	}

	/**
	 * Returns false instead of throwing if the sleep is interrupted.
	 */
	public static boolean sleep(long milli) {

		boolean success = false;

		try {

			Thread.sleep(milli);
			success = true;

		} catch (InterruptedException itrEx) {
		}

		return success;
	}
	static {
		mSinglePool = Executors.newSingleThreadExecutor();
		mCachedPool = Executors.newCachedThreadPool();
	}
}
