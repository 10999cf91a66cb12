package com.xz.ydls.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.xz.ydls.ui.activity.FragActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The host's part for tests and the start, not app code: the stand-in back end on this machine,
 * the main looper run with the clock advancing while the app's background work goes on, the
 * activities the app asks for started in turn, and a picture of the screen.
 */
public final class Phone {
	private static boolean sServerUp;
	/** The activities the app has open, the front one first. */
	private static final Deque<ActivityController<?>> sStack = new ArrayDeque<>();

	private Phone() {
	}

	/** Starts the stand-in back end once per JVM (port 80; the host names point here by the JVM hosts file). */
	public static synchronized void server() {
		if (!sServerUp) {
			try {
				StandInServer.start(80);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			sServerUp = true;
		}
	}

	/** Runs the main looper for about ms milliseconds, the clock advancing with it. */
	public static void run(long ms) {
		for (long t = 0; t < ms; t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			back();
			sleep(5);
		}
	}

	/** A new process has no activities yet (HostApp). */
	static void reset() {
		sStack.clear();
	}

	/** As Android's activity stack: a finished activity goes, and the one below it comes back to the front. */
	private static void back() {
		boolean gone = false;
		while (!sStack.isEmpty() && sStack.peek().get().isFinishing()) {
			sStack.pop().pause().stop().destroy();
			gone = true;
		}
		if (gone && !sStack.isEmpty()) {
			sStack.peek().restart().resume();
		}
	}

	/** Runs the main looper until the condition holds; fails after timeoutMs of real time (the app's threads work in real time). */
	public static void until(BooleanSupplier done, long timeoutMs) {
		for (long end = System.currentTimeMillis() + timeoutMs; !done.getAsBoolean(); ) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			run(20);
		}
	}

	/** Opens the manifest's launcher activity as a phone's launcher does, once the app's own start has run. */
	public static Activity launch() throws ClassNotFoundException {
		run(200);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
		launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		return start(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher);
	}

	/** Opens the launcher and starts what the app asks for until its main tabs are in front. */
	public static FragActivity mainTabs() throws ClassNotFoundException {
		Activity a = launch();
		while (!(a instanceof FragActivity)) {
			a = follow(15000);
			if (a == null) {
				throw new AssertionError("the app stopped before its main tabs");
			}
		}
		return (FragActivity) a;
	}

	/** Builds and shows the activity the given intent names, as the launcher or the app asks. */
	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<?> below = sStack.peek();
		if (below != null) {
			below.pause();
		}
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		if (below != null) {
			below.stop();
		}
		sStack.push(c);
		run(100);
		return c.get();
	}

	/** Waits for the app to ask for an activity of that class, then starts it. */
	public static <T extends Activity> T next(Class<T> cls, long timeoutMs) {
		Intent[] found = new Intent[1];
		until(() -> {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (i != null && i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
				found[0] = i;
			}
			return found[0] != null;
		}, timeoutMs);
		return start(cls, found[0]);
	}

	/** Waits for the app to ask for any activity, then starts it; null when none is asked for in timeoutMs. */
	@SuppressWarnings("unchecked")
	public static Activity follow(long timeoutMs) throws ClassNotFoundException {
		for (long end = System.currentTimeMillis() + timeoutMs; System.currentTimeMillis() <= end; ) {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (i != null && i.getComponent() != null) {
				return start((Class<? extends Activity>) Class.forName(i.getComponent().getClassName()), i);
			}
			run(20);
		}
		return null;
	}

	/**
	 * Writes a PNG of the activity's window. A phone draws the window on every frame, so what a draw starts (Fresco
	 * fades each new image in over 300 ms from its first draw) has ended when one looks; here nothing draws the
	 * window but this, so it draws once, lets that time pass and draws again.
	 */
	public static void screenshot(Activity a, File png) throws IOException {
		View root = a.getWindow().getDecorView().getRootView();
		Bitmap b = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		run(400);
		b.eraseColor(0);
		root.draw(new Canvas(b));
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
