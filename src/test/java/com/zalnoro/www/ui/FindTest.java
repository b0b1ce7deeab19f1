/*
 * Robolectric tests drive the find tab against the backend that Phone.startBackend returns, and
 * each test gets a fresh one. Each test opens the tab as a guest or a logged-in user and taps a
 * tile. It waits for the pushed screen's list to fill, then reads and taps rows through the
 * adapter. Results are checked through the started intents, the requests the backend recorded, its
 * tables and the shown views. The row helpers share one rule: index 0 is the first data row, after
 * any header views. Trouble entries on the backend make single endpoints answer badly, to show
 * that a screen still ends its wait.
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
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.List;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;

import com.zalnoro.www.actor.DragListView;

/** The find tab: its four tiles, the rankings, the hot subjects, the recommended apps and the activities. */
@RunWith(RobolectricTestRunner.class)
public class FindTest {

	/**
	 * Recorded requests, tables, users and the trouble map all live here, so each test reads what
	 * the screens asked for from this one object.
	 */
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = Phone.startBackend();
		// The ad list is emptied before any screen is opened, so every test starts from the same
		// ad-free state.
		backend.ads.clear();
	}

	/** A later start as that user (or guest with ""), then the find tab. */
	private MainActivity openFindTab(String name, String password) throws Exception {
		WelcomeActivityTest.laterStart(name, password);
		Phone.launch();
		// Waits up to 6000 ms for the main tabs of that user; the tab switch then gets 300 ms to
		// settle before the caller looks at it.
		MainActivity main = WelcomeActivityTest.tabs(name, 6000);
		main.findViewById(R.id.btn_find).performClick();
		Phone.run(300);
		return main;
	}

	/** Taps the tile and waits until its screen is on top with its list filled. */
	private Activity openTile(MainActivity main, int tile) throws Exception {
		main.findViewById(tile).performClick();
		// Both conditions are needed: the top screen must have changed, and its adapter must hold
		// rows, because rowCount reads 0 until the data has come.
		return Phone.runUntil(() -> Phone.top() != main && rowCount(Phone.top()) > 0, 5000);
	}

	private static DragListView list(Activity activity) {
		return (DragListView) activity.findViewById(R.id.dragListView);
	}

	/** The rows of the screen's list, its header not counted. */
	private static int rowCount(Activity activity) {
		ListAdapter adapter = list(activity).getAdapter();
		// The adapter count includes header and footer views. For example, 18 rankings with one
		// header and one footer give 20, and 20 - 1 - 1 = 18. A null adapter counts as 0, so
		// polling before the data arrives is harmless.
		return adapter == null ? 0 : adapter.getCount() - list(activity).getHeaderViewsCount() - list(activity).getFooterViewsCount();
	}

	/** Row i of the list as the list builds it. */
	private static View row(Activity activity, int i) {
		DragListView list = list(activity);
		// A null convertView makes the adapter build a new row each call. The header count is
		// added so index 0 means the first data row.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	private static void tapRow(Activity activity, int i) {
		DragListView list = list(activity);
		// Same header offset as row, so test indices match the rows of rowCount.
		list.performItemClick(null, i + list.getHeaderViewsCount(), 0);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static Intent started() {
		// Each call takes the next queued intent from the application shadow, so a second call
		// would not return the same intent again.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void back(Activity activity) throws Exception {
		activity.findViewById(R.id.btn_left_back_view).performClick();
		// Tests that go on to use Phone.top() depend on this wait having ended, which happens once
		// the closed screen is no longer on top.
		Phone.runUntil(() -> Phone.top() != activity, 2000);
	}

	@Test
	public void theFourTilesOpenRankingsSubjectsAppsAndActivities() throws Exception {
		MainActivity main = openFindTab("", "");
		// The three arrays line up by index: tile i should push screen class i with title i.
		int[] tiles = { R.id.ranking_layout, R.id.hot_layout, R.id.recommend_layout, R.id.activity_layout };
		Class<?>[] screens = { RankingList.class, HotSubject.class, RecommendList.class, ActivitysList.class };
		String[] titles = { "排行榜", "热门专题", "应用推荐", "活动" };
		for (int i = 0; i < tiles.length; i++) {
			Activity screen = openTile(main, tiles[i]);
			assertEquals(screens[i], screen.getClass());
			assertEquals(titles[i], ((TextView) screen.findViewById(R.id.title_middle)).getText().toString());
			back(screen);
			assertEquals(main, Phone.top());
		}
	}

	@Test
	public void rankingsListTheChosenChannelByPlaysWithTopThreeBadges() throws Exception {
		Activity ranking = openTile(openFindTab("", ""), R.id.ranking_layout);
		// The first request asks for channel id "0", which the rest of this test treats as all
		// channels.
		assertEquals("0", backend.requests("/index/getseniority").get(0).get("id"));
		assertEquals(18, rowCount(ranking));
		View first = row(ranking, 0);
		assertEquals("锦绣长歌", text(first, R.id.film_rank_name));
		assertEquals("播放次数：35600", text(first, R.id.rank_play_time));
		assertEquals("9.1", text(first, R.id.rank_film_score));
		assertEquals("2015-08-01  更新", text(first, R.id.rank_update_time));
		for (int i = 0; i < 4; i++) {
			// Only rows 0, 1 and 2 show the top badge; row 3 is checked to prove the badge stops
			// there.
			assertEquals(i < 3, row(ranking, i).findViewById(R.id.film_top_ig).getVisibility() == View.VISIBLE);
		}

		// a refresh before any channel is picked asks again for all channels
		((RankingList) ranking).onRefresh();
		// answered: an answer that came after the pick below would show all channels under its name
		Phone.runUntil(() -> backend.requests("/index/getseniority").size() == 2 && !(Boolean) ReflectionHelpers.getField(ranking, "isRefresh"), 3000);
		// With no channel picked yet, the refresh repeats id "0".
		assertEquals("0", backend.requests("/index/getseniority").get(1).get("id"));

		TextView picker = (TextView) ranking.findViewById(R.id.checkbox_right);
		// The picker's label appears only once the channel list has come, so the test waits for it
		// before tapping.
		Phone.runUntil(() -> "全部".equals(picker.getText().toString()), 3000);
		assertEquals("全部", picker.getText().toString());
		picker.performClick();
		TextView names = (TextView) ranking.findViewById(R.id.selectItem1);
		assertTrue(names.isShown());
		Spanned spans = (Spanned) names.getText();
		// The channels are clickable spans inside one TextView, four of them here. The test finds
		// them by span, not by separate views.
		ClickableSpan[] channels = spans.getSpans(0, spans.length(), ClickableSpan.class);
		assertEquals(4, channels.length);
		assertEquals("动漫", spans.subSequence(spans.getSpanStart(channels[3]), spans.getSpanEnd(channels[3])).toString());
		channels[3].onClick(names);
		assertFalse(names.isShown());
		assertEquals("动漫", picker.getText().toString());
		Phone.runUntil(() -> rowCount(ranking) == 6, 3000);
		// Picking the fourth channel sends its id "3" as the third request and shrinks the list to
		// six rows.
		assertEquals("3", backend.requests("/index/getseniority").get(2).get("id"));
		assertEquals("小龙冒险记", text(row(ranking, 0), R.id.film_rank_name));

		((RankingList) ranking).onRefresh();
		Phone.runUntil(() -> backend.requests("/index/getseniority").size() == 4, 3000);
		// A refresh after the pick keeps the chosen channel id "3" rather than going back to "0".
		assertEquals("3", backend.requests("/index/getseniority").get(3).get("id"));

		tapRow(ranking, 1);
		Intent film = started();
		assertEquals(FilmActivity.class.getName(), film.getComponent().getClassName());
		// Data row 1 of the anime ranking opens the film page for video 302.
		assertEquals("302", film.getStringExtra("video_id"));
	}

	@Test
	public void thePanelOpenedBeforeTheChannelsHaveComeOffersThemOnceTheyCome() throws Exception {
		MainActivity main = openFindTab("", "");
		Activity ranking;
		// the server answers nothing until this block ends
		synchronized (backend) {
			main.findViewById(R.id.ranking_layout).performClick();
			ranking = Phone.runUntil(() -> Phone.top() instanceof RankingList, 3000);
			ranking.findViewById(R.id.checkbox_right).performClick();
			// The two taps open and then close the channel panel while no answer has come yet.
			ranking.findViewById(R.id.checkbox_right).performClick();
		}
		// the rows and the channels come by two requests; the first channel labels the button
		Phone.runUntil(() -> rowCount(ranking) > 0 && "全部".equals(text(ranking.getWindow().getDecorView(), R.id.checkbox_right)), 5000);
		// Opened again after both answers have come, the panel must now list the channels.
		ranking.findViewById(R.id.checkbox_right).performClick();
		assertTrue(((TextView) ranking.findViewById(R.id.selectItem1)).getText().toString().contains("动漫"));
	}

	/** Starts the list's refresh, as a pull past its header does. */
	private static void pull(DragListView list) throws Exception {
		// startRefresh is private, so reflection calls it to stand in for a pull past the header.
		Method refresh = DragListView.class.getDeclaredMethod("startRefresh");
		refresh.setAccessible(true);
		refresh.invoke(list);
	}

	@Test
	public void aPullRefreshThatFailsOrFindsNoNetworkStopsSpinning() throws Exception {
		MainActivity main = openFindTab("", "");
		ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int tile : new int[] { R.id.ranking_layout, R.id.hot_layout, R.id.activity_layout }) {
			Activity screen = openTile(main, tile);
			View spinner = screen.findViewById(R.id.xlistview_header_progressbar);
			// The returned port is put back into https.proxyPort after the failing pull, so later
			// requests reach the backend again.
			String port = FilmActivityTest.unreachable();
			pull(list(screen));
			assertEquals(View.VISIBLE, spinner.getVisibility());
			Phone.runUntil(() -> spinner.getVisibility() != View.VISIBLE, 3000);
			assertEquals(View.INVISIBLE, spinner.getVisibility());
			System.setProperty("https.proxyPort", port);
			// The rankings tile is left out of the no-network pull; only hot subjects and
			// activities are checked with the network gone.
			if (tile != R.id.ranking_layout) {
				NetworkInfo connected = network.getActiveNetworkInfo();
				// A null active network makes the screen see no connection. The spinner must not
				// start, and the saved info is restored afterwards.
				shadowOf(network).setActiveNetworkInfo(null);
				pull(list(screen));
				Phone.run(200);
				assertEquals(View.INVISIBLE, spinner.getVisibility());
				shadowOf(network).setActiveNetworkInfo(connected);
			}
			back(screen);
		}
	}

	@Test
	public void rankingsAnsweredInTroubleEndTheWaitAndStayEmpty() throws Exception {
		backend.trouble.put("/index/getchannelinfolist", Backend.Trouble.EMPTY_BODY);
		// The channel list answers with an empty body and the rankings answer without their
		// result, so neither request can fill the screen.
		backend.trouble.put("/index/getseniority", Backend.Trouble.NO_RS);
		openFindTab("", "").findViewById(R.id.ranking_layout).performClick();
		// The wait ends only when the loading dialog has closed, which proves the bad answers
		// still end the wait.
		Activity ranking = Phone.runUntil(() -> Phone.top() instanceof RankingList && backend.requests("/index/getseniority").size() == 1
				&& !ShadowDialog.getLatestDialog().isShowing(), 3000);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, rowCount(ranking));
		// an HTML error page in place of the hot subjects leaves their screen standing, empty
		back(ranking);
		// An HTML page stands in for the subject list's answer.
		backend.trouble.put("/index/getspeciallist", Backend.Trouble.HTML_PAGE);
		Phone.top().findViewById(R.id.hot_layout).performClick();
		Activity subjects = Phone.runUntil(() -> backend.requests("/index/getspeciallist").size() == 1 && Phone.top() instanceof HotSubject
				&& !ShadowDialog.getLatestDialog().isShowing(), 3000);
		assertTrue(subjects instanceof HotSubject);
		assertEquals(0, rowCount(subjects));
	}

	@Test
	public void aHotSubjectOpensTheFilmPageInTopicMode() throws Exception {
		Activity subjects = openTile(openFindTab("", ""), R.id.hot_layout);
		// The subject list shows one row for each entry in the backend's specials table.
		assertEquals(backend.table("specials").size(), rowCount(subjects));
		tapRow(subjects, 2);
		Activity film = Phone.runUntil(() -> Phone.top() instanceof FilmActivity
				&& ((TextView) Phone.top().findViewById(R.id.videoName)).length() > 0, 8000);
		assertEquals("304", film.getIntent().getStringExtra("video_id"));
		List<String> texts = Phone.texts(film.getWindow().getDecorView());
		// The topic-mode labels appear next to the film name on the film page.
		assertTrue(texts.toString(), texts.containsAll(List.of("机甲少年队", "专题列表", "专题详情")));
	}

	@Test
	public void installHandsTheAppsAddressToTheSystem() throws Exception {
		Activity apps = openTile(openFindTab("", ""), R.id.recommend_layout);
		// The backend holds three recommended apps, and the second one is checked.
		assertEquals(3, rowCount(apps));
		View second = row(apps, 1);
		assertEquals("天天音乐", text(second, R.id.app_name));
		assertEquals("下载量:8640", text(second, R.id.download_time));
		second.findViewById(R.id.install_but).performClick();
		Intent install = started();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("http://download.videoapp.example/app/music.apk", install.getDataString());
		// A VIEW intent with no component leaves the system to pick the handler for the download
		// address.
		assertEquals(null, install.getComponent());
	}

	@Test
	public void anActivityShowsItsPictureAndGivesItsPointsWhenLoggedIn() throws Exception {
		// A logged-in user is needed for the points request tested below.
		Activity activities = openTile(openFindTab("tester", "123456"), R.id.activity_layout);
		assertEquals(2, rowCount(activities));
		tapRow(activities, 1);
		Activity detail = Phone.runUntil(() -> Phone.top() instanceof ActivityDetailActivity
				&& "恭喜您点击活动图片成功，获取系统赠送的10积分".equals(ShadowToast.getTextOfLatestToast()), 3000);
		assertEquals("http://img.videoapp.example/activity/2_detail.jpg", detail.getIntent().getStringExtra("detailImg"));
		assertTrue(detail.findViewById(R.id.activity_pic).isShown());
		// Tapping the picture sends an integral request with action "12".
		assertEquals("12", backend.requests("/index/integral").get(0).get("action"));
		assertEquals("恭喜您点击活动图片成功，获取系统赠送的10积分", ShadowToast.getTextOfLatestToast());
		// The user's points read 130 after the 10 named in the toast are added.
		assertEquals("130", backend.user("tester").get("points"));
	}

	@Test
	public void aGuestTappingAnActivityGetsNoPoints() throws Exception {
		Activity activities = openTile(openFindTab("", ""), R.id.activity_layout);
		tapRow(activities, 0);
		Activity detail = Phone.runUntil(() -> Phone.top() instanceof ActivityDetailActivity, 3000);
		assertEquals("http://img.videoapp.example/activity/1_detail.jpg", detail.getIntent().getStringExtra("detailImg"));
		// The 300 ms gives any points request time to be sent before the test checks that there
		// was none.
		Phone.run(300);
		assertTrue(backend.requests("/index/integral").isEmpty());
	}
}
