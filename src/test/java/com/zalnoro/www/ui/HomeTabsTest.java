package com.zalnoro.www.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnoro.www.beans.VideoPlayInfo;
import com.zalnoro.www.business.user.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The home tab, the channel tab and a channel's own page, started from the app as a user would. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = Phone.startBackend();
		backend.ads.clear();
	}

	private static MainActivity openTabs(String name, String password) throws Exception {
		WelcomeActivityTest.laterStart(name, password);
		Phone.launch();
		return (MainActivity) Phone.runUntil(() -> Phone.top() instanceof MainActivity, 6000);
	}

	/** The shown TextView under root with this text, or null. */
	static TextView shown(View root, String text) {
		if (!root.isShown()) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = shown(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits until the screen shows text; returns its view. */
	static TextView await(Activity activity, String text) throws InterruptedException {
		return await(activity.getWindow().getDecorView(), text);
	}

	/** Waits until screen (a part of it) shows text; returns its view. */
	static TextView await(View screen, String text) throws InterruptedException {
		Phone.runUntil(() -> shown(screen, text) != null, 4000);
		TextView found = shown(screen, text);
		assertNotNull(text + " not among " + Phone.texts(screen), found);
		return found;
	}

	/** A finger taps the view: the tap goes to the first of it and its parents that takes taps. */
	static void tap(View view) {
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** The activity the app has just asked for (Phone has not opened it yet). */
	private static Intent sent(Class<?> expected) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** A finger pulls the list down well past its refresh header and lets go. */
	static void pull(ListView list) {
		long time = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 150; y <= 800; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 800, 0));
	}

	private static int focusedDot(Activity activity) {
		int[] dots = { R.id.dot1, R.id.dot2, R.id.dot3, R.id.dot4, R.id.dot5, R.id.dot6, R.id.dot7, R.id.dot8, R.id.dot9, R.id.dot10 };
		int focused = -1;
		for (int i = 0; i < dots.length; i++) {
			ImageView dot = (ImageView) activity.findViewById(dots[i]);
			if (shadowOf(dot.getBackground()).getCreatedFromResId() == R.drawable.dot_icon_focus) {
				assertEquals(-1, focused);
				focused = i;
			}
		}
		return focused;
	}

	@Test
	public void theBannerTurnsItsPagesWithTheDotsAndOpensTheFilmOrTheWebPage() throws Exception {
		backend.carousel.get(1).put("url", "http://www.videoapp.example/summer.html");
		MainActivity main = openTabs("", "");
		View banner = main.findViewById(R.id.viewpaper);
		TextView first = await(banner, "锦绣长歌");
		assertEquals(0, focusedDot(main));
		((View) first.getParent()).findViewById(R.id.image).performClick();
		assertEquals("201", sent(FilmActivity.class).getStringExtra("video_id"));

		// the banner turns by itself every five seconds
		Phone.runUntil(() -> ((ViewPager) banner).getCurrentItem() == 1, 7000);
		TextView second = await(banner, "星河远航");
		assertEquals(1, focusedDot(main));
		((View) second.getParent()).findViewById(R.id.image).performClick();
		assertEquals("http://www.videoapp.example/summer.html", sent(HelpActivity.class).getStringExtra("ad_url"));
	}
}
