/*
 * Drives the settings, about, help, feedback, PICC and agreement screens under Robolectric,
 * reaching each as a user would from the Me tab through fromMeTab. The tests check what the
 * screens show, what they keep in the "login" preferences, and what the Backend recorded or
 * served. Each test gets a fresh Backend from setUp with its start-up ads removed. Two
 * interactions repeat across tests and have helpers: choose, for a SelectType pick handed back as
 * an activity result, and confirm, for tapping a dialog's OK and then idling the looper.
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
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnoro.business.download.DownLoadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;

/** The settings, about, help, feedback and agreement screens, opened from the Me tab as a user would. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Replaced in setUp for every test, so records and tables written by one test never reach the
	 * next.
	 */
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = Phone.startBackend();
		// With no start-up ads a later start goes straight to the tabs (see WelcomeActivityTest),
		// so fromMeTab does not wait out an ad countdown.
		backend.ads.clear();
	}

	/** Opens the app (as that user, or as guest with "") and taps the Me tab's row. */
	static Activity fromMeTab(String name, String password, int row) throws Exception {
		// Allows 6000 ms for the launch and, for a user, the login and profile load.
		MainActivity main = WelcomeActivityTest.meTab(name, password, 6000);
		main.findViewById(row).performClick();
		// The screen the row opened is whatever replaces the main activity on top; 2000 ms is the
		// limit for it to appear.
		return Phone.runUntil(() -> Phone.top() != main, 2000);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps a settings row, picks the choice at index on SelectType and goes back with it. */
	private static void choose(Activity setting, int row, int index) throws Exception {
		setting.findViewById(row).performClick();
		// The selection screen is expected on top after the short run.
		Activity select = Phone.run(300);
		ListView list = (ListView) select.findViewById(R.id.dragListView);
		// ListView positions count header views too, so the choice index is offset by
		// getHeaderViewsCount; with index 1 and one header the click goes to position 2.
		list.performItemClick(null, list.getHeaderViewsCount() + index, 0);
		// Back finishes the selection screen with the result its item click set.
		select.onBackPressed();
		// the phone hands the chosen result back to the screen that asked for it
		shadowOf(setting).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		// Lets the setting screen handle the result and refresh its rows before the caller reads
		// them.
		Phone.run(300);
	}

	@Test
	public void settingsAreChosenShownKeptAndTheCacheIsCleared() throws Exception {
		// As a guest (empty name and password) the defaults show, and the logout row stays hidden.
		Activity setting = fromMeTab("", "", R.id.me_ll_setting);
		assertTrue(setting instanceof SettingActivity);
		assertEquals("流畅", text(setting, R.id.play_priority));
		assertEquals("5", text(setting, R.id.down_num));
		assertFalse(setting.findViewById(R.id.lin_login_exit).isShown());

		// Choice 1 of the play list gives 高清, choice 0 of the download list gives 超清, and choice 1
		// of the count list gives 2, as asserted next.
		choose(setting, R.id.one_layout, 1);
		choose(setting, R.id.two_layout, 0);
		choose(setting, R.id.three_layout, 1);
		assertEquals("高清", text(setting, R.id.play_priority));
		assertEquals("超清", text(setting, R.id.down_priority));
		assertEquals("2", text(setting, R.id.down_num));
		// The count also reaches the DownLoadManager singleton; its int field setDownCnt is
		// private, so it is read by reflection.
		assertEquals(2, (int) ReflectionHelpers.getField(DownLoadManager.getInstance(), "setDownCnt"));
		// The three choices persist under play, down and playnum, which is what a reopened screen
		// reads back further on.
		SharedPreferences prefs = setting.getSharedPreferences("login", 0);
		assertEquals("高清", prefs.getString("play", ""));
		assertEquals("超清", prefs.getString("down", ""));
		assertEquals("2", prefs.getString("playnum", ""));

		// the switches: titles and push off, 2G on after its confirm dialog; kept when the screen is left
		setting.findViewById(R.id.setting_playtitles).performClick();
		setting.findViewById(R.id.set_infopush).performClick();
		setting.findViewById(R.id.set_allowhoneycomb).performClick();
		// Only the 2G switch asks first; confirm taps OK on that dialog.
		confirm();
		// the phone's memory card holds the app's external cache
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try (FileOutputStream out = new FileOutputStream(new File(setting.getExternalCacheDir(), "picture.jpg"))) {
			// 3000 bytes, well under a megabyte, show as "1M" once the screen is reopened.
			out.write(new byte[3000]);
		}
		setting.findViewById(R.id.btn_left_back_view).performClick();
		Phone.run(300);
		// Each default is the opposite of the value expected, so a key that was never written
		// fails the assert.
		assertFalse(prefs.getBoolean("playtitles", true));
		assertFalse(prefs.getBoolean("infopush", true));
		assertTrue(prefs.getBoolean("allowhoneycomb", false));

		// After back the main activity is on top again, and the same row opens a new
		// SettingActivity.
		Activity main = Phone.top();
		main.findViewById(R.id.me_ll_setting).performClick();
		setting = Phone.runUntil(() -> Phone.top() != main, 2000);
		assertEquals("高清", text(setting, R.id.play_priority));
		assertEquals("2", text(setting, R.id.down_num));
		assertFalse(((CheckBox) setting.findViewById(R.id.setting_playtitles)).isChecked());
		assertTrue(((CheckBox) setting.findViewById(R.id.set_allowhoneycomb)).isChecked());
		// The size is measured when the screen opens, so this instance counts the picture written
		// before.
		assertEquals("1M", text(setting, R.id.ram_size));
		setting.findViewById(R.id.ram_layout).performClick();
		// OK clears the cache: the row drops to "0M", the folder is emptied and a toast confirms
		// it.
		confirm();
		assertEquals("0M", text(setting, R.id.ram_size));
		assertEquals(0, setting.getExternalCacheDir().list().length);
		assertEquals("缓存数据已清理", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theCacheRowOffersTheClearingWhenTheCardsCacheCannotBeMeasured() throws Exception {
		// a new process, and in place of the cache folder on the card a file
		ReflectionHelpers.setStaticField(SettingActivity.class, "cacheFileSizeString", null);
		File cache = RuntimeEnvironment.getApplication().getExternalCacheDir();
		// delete only succeeds on an empty directory; createNewFile then puts a plain file at that
		// path, and the assert stops the test if either step fails.
		assertTrue(cache.delete() && cache.createNewFile());
		Activity setting = fromMeTab("", "", R.id.me_ll_setting);
		setting.findViewById(R.id.ram_layout).performClick();
		// Even when the size cannot be measured, the row still offers the confirm dialog and OK
		// still gives the cleared toast.
		confirm();
		assertEquals("缓存数据已清理", ShadowToast.getTextOfLatestToast());
	}

	/** Taps OK on the confirm dialog on top. */
	private static void confirm() {
		// The assert guards against picking up an earlier dialog that is already dismissed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// btn_ok belongs to the app's own dialog layout, so it is clicked as a view rather than as
		// an AlertDialog button.
		dialog.findViewById(R.id.btn_ok).performClick();
		// Runs the tasks the click posted, such as row updates and toasts, before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aboutShowsTheVersionAndChecksForAnUpdate() throws Exception {
		Activity about = fromMeTab("", "", R.id.me_ll_about);
		assertTrue(about instanceof AboutActivity);
		assertEquals("1.0", text(about, R.id.about_tv_version_num));
		about.findViewById(R.id.version_update).performClick();
		// The state label shows once the answer to the check has been handled.
		Phone.runUntil(() -> about.findViewById(R.id.about_tv_version_state).isShown(), 3000);
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		// Index 1 because one request to this path came before the tap; after the next tap there
		// are three. The seed offer is not newer than 1.0, so appVersion answers issta "0".
		assertEquals("1.0", backend.requests("/upload/version").get(1).get("name"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// with no version on offer the answer has no rs: the screen stays as it is
		Map<String, String> offer = new HashMap<String, String>(backend.version);
		backend.version.clear();
		about.findViewById(R.id.version_update).performClick();
		// The third request: the earlier one, the first tap and this tap.
		Phone.runUntil(() -> backend.requests("/upload/version").size() == 3, 3000);
		assertFalse(Phone.run(300).isFinishing());
		backend.version.putAll(offer);

		// 1.2 against 1.0 compares 1 with 1, then 2 with 0, so compareVersions is positive and
		// appVersion answers issta "1" with the offer's fields.
		backend.version.put("name", "1.2");
		backend.version.put("uptext", "新增离线下载");
		backend.version.put("is_update", "1");
		about.findViewById(R.id.version_update).performClick();
		Phone.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 3000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("新增离线下载", shadowOf(dialog).getMessage().toString());
		// a forced update offers no way round it
		assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
		assertFalse(shadowOf(dialog).isCancelable());
	}

	/** What the server answers for the page a web view loaded. */
	private static String served(WebView webView) throws Exception {
		// ShadowWebView only records the URL, so the page is fetched here. The 200 check fails on
		// Backend's 403 for API paths over plain HTTP and on its 404 for an unknown path.
		HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
		assertEquals(200, connection.getResponseCode());
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void helpLoadsTheHelpPageWithTheBaseParameters() throws Exception {
		Activity about = fromMeTab("tester", "123456", R.id.me_ll_about);
		about.findViewById(R.id.help).performClick();
		Activity help = Phone.run(300);
		assertTrue(help instanceof HelpActivity);
		WebView webView = (WebView) help.findViewById(R.id.help_webview);
		// Backend.login issues a new token on each success, so the token is read after the login
		// and must match the one in the URL.
		String token = backend.user("1001").get("token");
		assertEquals("https://api.service.example/Userinfo/help?token=" + token + "&token_userid=1001&version=1.0&device=2",
				shadowOf(webView).getLastLoadedUrl());
		assertTrue(served(webView).contains("使用帮助"));

		// the ad links of the film page and the banner open their page here instead
		help.startActivity(new Intent(help, HelpActivity.class).putExtra("ad_url", "http://ad.videoapp.example/pause203"));
		// The HelpActivity just started is on top.
		webView = (WebView) Phone.run(300).findViewById(R.id.help_webview);
		assertEquals("http://ad.videoapp.example/pause203", shadowOf(webView).getLastLoadedUrl());
		// With ad_url the title changes to the ad page's.
		assertEquals("广告页", text(Phone.top(), R.id.title_middle));
	}

	@Test
	public void feedbackIsSentWithTheTypeAndTheUsersNameThenTheTabsReturn() throws Exception {
		Activity about = fromMeTab("tester", "123456", R.id.me_ll_about);
		about.findViewById(R.id.feedback).performClick();
		Activity feedback = Phone.run(300);
		assertTrue(feedback instanceof FeedBackActivity);
		TextView contact = (TextView) feedback.findViewById(R.id.feedback_et_num);
		// The contact field is prefilled with the login name and cannot take focus.
		assertEquals("tester", contact.getText().toString());
		assertFalse(contact.isFocusable());

		// With no question type checked and no text, commit only prompts.
		feedback.findViewById(R.id.feedback_bt_commit).performClick();
		assertEquals("请输入内容或者选择问题", ShadowToast.getTextOfLatestToast());

		feedback.findViewById(R.id.feedback_check3).performClick();
		((TextView) feedback.findViewById(R.id.feedback_et_text)).setText("下载到一半停了");
		feedback.findViewById(R.id.feedback_bt_commit).performClick();
		// The server keeps each feedback in the "feedback" table, in order.
		Phone.runUntil(() -> !backend.table("feedback").isEmpty(), 3000);
		Map<String, String> kept = backend.table("feedback").get(0);
		assertEquals("tester", kept.get("tel_tt"));
		assertEquals("3", kept.get("asktype"));
		assertEquals("下载到一半停了", kept.get("message"));
		assertEquals("1001", kept.get("user_id"));
		// The user's seed points of 120 plus the 5 granted for the feedback give 125.
		assertEquals("125", backend.user("1001").get("points"));
		// The wait dialog may be the latest one first, so the wait holds until a showing dialog
		// carries the award text.
		Phone.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& Phone.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("系统赠送您5积分"), 3000);
		Dialog thanks = ShadowDialog.getLatestDialog();
		assertTrue(Phone.texts(thanks.getWindow().getDecorView()).get(0).contains("系统赠送您5积分"));
		// back closes the thanks; a second question goes with its own type alone
		thanks.onBackPressed();
		feedback.findViewById(R.id.feedback_check5).performClick();
		feedback.findViewById(R.id.feedback_bt_commit).performClick();
		// A final copy for the lambda, since thanks is reassigned below.
		Dialog first = thanks;
		// the wait dialog comes first, then the thanks
		Phone.runUntil(() -> backend.table("feedback").size() == 2 && ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_centre) != null, 3000);
		assertEquals("5", backend.table("feedback").get(1).get("asktype"));
		thanks = ShadowDialog.getLatestDialog();
		// The centre button closes the thanks and leaves the feedback screen; the tabs come back
		// on top.
		thanks.findViewById(R.id.btn_centre).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Phone.run(300) instanceof MainActivity);
	}

	@Test
	public void theAgreementAndPiccPagesOpenAndLoad() throws Exception {
		Activity picc = fromMeTab("", "", R.id.me_ll_picc);
		assertTrue(picc instanceof MePiccActivity);
		assertEquals("PICC+TT视频", text(picc, R.id.title_middle));
		// Back from the PICC page returns to the main activity, read on the next line.
		picc.findViewById(R.id.btn_left_back_view).performClick();

		Activity main = Phone.run(300);
		// The guest's Me tab offers registering; the register screen links to the agreement.
		main.findViewById(R.id.register).performClick();
		Phone.run(300).findViewById(R.id.agreement).performClick();
		WebView webView = (WebView) Phone.run(300).findViewById(R.id.agr_webview);
		// A guest sends 7080, Backend.GUEST, as its token; startsWith leaves room for any further
		// parameters.
		assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("https://api.videoapp.example/Userinfo/registersmtp?token=7080"));
		assertTrue(served(webView).contains("用户注册协议"));
		// as the upload screen opens it
		main.startActivity(new Intent(main, UploadAgreementActivity.class));
		// The new upload agreement screen is on top after the run.
		webView = (WebView) Phone.run(300).findViewById(R.id.agreement_webview);
		assertTrue(served(webView).contains("用户上传协议"));
	}
}
