/*
 * Exercises the film detail page under Robolectric against the local backend. Each test opens the
 * page from the tab screen with a video_id, sometimes with video_curPosition, then plays, rotates,
 * taps and drags while checking the UI, the media players and the backend's tables and requests. A
 * ShadowMediaPlayer create listener captures every player the page makes, so plays() can tell
 * which stream is really playing. Playback goes through dataPrompt() and play(), and the
 * controller helpers follow the current orientation, so the same calls work in portrait and in
 * full screen.
 */
package com.zalnoro.www.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import backend.Backend;
import com.lantavan.ttplayer.play.TTPlayer;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.zalnoro.www.beans.VideoPlayInfo;
import com.zalnoro.www.business.user.UserManager;

/** The film page, opened the way its callers open it, with video_id (and video_curPosition). */
@RunWith(RobolectricTestRunner.class)
public class FilmActivityTest {

	private Backend backend;
	/**
	 * Static so that the static helpers can reach it; it outlives each test, hence the clear in
	 * setUp.
	 */
	private static final List<ShadowMediaPlayer> players = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		backend = Phone.startBackend();
		backend.ads.clear();
		players.clear();
		// Records every player created from here on, including those rebuilt after a surface loss
		// or an episode change.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	/** Whether a player of the page plays the media at url. */
	static boolean plays(String url) {
		// Iterates over a copy, so a player created during the loop can't change the list
		// mid-iteration; a match needs both the same data source and a player really playing, so a
		// player that merely holds the URL doesn't count.
		for (ShadowMediaPlayer player : new ArrayList<>(players)) {
			if (DataSource.toDataSource(url).equals(player.getDataSource()) && player.isReallyPlaying()) {
				return true;
			}
		}
		return false;
	}

	/** The cell showing text in the grid. */
	static View cell(GridView grid, String text) {
		// Searches only the children laid out, so the cell must be on screen; the view returned is
		// the selectable text inside the cell.
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (Phone.texts(grid.getChildAt(i)).contains(text)) {
				return grid.getChildAt(i).findViewById(R.id.cntTextSelect);
			}
		}
		throw new AssertionError("no cell " + text + " in " + Phone.texts(grid));
	}

	static void seek(FilmActivity film, int ms) {
		// Sets the bar, then calls the page's own onStopTrackingTouch, replaying the end of a
		// user's drag on the bar.
		seekBar(film).setProgress(ms);
		film.onStopTrackingTouch(seekBar(film));
	}

	/** A later start as name (or guest with ""), then the film page of video id as a list opens it. */
	static FilmActivity openFilm(String name, String password, String id, int episode) throws Exception {
		WelcomeActivityTest.laterStart(name, password);
		Phone.launch();
		Activity main = WelcomeActivityTest.tabs(name, 8000);
		Intent intent = new Intent(main, FilmActivity.class).putExtra("video_id", id);
		// An episode of 0 sends no extra, leaving the starting episode to the page.
		if (episode > 0) {
			intent.putExtra("video_curPosition", episode);
		}
		main.startActivity(intent);
		return (FilmActivity) Phone.runUntil(() -> Phone.top() instanceof FilmActivity
				&& ((TextView) Phone.top().findViewById(R.id.videoName)).length() > 0, 8000);
	}

	/** The prompt before playing over mobile data, once it shows (the episode list has arrived). */
	static Dialog dataPrompt() throws Exception {
		// Matches the dialog by its text about data charges, so some other dialog that happens to
		// be latest isn't taken.
		BooleanSupplier shown = () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& Phone.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("流量费用");
		Phone.runUntil(shown, 5000);
		// Null if it never showed within 5 s, so a test can also use this simply to wait for it.
		return shown.getAsBoolean() ? ShadowDialog.getLatestDialog() : null;
	}

	/** Accepts the mobile data prompt and waits until the player reports a position. */
	static void play(FilmActivity film) throws Exception {
		dataPrompt().findViewById(R.id.btn_ok).performClick();
		// Progress above 0 is the first sign that the player runs and reports.
		Phone.runUntil(() -> seekBar(film).getProgress() > 0, 8000);
	}

	/** The controller that the orientation uses. */
	static View controller(FilmActivity film) {
		// Landscape uses the full-screen controller and any other orientation the small one, so
		// seekBar and shownTime follow rotation.
		boolean landscape = film.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		return film.findViewById(landscape ? R.id.full_screen_controller : R.id.small_controller);
	}

	static SeekBar seekBar(FilmActivity film) {
		return (SeekBar) controller(film).findViewById(R.id.TimeSeekBar);
	}

	/** The played time that the controller shows. */
	static String shownTime(FilmActivity film) {
		return ((TextView) controller(film).findViewById(R.id.remaining_time_tv)).getText().toString();
	}

	/** A field of the page, as its pause button reads it. */
	static Object field(FilmActivity film, String name) {
		// Checked reflection exceptions become AssertionError, so the helper works inside
		// BooleanSupplier lambdas, which can't throw checked exceptions.
		try {
			Field field = FilmActivity.class.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(film);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The position the player last reported to the page. */
	static int reported(FilmActivity film) {
		return (Integer) field(film, "mCurrentPostion");
	}

	static SurfaceView surface(FilmActivity film) throws Exception {
		Field surface = FilmActivity.class.getDeclaredField("mTTSurfaceView");
		surface.setAccessible(true);
		return (SurfaceView) surface.get(film);
	}

	@Test
	public void anEpisodePlaysWithTimeAndSeekBarAndPausesAndSeeks() throws Exception {
		FilmActivity film = openFilm("", "", "201", 0);
		play(film);
		// The bar's max is the duration in ms: 2700 × 1000 ms is 45 minutes, shown as 00:45:00.
		assertEquals(2700 * 1000, seekBar(film).getMax());
		assertEquals("00:45:00", ((TextView) film.findViewById(R.id.small_controller).findViewById(R.id.total_time_tv)).getText().toString());
		Phone.runUntil(() -> seekBar(film).getProgress() >= 2000, 10000);
		// 2000 ms played shows as 00:00:02.
		assertEquals("00:00:02", shownTime(film));

		View playPause = film.findViewById(R.id.small_controller).findViewById(R.id.video_start_pause_img_view);
		playPause.performClick();
		// 300 ms lets the pause take hold before the time is noted; 1500 ms later it must be the
		// same.
		Phone.run(300);
		String paused = shownTime(film);
		Phone.run(1500);
		assertEquals(paused, shownTime(film));
		// the surface goes and comes back (the screen off and on): the player is rebuilt, still paused
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface(film)).getFakeSurfaceHolder();
		// Iterates over a copy of the callbacks, since handling the destroy and the create may add
		// or remove callbacks.
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
			callback.surfaceDestroyed(holder);
			callback.surfaceCreated(holder);
		}
		// the new stream's picture is 4:3, in the 16:9 player
		for (String size : new String[] {"videoWidth", "videoHeight"}) {
			// Writes the newest player's private videoWidth and videoHeight on its shadow: 640 by
			// 480, a 4:3 picture.
			Field field = ShadowMediaPlayer.class.getDeclaredField(size);
			field.setAccessible(true);
			field.set(players.get(players.size() - 1), size.equals("videoWidth") ? 640 : 480);
		}
		Phone.run(1500);
		assertEquals(paused, shownTime(film));
		// fill: the picture grows past the player's height
		Field player = FilmActivity.class.getDeclaredField("mTTPlayer");
		player.setAccessible(true);
		((TTPlayer) player.get(film)).fullScreen();
		Phone.run(100);
		// Scaled to fill a 16:9 width, a 4:3 picture is width × 3/4 high, more than width × 9/16,
		// so the surface overflows the player area.
		assertTrue(surface(film).getHeight() > film.findViewById(R.id.view).getHeight());

		// Resumes, then seeks to 600 s, which shows as 00:10:00 and counts on from there.
		playPause.performClick();
		seek(film, 600 * 1000);
		Phone.runUntil(() -> shownTime(film).startsWith("00:10:0"), 10000);
		assertTrue(shownTime(film), shownTime(film).startsWith("00:10:0"));
	}

	@Test
	public void aRecordOpensAtItsEpisodeTheNextFollowsOnCompletionAndTheGridSwitches() throws Exception {
		// Opens at episode 2, as a play record would.
		FilmActivity film = openFilm("", "", "201", 2);
		play(film);
		assertTrue(plays("http://media.videoapp.example/v/201_2_480.mp4"));
		assertTrue(Phone.texts(film.findViewById(R.id.allNum)).contains("共3集"));

		// Seeking to 2698 s of 2700 leaves two seconds before completion, after which episode 3
		// should follow.
		seek(film, 2698 * 1000);
		Phone.runUntil(() -> plays("http://media.videoapp.example/v/201_3_480.mp4"), 10000);
		assertTrue(plays("http://media.videoapp.example/v/201_3_480.mp4"));

		// The episode grid sits beside the count view allNum, so it is found through that view's
		// parent.
		GridView grid = (GridView) ((View) film.findViewById(R.id.allNum).getParent()).findViewById(R.id.episodeGridView);
		cell(grid, "1").performClick();
		// play() waits again for the prompt and for a position from the new stream.
		play(film);
		assertTrue(plays("http://media.videoapp.example/v/201_1_480.mp4"));
	}

	/** Picks a level (by its text view's id) in the clarity popup of the full-screen controller. */
	static void pickClarity(FilmActivity film, int level) throws Exception {
		film.findViewById(R.id.full_screen_controller).findViewById(R.id.difinition_tv).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(level).performClick();
		Phone.runUntil(() -> seekBar(film).getProgress() > 0, 8000);
	}

	@Test
	public void aClarityChoiceReopensTheStreamAtTheSamePlaceAndTheNextEpisodeStartsAtItsBeginning() throws Exception {
		FilmActivity film = openFilm("", "", "201", 0);
		play(film);
		seek(film, 600 * 1000);
		// Waiting past 601 s makes sure the seek took effect before the level changes.
		Phone.runUntil(() -> seekBar(film).getProgress() > 601 * 1000, 8000);

		// super_tv reopens the stream as the 1080 file while the position stays past 600 s.
		pickClarity(film, R.id.super_tv);
		assertTrue(plays("http://media.videoapp.example/v/201_1_1080.mp4"));
		assertTrue(shownTime(film), seekBar(film).getProgress() > 600 * 1000);
		pickClarity(film, R.id.high_tv);
		assertTrue(plays("http://media.videoapp.example/v/201_1_720.mp4"));
		assertEquals("高清", ((TextView) film.findViewById(R.id.difinition_tv)).getText().toString());

		seek(film, 2698 * 1000);
		Phone.runUntil(() -> plays("http://media.videoapp.example/v/201_2_480.mp4"), 10000);
		Phone.runUntil(() -> seekBar(film).getProgress() > 0, 8000);
		// The next episode starts near its beginning and at 480, keeping neither the previous
		// position nor the chosen level.
		assertTrue(shownTime(film), seekBar(film).getProgress() < 60 * 1000);
	}

	@Test
	public void theClarityLabelAndThePopupStartAtTheLowestLevelAnEpisodeHas() throws Exception {
		FilmActivity film = openFilm("", "", "101", 0);
		// The first prompt is kept so that the second page's prompt can be told apart from it.
		Dialog prompt = dataPrompt();
		click(film, R.id.video_full_screen_image_view);
		Phone.runUntil(() -> film.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE, 3000);
		// Video 101's lowest level gives this label.
		assertEquals("标清", ((TextView) film.findViewById(R.id.full_screen_controller).findViewById(R.id.difinition_tv)).getText().toString());
		film.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Phone.runUntil(() -> film.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT, 3000);

		// three levels without 240
		backend.episodes.stream().filter(episode -> episode.get("id").equals("20101")).findFirst().get().put("clarify", "480,720,1080");
		// With episode 20101's levels now 480, 720 and 1080, the lowest, 480, should show as
		// standard_tv selected, with fluency_tv not selected.
		film.startActivity(new Intent(film, FilmActivity.class).putExtra("video_id", "201"));
		FilmActivity next = (FilmActivity) Phone.runUntil(() -> Phone.top() != film && Phone.top() instanceof FilmActivity, 5000);
		// Waits for a dialog other than the first page's prompt before waiting for it to show.
		Phone.runUntil(() -> ShadowDialog.getLatestDialog() != prompt, 5000);
		dataPrompt();
		click(next, R.id.video_full_screen_image_view);
		Phone.runUntil(() -> next.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE, 3000);
		next.findViewById(R.id.full_screen_controller).findViewById(R.id.difinition_tv).performClick();
		View levels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(levels.findViewById(R.id.standard_tv).isSelected());
		assertFalse(levels.findViewById(R.id.fluency_tv).isSelected());
		assertEquals("标清", ((TextView) next.findViewById(R.id.full_screen_controller).findViewById(R.id.difinition_tv)).getText().toString());
	}

	/** Points the phone's HTTPS requests (the API) at a closed port, so that they fail; returns the tunnel's port. */
	static String unreachable() throws Exception {
		// Keeps the current proxy port so the caller can restore it.
		String port = System.getProperty("https.proxyPort");
		// Binding to port 0 takes a free port from the system; the socket closes when the try
		// ends, leaving that port with no listener, so connections to it are refused.
		try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
			System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		return port;
	}

	static void click(FilmActivity film, int id) throws Exception {
		film.findViewById(id).performClick();
		// 600 ms covers the page's response to clicks that need no answer from the server.
		Phone.run(600);
	}

	/** Clicks the view and runs until done holds: the answer that the click asks for has come. */
	static void click(FilmActivity film, int id, BooleanSupplier done) throws Exception {
		film.findViewById(id).performClick();
		// Allows up to 3 s for the answer.
		Phone.runUntil(done, 3000);
	}

	static String text(FilmActivity film, int id) {
		return ((TextView) film.findViewById(id)).getText().toString();
	}

	@Test
	public void likesDislikesAndCollectingAreKeptByTheServerAndGivePoints() throws Exception {
		// The backend's collections table is live, so checks on its rows see what the server did.
		List<Map<String, String>> collections = backend.table("collections");
		Map<String, String> collected = Map.of("user_id", "1001", "media_id", "102");
		FilmActivity film = openFilm("tester", "123456", "102", 0);
		dataPrompt();
		// The tester, user 1001, starts with video 102 collected, so the button opens selected.
		assertTrue(film.findViewById(R.id.collect_bt).isSelected());

		ShadowToast.reset();
		BooleanSupplier uncollected = () -> !film.findViewById(R.id.collect_bt).isSelected();
		// Un-collecting sends mycollectdel and drops the row but awards nothing: no toast, and the
		// points stay 120.
		click(film, R.id.collectIcon, uncollected);
		assertEquals("102", backend.requests("/index/mycollectdel").get(0).get("media_id"));
		assertFalse(collections.stream().anyMatch(row -> row.entrySet().containsAll(collected.entrySet())));
		assertFalse(film.findViewById(R.id.collect_bt).isSelected());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals("120", backend.user("1001").get("points"));
		// Collecting again awards 2 points.
		click(film, R.id.collectIcon, () -> "恭喜您收藏成功，获取系统赠送的2积分".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(collections.stream().anyMatch(row -> row.entrySet().containsAll(collected.entrySet())));
		assertEquals("恭喜您收藏成功，获取系统赠送的2积分", ShadowToast.getTextOfLatestToast());
		assertTrue(film.findViewById(R.id.collect_bt).isSelected());
		// full screen's collect button un-collects for no points too
		click(film, R.id.video_full_screen_image_view);
		ShadowToast.reset();
		click(film, R.id.collect_bt, uncollected);
		assertFalse(film.findViewById(R.id.collect_bt).isSelected());
		assertNull(ShadowToast.getTextOfLatestToast());
		// 120 + 2 for collecting gives 122; the full-screen un-collect adds nothing.
		assertEquals("122", backend.user("1001").get("points"));

		// A like adds 2 points and raises the count to 97; a second like is refused and changes
		// nothing.
		click(film, R.id.likeCnt, () -> "恭喜您顶成功，获取系统赠送的2积分".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("97", text(film, R.id.likeCnt));
		assertEquals("恭喜您顶成功，获取系统赠送的2积分", ShadowToast.getTextOfLatestToast());
		click(film, R.id.likeCnt, () -> "您已经顶过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("您已经顶过了", ShadowToast.getTextOfLatestToast());
		assertEquals("97", text(film, R.id.likeCnt));
		click(film, R.id.noLikeCnt, () -> "10".equals(text(film, R.id.noLikeCnt)));
		assertEquals("10", text(film, R.id.noLikeCnt));
		assertEquals("97", backend.videos.get(1).get("good_num"));
		assertEquals("10", backend.videos.get(1).get("step_num"));
		// 120 + 2 for the collect + 2 for the like gives 124; the repeated like and the dislike
		// add no points.
		assertEquals("124", backend.user("1001").get("points"));
	}

	@Test
	public void aCollectThatFailsLeavesTheNextTapUndoingWhatIsShown() throws Exception {
		FilmActivity film = openFilm("tester", "123456", "102", 0);
		dataPrompt();
		// From here on only HTTPS through the proxy fails; the saved port restores it after the
		// failing tap.
		String port = unreachable();
		// the failure turns the flag back
		click(film, R.id.collectIcon, () -> (Boolean) field(film, "isCollectFlag"));
		System.setProperty("https.proxyPort", port);
		// The button still shows collected, in line with the flag that was turned back.
		assertTrue(film.findViewById(R.id.collect_bt).isSelected());
		click(film, R.id.collectIcon, () -> !film.findViewById(R.id.collect_bt).isSelected());
		// Only the second tap reached the server: the failed one left no mycollectdel request.
		assertEquals(1, backend.requests("/index/mycollectdel").size());
		assertFalse(film.findViewById(R.id.collect_bt).isSelected());
	}

	@Test
	public void fullScreenTappedAsThePageOpensOutlastsThePagesFirstUnlock() throws Exception {
		WelcomeActivityTest.laterStart("", "");
		Phone.launch();
		Activity main = WelcomeActivityTest.tabs("", 8000);
		main.startActivity(new Intent(main, FilmActivity.class).putExtra("video_id", "201"));
		FilmActivity film = (FilmActivity) Phone.runUntil(() -> Phone.top() instanceof FilmActivity, 3000);
		// the page frees the rotation half a second after it opens; the tap comes before, the turn after
		film.findViewById(R.id.video_full_screen_image_view).performClick();
		// idleFor advances the main looper's clock by 600 ms, past the half-second unlock, and
		// runs the tasks due by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Phone.runUntil(() -> film.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE, 1000);
		assertEquals(Configuration.ORIENTATION_LANDSCAPE, film.getResources().getConfiguration().orientation);
	}

	@Test
	public void theDownloadButtonBeforeTheEpisodesHaveComeKeepsThePageOpen() throws Exception {
		WelcomeActivityTest.laterStart("", "");
		Phone.launch();
		Activity main = Phone.runUntil(() -> Phone.top() instanceof MainActivity, 8000);
		FilmActivity film;
		// the server answers nothing until this block ends
		synchronized (backend) {
			main.startActivity(new Intent(main, FilmActivity.class).putExtra("video_id", "201"));
			film = (FilmActivity) Phone.runUntil(() -> Phone.top() instanceof FilmActivity, 3000);
			film.findViewById(R.id.video_full_screen_image_view).performClick();
			Phone.runUntil(() -> film.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE, 3000);
			// The download button is pressed while the episode list is still missing.
			film.findViewById(R.id.download_bt).performClick();
		}
		// Once the lock is released the episodes come and the prompt shows; the page must still be
		// on top.
		dataPrompt();
		assertEquals(film, Phone.top());
	}

	@Test
	public void theUploaderIsFollowedAndUnfollowed() throws Exception {
		FilmActivity film = openFilm("tester", "123456", "203", 0);
		assertTrue(film.findViewById(R.id.attentionText).isShown());
		click(film, R.id.attentionText, () -> "取消关注".equals(text(film, R.id.attentionText)));
		assertEquals("取消关注", text(film, R.id.attentionText));
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		Map<String, String> following = Map.of("user_id", "1001", "up_user_id", "1002");
		// Exactly one subscription row links 1001 to 1002, so a follow isn't stored twice.
		assertEquals(1, backend.table("subscriptions").stream().filter(row -> row.entrySet().containsAll(following.entrySet())).count());
		click(film, R.id.attentionText, () -> "关注".equals(text(film, R.id.attentionText)));
		assertEquals("关注", text(film, R.id.attentionText));
		assertFalse(backend.table("subscriptions").stream().anyMatch(row -> row.entrySet().containsAll(following.entrySet())));
	}

	@Test
	public void aGuestCollectsOnThePhone() throws Exception {
		FilmActivity film = openFilm("", "", "101", 0);
		dataPrompt();
		assertFalse(film.findViewById(R.id.attentionText).isShown());
		// A guest's collect is kept on the phone through UserManager, and no subscription request
		// goes out.
		click(film, R.id.collectIcon);
		assertEquals("101", UserManager.getAllCollectVideo().get(0).getCollect_id());
		assertTrue(backend.requests("/index/addsubscribees").isEmpty());
		// A second tap removes the guest's collect again.
		click(film, R.id.collectIcon);
		assertTrue(UserManager.getAllCollectVideo().isEmpty());
	}

	/** The row of the comments list that shows text. */
	static View commentRow(FilmActivity film, String text) throws Exception {
		ListView list = (ListView) ((View) film.findViewById(R.id.edit_Layout).getParent()).findViewById(R.id.listView);
		for (int row = 0; row < list.getCount(); row++) {
			// A ListView has child views only for rows on screen, so each row is scrolled into
			// view and given 100 ms to lay out before the children are searched.
			list.setSelection(row);
			Phone.run(100);
			for (int i = 0; i < list.getChildCount(); i++) {
				if (Phone.texts(list.getChildAt(i)).contains(text)) {
					return list.getChildAt(i);
				}
			}
		}
		throw new AssertionError("no comment " + text + " in " + Phone.texts(list));
	}

	static void send(FilmActivity film, String comment) throws Exception {
		((EditText) film.findViewById(R.id.edit_msg)).setText(comment);
		click(film, R.id.msg_send);
	}

	@Test
	public void commentsAreListedAndAUserCommentsAndRepliesThenSeesThem() throws Exception {
		// The backend's times are epoch seconds; the seeded comment is 7200 s old, which shows as
		// two hours ago.
		long now = System.currentTimeMillis() / 1000;
		backend.table("comments").add(new HashMap<>(Map.of("id", "9", "media_id", "202", "user_id", "1002", "content", "老街的故事真好看",
				"parent_id", "0", "creat_time", String.valueOf(now - 7200))));
		FilmActivity film = openFilm("tester", "123456", "202", 0);
		click(film, R.id.text2, () -> "1".equals(text(film, R.id.commitCnt)));
		assertTrue(Phone.texts(commentRow(film, "老街的故事真好看")).containsAll(List.of("会员小王", "2小时前", "回复")));
		assertEquals("1", text(film, R.id.commitCnt));

		click(film, R.id.commitEditText);
		assertTrue(film.findViewById(R.id.edit_Layout).isShown());
		// A new comment raises the count to 2 and awards 5 points.
		send(film, "第一集就很精彩");
		Phone.runUntil(() -> "2".equals(text(film, R.id.commitCnt)) && "恭喜您评论成功，获取系统赠送的5积分".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertTrue(Phone.texts(commentRow(film, "第一集就很精彩")).containsAll(List.of("小影迷", "刚刚")));
		assertEquals("恭喜您评论成功，获取系统赠送的5积分", ShadowToast.getTextOfLatestToast());

		// Reply puts the author's name into the editor's hint as @name:.
		commentRow(film, "老街的故事真好看").findViewById(R.id.replyText).performClick();
		assertEquals("@会员小王:", ((EditText) film.findViewById(R.id.edit_msg)).getHint().toString());
		send(film, "同意");
		Phone.runUntil(() -> "3".equals(text(film, R.id.commitCnt)), 5000);
		commentRow(film, "同意");
		// The second adddiscuss request carries stype 2 for the reply, and the stored row points
		// at parent 9, the seeded comment.
		assertEquals("2", backend.requests("/index/adddiscuss").get(1).get("stype"));
		assertEquals("9", backend.table("comments").get(backend.table("comments").size() - 1).get("parent_id"));

		// a tab switch closes the editor and brings back the bottom bar
		click(film, R.id.commitEditText);
		assertFalse(film.findViewById(R.id.bottomLayout).isShown());
		click(film, R.id.text1);
		assertFalse(film.findViewById(R.id.edit_Layout).isShown());
		assertTrue(film.findViewById(R.id.bottomLayout).isShown());
	}

	@Test
	public void theShareSheetHandsTheEpisodeToTheShareServiceAndGivesPoints() throws Exception {
		// Gives episode 2 its own thumbnail, while episode 1's share is expected to use the film's
		// picture 201.jpg.
		backend.episodes.stream().filter(episode -> episode.get("id").equals("20102")).findFirst().get().put("thumb_url", "http://img.videoapp.example/thumb/20102.jpg");
		FilmActivity film = openFilm("tester", "123456", "201", 0);
		dataPrompt();
		// The share service keeps every post, so posts are counted before and after each share.
		List<UMSocialService.Post> posts = UMServiceFactory.getUMSocialService("com.umeng.share").getPosts();
		int before = posts.size();
		click(film, R.id.shareIcon);
		assertTrue(film.findViewById(R.id.shareLayout).isShown());
		// tt_icon only shows a toast and posts nothing.
		click(film, R.id.tt_icon);
		assertEquals("待实现！", ShadowToast.getTextOfLatestToast());
		assertEquals(before, posts.size());

		click(film, R.id.shareIcon);
		click(film, R.id.qq_icon, () -> "恭喜您分享成功，获取系统赠送的5积分".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(film.findViewById(R.id.shareLayout).isShown());
		UMSocialService.Post post = posts.get(before);
		assertEquals(SHARE_MEDIA.QQ, post.platform);
		QQShareContent content = (QQShareContent) post.media;
		assertTrue(content.getShareContent().startsWith("我正在用TT视频看#锦绣长歌 第1集，"));
		// The link carries the episode's id, 20101, not the film's.
		assertEquals("https://api.video.example/Userinfo/share?media_id=20101", content.getTargetUrl());
		assertEquals("http://img.videoapp.example/thumb/201.jpg", content.getShareImage().getUrl());
		assertEquals("恭喜您分享成功，获取系统赠送的5积分", ShadowToast.getTextOfLatestToast());
		// 120 + 5 for sharing gives 125.
		assertEquals("125", backend.user("1001").get("points"));

		// after a switch to episode 2, its text, link and picture are shared
		GridView grid = (GridView) ((View) film.findViewById(R.id.allNum).getParent()).findViewById(R.id.episodeGridView);
		cell(grid, "2").performClick();
		click(film, R.id.shareIcon);
		click(film, R.id.qq_icon);
		content = (QQShareContent) posts.get(posts.size() - 1).media;
		assertTrue(content.getShareContent().startsWith("我正在用TT视频看#锦绣长歌 第2集，"));
		assertEquals("https://api.video.example/Userinfo/share?media_id=20102", content.getTargetUrl());
		assertEquals("http://img.videoapp.example/thumb/20102.jpg", content.getShareImage().getUrl());
	}

	@Test
	public void guessYouLikeStartsAtTheFirstPageLoadsMoreAndOpensTheFilmTapped() throws Exception {
		FilmActivity film = openFilm("", "", "201", 0);
		click(film, R.id.text3, () -> film.findViewById(R.id.listView11) != null && Phone.texts(film.findViewById(R.id.listView11)).containsAll(List.of("城南旧事录", "迷雾档案")));
		ListView list = (ListView) film.findViewById(R.id.listView11);
		assertEquals("1", backend.requests("/index/getcommendllive").get(0).get("page"));
		// Header and footer views are subtracted so that only video rows count: 2 after page 1, 4
		// after page 2.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertTrue(Phone.texts(list).containsAll(List.of("城南旧事录", "迷雾档案")));

		((View) list.findViewById(R.id.xlistview_footer_content).getParent()).performClick();
		Phone.runUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 4, 5000);
		assertEquals("2", backend.requests("/index/getcommendllive").get(1).get("page"));
		assertEquals(4, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		// Scrolls to the top so the matching row is laid out.
		list.setSelection(0);
		Phone.run(200);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Phone.texts(list.getChildAt(i)).contains("迷雾档案")) {
				list.getChildAt(i).findViewById(R.id.layout2).performClick();
			}
		}
		FilmActivity next = (FilmActivity) Phone.runUntil(() -> Phone.top() != film && Phone.top() instanceof FilmActivity
				&& "迷雾档案".equals(text((FilmActivity) Phone.top(), R.id.videoName)), 8000);
		assertEquals("203", next.getIntent().getStringExtra("video_id"));
		// Opening the other film finishes this page.
		assertTrue(film.isDestroyed());
	}

	@Test
	public void guessYouLikesRightPictureOpensItsOwnFilm() throws Exception {
		FilmActivity film = openFilm("", "", "201", 0);
		click(film, R.id.text3);
		ListView list = (ListView) film.findViewById(R.id.listView11);
		Phone.runUntil(() -> Phone.texts(list).contains("迷雾档案"), 5000);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Phone.texts(list.getChildAt(i)).contains("迷雾档案")) {
				list.getChildAt(i).findViewById(R.id.image2).performClick();
			}
		}
		FilmActivity next = (FilmActivity) Phone.runUntil(() -> Phone.top() != film && Phone.top() instanceof FilmActivity, 8000);
		assertEquals("203", next.getIntent().getStringExtra("video_id"));
	}

	@Test
	public void leavingThePageRecordsWhereTheUserStoppedOnTheServerOrForAGuestOnThePhone() throws Exception {
		FilmActivity film = openFilm("tester", "123456", "201", 3);
		play(film);
		// Seeks to 1200 s into episode 3.
		seek(film, 1200 * 1000);
		Phone.runUntil(() -> seekBar(film).getProgress() > 1201 * 1000, 8000);
		click(film, R.id.details_return);
		Phone.runUntil(() -> {
			// Reads the list while holding the backend's monitor, so the check can't overlap a
			// write made under the same lock.
			synchronized (backend) {
				return backend.playRecords.stream().anyMatch(row -> row.get("user_id").equals("1001") && row.get("media_id").equals("201") && "3".equals(row.get("episode")));
			}
		}, 5000);
		// The request names the episode's id, 20103, while the stored row keeps the film id 201
		// with episode 3.
		assertEquals("20103", backend.requests("/userinfo/add_play_sreel").get(0).get("media_id"));
		List<Map<String, String>> mine = backend.playRecords.stream()
				.filter(row -> row.get("user_id").equals("1001") && row.get("media_id").equals("201")).collect(Collectors.toList());
		assertEquals(1, mine.size());
		assertEquals("3", mine.get(0).get("episode"));
		// play_time is in seconds: at least 1200.
		assertTrue(Integer.parseInt(mine.get(0).get("play_time")) >= 1200);
		// A signed-in user's record isn't also kept on the phone.
		assertFalse(UserManager.getAllPlayInfos().stream().anyMatch(record -> record.getMedia_id().equals("20103")));
	}

	@Test
	public void aGuestsPlayRecordIsKeptOnThePhone() throws Exception {
		FilmActivity film = openFilm("", "", "202", 2);
		play(film);
		// the player reports a second played (its time shows it), as a user sees before leaving
		Phone.runUntil(() -> shownTime(film).compareTo("00:00:01") >= 0, 5000);
		click(film, R.id.details_return);
		// The phone's record is keyed by the episode's media id, 20202, and holds episode 2.
		VideoPlayInfo record = UserManager.getAllPlayInfos().stream().filter(info -> info.getMedia_id().equals("20202")).findFirst().get();
		assertEquals(2, record.getEpisode());
		assertTrue(backend.requests("/userinfo/add_play_sreel").isEmpty());
	}

	/** A finger drawn over the player from (x, y) in steps of (dx, dy), then lifted. */
	static void drag(FilmActivity film, float x, float y, float dx, float dy, int steps) throws Exception {
		View view = film.findViewById(R.id.view);
		// Calls the player's touch listener directly with events timed at 0, without going through
		// view dispatch.
		View.OnTouchListener touch = shadowOf(view).getOnTouchListener();
		touch.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= steps; i++) {
			// Step i moves to (x + i·dx, y + i·dy): drag(film, right, 200, 0, -30, 3) rises 90 px
			// in three moves.
			touch.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + i * dx, y + i * dy, 0));
		}
		touch.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + steps * dx, y + steps * dy, 0));
		Phone.run(200);
	}

	/** The name on the overlay of the last drag. */
	static String overlay() {
		// The overlay is a toast with a custom view whose nameTv names the gesture.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.nameTv)).getText().toString();
	}

	@Test
	public void fullScreenGesturesChangeVolumeBrightnessAndPositionAndBackReturns() throws Exception {
		FilmActivity film = openFilm("", "", "201", 0);
		play(film);
		click(film, R.id.video_full_screen_image_view);
		Phone.runUntil(() -> film.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE, 3000);
		// Full screen hides the tab pager and shows the full-screen controller.
		assertFalse(film.findViewById(R.id.vPager).isShown());
		assertTrue(film.findViewById(R.id.full_screen_controller).isShown());
		assertEquals("锦绣长歌 第1集", text(film, R.id.video_name));

		AudioManager audio = (AudioManager) film.getSystemService(Context.AUDIO_SERVICE);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		// A vertical drag 20 px in from the right edge adjusts volume, and one 20 px from the left
		// adjusts brightness.
		float right = film.getResources().getDisplayMetrics().widthPixels - 20;
		drag(film, right, 200, 0, -30, 3);
		// Three upward moves of 30 px raise the music stream by 3 steps.
		assertEquals(volume + 3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals("音量", overlay());
		drag(film, 20, 200, 0, -30, 2);
		// screenBrightness is a fraction from 0 to 1: 168 of 255 is about 0.659.
		assertEquals((128 + 40) / 255f, film.getWindow().getAttributes().screenBrightness, 0.001);
		assertEquals("亮度", overlay());

		int position = seekBar(film).getProgress();
		// A rightward drag of 150 px in five moves should seek forward at least 5 s.
		drag(film, 100, 100, 30, 0, 5);
		Phone.runUntil(() -> seekBar(film).getProgress() >= position + 5000, 5000);
		assertTrue(seekBar(film).getProgress() >= position + 5000);

		click(film, R.id.select_videos_bt);
		assertTrue(film.findViewById(R.id.xjLayout).isShown());
		cell((GridView) film.findViewById(R.id.xjLayout).findViewById(R.id.episodeGridView), "2").performClick();
		play(film);
		assertTrue(plays("http://media.videoapp.example/v/201_2_480.mp4"));

		// Back in full screen returns to portrait and keeps the page open.
		film.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Phone.runUntil(() -> film.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT, 3000);
		assertTrue(film.findViewById(R.id.vPager).isShown());
		assertFalse(film.isFinishing());
	}

	@Test
	public void thePreRollAdPlaysFirstAndThePauseAdShowsInLandscape() throws Exception {
		FilmActivity film = openFilm("", "", "203", 0);
		dataPrompt().findViewById(R.id.btn_ok).performClick();
		Phone.run(300);
		assertTrue(film.findViewById(R.id.play_ad_layout).isShown());
		// The ad's VideoView is the first child of the ad container.
		VideoView ad = (VideoView) ((ViewGroup) film.findViewById(R.id.play_ad_video)).getChildAt(0);
		assertEquals("http://media.videoapp.example/ad/203_pre.mp4", shadowOf(ad).getVideoURIString());
		assertFalse(plays("http://media.videoapp.example/v/203_1_480.mp4"));
		// Completing the ad, with a null player argument, lets the episode start.
		shadowOf(ad).getOnCompletionListener().onCompletion(null);
		Phone.runUntil(() -> seekBar(film).getProgress() > 0, 8000);
		assertFalse(film.findViewById(R.id.play_ad_layout).isShown());
		assertTrue(plays("http://media.videoapp.example/v/203_1_480.mp4"));

		click(film, R.id.video_full_screen_image_view);
		Phone.runUntil(() -> film.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE, 3000);
		// the pause button pauses once the player plays in full screen and has reported a position
		Phone.runUntil(() -> reported(film) > 0 && (Boolean) field(film, "mIsPlaying"), 5000);
		film.findViewById(R.id.full_screen_controller).findViewById(R.id.video_start_pause_img_view).performClick();
		Phone.runUntil(() -> film.findViewById(R.id.pause_ad).isShown(), 1000);
		assertTrue(film.findViewById(R.id.pause_ad).isShown());
		// The pause ad is HTML loaded into the WebView, so its data is searched for the picture
		// URL.
		assertTrue(shadowOf((WebView) film.findViewById(R.id.pause_pic)).getLastLoadDataWithBaseURL().data.contains("http://img.videoapp.example/ad/pause203.png"));
		film.findViewById(R.id.pause_pic_bt).performClick();
		// Tapping the pause ad opens HelpActivity with the ad's link.
		Activity help = Phone.runUntil(() -> Phone.top() instanceof HelpActivity, 3000);
		assertEquals("http://ad.videoapp.example/pause203", help.getIntent().getStringExtra("ad_url"));
	}

	@Test
	public void theDetailPageShowsTheHeaderAndTheThreeTabs() throws Exception {
		FilmActivity film = openFilm("", "", "201", 0);
		List<String> texts = Phone.texts(film.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(List.of("剧集", "详情评论", "猜你喜欢", "锦绣长歌", "8.8", "35600次", "356", "35",
				"导演：林导", "主演：赵三, 孙四", "类型：古装")));
		assertEquals(View.VISIBLE, film.findViewById(R.id.moreContentIcon).getVisibility());
		click(film, R.id.moreContentIcon);
		assertEquals("收起", text(film, R.id.moreContentIcon));
		// Expanding raises the summary's line cap to 100.
		assertEquals(100, ((TextView) film.findViewById(R.id.summeryText)).getMaxLines());

		// With the hottheme extra set to 1, the page opened is a topic page with its own three
		// tabs.
		film.startActivity(new Intent(film, FilmActivity.class).putExtra("video_id", "203").putExtra("hottheme", 1));
		Activity topic = Phone.runUntil(() -> Phone.top() != film, 5000);
		assertTrue(Phone.texts(topic.getWindow().getDecorView()).containsAll(List.of("专题列表", "专题详情", "猜你喜欢")));
	}

	@Test
	public void anEmptyNumberInTheEpisodesOrTheDetailsLeavesThePageStanding() throws Exception {
		backend.episodes.stream().filter(episode -> "20101".equals(episode.get("id"))).findFirst().get().put("duration", "");
		backend.videos.stream().filter(video -> "201".equals(video.get("media_id"))).findFirst().get().put("good_num", "");
		FilmActivity film = openFilm("", "", "201", 0);
		// Empty strings stand where numbers are expected, and the page must keep its title and
		// show the no-resource message instead of failing.
		Phone.runUntil(() -> Phone.texts(film.getWindow().getDecorView()).contains("没有获得视频资源"), 3000);
		assertTrue(Phone.texts(film.getWindow().getDecorView()).containsAll(List.of("锦绣长歌", "没有获得视频资源")));
	}
}
