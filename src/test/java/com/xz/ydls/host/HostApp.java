package com.xz.ydls.host;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.xz.ydls.GlobalApp;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * The host's part under Robolectric, not app code: what Android and the device give the app.
 * It gives the application a native library folder (Fresco's SoLoader needs one), lets Fresco's
 * pipeline decode in Java (this host has no Fresco native libraries), and plays the activity
 * manager for the app's own services: started and bound services are created here and their
 * binders handed to the connection on the main looper, as Android does; the phone's media library
 * is MediaProvider; the phone's SD card is mounted with 2 GB free.
 */
public class HostApp extends GlobalApp {
	private final Map<String, ServiceController<? extends Service>> mServices = new HashMap<>();

	@Override
	public void onCreate() {
		newProcess();
		getApplicationInfo().nativeLibraryDir = getFilesDir().getAbsolutePath();
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		super.onCreate();
		Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).experiment().setNativeCodeDisabled(true).build());
	}

	/** Robolectric keeps one class loader for all tests: each test starts as a new process would, without the last one's singletons. */
	private static void newProcess() {
		String[][] statics = {{"com.xz.ydls.util.SharePreferenceUtil", "sharePreferenceUtils"},
				{"com.xz.ydls.access.impls.BizInterfaceImpl", "mContext"}, {"com.xz.ydls.update.UpdateMgr", "mInstance"},
				{"de.greenrobot.event.EventBus", "defaultInstance"}};
		for (String[] s : statics) {
			try {
				Field f = Class.forName(s[0]).getDeclaredField(s[1]);
				f.setAccessible(true);
				f.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private ServiceController<? extends Service> service(Intent intent) {
		String name = intent.getComponent().getClassName();
		try {
			ServiceController<? extends Service> s = mServices.get(name);
			if (s == null) {
				s = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
				mServices.put(name, s);
			}
			return s;
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public ComponentName startService(final Intent intent) {
		new Handler(Looper.getMainLooper()).post(() -> service(intent).startCommand(0, 1));
		return intent.getComponent();
	}

	@Override
	public boolean bindService(final Intent intent, final ServiceConnection conn, int flags) {
		new Handler(Looper.getMainLooper()).post(() -> conn.onServiceConnected(intent.getComponent(), service(intent).get().onBind(intent)));
		return true;
	}

	@Override
	public void unbindService(ServiceConnection conn) {
	}

	@Override
	public boolean stopService(Intent intent) {
		ServiceController<? extends Service> s = mServices.remove(intent.getComponent().getClassName());
		if (s != null) {
			s.destroy();
		}
		return s != null;
	}
}
