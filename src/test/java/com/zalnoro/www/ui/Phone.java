package com.zalnoro.www.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import backend.Backend;

import com.android.volley.RequestQueue;

import com.zalnoro.business.download.Downloader;
import com.zalnoro.www.base.HealthApplication;
import com.zalnoro.www.util.Cache;
import com.zalnoro.www.business.net.NetworkManager;

/**
 * Plays the phone's part: starts the replacement backend (stubs/server) and points the JVM's HTTP
 * proxy at it, opens WelcomeActivity as the launcher, creates each activity that the app starts and
 * destroys each that it finishes, and lets the main looper run in step with the clock. The tests
 * drive the app through it too. README: mvn -q test -Dtest=Phone
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

	public static Backend backend;
	private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

	/**
	 * Switches the phone on: a fresh backend, and the app's process-wide state as a new process has
	 * it, so that nothing leaks from one run into the next.
	 */
	public static Backend startBackend() throws Exception {
		if (backend != null) {
			backend.stop();
		}
		backend = Backend.start();
		backend.useAsProxy();
		stack.clear();
		HealthApplication.sAllActivitys.clear();
		Cache.LoginUserInfoCache.setLoginUserInfo(null);
		Cache.LoginUserDataInfoCache.setUserDataInfo(null);
		Cache.SystemNewsCache.setUnReadCnt(0);
		Cache.UserHeadPhotoCache.setHeadPhoto(null);
		Cache.FirstPageAdvInfoCache.setAdvInfoList(null);
		// a new request queue: Volley holds back a request while one for the same URL is unanswered
		Field instance = NetworkManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		NetworkManager old = (NetworkManager) instance.get(null);
		if (old != null) {
			Field queue = NetworkManager.class.getDeclaredField("mRequestQueue");
			queue.setAccessible(true);
			((RequestQueue) queue.get(old)).stop();
			instance.set(null, null);
		}
		ShadowMediaPlayer.setMediaInfoProvider(Phone::decode);
		return backend;
	}

	/**
	 * The phone's decoder: a media URL that the server hands out (an episode in each of its clarity
	 * levels, an ad), or the downloaded file of an episode, plays for the duration the server's data
	 * gives it; any other source fails (null: setDataSource throws).
	 */
	private static ShadowMediaPlayer.MediaInfo decode(DataSource source) {
		synchronized (backend) {
			for (Map<String, String> media : backend.episodes) {
				String url = media.get("file_url");
				for (String level : media.get("clarify").split(",")) {
					String variant = url.replaceAll("_\\d+\\.mp4$", "_" + level + ".mp4");
					File local = new File(Downloader.getLocalName(variant));
					if (source.equals(DataSource.toDataSource(variant)) || local.exists() && source.equals(DataSource.toDataSource(local.getPath()))) {
						return new ShadowMediaPlayer.MediaInfo(Integer.parseInt(media.get("duration")) * 1000, 0);
					}
				}
			}
			for (Map<String, String> ad : backend.table("videoAds")) {
				if (source.equals(DataSource.toDataSource(ad.get("video_url")))) {
					return new ShadowMediaPlayer.MediaInfo(Integer.parseInt(ad.get("duration")) * 1000, 0);
				}
			}
		}
		return null;
	}

	/** Opens the app from its launcher icon. */
	public static Activity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
		return open(intent);
	}

	@SuppressWarnings("unchecked")
	private static Activity open(Intent intent) {
		Activity below = top();
		if (below != null) {
			stack.get(stack.size() - 1).pause();
		}
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			stack.add(Robolectric.buildActivity(cls, intent).setup());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		if (below != null) {
			stack.get(stack.size() - 2).stop();
		}
		return top();
	}

	/** Runs the looper, the network and the app's timers for ms of real time; returns the activity on top. */
	public static Activity run(long ms) throws InterruptedException {
		return runUntil(() -> false, ms);
	}

	/** Runs as run() does until done holds, for ms at most. */
	public static Activity runUntil(BooleanSupplier done, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			follow();
		} while (!done.getAsBoolean() && System.currentTimeMillis() < end);
		return top();
	}

	private static void follow() {
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (next.getComponent() != null && !clearTop(next)) {
				open(next);
			}
			// an intent for another app (a browser, the installer) leaves this one as it is
		}
		Activity shown = top();
		if (shown != null) {
			// the phone turns to an orientation the app fixes; with the sensor free it stays as held
			int asked = shown.getRequestedOrientation();
			boolean landscape = shown.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
			boolean askedLandscape = asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || asked == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
			boolean askedPortrait = asked == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || asked == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
			if (askedLandscape && !landscape || askedPortrait && landscape) {
				turn(askedLandscape);
			}
		}
		boolean topGone = false;
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> controller = stack.get(i);
			if (controller.get().isFinishing()) {
				topGone |= i == stack.size() - 1;
				controller.pause().stop().destroy();
				stack.remove(i);
			}
		}
		if (topGone && !stack.isEmpty()) {
			stack.get(stack.size() - 1).restart().resume();
		}
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP with FLAG_ACTIVITY_SINGLE_TOP: the activities above the newest one of
	 * the intent's class close, and it takes the intent (onNewIntent). False when there is none.
	 */
	private static boolean clearTop(Intent intent) {
		int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
		for (int i = stack.size() - 1; i >= 0 && (intent.getFlags() & flags) == flags; i--) {
			if (stack.get(i).get().getClass().getName().equals(intent.getComponent().getClassName())) {
				while (stack.size() > i + 1) {
					stack.remove(stack.size() - 1).pause().stop().destroy();
				}
				stack.get(i).newIntent(intent).restart().resume();
				return true;
			}
		}
		return false;
	}

	/** Turns the phone (landscape or portrait); the activity on top gets the new configuration. */
	public static void turn(boolean landscape) {
		RuntimeEnvironment.setQualifiers(landscape ? "+land" : "+port");
		stack.get(stack.size() - 1).configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
	}

	/** The activity on top, or null when the app has closed. */
	public static Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** The texts that a view and those below it show. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		if (!view.isShown()) {
			return texts;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	@Test
	public void start() throws Exception {
		startBackend();
		launch();
		Activity top = run(1000L * Integer.getInteger("phone.seconds", 12));
		if (top == null) {
			System.out.println("The app has closed.");
			return;
		}
		View screen = top.getWindow().getDecorView();
		System.out.println("On top: " + top.getClass().getName());
		System.out.println("Texts: " + texts(screen));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog: " + texts(dialog.getWindow().getDecorView()));
		}
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/phone.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + png.getAbsolutePath());
		backend.stop();
	}
}
