/*
 * Tests that drive the home tab, the channel tab and a channel's own page the way a user would,
 * under Robolectric, against a local Backend that setUp starts fresh for each test. Each test
 * seeds or edits the Backend's data lists (carousel, videos, featured, channels, filters, trouble)
 * and opens the app through openTabs or filmChannel. It then acts through helpers that find shown
 * text, tap, pull or settle the pager. Results are checked on screen, in the next started Intent
 * that sent reads, and in the request log from backend.requests(path). The last two tests build
 * CommonListAdapter rows by hand on a bare Activity, without starting the app.
 */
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
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnoro.www.adapter.CommonListAdapter;
import com.zalnoro.www.adapter.ListRow;
import com.zalnoro.www.adapter.RowContent;
import com.zalnoro.www.beans.VideoPlayInfo;
import com.zalnoro.www.business.user.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The home tab, the channel tab and a channel's own page, started from the app as a user would. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

	/**
	 * Replaced in setUp before every test, so data edits and the request log never carry from one
	 * test to the next.
	 */
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = Phone.startBackend();
		// Empties the ad list before each test, so the server data the app receives holds no ads.
		backend.ads.clear();
	}

	/**
	 * An empty name and password, as most tests pass, start the app as a guest. This waits up to
	 * 6000 ms for MainActivity, then for the banner to exist, so callers can look up views right
	 * away.
	 */
	private static MainActivity openTabs(String name, String password) throws Exception {
		WelcomeActivityTest.laterStart(name, password);
		Phone.launch();
		MainActivity main = WelcomeActivityTest.tabs(name, 6000);
		Phone.runUntil(() -> main.findViewById(R.id.viewpaper) != null, 6000);
		return main;
	}

	/** The shown TextView under root with this text, or null. */
	static TextView shown(View root, String text) {
		// isShown also checks every ancestor, so a hidden view ends the search for its whole
		// subtree.
		if (!root.isShown()) {
			return null;
		}
		// Matches the full text exactly; toString is needed because getText may return a spanned
		// CharSequence.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			// Depth first in child order, so the first shown match wins when the text appears
			// twice.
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
		// runUntil's result is not kept, so the view is looked up again; on a timeout the
		// assertion message lists every text the screen does show.
		Phone.runUntil(() -> shown(screen, text) != null, 8000);
		TextView found = shown(screen, text);
		assertNotNull(text + " not among " + Phone.texts(screen), found);
		return found;
	}

	/** A finger taps the view: the tap goes to the first of it and its parents that takes taps. */
	static void tap(View view) {
		// Precondition: the view or one of its ancestors has a click listener, as a finger tap
		// would need.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		// Clicks through the view's listener directly, with no touch events.
		view.performClick();
	}

	/** The activity the app has just asked for (Phone has not opened it yet). */
	private static Intent sent(Class<?> expected) {
		// getNextStartedActivity takes the Intent off the shadow's queue, so each call checks the
		// next start in order.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** A finger pulls the list down well past its refresh header and lets go. */
	static void pull(ListView list) {
		// Every event carries the same time. The finger goes down at y 100 and moves in steps of
		// 50 from 150 to 800 (14 moves), then lifts at 800.
		long time = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 150; y <= 800; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 800, 0));
	}

	private static int focusedDot(Activity activity) {
		// The banner's ten dot views, in page order; index i is page i.
		int[] dots = { R.id.dot1, R.id.dot2, R.id.dot3, R.id.dot4, R.id.dot5, R.id.dot6, R.id.dot7, R.id.dot8, R.id.dot9, R.id.dot10 };
		int focused = -1;
		for (int i = 0; i < dots.length; i++) {
			ImageView dot = (ImageView) activity.findViewById(dots[i]);
			// Only the focused dot's background was inflated from dot_icon_focus. The assertion
			// inside fails if two dots show it, and -1 comes back when none does.
			if (shadowOf(dot.getBackground()).getCreatedFromResId() == R.drawable.dot_icon_focus) {
				assertEquals(-1, focused);
				focused = i;
			}
		}
		return focused;
	}

	@Test
	public void theBannerTurnsItsPagesWithTheDotsAndOpensTheFilmOrTheWebPage() throws Exception {
		// Only the second banner entry gets a web address, so its tap opens HelpActivity while the
		// first entry opens FilmActivity.
		backend.carousel.get(1).put("url", "http://www.videoapp.example/summer.html");
		MainActivity main = openTabs("", "");
		View banner = main.findViewById(R.id.viewpaper);
		// Searching inside the banner keeps equal texts elsewhere on screen from matching.
		TextView first = await(banner, "锦绣长歌");
		assertEquals(0, focusedDot(main));
		((View) first.getParent()).findViewById(R.id.image).performClick();
		assertEquals("201", sent(FilmActivity.class).getStringExtra("video_id"));

		// the banner turns by itself every five seconds
		Phone.runUntil(() -> ((ViewPager) banner).getCurrentItem() == 1, 7000);
		// The title of the second banner entry, shown once the pager has turned to item 1.
		TextView second = await(banner, "星河远航");
		// The focus dot moves with the page.
		assertEquals(1, focusedDot(main));
		((View) second.getParent()).findViewById(R.id.image).performClick();
		assertEquals("http://www.videoapp.example/summer.html", sent(HelpActivity.class).getStringExtra("ad_url"));
	}

	@Test
	public void theHomeTabShowsTheFeaturedRowAndAChannelSectionEachOpensThemAndRefreshesOnAPull() throws Exception {
		MainActivity main = openTabs("", "");
		ListView list = (ListView) main.findViewById(R.id.dragListView);
		// The featured row shows the message text of the seventh video in the Backend's list.
		TextView featured = await(list, backend.videos.get(6).get("message"));
		assertEquals("锦绣长歌", ((TextView) list.findViewById(R.id.videoName)).getText().toString());
		tap(featured);
		assertEquals("201", sent(FilmActivity.class).getStringExtra("video_id"));

		// the film channel's section: its header, then its videos two by two
		TextView header = await(list, "电影");
		// The channel name sits in the section header view.
		assertEquals(R.id.programeName, header.getId());
		// The first video of a section takes the left half (videoName1) of a two-video row.
		assertEquals(R.id.videoName1, await(list, "星河远航").getId());
		tap(await(list, "长街追击"));
		assertEquals("102", sent(FilmActivity.class).getStringExtra("video_id"));
		Set<String> asked = new HashSet<>();
		// A set, so the order and any repeat of the per-channel requests do not matter; one typeid
		// is asked for each of three channels.
		backend.requests("/index/getchannelindex").forEach(request -> asked.add(request.get("typeid")));
		assertEquals(Set.of("1", "2", "3"), asked);

		// what the server offers now shows after a pull
		backend.featured.add(0, new HashMap<>(Map.of("media_id", "303")));
		// A renamed video proves the rows after the pull come from a new answer, not from the old
		// list.
		backend.videos.get(0).put("vname", "星河远航（重映）");
		pull(list);
		await(list, "星河远航（重映）");
		assertEquals(R.id.videoName, await(list, "森林里的朋友").getId());
		// One channel-list request at start and one for the pull.
		assertEquals(2, backend.requests("/index/getchannellist").size());
		// After 300 ms the pull header is back at its idle hint, so the refresh has ended.
		Phone.run(300);
		assertEquals("下拉刷新", ((TextView) list.findViewById(R.id.xlistview_header_hint_textview)).getText().toString());

		// "more" opens the channel's own page; the back key returns to the home tab
		((View) header.getParent()).findViewById(R.id.more).performClick();
		Phone.run(300);
		assertEquals("电影", ((TextView) main.findViewById(R.id.title_left)).getText().toString());
		// Opening a channel sends setchannelconf with type "1" for the film channel.
		assertEquals("1", backend.requests("/index/setchannelconf").get(0).get("type"));
		await(main.findViewById(R.id.channel_menu_gridlist), "科幻");
		assertFalse(list.isShown());
		// The back key goes straight to the activity's onKeyDown, not through the window.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Phone.run(500);
		assertTrue(list.isShown());
		// The channel page's layout is hidden again, and the activity stays open.
		assertFalse(main.findViewById(R.id.parentChLayout).isShown());
		assertFalse(main.isFinishing());

		// a pull that finds no channels ends all the same
		backend.channels.clear();
		// Counted before the pull, so the wait below can tell when the pull's own request has
		// arrived.
		int lists = backend.requests("/index/getchannellist").size();
		pull(list);
		// Both must hold: the request was sent and the header went back to idle, even though the
		// answer held no channels.
		Phone.runUntil(() -> backend.requests("/index/getchannellist").size() > lists
				&& "下拉刷新".equals(((TextView) list.findViewById(R.id.xlistview_header_hint_textview)).getText().toString()), 3000);
		assertEquals("下拉刷新", ((TextView) list.findViewById(R.id.xlistview_header_hint_textview)).getText().toString());
	}

	@Test
	public void theLastWatchedBarOfAUserComesFromTheServerAndOpensThatEpisode() throws Exception {
		// A logged-in user; the Backend answers the last-watched request for this login with user
		// id 1001.
		MainActivity main = openTabs("tester", "123456");
		View bar = main.findViewById(R.id.play_recent_record);
		// The bar appears only once the server's answer is in, so the test waits up to 3000 ms.
		Phone.runUntil(bar::isShown, 3000);
		assertEquals("您上次观看到：锦绣长歌", ((TextView) main.findViewById(R.id.recent_record)).getText().toString());
		assertEquals("1001", backend.requests("/userinfo/play_sreel").get(0).get("user_id"));
		bar.performClick();
		Intent film = sent(FilmActivity.class);
		assertEquals("201", film.getStringExtra("video_id"));
		// The server's record carries episode position 2, passed on as video_curPosition.
		assertEquals(2, film.getIntExtra("video_curPosition", -1));
		// it goes by itself after five seconds
		Phone.runUntil(() -> !bar.isShown(), 6000);
		// The check is repeated after the wait, so a timeout fails here.
		assertFalse(bar.isShown());
	}

	@Test
	public void aGuestsLastWatchedBarComesFromThePhonesOwnHistory() throws Exception {
		// A record saved to the phone's local history before launch; look id "7" is what the
		// finally block deletes by.
		VideoPlayInfo watched = new VideoPlayInfo();
		watched.setLook_id("7");
		watched.setMedia_id("303");
		watched.setVname("森林里的朋友");
		watched.setEpisode(0);
		UserManager.addPlayRecord(watched);
		MainActivity main;
		// try/finally removes the record even when openTabs fails.
		try {
			main = openTabs("", "");
		} finally {
			// the phone's database outlives a test here: the record goes again once read
			UserManager.delPlayRecord(List.of("7"));
		}
		View bar = main.findViewById(R.id.play_recent_record);
		// No wait is needed, since the guest's bar is filled from local history, with no server
		// call.
		assertTrue(bar.isShown());
		assertEquals("您上次观看到：森林里的朋友", ((TextView) main.findViewById(R.id.recent_record)).getText().toString());
		bar.performClick();
		Intent film = sent(FilmActivity.class);
		assertEquals("303", film.getStringExtra("video_id"));
		// a record of episode 0 opens the first episode
		assertEquals(1, film.getIntExtra("video_curPosition", -1));
		// delete_record hides the bar at once.
		main.findViewById(R.id.delete_record).performClick();
		assertFalse(bar.isShown());
		// A guest never asks the server for a last-watched record.
		assertTrue(backend.requests("/userinfo/play_sreel").isEmpty());
	}

	/** The film channel's own page, opened by a guest from the channel tab. */
	private static MainActivity filmChannel() throws Exception {
		MainActivity main = openTabs("", "");
		// Switches to the channel tab, taps the film cell, then waits for the menu's "科幻" entry
		// and for the first page to finish loading.
		main.findViewById(R.id.btn_channel).performClick();
		Phone.run(300);
		tapCell(main.getWindow().getDecorView(), R.id.channel_grid, "电影");
		await(main.findViewById(R.id.channel_menu_gridlist), "科幻");
		loaded(main);
		return main;
	}

	/** Runs until the shown page of the channel has its answer (or its failure): its spinner is gone and its list shows. */
	private static void loaded(Activity activity) throws InterruptedException {
		// page settles the pager first, so the checks look at the page on screen, not at a
		// neighbour the pager keeps ready.
		View page = page((ViewPager) activity.findViewById(R.id.vPager));
		// A failed load also ends with the spinner gone and the list shown, so this returns in
		// both cases; the timeout is 5000 ms.
		Phone.runUntil(() -> page.findViewById(R.id.loadingLayout).getVisibility() == View.GONE
				&& page.findViewById(R.id.dragListView).getVisibility() == View.VISIBLE, 5000);
	}

	/** Taps the cell of a grid that shows text. */
	private static void tapCell(View screen, int gridId, String text) throws InterruptedException {
		GridView grid = (GridView) screen.findViewById(gridId);
		// await finds the TextView inside the cell, so the loop climbs to the grid's direct child,
		// the view item clicks are given.
		View cell = await(grid, text);
		while (cell.getParent() != grid) {
			cell = (View) cell.getParent();
		}
		int position = grid.getPositionForView(cell);
		// The position is passed as both position and row id.
		grid.performItemClick(cell, position, position);
		Phone.run(300);
	}

	/**
	 * The page a pager shows once it has come to rest. Robolectric draws no frames, and a pager's
	 * smooth scroll moves on each frame (computeScroll), so the frames are played here.
	 */
	private static View page(ViewPager pager) throws InterruptedException {
		// Each poll plays one scroll frame. The scroll has ended when scrollX equals currentItem
		// times width; with item 2 and width 480 that is 960.
		Phone.runUntil(() -> {
			pager.computeScroll();
			return pager.getScrollX() == pager.getCurrentItem() * pager.getWidth();
		}, 2000);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The child order does not follow the page order, so the shown page is found by its
			// left edge.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page at " + pager.getScrollX() + " " + pager.getWidth() + " " + pager.getCurrentItem());
	}

	/** The list that holds view. */
	private static ListView listOf(View view) {
		// Precondition: the view lies inside a ListView; otherwise the climb leaves the view tree.
		while (!(view instanceof ListView)) {
			view = (View) view.getParent();
		}
		return (ListView) view;
	}

	@Test
	public void theChannelTabShowsEachChannelAndItsPageGoesBackToTheTabByTheHeader() throws Exception {
		MainActivity main = openTabs("", "");
		main.findViewById(R.id.btn_channel).performClick();
		Phone.run(300);
		View grid = main.findViewById(R.id.channel_grid);
		TextView name = await(grid, "电视剧");
		assertEquals(R.id.channel_list_name, name.getId());
		// The cell holds a picture next to the name.
		assertNotNull(((View) name.getParent()).findViewById(R.id.channel_gridview_image));
		await(grid, "动漫");

		tapCell(main.getWindow().getDecorView(), R.id.channel_grid, "电视剧");
		assertEquals("电视剧", ((TextView) main.findViewById(R.id.title_left)).getText().toString());
		// The TV channel is sent as type "2".
		assertEquals("2", backend.requests("/index/setchannelconf").get(0).get("type"));
		await(main.findViewById(R.id.channel_menu_gridlist), "悬疑");
		// Searched within the pager, so the tap hits a video on the channel page.
		tap(await(main.findViewById(R.id.vPager), "迷雾档案"));
		assertEquals("203", sent(FilmActivity.class).getStringExtra("video_id"));
		// The channel grid is hidden while a channel page is open.
		assertFalse(grid.isShown());

		// the back icon in the header's corner
		main.findViewById(R.id.head_logo).performClick();
		Phone.run(500);
		assertTrue(grid.isShown());
		assertEquals("频道", ((TextView) main.findViewById(R.id.title_left)).getText().toString());
		// Going back leaves the channel tab's button selected.
		assertTrue(main.findViewById(R.id.btn_channel).isSelected());
	}

	@Test
	public void aChannelsMenuFollowsItsPagesAndItsFilterAndPullReloadTheVideos() throws Exception {
		MainActivity main = filmChannel();
		View screen = main.getWindow().getDecorView();
		ViewPager pager = (ViewPager) main.findViewById(R.id.vPager);
		View menu = main.findViewById(R.id.channel_menu_gridlist);
		// The resolved colour the menu gives its current entry.
		int orange = main.getResources().getColor(R.color.orange);

		// a tap on the menu turns the pages; a turn of the pages moves the menu's mark
		tapCell(screen, R.id.channel_menu_gridlist, "喜剧");
		// Menu entries map to pages by position: "全部" is page 0, "喜剧" page 2 and "科幻" page 3.
		assertEquals(2, pager.getCurrentItem());
		assertEquals(orange, await(menu, "喜剧").getCurrentTextColor());
		await(page(pager), "欢喜一家人");
		// setCurrentItem turns the pages without any tap on the menu.
		pager.setCurrentItem(3);
		Phone.run(300);
		assertEquals(orange, await(menu, "科幻").getCurrentTextColor());
		// Only the current entry is orange; the one left loses the colour.
		assertFalse(orange == await(menu, "喜剧").getCurrentTextColor());
		pager.setCurrentItem(0);
		Phone.run(300);
		assertEquals(orange, await(menu, "全部").getCurrentTextColor());

		// the filter panel: each choice reloads the page with every row's choice
		main.findViewById(R.id.selectText).performClick();
		Phone.run(300);
		// the pages move down under the panel, and back up when it closes
		View panel = main.findViewById(R.id.selectDialog);
		// While the panel is open, the pager starts just below its bottom edge.
		assertEquals(panel.getBottom(), pager.getTop());
		// Each choose waits for the reload it starts, so the second choice starts from a loaded
		// page.
		choose(main, R.id.selectItem3, "2013");
		choose(main, R.id.selectTextItem1, "内地");
		main.findViewById(R.id.selectText).performClick();
		Phone.run(300);
		// Once the panel is closed, the pager's top is back where the panel's top is.
		assertEquals(panel.getTop(), pager.getTop());
		await(page(pager), "雪原猎影");
		await(page(pager), "欢喜一家人");
		// "长街追击" does not match these choices, so it must not be shown.
		assertNull(shown(page(pager), "长街追击"));
		// Rows left untouched are sent as "0"; "内地" is sent as site "1".
		Backend.Request last = last("/index/getchanneltypelist");
		assertEquals("1", last.get("type"));
		assertEquals("0", last.get("billboard"));
		assertEquals("1", last.get("site"));
		assertEquals("0", last.get("hot"));
		assertEquals("2013", last.get("year"));

		// a pull asks again, with the same choices
		backend.videos.get(3).put("vname", "雪原猎影（修复版）");
		// The pull goes to the list that holds the video on the current page.
		pull(listOf(await(page(pager), "雪原猎影")));
		await(page(pager), "雪原猎影（修复版）");
		// The pull's request keeps the chosen year.
		assertEquals("2013", last("/index/getchanneltypelist").get("year"));
	}

	@Test
	public void aChannelsPageGivesAnOddLastVideoARowOfItsOwnWhoseEmptyHalfOpensNothing() throws Exception {
		MainActivity main = filmChannel();
		main.findViewById(R.id.selectText).performClick();
		choose(main, R.id.selectTextItem1, "内地");
		main.findViewById(R.id.selectText).performClick();
		ViewPager pager = (ViewPager) main.findViewById(R.id.vPager);
		// Under "内地" the page has three videos, so the third one is alone in the last row.
		await(page(pager), "笑满小镇");
		await(page(pager), "雪原猎影");
		TextView last = await(page(pager), "欢喜一家人");
		assertEquals(R.id.videoName1, last.getId());
		// The name's parent is its half of the row; the row is one level above that.
		View row = (View) last.getParent().getParent();
		assertEquals("", ((TextView) row.findViewById(R.id.videoName2)).getText().toString());
		// The empty right half takes the tap but starts no activity.
		row.findViewById(R.id.layout2).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		tap(last);
		assertEquals("106", sent(FilmActivity.class).getStringExtra("video_id"));
	}

	@Test
	public void aChannelsSearchThatFailsLeavesItsListToBePulledAgain() throws Exception {
		MainActivity main = filmChannel();
		ViewPager pager = (ViewPager) main.findViewById(R.id.vPager);
		// The list is found before the search, to check that the failed search leaves this same
		// list shown.
		ListView list = listOf(await(page(pager), "星河远航"));
		main.findViewById(R.id.selectText).performClick();
		// the server is off for one search, and back for the pull
		FilmActivityTest.unreachable();
		// choose returns after the failure too, since loaded also waits for a failed load to end.
		choose(main, R.id.selectItem3, "2013");
		main.findViewById(R.id.selectText).performClick();
		Phone.run(300);
		assertTrue(list.isShown());
		// The failure text shows in the page, and the old rows are gone.
		await(page(pager), "数据加载失败");
		assertNull(shown(page(pager), "星河远航"));
		// From here on the Backend is reached again, so the pull can succeed.
		backend.useAsProxy();
		pull(list);
		await(page(pager), "雪原猎影");
		// After the pull, the page shows the filtered result, with no old rows and no failure
		// text.
		assertNull(shown(page(pager), "星河远航"));
		assertNull(shown(page(pager), "数据加载失败"));
	}

	@Test
	public void aChannelWithFewerCategoriesThanTheOneBeforeShowsItsOwnPages() throws Exception {
		MainActivity main = filmChannel();
		ViewPager pager = (ViewPager) main.findViewById(R.id.vPager);
		// the film channel's fourth page; the cartoon channel has three
		pager.setCurrentItem(3);
		// The film channel's fourth page has loaded.
		await(page(pager), "时间折叠");
		// The header takes the app back to the channel tab.
		main.findViewById(R.id.head_linear).performClick();
		Phone.run(500);
		tapCell(main.getWindow().getDecorView(), R.id.channel_grid, "动漫");
		await(main.findViewById(R.id.channel_menu_gridlist), "冒险");
		// The cartoon channel shows one of its own pages, though the film channel was left on a
		// page the cartoon channel lacks.
		await(page(pager), "森林里的朋友");
	}

	@Test
	public void aChannelsFiltersThatComeAfterTheAppHasClosedAreLeft() throws Exception {
		MainActivity main = openTabs("", "");
		main.findViewById(R.id.btn_channel).performClick();
		Phone.run(300);
		// the server holds its answer until the app has closed
		synchronized (backend) {
			// The tap happens while this test holds the Backend's monitor.
			tapCell(main.getWindow().getDecorView(), R.id.channel_grid, "电影");
			// The request has reached the server, whose answer is still held.
			Phone.runUntil(() -> !backend.requests("/index/setchannelconf").isEmpty(), 3000);
			// back to the channel tab, then out of the app
			for (int i = 0; i < 3; i++) {
				// Three back keys: one back to the channel tab, then out of the app.
				main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			}
			// Phone.run must give null both while the answer is held and, below, after the lock is
			// released and the answer reaches the closed app.
			assertNull(Phone.run(300));
		}
		assertNull(Phone.run(1000));
	}

	/**
	 * Precondition: at least one request on that path; the newest one is returned.
	 */
	private Backend.Request last(String path) {
		List<Backend.Request> requests = backend.requests(path);
		return requests.get(requests.size() - 1);
	}

	/** Taps the choice shown as text in a row of the filter panel and waits for the reload. */
	private void choose(Activity activity, int rowId, String text) throws InterruptedException {
		TextView row = (TextView) activity.findViewById(rowId);
		// Each filter row is one TextView whose choices are ClickableSpans.
		Spanned spans = (Spanned) row.getText();
		for (ClickableSpan span : spans.getSpans(0, spans.length(), ClickableSpan.class)) {
			// Compares the exact text each span covers.
			if (text.equals(spans.subSequence(spans.getSpanStart(span), spans.getSpanEnd(span)).toString())) {
				// The span is clicked directly, with the row as its widget, then the page is
				// awaited through loaded.
				span.onClick(row);
				loaded(activity);
				return;
			}
		}
		// The message lists the row's whole text when no span matches.
		throw new AssertionError(text + " not in " + spans);
	}

	@Test
	public void withTheServerOffTheHomeTabShowsWhatItLastReceived() throws Exception {
		MainActivity main = openTabs("", "");
		await(main.findViewById(R.id.viewpaper), "锦绣长歌");
		await(main.findViewById(R.id.dragListView), "长街追击");
		// This first run must show the banner, a channel video and the featured message.
		await(main, backend.videos.get(6).get("message"));
		for (int i = 0; i < 2; i++) {
			// Two back keys close the app before the server goes down.
			main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
		assertNull(Phone.run(300));

		// the server goes off; the phone still sends every request to where it was
		int port = backend.port();
		int tunnelPort = backend.tunnelPort();
		backend.stop();
		// These are the standard JVM proxy properties, so every HTTP and HTTPS connection goes to
		// the stopped Backend's ports and fails there.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(tunnelPort));
		// Cleared so the last check sees only toasts from the second launch.
		ShadowToast.reset();
		Phone.launch();
		// Waits for a MainActivity on top that has its banner.
		MainActivity again = (MainActivity) Phone.runUntil(() -> Phone.top() instanceof MainActivity && Phone.top().findViewById(R.id.viewpaper) != null, 6000);
		// A new instance, not the one from the first launch.
		assertTrue(main != again);
		await(again.findViewById(R.id.viewpaper), "锦绣长歌");
		TextView video = await(again.findViewById(R.id.dragListView), "长街追击");
		await(again, backend.videos.get(6).get("message"));
		// Channel sections show from what the app kept, though no request can succeed.
		await(again, "电影");
		tap(video);
		assertEquals("102", sent(FilmActivity.class).getStringExtra("video_id"));
		// No error toast is shown while the kept data is in use.
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void anotherChannelsFilterSendsNoneOfTheChoicesMadeOnTheChannelBefore() throws Exception {
		MainActivity main = filmChannel();
		View screen = main.getWindow().getDecorView();
		main.findViewById(R.id.selectText).performClick();
		// The year is sent for the film channel.
		choose(main, R.id.selectItem3, "2014");
		assertEquals("2014", last("/index/getchanneltypelist").get("year"));

		// the server offers no years any more: the next channel's panel has no year row
		backend.filters.removeIf(filter -> "year".equals(filter.get("group")));
		// The header takes the app back to the channel tab.
		main.findViewById(R.id.head_linear).performClick();
		Phone.run(500);
		tapCell(screen, R.id.channel_grid, "电视剧");
		await(main.findViewById(R.id.channel_menu_gridlist), "古装");
		main.findViewById(R.id.selectText).performClick();
		// The TV channel's panel has no year choices left.
		assertEquals("", ((TextView) main.findViewById(R.id.selectItem3)).getText().toString());
		choose(main, R.id.selectTextItem1, "港台");
		Backend.Request last = last("/index/getchanneltypelist");
		// Only the TV channel's own choice is sent: type "2", site "2" for "港台", and no year
		// parameter.
		assertEquals("2", last.get("type"));
		assertEquals("2", last.get("site"));
		assertFalse(last.params.containsKey("year"));
		main.findViewById(R.id.selectText).performClick();
		ViewPager pager = (ViewPager) main.findViewById(R.id.vPager);
		// The filtered TV page shows both videos.
		await(page(pager), "迷雾档案");
		await(page(pager), "江湖夜雨");
	}

	@Test
	public void aYearWithoutAnIdDropsTheYearsAndAnEmptyAnswerForTheVideosIsReported() throws Exception {
		// Adds a film-channel year entry whose id is empty.
		backend.filters.add(new HashMap<>(Map.of("channel", "1", "group", "year", "id", "", "name", "更早")));
		// The video list request gets an empty body.
		backend.trouble.put("/index/getchanneltypelist", Backend.Trouble.EMPTY_BODY);
		MainActivity main = filmChannel();
		// The empty answer is reported with a toast.
		Phone.runUntil(() -> "数据加载失败, 请重试刷新！".equals(ShadowToast.getTextOfLatestToast()), 3000);
		assertEquals("数据加载失败, 请重试刷新！", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.selectText).performClick();
		// The panel's year row is empty.
		assertEquals("", ((TextView) main.findViewById(R.id.selectItem3)).getText().toString());
	}

	@Test
	public void aRowViewUsedAgainTakesNoTapNorLongPressOfTheRowItShowedBefore() {
		// A bare Activity serves only as the adapter's context.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<ListRow> rows = new ArrayList<>();
		// Row 0 takes taps and long presses; row 1 takes neither.
		for (boolean taps : new boolean[] { true, false }) {
			ListRow row = new ListRow();
			row.setLayout_id(R.layout.home_programe_item);
			row.setRowType(CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW2);
			row.setLongClicked(taps);
			RowContent name = new RowContent();
			name.setType(CommonListAdapter.RowUtilsContent.TEXT);
			name.setLayout_id(R.id.videoName1);
			name.setText(taps ? "星河远航" : "长街追击");
			name.setClicked(taps);
			row.setRowContents(new ArrayList<>(List.of(name)));
			rows.add(row);
		}
		List<Integer> taps = new ArrayList<>();
		// Both the tap and the long-press listener record the row position.
		CommonListAdapter adapter = new CommonListAdapter(activity, rows, (view, position) -> taps.add(position), (view, position) -> taps.add(position));
		ListView list = new ListView(activity);
		// Row 0's view is passed back as convertView for row 1, as a ListView does on scroll.
		View shown = adapter.getView(1, adapter.getView(0, null, list), list);
		// The view is given a parent before it is tapped and long-pressed.
		new FrameLayout(activity).addView(shown);
		shown.findViewById(R.id.videoName1).performClick();
		shown.performLongClick();
		// Nothing is recorded, so none of row 0's listeners stay on the reused view.
		assertEquals(List.of(), taps);
	}

	@Test
	public void aPictureWithAnAddressTakesTapsLikeOneWithout() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListRow row = new ListRow();
		row.setLayout_id(R.layout.home_programe_item);
		row.setRowType(CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW2);
		List<RowContent> contents = new ArrayList<>();
		// The first picture has an image address; the second has none.
		for (int id : new int[] { R.id.image1, R.id.image2 }) {
			RowContent picture = new RowContent();
			picture.setType(CommonListAdapter.RowUtilsContent.IMAGE);
			picture.setLayout_id(id);
			picture.setImageURL(id == R.id.image1 ? "http://img.videoapp.example/thumb/101.jpg" : "");
			picture.setClicked(true);
			contents.add(picture);
		}
		row.setRowContents(contents);
		List<Integer> taps = new ArrayList<>();
		// The listener records which view was tapped; no long-press listener is given.
		CommonListAdapter adapter = new CommonListAdapter(activity, new ArrayList<>(List.of(row)), (view, position) -> taps.add(view.getId()), null);
		View shown = adapter.getView(0, null, new ListView(activity));
		shown.findViewById(R.id.image1).performClick();
		shown.findViewById(R.id.image2).performClick();
		// Both pictures report their taps, in the order tapped.
		assertEquals(List.of(R.id.image1, R.id.image2), taps);
	}
}
