/*
 * Robolectric tests drive the main tab screen against a local backend. Each test starts the
 * backend with `Phone.startBackend`, empties its ads and calls `WelcomeActivityTest.laterStart`.
 * It then launches the app and waits for `MainActivity` before clicking views or sending key
 * events. Assertions read view state, the next started intent from the application shadow, toasts
 * and dialogs from Robolectric shadows, and the requests the backend recorded. `Phone.run` and
 * `Phone.runUntil` advance the app and return an activity, and the tests treat a null return from
 * `Phone.run` as the app having left.
 */
package com.zalnoro.www.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The main shell: the four tabs, the header, leaving, and the version check at start. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * A fresh backend per test, used both to shape what the server answers (`version`, `ads`) and
	 * to read back the requests the app sent.
	 */
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = Phone.startBackend();
		// Emptied before launch, so the start path runs with no ads on offer.
		backend.ads.clear();
		WelcomeActivityTest.laterStart("", "");
	}

	/**
	 * Launches the app, then casts the activity `runUntil` returns; the wait condition requires
	 * that activity to be a `MainActivity`.
	 */
	private MainActivity openTabs() throws Exception {
		Phone.launch();
		return (MainActivity) Phone.runUntil(() -> Phone.top() instanceof MainActivity, 6000);
	}

	/**
	 * Assumes the id names a `TextView` in the activity; any other view type fails the cast.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Pops the next start intent from the application shadow, so each call consumes one intent and
	 * successive calls match successive clicks in order.
	 */
	private static Class<?> started() throws ClassNotFoundException {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Class.forName(intent.getComponent().getClassName());
	}

	@Test
	public void theTabButtonsSwitchTheFragmentsAndTheTitle() throws Exception {
		MainActivity main = openTabs();
		// Lets the home fragment lay out before checking that its list is shown and the home
		// button is selected.
		Phone.run(300);
		assertTrue(main.findViewById(R.id.dragListView).isShown());
		assertTrue(main.findViewById(R.id.btn_home).isSelected());

		main.findViewById(R.id.btn_channel).performClick();
		Phone.run(500);
		assertTrue(main.findViewById(R.id.channel_grid).isShown());
		assertFalse(main.findViewById(R.id.dragListView).isShown());
		assertEquals("频道", text(main, R.id.title_left));
		assertTrue(main.findViewById(R.id.btn_channel).isSelected());
		assertFalse(main.findViewById(R.id.btn_home).isSelected());

		main.findViewById(R.id.btn_find).performClick();
		Phone.run(500);
		assertTrue(main.findViewById(R.id.ranking_layout).isShown());
		assertEquals("发现", text(main, R.id.title_left));

		main.findViewById(R.id.btn_me).performClick();
		Phone.run(500);
		assertTrue(main.findViewById(R.id.me_ll_setting).isShown());
		assertEquals("个人", text(main, R.id.title_left));

		// Going back to home hides the left title and shows the logo instead, unlike the other
		// three tabs.
		main.findViewById(R.id.btn_home).performClick();
		Phone.run(500);
		assertTrue(main.findViewById(R.id.dragListView).isShown());
		assertTrue(main.findViewById(R.id.head_logo).isShown());
		assertFalse(main.findViewById(R.id.title_left).isShown());
		// the version on offer is the app's own: no update dialog
		assertEquals("1.0", backend.requests("/upload/version").get(0).get("name"));
		// No alert dialog was created at any point during the run.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void theHeaderOpensSearchPlayRecordsAndDownloads() throws Exception {
		MainActivity main = openTabs();
		// Each click is checked at once with `started()`, so the intent read is the one this click
		// queued.
		main.findViewById(R.id.head_search).performClick();
		assertEquals(SearchActivity.class, started());
		main.findViewById(R.id.head_record).performClick();
		assertEquals(PlayRecordActivity.class, started());
		main.findViewById(R.id.head_download).performClick();
		assertEquals(DownloadActivity.class, started());
	}

	@Test
	public void backTwiceWithinTwoSecondsLeavesTheApp() throws Exception {
		MainActivity main = openTabs();
		// The first back press is consumed (returns true) and only shows the toast; the activity
		// keeps running.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("两秒内再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The second press comes well inside the two-second window, so the app leaves and
		// `Phone.run` finds no activity.
		assertNull(Phone.run(100));
	}

	@Test
	public void theMenuKeyOffersSettingsExitAndCancel() throws Exception {
		MainActivity main = openTabs();
		// The menu key shows a custom dialog, whose buttons are looked up by id inside the dialog
		// itself.
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Settings both closes the dialog and starts `SettingActivity`.
		dialog.findViewById(R.id.setting_dialog).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(SettingActivity.class, started());

		// A fresh dialog is opened for each choice, since the previous one was dismissed.
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.cancle_dialog).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());

		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// The exit button ends the app, so no activity is left after a short run.
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_dialog0).performClick();
		assertNull(Phone.run(100));
	}

	@Test
	public void aNewerVersionOffersTheUpdate() throws Exception {
		// The backend now offers 1.1, newer than the 1.0 the app reports, so the check should
		// offer an update.
		backend.version.put("name", "1.1");
		openTabs();
		// The version check answers asynchronously, so the test waits for the dialog to appear.
		Phone.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 3000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(backend.version.get("uptext"), shadowOf(dialog).getMessage().toString());
		// A visible negative button means the dialog can be declined.
		assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so work posted by the positive click runs before the started
		// intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The install intent is a plain `ACTION_VIEW` on the backend's `file_url`.
		assertEquals(backend.version.get("file_url"), install.getDataString());
	}

	@Test
	public void aVersionAnswerWithoutItsDataLeavesTheTabsOpen() throws Exception {
		// no version on offer: the server's answer has no rs
		backend.version.clear();
		MainActivity main = openTabs();
		// Waits until the version request has reached the backend, so its empty answer has been
		// sent back before the checks.
		Phone.runUntil(() -> !backend.requests("/upload/version").isEmpty(), 3000);
		// The top activity after the answer is handled is still running, and no dialog was raised.
		assertFalse(Phone.run(300).isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void theMeTabLogsInThroughTheLoginScreen() throws Exception {
		MainActivity main = openTabs();
		main.findViewById(R.id.btn_me).performClick();
		Phone.run(300);
		// On the Me tab, the login row opens `LoginActivity` on top of main.
		main.findViewById(R.id.login).performClick();
		Activity login = Phone.run(300);
		assertTrue(login instanceof LoginActivity);
		((TextView) login.findViewById(R.id.login_userid_et)).setText("vipuser");
		((TextView) login.findViewById(R.id.login_pass_et)).setText("vip888");
		login.findViewById(R.id.login_btn_login).performClick();
		// A successful login finishes the login screen and returns to the same `MainActivity`
		// instance.
		assertEquals(main, Phone.runUntil(() -> Phone.top() == main, 3000));
		Phone.run(300);
		assertEquals("会员小王", text(main, R.id.me_tv_user_name));
		assertFalse(main.findViewById(R.id.me_ll_tab_login).isShown());
		// The login also writes `isstra` as "1" into the `login` shared preferences.
		assertEquals("1", main.getSharedPreferences("login", 0).getString("isstra", ""));
	}
}
