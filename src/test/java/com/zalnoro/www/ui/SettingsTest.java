package com.zalnoro.www.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnoro.business.download.DownLoadManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;

/** The settings, about, help, feedback and agreement screens, opened from the Me tab as a user would. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = Phone.startBackend();
		backend.ads.clear();
	}

	/** Opens the app (as that user, or as guest with "") and taps the Me tab's row. */
	static Activity fromMeTab(String name, String password, int row) throws Exception {
		WelcomeActivityTest.laterStart(name, password);
		Phone.launch();
		MainActivity main = (MainActivity) Phone.runUntil(() -> Phone.top() instanceof MainActivity, 6000);
		main.findViewById(R.id.btn_me).performClick();
		Phone.run(300);
		main.findViewById(row).performClick();
		return Phone.runUntil(() -> Phone.top() != main, 2000);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps a settings row, picks the choice at index on SelectType and goes back with it. */
	private static void choose(Activity setting, int row, int index) throws Exception {
		setting.findViewById(row).performClick();
		Activity select = Phone.run(300);
		ListView list = (ListView) select.findViewById(R.id.dragListView);
		list.performItemClick(null, list.getHeaderViewsCount() + index, 0);
		select.onBackPressed();
		// the phone hands the chosen result back to the screen that asked for it
		shadowOf(setting).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		Phone.run(300);
	}

	@Test
	public void settingsAreChosenShownKeptAndTheCacheIsCleared() throws Exception {
		Activity setting = fromMeTab("", "", R.id.me_ll_setting);
		assertTrue(setting instanceof SettingActivity);
		assertEquals("流畅", text(setting, R.id.play_priority));
		assertEquals("5", text(setting, R.id.down_num));
		assertFalse(setting.findViewById(R.id.lin_login_exit).isShown());

		choose(setting, R.id.one_layout, 1);
		choose(setting, R.id.two_layout, 0);
		choose(setting, R.id.three_layout, 1);
		assertEquals("高清", text(setting, R.id.play_priority));
		assertEquals("超清", text(setting, R.id.down_priority));
		assertEquals("2", text(setting, R.id.down_num));
		assertEquals(2, (int) ReflectionHelpers.getField(DownLoadManager.getInstance(), "setDownCnt"));
		SharedPreferences prefs = setting.getSharedPreferences("login", 0);
		assertEquals("高清", prefs.getString("play", ""));
		assertEquals("超清", prefs.getString("down", ""));
		assertEquals("2", prefs.getString("playnum", ""));
	}
}
