/*
 * Robolectric tests cover the user's list screens against a local backend. Each test opens the Me
 * tab as a given user, taps into a screen with `open`, and waits on list contents with `rows`. It
 * then checks both the texts the rows show and what the backend recorded or kept in its tables,
 * with user 1001 as the logged-in tester. `rows` and `shown` count adapter items minus `ListView`
 * header and footer views. `collect` gathers visible, non-empty texts depth-first from row views
 * built fresh by the adapter. Guest tests seed local data through `UserManager` and check that no
 * server list request was sent.
 */
package com.zalnoro.www.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.zalnoro.www.beans.CollectionVideo;
import com.zalnoro.www.beans.VideoPlayInfo;
import com.zalnoro.www.business.user.UserManager;

/** The user's lists, opened from the Me tab or the main header: messages, collections, play records, subscriptions, comments, uploads. */
@RunWith(RobolectricTestRunner.class)
public class MeListsTest {

	private Backend backend;
	/**
	 * Set by `openMe`; later tests compare `Phone.top()` with it to know the Me tab is back in
	 * front.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		backend = Phone.startBackend();
		backend.ads.clear();
	}

	/** Starts the app logged in as name (a guest with ""), on the Me tab. */
	private void openMe(String name, String password) throws Exception {
		main = WelcomeActivityTest.meTab(name, password, 8000);
	}

	/** Taps a row of the Me tab (or the header) and waits for the screen it opens. */
	@SuppressWarnings("unchecked")
	private <T extends Activity> T open(int id, Class<T> screen) throws Exception {
		// Clicks on whatever activity is on top, so the same helper serves Me tab rows, header
		// buttons and buttons inside an opened screen.
		Phone.top().findViewById(id).performClick();
		// The unchecked cast is backed by the `isInstance` check in the wait condition.
		return (T) Phone.runUntil(() -> screen.isInstance(Phone.top()), 3000);
	}

	/** Runs until the list has count rows (its header and footers aside) and returns the texts they show, in order. */
	private static List<String> rows(AbsListView list, int count) throws Exception {
		// Waits until the adapter exists and its data rows reach the expected count.
		Phone.runUntil(() -> list.getAdapter() != null && shown(list) == count, 4000);
		// Asserts again, so a wait that ended without a match fails here with the actual count.
		assertEquals(count, shown(list));
		List<String> texts = new ArrayList<String>();
		// Walks every adapter position, headers included, and builds each view anew with a null
		// `convertView`; the texts therefore reflect the adapter's bindings, not what is laid out
		// on screen.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			collect(list.getAdapter().getView(i, null, list), texts);
		}
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// Views that are not `VISIBLE` are skipped along with their whole subtree, so hidden
		// labels never reach the result.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		// The `instanceof` test sits in the loop condition, so plain views loop zero times and
		// only groups recurse.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), texts);
		}
	}

	private static int shown(AbsListView list) {
		// `ExpandableListView` is a `ListView` too, so its headers and footers are removed as
		// well; group rows stay counted. Example: an adapter count of 7 with one header and one
		// footer gives 5.
		int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() + ((ListView) list).getFooterViewsCount() : 0;
		return list.getAdapter().getCount() - headers;
	}

	/** Taps the list's row at position (headers counted), as a finger on the shown row does. */
	private static void tap(AbsListView list, int position) {
		// Converts the adapter position to a child index by subtracting the first visible
		// position, so the row must be laid out on screen or `getChildAt` returns null.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// Passes the adapter's own id for that position, as a real tap would.
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
	}

	/** The FilmActivity intent the last tap sent (read before the phone opens it). */
	private static Intent filmStarted() {
		// Consumes the next started intent and fails unless it targets `FilmActivity`.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(FilmActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private List<String> column(List<Map<String, String>> table, String user, String key) {
		List<String> values = new ArrayList<String>();
		// Holds the backend's lock while scanning, so the read does not interleave with other code
		// that synchronizes on the backend.
		synchronized (backend) {
			for (Map<String, String> row : table) {
				// Compares from the `user` side, so rows without a `user_id` are skipped rather
				// than throwing.
				if (user.equals(row.get("user_id"))) {
					values.add(row.get(key));
				}
			}
		}
		return values;
	}

	/**
	 * Returns the first matching row or null; callers chain `.put` or `.get` onto it, so a missing
	 * row throws at the call site.
	 */
	private static Map<String, String> row(List<Map<String, String>> table, String key, String value) {
		for (Map<String, String> row : table) {
			if (value.equals(row.get(key))) {
				return row;
			}
		}
		return null;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks a button inside the latest dialog, then idles the main looper so work posted by that
	 * click has run before the caller checks results.
	 */
	private static void confirm(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void messagesOpenMarksReadDropsTheBadgeAndClearAfterTheConfirm() throws Exception {
		openMe("tester", "123456");
		// The badge starts at the tester's two unread messages.
		assertEquals("2", text(main, R.id.message_num));
		MessageList messages = open(R.id.me_ll_message, MessageList.class);
		ListView list = (ListView) messages.findViewById(R.id.dragListView);
		assertTrue(rows(list, 3).containsAll(Arrays.asList("新剧上线", "积分到账", "欢迎加入")));

		// the newest, unread, twice: it counts once
		for (int i = 0; i < 2; i++) {
			// The position counts the list's header views, as `tap` does.
			tap(list, 1);
			Activity detail = Phone.runUntil(() -> Phone.top() instanceof MessageDetailsActivity, 3000);
			assertEquals("《锦绣长歌》已更新，欢迎观看。", text(detail, R.id.messageContent));
			detail.finish();
			Phone.run(100);
		}
		// Only the first detail request is checked: the repeated open of the same message must not
		// change which message was marked.
		assertEquals("3", backend.requests("/index/get_system_info").get(0).get("notice_id"));
		assertEquals("1", row(backend.messages, "notice_id", "3").get("status"));
		messages.finish();
		Phone.runUntil(() -> Phone.top() == main, 2000);
		// The badge drops by one, not two, although the message was opened twice.
		assertEquals("1", text(main, R.id.message_num));

		messages = open(R.id.me_ll_message, MessageList.class);
		list = (ListView) messages.findViewById(R.id.dragListView);
		rows(list, 3);
		// The clear button asks first; nothing is deleted until `confirm` presses OK.
		messages.findViewById(R.id.btn_right1).performClick();
		confirm(R.id.btn_ok);
		rows(list, 0);
		// The delete request joins every shown message id with commas, newest first.
		assertEquals("3,2,1", backend.requests("/index/delsystemmessage").get(0).get("notice_id"));
		assertTrue(column(backend.messages, "1001", "notice_id").isEmpty());
		assertEquals("暂无消息", text(messages, R.id.nologinTv));
		messages.finish();
		Phone.runUntil(() -> Phone.top() == main, 2000);
		// With no unread messages left, the badge is hidden rather than showing zero.
		assertFalse(main.findViewById(R.id.message_num).isShown());
	}

	@Test
	public void aGuestSeesTheLoginPromptForMessages() throws Exception {
		openMe("", "");
		MessageList messages = open(R.id.me_ll_message, MessageList.class);
		assertEquals("暂无消息，请先", text(messages, R.id.nologinTv));
		// A guest's message screen sends no list request at all.
		assertTrue(backend.requests("/index/getsystemmessage").isEmpty());
		assertTrue(open(R.id.nologin, LoginActivity.class) instanceof LoginActivity);
	}

	@Test
	public void collectionsOpenTheFilmAndDeleteSelectedThenAll() throws Exception {
		openMe("tester", "123456");
		MyCollectionActivity collection = open(R.id.me_ll_collect, MyCollectionActivity.class);
		ListView list = (ListView) collection.findViewById(R.id.dragListView);
		assertTrue(rows(list, 2).containsAll(Arrays.asList("锦绣长歌", "长街追击", "35600次", "2次")));
		// Tapping the name inside the row opens the film, not only a tap on the whole row.
		list.getChildAt(1).findViewById(R.id.collect_tv_videoName).performClick();
		assertEquals("201", filmStarted().getStringExtra("video_id"));

		// The right-hand button enters edit mode, where taps select rows instead of opening films.
		collection.findViewById(R.id.btn_right2).performClick();
		assertTrue(collection.findViewById(R.id.editMenuLayout).isShown());
		tap(list, 2);
		collection.findViewById(R.id.del).performClick();
		rows(list, 1);
		// Only the selected row's `media_id` is sent, and the backend keeps the other collection.
		assertEquals("102", backend.requests("/index/mycollectdel").get(0).get("media_id"));
		assertEquals(Arrays.asList("201"), column(backend.table("collections"), "1001", "media_id"));

		// Select-all followed by delete removes the rest and leaves the empty-list text.
		collection.findViewById(R.id.allSelect).performClick();
		collection.findViewById(R.id.del).performClick();
		rows(list, 0);
		assertEquals("暂无收藏", text(collection, R.id.nologinTv));
		assertTrue(column(backend.table("collections"), "1001", "media_id").isEmpty());
	}

	@Test
	public void aGuestsCollectionsAreTheLocalOnes() throws Exception {
		// The guest's collection lives only in local storage, seeded here through `UserManager`.
		CollectionVideo video = new CollectionVideo();
		video.setCollect_id("104");
		video.setMedia_id("104");
		video.setVname("雪原猎影");
		video.setPlaySum("5310");
		UserManager.collectVideoInfo(video);
		openMe("", "");
		MyCollectionActivity collection = open(R.id.me_ll_collect, MyCollectionActivity.class);
		assertTrue(collection.findViewById(R.id.reminderTv).isShown());
		ListView list = (ListView) collection.findViewById(R.id.dragListView);
		assertTrue(rows(list, 1).contains("雪原猎影"));
		collection.findViewById(R.id.btn_right2).performClick();
		tap(list, 1);
		collection.findViewById(R.id.del).performClick();
		rows(list, 0);
		assertTrue(UserManager.getAllCollectVideo().isEmpty());
		// Deleting a guest's local collection never asks the server for the collection list.
		assertTrue(backend.requests("/index/getmycollect").isEmpty());
	}

	@Test
	public void playRecordsGroupByDayOpenTheEpisodeAndDelete() throws Exception {
		// `getTodayZero` is in milliseconds; dividing by 1000 gives seconds, the unit stored in
		// `creat_time`.
		long midnight = PlayRecordActivity.getTodayZero() / 1000;
		// One minute after midnight falls into the first day group; one hour before midnight falls
		// into the second.
		row(backend.playRecords, "look_id", "1").put("creat_time", String.valueOf(midnight + 60));
		row(backend.playRecords, "look_id", "2").put("creat_time", String.valueOf(midnight - 3600));
		// Copies record 1 so every other field matches, then turns the copy into record 4 three
		// days before midnight, landing in the third group.
		Map<String, String> earlier = new java.util.LinkedHashMap<String, String>(row(backend.playRecords, "look_id", "1"));
		earlier.putAll(Map.of("look_id", "4", "media_id", "202", "episode", "3", "creat_time", String.valueOf(midnight - 3 * 86400)));
		backend.playRecords.add(earlier);
		openMe("tester", "123456");
		PlayRecordActivity records = open(R.id.head_record, PlayRecordActivity.class);
		android.widget.ExpandableListView list = (android.widget.ExpandableListView) records.findViewById(R.id.expandableList);
		// Six flat rows: three group rows, each followed by one child row.
		List<String> texts = rows(list, 6);
		assertEquals(Arrays.asList("今天", "锦绣长歌", "昨天", "星河远航", "更早", "城南旧事录"),
				Arrays.asList(texts.get(texts.indexOf("今天")), texts.get(texts.indexOf("今天") + 1), texts.get(texts.indexOf("昨天")),
						texts.get(texts.indexOf("昨天") + 1), texts.get(texts.indexOf("更早")), texts.get(texts.indexOf("更早") + 1)));
		tap(list, 1);
		Intent film = filmStarted();
		assertEquals("201", film.getStringExtra("video_id"));
		// The episode intent carries the record's position as an int extra, 2 here.
		assertEquals(2, film.getIntExtra("video_curPosition", 0));

		records.findViewById(R.id.btn_right2).performClick();
		// Flat positions run group 0, child 1, group 2, child 3, group 4, child 5, so position 5
		// is record 4.
		tap(list, 5);
		records.findViewById(R.id.del0).performClick();
		// The flat row count drops from six to five after the delete.
		rows(list, 5);
		// The deletion reaches the backend asynchronously, so the test waits for the table to
		// match.
		Phone.runUntil(() -> column(backend.playRecords, "1001", "look_id").equals(Arrays.asList("1", "2")), 2000);
		assertEquals("4", backend.requests("/userinfo/del_play_sreel").get(0).get("look_id"));
		assertEquals(Arrays.asList("1", "2"), column(backend.playRecords, "1001", "look_id"));

		// a row picked by hand, then all, then that row again: the others alone go
		records.findViewById(R.id.btn_right2).performClick();
		// Row 1 is picked by hand, select-all then selects every row, and tapping row 1 again
		// unselects it; only record 2 is left selected.
		tap(list, 1);
		records.findViewById(R.id.allSelect0).performClick();
		tap(list, 1);
		records.findViewById(R.id.del0).performClick();
		Phone.runUntil(() -> column(backend.playRecords, "1001", "look_id").equals(Arrays.asList("1")), 2000);
		// The second delete request (index 1) carries record 2, while record 1 survives.
		assertEquals("2", backend.requests("/userinfo/del_play_sreel").get(1).get("look_id"));
		assertEquals(Arrays.asList("1"), column(backend.playRecords, "1001", "look_id"));
	}

	@Test
	public void aGuestsPlayRecordsAreLocalUntilTheLoginFromTheReminder() throws Exception {
		VideoPlayInfo watched = new VideoPlayInfo();
		watched.setLook_id("9");
		watched.setMedia_id("303");
		watched.setVname("森林里的朋友");
		// 125 seconds is shown as 2 minutes 5 seconds (2×60 + 5).
		watched.setLook_time("125");
		watched.setDevice("手机");
		UserManager.addPlayRecord(watched);
		openMe("", "");
		PlayRecordActivity records = open(R.id.head_record, PlayRecordActivity.class);
		android.widget.ExpandableListView list = (android.widget.ExpandableListView) records.findViewById(R.id.expandableList);
		assertTrue(rows(list, 4).containsAll(Arrays.asList("今天", "森林里的朋友", "[ 手机 ]", "已播放 2分5秒")));
		// Guest records come from local storage only; no play-record request was sent.
		assertTrue(backend.requests("/userinfo/play_sreel").isEmpty());

		LoginActivity login = open(R.id.reminderTv1, LoginActivity.class);
		((TextView) login.findViewById(R.id.login_userid_et)).setText("tester");
		((TextView) login.findViewById(R.id.login_pass_et)).setText("123456");
		login.findViewById(R.id.login_btn_login).performClick();
		Phone.runUntil(() -> Phone.top() == records, 4000);
		// The test hands login's result code and intent to the records screen itself, driving its
		// result callback directly.
		shadowOf(records).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertFalse(records.findViewById(R.id.reminderTv1).isShown());
		// After the login the screen reloads from the server, showing the tester's records with
		// their day groups.
		assertTrue(rows(list, 5).containsAll(Arrays.asList("更早", "锦绣长歌", "星河远航")));
	}

	@Test
	public void subscriptionsShowTheUploadersVideosAndUnfollowForGood() throws Exception {
		openMe("tester", "123456");
		MyAttentionActivity attention = open(R.id.me_ll_subscription, MyAttentionActivity.class);
		ListView list = (ListView) attention.findViewById(R.id.dragListView);
		assertTrue(rows(list, 1).containsAll(Arrays.asList("会员小王", "粉丝：1", "1")));
		tap(list, 1);
		MyAttentionDetailActivity detail = (MyAttentionDetailActivity) Phone.runUntil(() -> Phone.top() instanceof MyAttentionDetailActivity, 3000);
		ListView videos = (ListView) detail.findViewById(R.id.dragListView);
		// The expected date is formatted from 1436100000 seconds times 1000 in the JVM default
		// time zone, so the check follows whatever zone the test runs in.
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(1436100000 * 1000L));
		assertEquals("会员小王", text(detail, R.id.my_attention_title));
		assertTrue(rows(videos, 2).containsAll(Arrays.asList("迷雾档案 预告", "海底寻宝 花絮", day, "45分", "播放:27100")));
		// The detail screen asks for the followed uploader's videos by that uploader's `user_id`,
		// 1002, not by the tester's id.
		assertEquals("1002", backend.requests("/index/getmysubscribeinfo").get(0).get("user_id"));
		tap(videos, 1);
		assertEquals("203", filmStarted().getStringExtra("video_id"));

		detail.findViewById(R.id.cancle_attention).performClick();
		// Unfollowing finishes the detail screen on its own.
		Phone.runUntil(detail::isFinishing, 3000);
		assertEquals("1002", backend.requests("/index/delsubscribe").get(0).get("parent_id"));
		assertTrue(column(backend.table("subscriptions"), "1001", "up_user_id").isEmpty());
		// The detail's result is handed back by hand, so the list screen can react to the
		// unfollow.
		shadowOf(attention).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		Phone.run(200);
		assertEquals(attention, Phone.top());
		assertEquals(0, shown(list));
		assertEquals("暂无关注", text(attention, R.id.nologinTv));
	}

	@Test
	public void myCommentsReplyOpenTheFilmAndDelete() throws Exception {
		openMe("tester", "123456");
		MeComment comments = open(R.id.me_ll_comment, MeComment.class);
		// Page 0 of the pager holds received comments; page 1 holds sent ones.
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) comments.findViewById(R.id.viewpaper);
		ListView received = (ListView) pager.getChildAt(0).findViewById(R.id.listView);
		assertTrue(rows(received, 1).containsAll(Arrays.asList("会员小王:", "同感//@小影迷:画面很美", "锦绣长歌", "回复")));
		received.getChildAt(0).findViewById(R.id.comment_video_name).performClick();
		assertEquals("201", filmStarted().getStringExtra("video_id"));

		// The reply control opens the edit box under the list.
		received.getChildAt(0).findViewById(R.id.comment__).performClick();
		assertTrue(comments.findViewById(R.id.edit_Layout).isShown());
		((TextView) comments.findViewById(R.id.edit_msg)).setText("谢谢//@会员小王:同感");
		comments.findViewById(R.id.msg_send).performClick();
		Phone.runUntil(() -> !backend.requests("/index/adddiscuss").isEmpty(), 3000);
		Map<String, String> reply = backend.requests("/index/adddiscuss").get(0).params;
		// The reply names the comment it answers, its film, and a `stype` of 2.
		assertEquals(Arrays.asList("2", "201", "2"), Arrays.asList(reply.get("comment_id"), reply.get("media_id"), reply.get("stype")));

		comments.findViewById(R.id.text2).performClick();
		ListView sent = (ListView) pager.getChildAt(1).findViewById(R.id.listView);
		// The sent page now includes the reply just posted, for three rows.
		assertTrue(rows(sent, 3).containsAll(Arrays.asList("小影迷:", "谢谢//@会员小王:同感", "结局出乎意料")));
		comments.findViewById(R.id.btn_right1).performClick();
		// In edit mode, position 2 selects a row for deletion instead of opening it.
		tap(sent, 2);
		comments.findViewById(R.id.del_comment).performClick();
		rows(sent, 2);
		assertEquals("3", backend.requests("/userinfo/deldiscuss").get(0).get("comment_id"));
		assertEquals(Arrays.asList("1", "5"), column(backend.table("comments"), "1001", "id"));
	}

	@Test
	public void aReplyThatFailsStaysInItsBoxAndOneFromTheSentTabReloadsInEditMode() throws Exception {
		openMe("tester", "123456");
		MeComment comments = open(R.id.me_ll_comment, MeComment.class);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) comments.findViewById(R.id.viewpaper);
		ListView received = (ListView) pager.getChildAt(0).findViewById(R.id.listView);
		rows(received, 1);
		received.getChildAt(0).findViewById(R.id.comment__).performClick();
		((TextView) comments.findViewById(R.id.edit_msg)).setText("谢谢");
		// The value `unreachable` returns is written back into `https.proxyPort` once the failed
		// send is seen.
		String port = FilmActivityTest.unreachable();
		// Clears earlier toasts, so the wait below reacts only to the toast from this send.
		ShadowToast.reset();
		comments.findViewById(R.id.msg_send).performClick();
		Phone.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 3000);
		System.setProperty("https.proxyPort", port);
		assertEquals("评论提交失败！", ShadowToast.getTextOfLatestToast());
		// After the failure, the edit box stays open and keeps the typed text.
		assertTrue(comments.findViewById(R.id.edit_Layout).isShown());
		assertEquals("谢谢", text(comments, R.id.edit_msg));

		// edit mode is on when the sent list comes back a row longer
		comments.findViewById(R.id.text2).performClick();
		ListView sent = (ListView) pager.getChildAt(1).findViewById(R.id.listView);
		rows(sent, 2);
		Phone.run(200);
		sent.getChildAt(0).findViewById(R.id.comment__).performClick();
		((TextView) comments.findViewById(R.id.edit_msg)).setText("再看一遍");
		comments.findViewById(R.id.msg_send).performClick();
		// Edit mode is switched on right after sending, before the reloaded sent list arrives.
		comments.findViewById(R.id.btn_right1).performClick();
		Phone.runUntil(() -> !backend.requests("/index/adddiscuss").isEmpty(), 3000);
		rows(sent, 3);
	}

	@Test
	public void theOlderUploadListsEditButtonOfflineLeavesARowOpeningItsFilm() throws Exception {
		openMe("tester", "123456");
		// `MeUpload` is started directly by intent rather than from a Me tab row.
		main.startActivity(new Intent(main, MeUpload.class));
		MeUpload uploads = (MeUpload) Phone.runUntil(() -> Phone.top() instanceof MeUpload, 3000);
		ListView list = (ListView) uploads.findViewById(R.id.dragListView);
		// `getCount` includes header and footer views, so more than 3 means rows have loaded.
		Phone.runUntil(() -> list.getCount() > 3, 3000);
		ConnectivityManager network = (ConnectivityManager) uploads.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = network.getActiveNetworkInfo();
		// With no active network info, the edit button is pressed as if offline; the saved info is
		// restored right after.
		shadowOf(network).setActiveNetworkInfo(null);
		uploads.findViewById(R.id.btn_right1).performClick();
		shadowOf(network).setActiveNetworkInfo(connected);
		// offline the button changed nothing: a row still opens its film
		tap(list, 1);
		filmStarted();
	}

	@Test
	public void exchangesEmptiedOnOneTabLeaveTheOtherTabsEditButton() throws Exception {
		openMe("tester", "123456");
		MyExchangeActivity exchange = open(R.id.me_ll_exchange, MyExchangeActivity.class);
		// Edit mode, then select-all and delete, empties the first tab.
		exchange.findViewById(R.id.btn_right2).performClick();
		exchange.findViewById(R.id.allSelect).performClick();
		exchange.findViewById(R.id.del).performClick();
		// The empty first tab shows its empty text and hides the edit button.
		assertTrue(exchange.findViewById(R.id.nologinT).isShown());
		assertFalse(exchange.findViewById(R.id.btn_right2).isShown());
		exchange.findViewById(R.id.text2).performClick();
		Phone.run(200);
		// Switching to the second tab, which still has rows, hides the empty text and shows the
		// edit button again.
		assertFalse(exchange.findViewById(R.id.nologinT).isShown());
		assertTrue(exchange.findViewById(R.id.btn_right2).isShown());
	}

	@Test
	public void myUploadsGroupByAgeShowTheirDatesOpenTheFilmAndDelete() throws Exception {
		// Seconds since the epoch, the unit the upload rows store in `create_time`.
		long now = System.currentTimeMillis() / 1000;
		// Upload 3 is one hour old and upload 4 three days old, placing them in different age
		// groups.
		row(backend.table("uploads"), "id", "3").put("create_time", String.valueOf(now - 3600));
		row(backend.table("uploads"), "id", "4").put("create_time", String.valueOf(now - 3 * 86400));
		openMe("tester", "123456");
		MeUploadActivity uploads = open(R.id.me_ll_upload, MeUploadActivity.class);
		android.widget.ExpandableListView list = (android.widget.ExpandableListView) uploads.findViewById(R.id.upload_expandableList);
		List<String> texts = rows(list, 5);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date((now - 3600) * 1000));
		// For the second group the title is at +1 and the duration at +3, skipping the date row
		// between them.
		assertEquals(Arrays.asList("今天", "雪原猎影 片段", "上传时间：" + today, "时长：1时30分0秒", "本周", "森林里的朋友 精选", "时长：45分"),
				Arrays.asList(texts.get(texts.indexOf("今天")), texts.get(texts.indexOf("今天") + 1), texts.get(texts.indexOf("今天") + 2),
						texts.get(texts.indexOf("今天") + 3), texts.get(texts.indexOf("本周")), texts.get(texts.indexOf("本周") + 1),
						texts.get(texts.indexOf("本周") + 3)));
		tap(list, 1);
		assertEquals("104", filmStarted().getStringExtra("video_id"));

		// a row picked by hand, then all, then that row again: the others alone go
		uploads.findViewById(R.id.btn_right2).performClick();
		// Row 1 is picked, select-all selects every row, and tapping row 1 again unselects it, so
		// only the other upload is deleted.
		tap(list, 1);
		uploads.findViewById(R.id.upload_allSelect).performClick();
		tap(list, 1);
		uploads.findViewById(R.id.upload_del).performClick();
		rows(list, 4);
		Phone.runUntil(() -> column(backend.table("uploads"), "1001", "media_id").equals(Arrays.asList("104")), 2000);
		// The delete request carries upload 303, while 104 stays on the backend.
		assertEquals("303", backend.requests("/userinfo/del_uplist").get(0).get("media_id"));
		assertEquals(Arrays.asList("104"), column(backend.table("uploads"), "1001", "media_id"));
	}
}
