/*
 * Robolectric tests that drive the account screens end to end against a local Backend started
 * before each test: logging in, registering, finding the password by phone or email, the profile
 * and avatar, changing the password and logging out. Helpers click a view, wait through
 * Phone.runUntil for a screen or toast, and read back the requests, users and tables the Backend
 * recorded. Several tests start a new Backend midway and launch again, so a later start sees what
 * the earlier session saved on the phone.
 */
package com.zalnoro.www.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnoro.www.beans.LoginRecordListBean;
import com.zalnoro.www.db.DBHelper;
import com.zalnoro.www.db.dao.DBManager;
import com.zalnoro.www.util.Cache;
import com.zalnoro.www.util.SharedPreferences_storage;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The account, from the Me tab: log in, register, find the password, the profile, the password, log out. */
@RunWith(RobolectricTestRunner.class)
// pictures decoded from files need the legacy graphics on Java 17 without --add-opens
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class AccountTest {

	/**
	 * Replaced whenever a test starts a new backend, so later checks read the new instance.
	 */
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = Phone.startBackend();
	}

	/** A later start as this user ("" for the guest), on the Me tab. */
	private MainActivity meTab(String name, String password) throws InterruptedException {
		// The ads are emptied before the start, then WelcomeActivityTest.meTab starts as this user
		// with a 6000 ms limit.
		backend.ads.clear();
		return WelcomeActivityTest.meTab(name, password, 6000);
	}

	/** Clicks the view and runs until a screen of this class is on top. */
	private static <T extends Activity> T open(View view, Class<T> screen) throws InterruptedException {
		view.performClick();
		// Waits up to 3000 ms for the top activity to be a screen of this class and casts what
		// runUntil returns.
		return screen.cast(Phone.runUntil(() -> screen.isInstance(Phone.top()), 3000));
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Clicks the view, runs until a toast shows and returns its text. */
	private static String toast(View view) throws InterruptedException {
		// Reset first so a toast from an earlier step cannot end the wait.
		ShadowToast.reset();
		view.performClick();
		Phone.runUntil(() -> ShadowToast.getLatestToast() != null, 3000);
		return ShadowToast.getTextOfLatestToast();
	}

	private static Class<?> started() throws ClassNotFoundException {
		// Each call takes the next started intent the application recorded, so it must follow the
		// click it checks.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Class.forName(intent.getComponent().getClassName());
	}

	/** The code the server generated for this phone and purpose (3 register, 4 find password). */
	private String smsCode(String tel, String type) {
		// Holds the backend's lock while scanning its smsCodes rows; no matching row gives "".
		synchronized (backend) {
			for (Map<String, String> row : backend.table("smsCodes")) {
				if (row.get("tel").equals(tel) && row.get("type").equals(type)) {
					return row.get("code");
				}
			}
		}
		return "";
	}

	@Test
	public void theMeTabShowsTheVipAndUnreadBadgesAndTheAvatarAndEachRowOpensItsScreen() throws Exception {
		// A VIP user sees both badges and one unread message; the avatar is awaited because it
		// arrives after the tab, and the view must hold the very bitmap in the cache.
		MainActivity main = meTab("vipuser", "vip888");
		assertTrue(main.findViewById(R.id.vip_sign).isShown());
		assertTrue(main.findViewById(R.id.vipIv).isShown());
		assertEquals("1", text(main, R.id.message_num));
		Phone.runUntil(() -> Cache.UserHeadPhotoCache.getHeadPhoto() != null, 3000);
		assertSame(Cache.UserHeadPhotoCache.getHeadPhoto(),
				((BitmapDrawable) ((ImageView) main.findViewById(R.id.me_iv_title)).getDrawable()).getBitmap());

		int[] rows = { R.id.me_ll_message, R.id.me_ll_upload, R.id.me_ll_collect, R.id.me_ll_comment, R.id.me_ll_subscription,
				R.id.me_ll_exchange, R.id.me_ll_picc, R.id.me_ll_setting, R.id.me_ll_about, R.id.me_iv_title };
		Class<?>[] screens = { MessageList.class, MeUploadActivity.class, MyCollectionActivity.class, MeComment.class,
				MyAttentionActivity.class, MyExchangeActivity.class, MePiccActivity.class, SettingActivity.class,
				AboutActivity.class, UserDataActivity.class };
		// rows and screens are paired by index, and started() after each click takes that click's
		// intent.
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			assertEquals(screens[i], started());
		}

		// a plain user has no VIP grade
		backend = Phone.startBackend();
		main = meTab("tester", "123456");
		assertTrue(main.findViewById(R.id.vip_sign).isShown());
		assertFalse(main.findViewById(R.id.vipIv).isShown());
	}

	@Test
	public void aLoginLeftFromTheLastSessionThatCannotReachTheServerShowsTheGuest() throws Exception {
		// Saves a login from an earlier session and marks it logged in with isstra "1", so the
		// start tries to log in again.
		WelcomeActivityTest.laterStart("tester", "123456");
		RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit().putString("isstra", "1").commit();
		// Binds a free port and closes it at once, then points both proxy ports at it, so requests
		// sent through that proxy find nothing listening and the Me tab must show the guest.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
			System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		Phone.launch();
		MainActivity main = (MainActivity) Phone.runUntil(() -> Phone.top() instanceof MainActivity, 6000);
		main.findViewById(R.id.btn_me).performClick();
		Phone.run(300);
		assertEquals("游客", text(main, R.id.me_tv_user_name));
		assertTrue(main.findViewById(R.id.me_ll_tab_login).isShown());
	}

	@Test
	public void logInRefusesEmptyFieldsAndAWrongPasswordOffersRecentAccountsAndTheNextStartLogsInByItself() throws Exception {
		MainActivity main = meTab("", "");
		LoginActivity login = open(main.findViewById(R.id.login), LoginActivity.class);
		View button = login.findViewById(R.id.login_btn_login);
		// Each toast call checks a new toast: the account is asked for first, then the password,
		// then the server refuses the wrong one and the login screen stays on top.
		assertEquals("请输入账号", toast(button));
		type(login, R.id.login_userid_et, "tester");
		assertEquals("请输入密码", toast(button));
		type(login, R.id.login_pass_et, "wrong1");
		assertEquals("用户名或密码错误", toast(button));
		assertSame(login, Phone.top());
		login.findViewById(R.id.login_tv_register).performClick();
		assertEquals(RegisterActivity.class, started());
		login.findViewById(R.id.login_tv_findpass).performClick();
		assertEquals(FindPassActivity.class, started());

		// With the right password the same MainActivity comes back on top, shows the nickname and
		// the stored state names the account.
		type(login, R.id.login_pass_et, "123456");
		button.performClick();
		assertSame(main, Phone.runUntil(() -> Phone.top() == main, 3000));
		Phone.run(300);
		assertEquals("小影迷", text(main, R.id.me_tv_user_name));
		assertEquals("tester", SharedPreferences_storage.get_state(main).getUsername());

		// the next start logs in with what the login screen saved
		backend = Phone.startBackend();
		backend.ads.clear();
		Phone.launch();
		WelcomeActivityTest.tabs("tester", 6000);
		assertEquals("123456", backend.requests("/login/loginnew").get(0).get("passwd"));
		assertEquals("1001", Cache.LoginUserInfoCache.getLoginUserInfo().getUserID());

		// after the user left, the login screen offers the account used before
		backend = Phone.startBackend();
		MainActivity guest = meTab("", "");
		login = open(guest.findViewById(R.id.login), LoginActivity.class);
		assertEquals("", text(login, R.id.login_userid_et));
		login.findViewById(R.id.record_select).performClick();
		ListView records = (ListView) login.findViewById(R.id.login_record_list);
		assertTrue(records.isShown());
		assertEquals("tester", ((com.zalnoro.www.beans.LoginRecordListBean) records.getItemAtPosition(0)).getUsername());
		shadowOf(records).performItemClick(0);
		assertEquals("tester", text(login, R.id.login_userid_et));
		assertFalse(records.isShown());
	}

	@Test
	public void anUpdateThatRaisesTheDatabaseVersionKeepsTheLoginRecords() throws Exception {
		// Runs the upgrade from 1 to 2 on the test database, then an insert and a read must still
		// work with the login records.
		DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = helper.getWritableDatabase();
		helper.onUpgrade(db, 1, 2);
		db.close();
		LoginRecordListBean record = new LoginRecordListBean();
		record.setUsername("tester");
		new DBManager().insertLoginRecordData(record);
		assertEquals("tester", new DBManager().loginRecordSelect(true).get(0).getUsername());
	}

	@Test
	public void registerWithTheServersSmsCodeLogsTheNewUserInWithTheBonus() throws Exception {
		MainActivity main = meTab("", "");
		RegisterActivity register = open(main.findViewById(R.id.register), RegisterActivity.class);
		View getCode = register.findViewById(R.id.getkey_tv);
		View button = register.findViewById(R.id.register_btn_register);
		// The phone number is checked before a code is sent: too short, already registered, then
		// accepted, after which the backend holds a 6-digit type 3 code.
		type(register, R.id.register_name, "1380000");
		assertEquals("请输入正确的手机号码", toast(getCode));
		type(register, R.id.register_name, "13800000001");
		assertEquals("该手机号已注册", toast(getCode));
		type(register, R.id.register_name, "13912345678");
		assertEquals("验证码已发送", toast(getCode));
		String code = smsCode("13912345678", "3");
		assertEquals(6, code.length());

		// Submit checks run in order: missing code, short password, digits-only password, and only
		// then does a wrong code reach the server, which creates no user.
		type(register, R.id.register_et_pass, "abc12");
		assertEquals("请输入激活码", toast(button));
		// Picks a code that cannot equal the real one: 111111 when the real one is 000000, else
		// 000000.
		type(register, R.id.register_key, code.equals("000000") ? "111111" : "000000");
		assertEquals("请输入最少6位以上密码", toast(button));
		type(register, R.id.register_et_pass, "12345678");
		assertEquals("密码不可使用纯数字，请输入6—16位数字和字母组合", toast(button));
		type(register, R.id.register_et_pass, "abc12345");
		assertEquals("验证码错误", toast(button));
		assertTrue(backend.user("13912345678") == null);

		// The agreement screen loads a page under the registersmtp path, and its back button
		// returns to the same register screen.
		AgreementActivity agreement = open(register.findViewById(R.id.agreement), AgreementActivity.class);
		assertTrue(shadowOf((WebView) agreement.findViewById(R.id.agr_webview)).getLastLoadedUrl().contains("/Userinfo/registersmtp?"));
		agreement.findViewById(R.id.btn_left_back_view).performClick();
		assertSame(register, Phone.runUntil(() -> Phone.top() == register, 2000));

		type(register, R.id.register_key, code);
		button.performClick();
		assertSame(main, Phone.runUntil(() -> Phone.top() == main, 3000));
		// The bonus arrives after the screen switch, so the test waits for the points request and
		// the 20 points.
		Phone.runUntil(() -> backend.requests("/index/integral").size() > 0 && "20".equals(backend.user("13912345678").get("points")), 3000);
		// The new user's default name ends with the last four digits of the phone, and the bonus
		// request carries the new user's ID.
		assertEquals("用户5678", text(main, R.id.me_tv_user_name));
		Map<String, String> user = backend.user("13912345678");
		assertEquals("abc12345", user.get("password"));
		assertEquals(user.get("userID"), backend.requests("/index/integral").get(0).get("user_id"));
		assertEquals("20", user.get("points"));
		assertEquals("13912345678", main.getSharedPreferences("login", 0).getString("name", ""));
	}

	@Test
	public void findThePasswordByPhoneSetsTheNewOneAndLogsIn() throws Exception {
		MainActivity main = meTab("", "");
		LoginActivity login = open(main.findViewById(R.id.login), LoginActivity.class);
		FindPassActivity chooser = open(login.findViewById(R.id.login_tv_findpass), FindPassActivity.class);
		FindPassPhoneVerifyActivity verify = open(chooser.findViewById(R.id.find_pass_phone), FindPassPhoneVerifyActivity.class);
		type(verify, R.id.find_et_inputphone, "13900000000");
		// An unregistered number is refused, a registered one gets a type 4 code, and a wrong code
		// keeps the verify screen.
		assertEquals("该手机号未注册", toast(verify.findViewById(R.id.find_phonenum)));
		type(verify, R.id.find_et_inputphone, "13800000001");
		assertEquals("验证码已发送", toast(verify.findViewById(R.id.find_phonenum)));
		String code = smsCode("13800000001", "4");
		type(verify, R.id.find_key_et, code.equals("000000") ? "111111" : "000000");
		assertEquals("验证码错误", toast(verify.findViewById(R.id.find_bt_commit)));
		type(verify, R.id.find_key_et, code);
		FindPassPhoneActivity reset = open(verify.findViewById(R.id.find_bt_commit), FindPassPhoneActivity.class);
		assertEquals("13800000001", text(reset, R.id.showPhoneNum));

		type(reset, R.id.find_phone_newspass_et, "newpass1");
		type(reset, R.id.find_phone_newspass_again_et, "newpass2");
		// Different new passwords are refused before any request; matching ones set the password
		// on the server, log in and save the new password on the phone.
		assertEquals("两次输入不一致,请重新输入", toast(reset.findViewById(R.id.find_phone_bt_commit)));
		type(reset, R.id.find_phone_newspass_again_et, "newpass1");
		reset.findViewById(R.id.find_phone_bt_commit).performClick();
		assertSame(main, Phone.runUntil(() -> Phone.top() == main, 3000));
		Phone.run(300);
		assertEquals("newpass1", backend.user("tester").get("password"));
		assertEquals("小影迷", text(main, R.id.me_tv_user_name));
		assertEquals("newpass1", main.getSharedPreferences("login", 0).getString("password", ""));
	}

	@Test
	public void findThePasswordByEmailSendsTheMailAfterTheCaptcha() throws Exception {
		MainActivity main = meTab("", "");
		LoginActivity login = open(main.findViewById(R.id.login), LoginActivity.class);
		FindPassActivity chooser = open(login.findViewById(R.id.login_tv_findpass), FindPassActivity.class);
		FindPassEmailVerifyActivity verify = open(chooser.findViewById(R.id.find_pass_email), FindPassEmailVerifyActivity.class);
		// A live view of the backend's table, whose first row appears when the screen opens.
		List<Map<String, String>> captchas = backend.table("captchas");
		Phone.runUntil(() -> captchas.size() == 1, 2000);
		View commit = verify.findViewById(R.id.find_email_bt_commit);
		type(verify, R.id.find_key_et, "tester@videoapp");
		// A domain without a dot fails the format check on the phone.
		assertEquals("邮箱格式不正确", toast(commit));
		// a dotted address passes the format check and reaches the server
		type(verify, R.id.find_key_et, "ying.mi@mail.videoapp.example");
		// The captcha text with an x in front is refused by the server.
		type(verify, R.id.find_emailkey, "x" + captchas.get(0).get("text"));
		assertEquals("验证码错误", toast(commit));
		type(verify, R.id.find_key_et, "tester@videoapp.example");

		// a new picture, and its text
		Drawable first = ((ImageView) verify.findViewById(R.id.find_iv_verifi_icon)).getDrawable();
		// The exchange link asks for a second captcha; the wait needs both the new row and a
		// changed drawable.
		verify.findViewById(R.id.find_tv_exchange).performClick();
		Phone.runUntil(() -> captchas.size() == 2 && ((ImageView) verify.findViewById(R.id.find_iv_verifi_icon)).getDrawable() != first, 3000);
		// the picture came from the server, not the placeholder
		assertEquals(-1, shadowOf(((ImageView) verify.findViewById(R.id.find_iv_verifi_icon)).getDrawable()).getCreatedFromResId());
		type(verify, R.id.find_emailkey, captchas.get(1).get("text"));
		// With the new captcha text the mail goes out for user 1001 at the typed address and the
		// app returns to the Me tab.
		assertEquals("邮件已发送，请查收", toast(commit));
		assertSame(main, Phone.runUntil(() -> Phone.top() == main, 3000));
		List<Map<String, String>> mails = backend.table("mails");
		assertEquals(1, mails.size());
		assertEquals("tester@videoapp.example", mails.get(0).get("email"));
		assertEquals("1001", mails.get(0).get("user_id"));
	}

	@Test
	public void theProfileShowsTheUserAndSavesTheNickname() throws Exception {
		MainActivity main = meTab("tester", "123456");
		UserDataActivity profile = open(main.findViewById(R.id.me_iv_title), UserDataActivity.class);
		// Waits for the profile to load, then checks each field and that the nickname starts
		// disabled.
		Phone.runUntil(() -> text(profile, R.id.nickname).length() > 0, 3000);
		assertEquals("小影迷", text(profile, R.id.nickname));
		assertEquals("tester", text(profile, R.id.idvalue));
		assertEquals("13800000001", text(profile, R.id.phonevalue));
		assertEquals("已绑定", text(profile, R.id.phonebinding));
		assertEquals("tester@videoapp.example", text(profile, R.id.mailboxvalue));
		assertEquals("35", text(profile, R.id.gradevalue));
		assertFalse(profile.findViewById(R.id.nickname).isEnabled());

		TextView edit = (TextView) profile.findViewById(R.id.btn_right2);
		// The right button switches to save; an empty nickname keeps it in save mode, while a real
		// one is saved to the server and the cache, the button shows edit again and the Me tab
		// shows the new name.
		edit.performClick();
		assertEquals("保存", edit.getText().toString());
		type(profile, R.id.nickname, "");
		edit.performClick();
		assertEquals("保存", edit.getText().toString());
		type(profile, R.id.nickname, "夜猫子");
		edit.performClick();
		Phone.runUntil(() -> "夜猫子".equals(Cache.LoginUserDataInfoCache.getUserDataInfo().getNickName()), 3000);
		assertEquals("编辑", edit.getText().toString());
		assertEquals("夜猫子", backend.user("1001").get("nickName"));

		profile.findViewById(R.id.btn_left_back_view).performClick();
		assertSame(main, Phone.runUntil(() -> Phone.top() == main, 2000));
		assertEquals("夜猫子", text(main, R.id.me_tv_user_name));
	}

	@Test
	public void aPickedPictureBecomesTheAvatarThatTheServerServesAndEarnsPointsOnce() throws Exception {
		MainActivity main = meTab("tester", "123456");
		UserDataActivity profile = open(main.findViewById(R.id.me_iv_title), UserDataActivity.class);
		Phone.runUntil(() -> text(profile, R.id.nickname).length() > 0, 3000);
		// The avatar opens a pop-up; choosing photo hides it and starts a chooser for a result.
		profile.findViewById(R.id.me_iv_title).performClick();
		assertTrue(profile.findViewById(R.id.popup_tv_photo_choice).isShown());
		profile.findViewById(R.id.popup_tv_photo_choice).performClick();
		assertFalse(profile.findViewById(R.id.popup_tv_photo_choice).isShown());

		// the phone's gallery picks a picture, then its crop screen returns it cut to 250 x 250
		ShadowActivity phone = shadowOf(profile);
		// Results go back in order: the picked content URI, then the crop result with a 250 x 250
		// bitmap in the data extra.
		ShadowActivity.IntentForResult pick = phone.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
		ContentValues photo = new ContentValues();
		photo.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.jpg");
		photo.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		Uri picture = profile.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
		phone.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
		ShadowActivity.IntentForResult crop = phone.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Bitmap cut = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
		cut.eraseColor(0xFF3366CC);
		phone.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cut));

		// The upload comes before the points request; the bytes sent as usernamepic must equal
		// both what the server serves at the stored logo URL and the kept tempcutpicture.jpg.
		Phone.runUntil(() -> backend.requests("/index/integral").size() > 0, 4000);
		Backend.Request upload = backend.requests("/upload/upload").get(0);
		assertEquals("1001", upload.get("user_id"));
		byte[] sent = upload.files.get("usernamepic");
		String logo = backend.user("1001").get("logo");
		assertTrue(logo.endsWith(".jpg"));
		try (InputStream served = new URL(logo).openStream()) {
			assertTrue(java.util.Arrays.equals(sent, served.readAllBytes()));
		}
		File kept = new File(com.zalnoro.www.business.dao.ExStorageFileConfig.CAMERA_PATH, "tempcutpicture.jpg");
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(kept.toPath()), sent));
		// The points reach 130, "photo" in the "first" preferences becomes 1, and the profile
		// shows the cached round bitmap.
		Phone.runUntil(() -> "130".equals(backend.user("1001").get("points")), 2000);
		assertEquals("130", backend.user("1001").get("points"));
		assertEquals(1, profile.getSharedPreferences("first", 0).getInt("photo", 0));
		assertSame(Cache.UserHeadPhotoCache.getHeadPhoto(),
				((BitmapDrawable) ((ImageView) profile.findViewById(R.id.me_iv_title)).getDrawable()).getBitmap());

		// saving the nickname afterwards earns nothing more
		TextView edit = (TextView) profile.findViewById(R.id.btn_right2);
		// Two clicks enter and leave edit mode, saving the profile; once a new profile object is
		// cached, a single points request shows the save earned nothing.
		Object before = Cache.LoginUserDataInfoCache.getUserDataInfo();
		edit.performClick();
		edit.performClick();
		// the points would be asked for once the saved profile comes back
		Phone.runUntil(() -> Cache.LoginUserDataInfoCache.getUserDataInfo() != before, 3000);
		Phone.run(300);
		assertEquals(1, backend.requests("/index/integral").size());
	}

	@Test
	public void changeThePasswordThenLogInWithTheNewOne() throws Exception {
		MainActivity main = meTab("tester", "123456");
		UserDataActivity profile = open(main.findViewById(R.id.me_iv_title), UserDataActivity.class);
		UserDataAlterPd change = open(profile.findViewById(R.id.useralterPd_layout), UserDataAlterPd.class);
		View button = change.findViewById(R.id.alterpd_but);
		// Different new passwords are refused on the phone and the new field cleared; a wrong old
		// password is refused by the server and the password stays 123456.
		type(change, R.id.rawPd, "123456");
		type(change, R.id.newPd, "movie2024");
		type(change, R.id.againPd, "movie2025");
		assertEquals("密码输入不匹配", toast(button));
		assertEquals("", text(change, R.id.newPd));
		type(change, R.id.rawPd, "654321");
		type(change, R.id.newPd, "movie2024");
		type(change, R.id.againPd, "movie2024");
		assertEquals("原密码错误", toast(button));
		assertEquals("123456", backend.user("tester").get("password"));

		type(change, R.id.rawPd, "123456");
		// Success returns to the Me tab after a new login with the new password, which is saved on
		// the phone with isstra "1".
		button.performClick();
		assertSame(main, Phone.runUntil(() -> Phone.top() == main, 3000));
		assertEquals("movie2024", backend.user("tester").get("password"));
		List<Backend.Request> logins = backend.requests("/login/loginnew");
		assertEquals("movie2024", logins.get(logins.size() - 1).get("passwd"));
		assertEquals("movie2024", main.getSharedPreferences("login", 0).getString("password", ""));
		assertEquals("1", main.getSharedPreferences("login", 0).getString("isstra", ""));
	}

	@Test
	public void logOutFromTheSettingsLeavesTheGuestAndTheNextStartStaysOut() throws Exception {
		MainActivity main = meTab("tester", "123456");
		SettingActivity settings = open(main.findViewById(R.id.me_ll_setting), SettingActivity.class);
		View exit = settings.findViewById(R.id.lin_login_exit);
		assertTrue(exit.isShown());
		// Exit asks for confirmation; OK leaves the guest, isstra "0", an empty password and both
		// caches null.
		exit.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertSame(main, Phone.runUntil(() -> Phone.top() == main, 2000));
		assertEquals("游客", text(main, R.id.me_tv_user_name));
		assertTrue(main.findViewById(R.id.me_ll_tab_login).isShown());
		assertEquals("0", main.getSharedPreferences("login", 0).getString("isstra", ""));
		assertEquals("", main.getSharedPreferences("login", 0).getString("password", ""));
		assertTrue(Cache.LoginUserInfoCache.getLoginUserInfo() == null && Cache.LoginUserDataInfoCache.getUserDataInfo() == null);

		// On the next start with isstra "0" no login request is sent.
		backend = Phone.startBackend();
		backend.ads.clear();
		Phone.launch();
		Phone.runUntil(() -> Phone.top() instanceof MainActivity, 6000);
		assertTrue(backend.requests("/login/loginnew").isEmpty());
	}
}
