/*
 * These tests cover the search screen reached from the main tabs' header: the three tabs, keyword
 * search, the channel filter and the search history. setUp gives each test a fresh backend and a
 * prepared guest start, and openSearch launches the app, taps the header's search button and waits
 * for the tab data. The helpers find a page of a ViewPager by its class among the pager's
 * children, then list the texts of its grid by building each item from the adapter. Some tests
 * make the backend misbehave through its trouble map, or seed the history database before the
 * screen is opened.
 */
package com.zalnoro.www.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.zalnoro.www.beans.SearchRecordListBean;
import com.zalnoro.www.db.dao.DBManager;

/** The search screen from the main tabs' header: its tabs, the keyword search, the channel filter and the history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * The backend of the current test, replaced in each setUp; its recorded requests show what the
	 * screen asked for.
	 */
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = Phone.startBackend();
		backend.ads.clear();
		// Empty name and password prepare a guest start, so the tabs that depend on the user show
		// the guest case.
		WelcomeActivityTest.laterStart("", "");
	}

	/** The app's later start, then the header's search button; waits for the three tabs' films. */
	private SearchActivity openSearch() throws Exception {
		Phone.launch();
		// Waits up to 6000 ms for the main tabs, since the welcome screen comes first.
		MainActivity main = (MainActivity) Phone.runUntil(() -> Phone.top() instanceof MainActivity, 6000);
		main.findViewById(R.id.head_search).performClick();
		SearchActivity search = (SearchActivity) Phone.runUntil(() -> Phone.top() instanceof SearchActivity, 2000);
		// The newest-films request marks the tabs' loading; the extra 300 ms lets the answers be
		// drawn.
		Phone.runUntil(() -> backend.requests("/userinfo/new_movies").size() == 1, 4000);
		Phone.run(300);
		return search;
	}

	/** The grid of the page of that class that the pager shows (or keeps beside the shown one). */
	private static GridView grid(Activity activity, int pager, Class<?> page) {
		ViewGroup pages = (ViewGroup) activity.findViewById(pager);
		// Only pages the pager holds as children are found, so a page far from the shown one gives
		// null, and callers wait for it to appear.
		for (int i = 0; i < pages.getChildCount(); i++) {
			if (page.isInstance(pages.getChildAt(i))) {
				return (GridView) pages.getChildAt(i).findViewById(R.id.search_gridview);
			}
		}
		return null;
	}

	/** The texts with that id of the grid's items, as the grid builds them. */
	private static List<String> names(AdapterView<?> grid, int id) {
		List<String> names = new ArrayList<>();
		// Each item is built with a null convertView, so items outside the visible area count too;
		// a grid without an adapter gives an empty list.
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(id)).getText().toString());
		}
		return names;
	}

	/** The hits of the keyword on the results pager. */
	private static List<String> hits(SearchActivity search) {
		// grid must have found the results page; the waits that call this check that it is not
		// null first.
		return names(grid(search, R.id.hasRsltPager, SearchActivity.RlstPagerItem.class), R.id.search_film_name);
	}

	/** The hits narrowed to a channel on the results pager. */
	private static List<String> channelHits(SearchActivity search) {
		return names(grid(search, R.id.hasRsltPager, SearchActivity.RlstPagerClassify.class), R.id.search_film_name);
	}

	/** Types the keyword and taps the search button; waits for the answer. */
	private static void search(SearchActivity search, String word, Backend backend) throws Exception {
		// The count taken before the tap makes sure only a new search request can end the wait.
		int before = backend.requests("/userinfo/search").size();
		((TextView) search.findViewById(R.id.search_content)).setText(word);
		search.findViewById(R.id.search_iv).performClick();
		// the answer shows the hits or the suggestions; the hits come with the channel menu
		Phone.runUntil(() -> backend.requests("/userinfo/search").size() > before && (search.findViewById(R.id.no_search_layout).isShown()
				|| search.findViewById(R.id.hasRsltLayout).isShown() && ((GridView) search.findViewById(R.id.channel_menu_gridlist)).getCount() > 0), 3000);
	}

	/** Runs until the grid of that page of the pager lists a film. */
	private static GridView filled(Activity activity, int pager, Class<?> page) throws InterruptedException {
		// Waits up to 3000 ms; if the page never fills, the returned grid may still be empty or
		// null.
		Phone.runUntil(() -> grid(activity, pager, page) != null && !names(grid(activity, pager, page), R.id.search_film_name).isEmpty(), 3000);
		return grid(activity, pager, page);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void theThreeTabsShowHotLikedAndNewestFilms() throws Exception {
		SearchActivity search = openSearch();
		// The liked page is waited for first, so both tabs' answers have arrived before the hot
		// list is read.
		filled(search, R.id.vPager, SearchActivity.GuessLike.class);
		List<String> hot = names(filled(search, R.id.vPager, SearchActivity.HotSearch.class), R.id.search_film_name);
		assertEquals(9, hot.size());
		assertEquals("锦绣长歌", hot.get(0));
		// a guest has watched nothing: the most played
		assertEquals("锦绣长歌", names(grid(search, R.id.vPager, SearchActivity.GuessLike.class), R.id.search_film_name).get(0));
		// text3 selects the third page, index 2, and moves the underline from the first tab to the
		// third.
		search.findViewById(R.id.text3).performClick();
		Phone.run(300);
		assertEquals(2, ((ViewPager) search.findViewById(R.id.vPager)).getCurrentItem());
		assertEquals(View.VISIBLE, search.findViewById(R.id.threeTabLine).getVisibility());
		assertEquals(View.INVISIBLE, search.findViewById(R.id.firstTabLine).getVisibility());
		GridView newest = filled(search, R.id.vPager, SearchActivity.NewestFilm.class);
		// the newest year first, the latest within it
		assertEquals("机甲少年队", names(newest, R.id.search_film_name).get(0));
		// The intent is read straight from the shadow, so no film screen is opened; the first
		// newest film has video_id 304.
		newest.performItemClick(null, 0, 0);
		Intent film = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(FilmActivity.class.getName(), film.getComponent().getClassName());
		assertEquals("304", film.getStringExtra("video_id"));
	}

	@Test
	public void tabsAnsweredWithoutTheirListStayEmpty() throws Exception {
		for (String path : new String[] { "/userinfo/initsearch", "/userinfo/my_like", "/userinfo/new_movies" }) {
			// NO_RS is set on the three tab requests before launch, so their answers come without
			// a list.
			backend.trouble.put(path, Backend.Trouble.NO_RS);
		}
		SearchActivity search = openSearch();
		// Waits for the network error toast, then checks that both grids stayed empty.
		Phone.runUntil(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()), 3000);
		assertEquals(List.of(), names(grid(search, R.id.vPager, SearchActivity.HotSearch.class), R.id.search_film_name));
		assertEquals(List.of(), names(grid(search, R.id.vPager, SearchActivity.GuessLike.class), R.id.search_film_name));
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aKeywordFindsTheMatchingFilmsWithTheirCountAndChannels() throws Exception {
		SearchActivity search = openSearch();
		search(search, "少年", backend);
		assertTrue(search.findViewById(R.id.hasRsltLayout).isShown());
		assertFalse(search.findViewById(R.id.page_layout).isShown());
		// Two hits give the count text with 2, and the channel menu offers four entries, all
		// first.
		assertEquals("共搜索到2个结果", text(search, R.id.num));
		assertEquals(List.of("火焰少年", "机甲少年队"), hits(search));
		assertEquals(List.of("全部", "电影", "电视剧", "动漫"), names((GridView) search.findViewById(R.id.channel_menu_gridlist), R.id.textView));

		// Position 1 is the second hit, the same film as the newest one in the tab test, hence
		// video_id 304.
		grid(search, R.id.hasRsltPager, SearchActivity.RlstPagerItem.class).performItemClick(null, 1, 0);
		Intent film = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("304", film.getStringExtra("video_id"));
	}

	@Test
	public void theChannelFilterNarrowsTheHitsOfTheShownKeyword() throws Exception {
		SearchActivity search = openSearch();
		search(search, "城", backend);
		assertEquals(List.of("城南旧事录", "长街追击"), hits(search));
		// a new word typed but not searched does not change what the filter narrows
		((TextView) search.findViewById(R.id.search_content)).setText("少年");
		// Tapping search_layout instead of the search button leaves the shown hits and their
		// keyword unchanged.
		search.findViewById(R.id.search_layout).performClick();

		GridView channels = (GridView) search.findViewById(R.id.channel_menu_gridlist);
		// Channel position 2 sends one stypesearch with the searched keyword as title and styp 2,
		// narrowing the two hits to one.
		channels.performItemClick(null, 2, 0);
		Phone.runUntil(() -> backend.requests("/userinfo/stypesearch").size() == 1 && grid(search, R.id.hasRsltPager, SearchActivity.RlstPagerClassify.class) != null
				&& channelHits(search).equals(List.of("城南旧事录")), 3000);
		Backend.Request request = backend.requests("/userinfo/stypesearch").get(0);
		assertEquals("城", request.get("title"));
		assertEquals("2", request.get("styp"));
		assertEquals(List.of("城南旧事录"), channelHits(search));

		channels.performItemClick(null, 3, 0);
		// Channel position 3 has no match, so the results pager shows only the no-data text.
		Phone.runUntil(() -> backend.requests("/userinfo/stypesearch").size() == 2 && Phone.texts(search.findViewById(R.id.hasRsltPager)).equals(List.of("暂无数据")), 3000);
		assertEquals(List.of("暂无数据"), Phone.texts(search.findViewById(R.id.hasRsltPager)));

		// Position 0, all, restores the keyword's hits without a third stypesearch request.
		channels.performItemClick(null, 0, 0);
		Phone.run(200);
		assertEquals(List.of("城南旧事录", "长街追击"), hits(search));
		assertEquals(2, backend.requests("/userinfo/stypesearch").size());
	}

	@Test
	public void noResultOffersSuggestionsAndAnEmptyKeywordIsRefused() throws Exception {
		SearchActivity search = openSearch();
		// The hot list is filled first because the suggestions repeat it: the same 9 films in the
		// same order.
		filled(search, R.id.vPager, SearchActivity.HotSearch.class);
		search(search, "没有这部片", backend);
		assertTrue(search.findViewById(R.id.no_search_layout).isShown());
		assertFalse(search.findViewById(R.id.hasRsltLayout).isShown());
		List<String> suggestions = names((GridView) search.findViewById(R.id.noresult_gridview), R.id.textView1);
		assertEquals(9, suggestions.size());
		assertEquals("锦绣长歌", suggestions.get(0));

		((TextView) search.findViewById(R.id.search_content)).setText("  ");
		// A keyword of blanks only is refused with a toast, without a request.
		search.findViewById(R.id.search_iv).performClick();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		((TextView) search.findViewById(R.id.search_content)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		// The keyboard's search action is refused the same way, giving the second toast; the
		// request count stays at the one earlier search.
		assertEquals(2, ShadowToast.shownToastCount());
		Phone.run(300);
		assertEquals(1, backend.requests("/userinfo/search").size());
	}

	@Test
	public void theHistoryShowsTheNewestSixSearchesAgainAndClears() throws Exception {
		// searches of earlier days, saved out of order
		String[][] earlier = { { "星河", "2026/03/05 10:00:00" }, { "小龙", "2026/01/20 09:00:00" }, { "档案", "2026/02/11 22:15:00" },
				{ "江湖", "2025/12/30 08:00:00" }, { "时间", "2026/03/01 07:30:00" }, { "剑士", "2026/02/28 23:59:59" }, { "雪原", "2026/01/02 12:00:00" } };
		// Seven records with mixed times go straight into the database, before the screen reads
		// them.
		for (String[] record : earlier) {
			SearchRecordListBean bean = new SearchRecordListBean();
			bean.setKeywords(record[0]);
			bean.setSearchtime(record[1]);
			new DBManager().insertRecordData(bean);
		}
		SearchActivity search = openSearch();
		GridView history = (GridView) search.findViewById(R.id.search_recordsList);
		// Sorted by search time, newest first, the seven records give these six; the record with
		// the earliest time is the one left out.
		assertEquals(List.of("星河", "时间", "剑士", "档案", "小龙", "雪原"), names(history, R.id.recordTv));

		// Position 3 is the fourth record; tapping it searches that word, fills it into the field
		// and shows its single hit.
		history.performItemClick(null, 3, 0);
		Phone.runUntil(() -> backend.requests("/userinfo/search").size() == 1 && grid(search, R.id.hasRsltPager, SearchActivity.RlstPagerItem.class) != null
				&& hits(search).equals(List.of("迷雾档案")), 3000);
		assertEquals("档案", backend.requests("/userinfo/search").get(0).get("title"));
		assertEquals("档案", text(search, R.id.search_content));
		assertEquals(List.of("迷雾档案"), hits(search));

		back(search);
		SearchActivity again = openSearchAgain();
		// The word searched from the history leads the list when the screen opens again.
		assertEquals("档案", names((GridView) again.findViewById(R.id.search_recordsList), R.id.recordTv).get(0));
		again.findViewById(R.id.recordempty).performClick();
		assertFalse(again.findViewById(R.id.recordsLayout).isShown());
		// Clearing hides the history area and leaves no rows in the database.
		assertTrue(new DBManager().select(true).isEmpty());
	}

	private static void back(Activity activity) throws Exception {
		// The back view finishes the search screen, and follow() then shows the main tabs again.
		activity.findViewById(R.id.btn_left_back_view).performClick();
		Phone.runUntil(() -> Phone.top() instanceof MainActivity, 2000);
	}

	private static SearchActivity openSearchAgain() throws Exception {
		// The main tabs are on top after back(), so the header button opens a new search screen
		// without a new launch.
		Phone.top().findViewById(R.id.head_search).performClick();
		return (SearchActivity) Phone.runUntil(() -> Phone.top() instanceof SearchActivity, 2000);
	}
}
