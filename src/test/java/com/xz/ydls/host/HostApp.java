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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The host's part under Robolectric, not app code: what Android and the device give the app.
 * It gives the application a native library folder (Fresco's SoLoader needs one), lets Fresco's
 * pipeline decode in Java (this host has no Fresco native libraries), and plays the activity
 * manager for the app's own services: started and bound services are created here and their
 * binders handed to the connection on the main looper, as Android does; the phone's media library
 * is MediaProvider, its SD card is mounted and has room, and its media player knows the length of each
 * MP3 file it opens.
 */
public class HostApp extends GlobalApp {
	/** The JVM's handler for uncaught exceptions: a new process starts with the platform's, not the last app's. */
	private static final Thread.UncaughtExceptionHandler PLATFORM_HANDLER = Thread.getDefaultUncaughtExceptionHandler();

	private final Map<String, ServiceController<? extends Service>> mServices = new HashMap<>();

	@Override
	public void onCreate() {
		newProcess();
		getApplicationInfo().nativeLibraryDir = getFilesDir().getAbsolutePath();
		// the phone's SD card is mounted and has free space (Robolectric says removed and full): the app's caches and downloads check it
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		ShadowMediaPlayer.setMediaInfoProvider(HostApp::mediaInfo);
		super.onCreate();
		Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).experiment().setNativeCodeDisabled(true).build());
	}

	/**
	 * What the phone's media framework knows of a data source: an MP3 file's length from its frame
	 * headers (MPEG-1 layer III), ready 50 ms after prepare.
	 */
	private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
		int[] kbps = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0};
		int[] hz = {44100, 48000, 32000, 0};
		long ms = 0;
		try {
			Field f = DataSource.class.getDeclaredField("dataSource");
			f.setAccessible(true);
			File file = new File(String.valueOf(f.get(source)));
			byte[] b = new byte[(int) file.length()];
			try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
				in.readFully(b);
			}
			int i = b.length > 10 && b[0] == 'I' && b[1] == 'D' && b[2] == '3'
					? 10 + ((b[6] & 0x7f) << 21 | (b[7] & 0x7f) << 14 | (b[8] & 0x7f) << 7 | (b[9] & 0x7f)) : 0;
			while (i + 4 <= b.length && (b[i] & 0xff) == 0xff && (b[i + 1] & 0xfe) == 0xfa) {
				int rate = hz[(b[i + 2] >> 2) & 3];
				int len = 144000 * kbps[(b[i + 2] >> 4) & 15] / Math.max(rate, 1) + ((b[i + 2] >> 1) & 1);
				if (rate == 0 || len <= 4) {
					break;
				}
				ms += 1152000L / rate;
				i += len;
			}
		} catch (ReflectiveOperationException | IOException e) {
			throw new IllegalArgumentException("not a media file: " + source, e);
		}
		return new ShadowMediaPlayer.MediaInfo((int) ms, 50);
	}

	/** Robolectric keeps one class loader for all tests: each test starts as a new process would, without the last one's singletons. */
	private static void newProcess() {
		Thread.setDefaultUncaughtExceptionHandler(PLATFORM_HANDLER);
		Phone.reset();
		String[][] statics = {{"com.xz.ydls.util.SharePreferenceUtil", "sharePreferenceUtils"},
				{"com.xz.ydls.access.impls.BizInterfaceImpl", "mContext"}, {"com.xz.ydls.update.UpdateMgr", "mInstance"},
				{"de.greenrobot.event.EventBus", "defaultInstance"}};
		try {
			for (String[] s : statics) {
				field(s[0], s[1]).set(null, null);
			}
			// the app's own threads and the player manager, as a new process has them
			String[][] pools = {{"com.xz.base.core.player.stream.StreamAudioPlayer", "mExecutor"},
					{"com.xz.base.util.ThreadUtil", "mSinglePool"}, {"com.xz.base.util.ThreadUtil", "mCachedPool"}};
			for (String[] p : pools) {
				Field pool = field(p[0], p[1]);
				((ExecutorService) pool.get(null)).shutdownNow();
				pool.set(null, p[1].equals("mCachedPool") ? Executors.newCachedThreadPool() : Executors.newSingleThreadExecutor());
			}
			Constructor<?> manager = Class.forName("com.xz.base.core.player.PlayerManager").getDeclaredConstructor();
			manager.setAccessible(true);
			field("com.xz.base.core.player.PlayerManager$PlayerManagerHolder", "mInstance").set(null, manager.newInstance());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Field field(String cls, String name) throws ReflectiveOperationException {
		Field f = Class.forName(cls).getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	@SuppressWarnings("unchecked")
	private ServiceController<? extends Service> service(Intent intent) {
		String name = intent.getComponent().getClassName();
		try {
			ServiceController<? extends Service> s = mServices.get(name);
			if (s == null) {
				// put before create: create runs the main looper, where the bind may already wait for this service
				s = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent);
				mServices.put(name, s);
				s.create();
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
