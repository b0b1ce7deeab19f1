/*
 * Launches the app through Phone.launch under Robolectric and checks the welcome screen's two
 * paths. On a first start, with "isfirst" unset, the guide pager shows and sign is set to 1. On a
 * later start, prepared by laterStart, the saved name and password are logged in and any start-up
 * ads from index/staad are shown before the tabs. SettingsTest also uses the static helpers
 * laterStart, tabs and meTab to reach the Me tab as a user or guest. Tests tell which path ran
 * from the Backend's recorded requests and the app's Cache singletons.
 */
package com.zalnoro.www.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnoro.www.util.Cache;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** The splash: first-run guide pages, and later starts with auto-login and start-up ads. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	/**
	 * A fresh server for each test, from setUp.
	 */
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = Phone.startBackend();
	}

	/**
	 * Writes, before launch, what a finished first start leaves (sign 1) together with the saved
	 * credentials; commit writes them at once, so the activity sees them when it is created.
	 */
	static void laterStart(String name, String password) {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("isfirst", 0).edit().putInt("sign", 1).commit();
		app.getSharedPreferences("login", 0).edit().putString("name", name).putString("password", password).commit();
	}

	/** Runs until the tabs show and, for a user (name not ""), the start's login has brought the profile. */
	static MainActivity tabs(String name, long ms) throws InterruptedException {
		// A guest (name "") is never logged in, so for a guest only the tabs are waited for.
		return (MainActivity) Phone.runUntil(() -> Phone.top() instanceof MainActivity
				&& (name.isEmpty() || Cache.LoginUserDataInfoCache.getUserDataInfo() != null), ms);
	}

	/** A later start as this user ("" for the guest), on the Me tab. */
	static MainActivity meTab(String name, String password, long ms) throws InterruptedException {
		laterStart(name, password);
		Phone.launch();
		MainActivity main = tabs(name, ms);
		// the tab reads the unread count when it is chosen
		Phone.runUntil(() -> name.isEmpty() || Cache.SystemNewsCache.getUnReadCnt() > 0, 2000);
		main.findViewById(R.id.btn_me).performClick();
		Phone.run(300);
		return main;
	}

	@Test
	public void firstStartShowsFourGuidePagesAndTheLastEntersTheTabs() throws Exception {
		Activity welcome = Phone.launch();
		ViewPager guide = (ViewPager) welcome.findViewById(R.id.guidePager);
		assertEquals(View.VISIBLE, guide.getVisibility());
		// Four pages, so the last one is index 3.
		assertEquals(4, guide.getAdapter().getCount());
		assertEquals(1, welcome.getSharedPreferences("isfirst", 0).getInt("sign", 0));

		guide.setCurrentItem(3);
		Phone.run(300);
		View enter = null;
		// The pager keeps several pages as children, each with its own enter button; only the
		// button actually shown is kept.
		for (int i = 0; i < guide.getChildCount(); i++) {
			View button = guide.getChildAt(i).findViewById(R.id.button_enter);
			enter = button.isShown() ? button : enter;
		}
		assertNotNull(enter);
		enter.performClick();
		assertTrue(Phone.run(200) instanceof MainActivity);
		// A first start asks for no start-up ads.
		assertTrue(backend.requests("/index/staad").isEmpty());
	}

	@Test
	public void laterStartLogsInShowsTheAdUnderItsCountdownThenTheTabs() throws Exception {
		laterStart("tester", "123456");
		Activity welcome = Phone.launch();
		assertTrue(((TextView) welcome.findViewById(R.id.network)).getText().toString().startsWith("当前网络为"));

		// The login and the ad request come first, so up to 8 s are allowed.
		Activity advert = Phone.runUntil(() -> Phone.top() instanceof AdvertPage, 8000);
		assertTrue(advert instanceof AdvertPage);
		TextView countDown = (TextView) advert.findViewById(R.id.count_down);
		// The countdown starts at "4" and should read "3" within about a second, which the 2500 ms
		// wait allows for.
		assertEquals("4", countDown.getText().toString());
		Phone.run(300);
		// By then the ad picture has loaded into the image view.
		assertTrue(((ImageView) advert.findViewById(R.id.mainImageView)).getDrawable() instanceof BitmapDrawable);
		Phone.runUntil(() -> "3".equals(countDown.getText().toString()), 2500);
		assertEquals("3", countDown.getText().toString());

		Activity main = Phone.runUntil(() -> Phone.top() instanceof MainActivity, 4000);
		assertTrue(main instanceof MainActivity);
		// The ad page closes itself once the tabs open.
		assertTrue(advert.isDestroyed());
		assertEquals("1001", Cache.LoginUserInfoCache.getLoginUserInfo().getUserID());
		assertEquals(2, Cache.SystemNewsCache.getUnReadCnt());
		main.findViewById(R.id.btn_me).performClick();
		// The Me tab's views can appear only after the tab is chosen, so the wait also checks that
		// they exist.
		Phone.runUntil(() -> main.findViewById(R.id.me_tv_user_fen) != null
				&& "120分".equals(((TextView) main.findViewById(R.id.me_tv_user_fen)).getText().toString()), 3000);
		assertEquals("小影迷", ((TextView) main.findViewById(R.id.me_tv_user_name)).getText().toString());
		assertEquals("120分", ((TextView) main.findViewById(R.id.me_tv_user_fen)).getText().toString());
	}

	@Test
	public void laterStartWithoutAdsGoesStraightToTheTabs() throws Exception {
		backend.ads.clear();
		laterStart("", "");
		Phone.launch();
		assertTrue(Phone.runUntil(() -> Phone.top() instanceof MainActivity, 6000) instanceof MainActivity);
		// One ads request and no login request, since the saved name is empty.
		assertEquals(1, backend.requests("/index/staad").size());
		assertTrue(backend.requests("/login/loginnew").isEmpty());
		assertNull(Cache.LoginUserInfoCache.getLoginUserInfo());
	}

	@Test
	public void aRefusedPasswordLeavesTheGuestOnTheMeTab() throws Exception {
		backend.ads.clear();
		laterStart("tester", "wrong1");
		Phone.launch();
		Activity main = Phone.runUntil(() -> Phone.top() instanceof MainActivity, 6000);
		assertEquals(1, backend.requests("/login/loginnew").size());
		// The refused login leaves isstra "0" in the "login" preferences.
		assertEquals("0", main.getSharedPreferences("login", 0).getString("isstra", ""));
		assertNull(Cache.LoginUserInfoCache.getLoginUserInfo());
		main.findViewById(R.id.btn_me).performClick();
		Phone.run(200);
		// The Me tab then shows the guest name and the login row.
		assertEquals("游客", ((TextView) main.findViewById(R.id.me_tv_user_name)).getText().toString());
		assertTrue(main.findViewById(R.id.me_ll_tab_login).isShown());
	}

	@Test
	public void backOnTheSplashLeavesTheAppForGood() throws Exception {
		// the ad's picture is no longer on the server
		backend.ads.get(0).put("adurl", "http://img.videoapp.example/ad/gone.gif");
		laterStart("", "");
		Activity welcome = Phone.launch();
		// Back is pressed at once, before the ads request scheduled at 2 s.
		welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// past the splash's 9 s fallback and its ad request at 2 s
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertNull(Phone.runUntil(() -> !backend.requests("/ad/gone.gif").isEmpty(), 4000));
		assertNull(Phone.run(500));
		// Exactly one start-up ads request reaches the server over the whole run.
		assertEquals(1, backend.requests("/index/staad").size());
	}

	@Test
	public void theAdScreenBroughtBackWithoutItsAdsGivesWayToTheTabs() {
		// the phone brings the ad screen back in a new process, which holds no ads
		AdvertPage advert = Robolectric.buildActivity(AdvertPage.class).setup().get();
		// The intent it started names MainActivity, and the ad page finishes itself.
		assertEquals(MainActivity.class.getName(), shadowOf(advert).getNextStartedActivity().getComponent().getClassName());
		assertTrue(advert.isFinishing());
	}
}
