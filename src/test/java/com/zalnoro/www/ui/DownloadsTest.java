/*
 * Drives the app's offline downloads end to end under Robolectric. Each test starts the local
 * backend and puts a fresh download manager in place of the old one. It then queues episodes,
 * either through the film page's download controls or by handing OffLineVideoCache records
 * straight to DownLoadManager.startDownLoad. The backend's mediaPartDelay throttles how fast media
 * is served, so a test can hold downloads in a known state and release them by setting it to 0.
 * Progress is read back through stored(), and finished files are compared byte for byte with what
 * the server serves.
 */
package com.zalnoro.www.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.zalnoro.business.download.DownLoadManager;
import com.zalnoro.business.download.Downloader;
import com.zalnoro.business.download.OffLineVideoCache;
import com.zalnoro.www.util.SharedPreferences_storage;

/** Offline downloads: the film page's download dialog, the offline manager, pausing on leaving. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

	/** A media part delay that all but holds downloads (the app gives up reading after 3 s). */
	private static final int SLOW = 1500;

	private Backend backend;

	/**
	 * Runs before each test, so no test inherits queued downloads or running tasks from the
	 * manager of the previous one.
	 */
	@Before
	public void setUp() throws Exception {
		backend = Phone.startBackend();
		WelcomeActivityTest.laterStart("", "");
		// a new process has a new manager, over this run's database
		Constructor<DownLoadManager> constructor = DownLoadManager.class.getDeclaredConstructor();
		// setAccessible lets reflection call the constructor and write the field whatever their
		// access; set(null, …) is how a static field is written.
		constructor.setAccessible(true);
		Field instance = DownLoadManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, constructor.newInstance());
	}

	private MainActivity openTabs() throws Exception {
		Phone.launch();
		// Launches the app and waits up to 8 s for the tab screen to be the top activity.
		return (MainActivity) Phone.runUntil(() -> Phone.top() instanceof MainActivity, 8000);
	}

	private DownloadActivity openManager(MainActivity main) throws Exception {
		// The download icon in the tab screen's header opens the offline manager.
		main.findViewById(R.id.head_download).performClick();
		return (DownloadActivity) Phone.runUntil(() -> Phone.top() instanceof DownloadActivity, 8000);
	}

	private Map<String, String> episode(String id) {
		// Looks the episode up by id in the backend's own episode rows; get() throws if the id is
		// absent, so a mistyped id fails the test at once.
		return backend.episodes.stream().filter(episode -> id.equals(episode.get("id"))).findFirst().get();
	}

	/** Asks the manager for an episode as the film page does. */
	private void download(String id, int position) {
		Map<String, String> episode = episode(id);
		// Copies media_id, file_url and vname from the backend row; position is the episode
		// number, which the manager later passes back as video_curPosition when a downloaded row
		// is opened.
		OffLineVideoCache cache = new OffLineVideoCache();
		cache.setMedia_id(id);
		cache.setRef_media_id(episode.get("media_id"));
		cache.setFile_url(episode.get("file_url"));
		cache.setVname(episode.get("vname"));
		cache.setCurPosition(position);
		DownLoadManager.getInstance().startDownLoad(cache);
	}

	/** The local file of an episode, under the external storage. */
	private File file(String id) {
		String url = episode(id).get("file_url");
		// Keeps only the last path segment of the URL: a URL ending in /v/201_3_480.mp4 maps to
		// com.zalnoro.cache/201_3_480.mp4 under external storage.
		return new File(Environment.getExternalStorageDirectory(), "com.zalnoro.cache/" + url.substring(url.lastIndexOf('/') + 1));
	}

	/** Whether the episode's file holds the bytes the server hands out (fetched here whole). */
	private boolean holdsServedBytes(String id) throws Exception {
		// Reads the whole body over a plain connection and compares it with the local file; every
		// caller first sets mediaPartDelay back to 0.
		HttpURLConnection connection = (HttpURLConnection) new URL(episode(id).get("file_url")).openConnection();
		try (InputStream in = connection.getInputStream()) {
			return java.util.Arrays.equals(in.readAllBytes(), Files.readAllBytes(file(id).toPath()));
		}
	}

	private static OffLineVideoCache stored(String id) {
		// Null before the manager has saved the record or after it is deleted, which is why the
		// waits check for null before they read a state.
		return DownLoadManager.getInstance().getVideoById(id);
	}

	private static ListView list(DownloadActivity manager, int page) {
		// Page 0 of the pager holds the downloaded list and page 1 the downloading list, matching
		// the text1 and text2 tabs that the tests click.
		return (ListView) ((View) ((android.support.v4.view.ViewPager) manager.findViewById(R.id.viewpaper111)).getChildAt(page))
				.findViewById(R.id.listView);
	}


	/** The texts of each row of a list. */
	private static List<List<String>> rows(ListView list) {
		List<List<String>> rows = new ArrayList<>();
		// Builds a new row view for each position instead of reusing one, so each call reflects
		// the adapter's current data; the polling lambdas rely on that.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			List<String> texts = new ArrayList<>();
			texts(list.getAdapter().getView(i, null, list), texts);
			rows.add(texts);
		}
		return rows;
	}

	private static void texts(View view, List<String> texts) {
		// A hidden view is skipped together with its whole subtree, so the texts of views that are
		// gone never match.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		// Walks depth first in child order, so a row's texts come out in layout order.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts(((ViewGroup) view).getChildAt(i), texts);
		}
	}

	private static void tap(ListView list, int position) {
		// Clicks with a newly built row, passing the position both as position and as id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The film page of a video, opened from the tabs as a list opens it, once its episodes have come. */
	private static FilmActivity openFilm(Activity main, String id) throws Exception {
		main.startActivity(new Intent(main, FilmActivity.class).putExtra("video_id", id));
		// Requires both the name and the episode count to have text, so the download controls have
		// episodes to act on.
		return (FilmActivity) Phone.runUntil(() -> Phone.top() instanceof FilmActivity
				&& ((TextView) Phone.top().findViewById(R.id.videoName)).length() > 0
				&& ((TextView) Phone.top().findViewById(R.id.allNum)).length() > 0, 8000);
	}

	private static void turn(FilmActivity film, String orientation) {
		// Switches the device qualifier to land or port, then passes the new configuration to the
		// page's own onConfigurationChanged, so the instance the test holds swaps its layout.
		RuntimeEnvironment.setQualifiers("+" + orientation);
		film.onConfigurationChanged(film.getResources().getConfiguration());
	}

	private static View cell(GridView grid, int position) {
		// Built anew for each call, so a cell shows its current download mark.
		return grid.getAdapter().getView(position, null, grid);
	}

	@Test
	public void episodesDownloadFromTheFilmPageAtMostTheSetNumberAtOnceAndThenPlayLocally() throws Exception {
		// Allows two downloads at once; with three episodes queued, the third must wait.
		SharedPreferences_storage.setplaynum(RuntimeEnvironment.getApplication(), "2");
		backend.mediaPartDelay = SLOW;
		MainActivity main = openTabs();
		FilmActivity film = openFilm(main, "201");
		turn(film, "land");
		// The landscape download button queues the episode on show, 20101, and confirms with a
		// toast.
		film.findViewById(R.id.download_bt).performClick();
		assertEquals("已添加到下载列表！", ShadowToast.getTextOfLatestToast());
		turn(film, "port");
		film.findViewById(R.id.downloadIcon).performClick();
		GridView grid = (GridView) film.findViewById(R.id.downGridView);
		assertEquals(3, grid.getAdapter().getCount());
		// Cells 1 and 2 are episodes 2 and 3; tapping their numbers queues 20102 and 20103.
		cell(grid, 1).findViewById(R.id.cntText).performClick();
		cell(grid, 2).findViewById(R.id.cntText).performClick();
		Phone.runUntil(() -> stored("20103") != null && stored("20102") != null, 5000);
		// Half a second more lets the manager settle after the records appear, before the states
		// are read.
		Phone.run(500);
		// With slow parts and a limit of 2, 20101 and 20102 hold the slots (state 1) and 20103
		// waits (state 0), so the server has had no request for episode 3's file.
		assertEquals(1, stored("20101").getDownState());
		assertEquals(1, stored("20102").getDownState());
		assertEquals(0, stored("20103").getDownState());
		assertEquals(0, backend.requests("/v/201_3_480.mp4").size());
		assertEquals(View.VISIBLE, cell(grid, 2).findViewById(R.id.downState).getVisibility());

		backend.mediaPartDelay = 0;
		// With parts no longer delayed, all three reach state 3; 20103 can only start after a slot
		// frees.
		Phone.runUntil(() -> stored("20101").getDownState() == 3 && stored("20102").getDownState() == 3
				&& stored("20103").getDownState() == 3, 10000);
		assertTrue(holdsServedBytes("20101"));
		assertTrue(holdsServedBytes("20102"));
		assertTrue(holdsServedBytes("20103"));

		// The film page is closed and opened again, so its grid is built anew.
		film.finish();
		Phone.run(300);
		film = openFilm(Phone.top(), "201");
		film.findViewById(R.id.downloadIcon).performClick();
		grid = (GridView) film.findViewById(R.id.downGridView);
		ImageView state = (ImageView) cell(grid, 2).findViewById(R.id.downState);
		assertEquals(View.VISIBLE, state.getVisibility());
		// getCreatedFromResId tells which drawable the state icon was made from: here the finished
		// icon for episode 3.
		assertEquals(R.drawable.down_finish_icon, shadowOf(state.getBackground()).getCreatedFromResId());
		cell(grid, 2).findViewById(R.id.cntText).performClick();
		assertEquals("已缓存到本地！", ShadowToast.getTextOfLatestToast());
		// The page's private curEpisodeUrl is read by reflection and compared with a path under
		// the local cache directory.
		Field url = FilmActivity.class.getDeclaredField("curEpisodeUrl");
		url.setAccessible(true);
		assertEquals(file("20101").getPath(), url.get(film));
	}

	@Test
	public void theOfflineManagerShowsProgressPausesResumesDeletesAndOpensTheFilm() throws Exception {
		// Robolectric's StatFs shadow uses 4096-byte blocks: 4,194,304 blocks make 17,179,869,184
		// bytes, shown as 17.18 GB, and 230,400 free blocks make 943,718,400 bytes, shown as 0.94
		// GB.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4 * 1024 * 1024, 230400, 230400);
		backend.mediaPartDelay = SLOW;
		MainActivity main = openTabs();
		download("20101", 1);
		download("20102", 2);
		download("20103", 3);
		DownloadActivity manager = openManager(main);
		List<String> texts = Phone.texts(manager.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("总容量：17.18 GB") && texts.contains("，剩余容量：0.94 GB"));
		ProgressBar storage = (ProgressBar) manager.findViewById(R.id.download_progress);
		// The storage bar counts mebibytes: the total is 16 × 1024 = 16384 and the free space is
		// 943,718,400 / 1,048,576 = 900, so the bar shows 15484 used.
		assertEquals(16 * 1024, storage.getMax());
		assertEquals(16 * 1024 - 900, storage.getProgress());

		manager.findViewById(R.id.text2).performClick();
		ListView downloading = list(manager, 1);
		// Waits for three rows, the second of them between 1% and 99% done; the regex [1-9]\d?
		// rules out both 0% and 100%.
		Phone.runUntil(() -> rows(downloading).size() == 3 && rows(downloading).get(1).toString().matches(".*已完成：[1-9]\\d?%.*"), 8000);
		assertTrue(rows(downloading).toString(), rows(downloading).get(1).toString().matches(".*锦绣长歌 第2集.*已完成：[1-9]\\d?%.*"));

		// edit mode on the downloading page: the first row, still downloading, goes with its file
		manager.findViewById(R.id.btn_right2).performClick();
		assertTrue(manager.findViewById(R.id.editMenuLayout).isShown());
		// In edit mode a tap selects the row for deletion.
		tap(downloading, 0);
		manager.findViewById(R.id.del).performClick();
		Phone.run(600);
		// Both the record and the partial file are gone, and the remaining rows move up.
		assertNull(stored("20101"));
		assertFalse(file("20101").exists());
		assertEquals(2, rows(downloading).size());
		assertTrue(rows(downloading).get(0).contains("锦绣长歌 第2集"));

		// After the delete, a tap on a downloading row pauses it instead of selecting it.
		tap(downloading, 0);
		Phone.runUntil(() -> stored("20102").getDownState() == 2, 3000);
		assertEquals(2, stored("20102").getDownState());
		int done = stored("20102").getDoneSize();
		// 1600 ms outlasts one SLOW part of 1500 ms, so an unchanged done size shows that no part
		// landed after the pause.
		Phone.run(1600);
		assertEquals(done, stored("20102").getDoneSize());
		assertTrue(done < Backend.MEDIA_LENGTH);
		// A second tap resumes; a delay of 100 ms makes progress show within the 3 s wait.
		tap(downloading, 0);
		backend.mediaPartDelay = 100;
		Phone.runUntil(() -> stored("20102").getDoneSize() > done, 3000);
		assertTrue(stored("20102").getDoneSize() > done);

		backend.mediaPartDelay = 0;
		// Finished downloads leave the downloading page, so it ends up empty.
		Phone.runUntil(() -> stored("20102").getDownState() == 3 && stored("20103").getDownState() == 3 && rows(downloading).isEmpty(), 8000);
		assertTrue(holdsServedBytes("20102"));
		assertTrue(holdsServedBytes("20103"));
		assertFalse(file("20101").exists());
		assertEquals(0, rows(downloading).size());

		manager.findViewById(R.id.text1).performClick();
		ListView downloaded = list(manager, 0);
		// Rows follow queue order here: row 1 is 20103, and opening it starts the film page with
		// that id and the episode number 3 it was queued with.
		assertEquals(2, rows(downloaded).size());
		assertTrue(rows(downloaded).get(1).contains("已完成：100%"));
		tap(downloaded, 1);
		Intent film = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(FilmActivity.class.getName(), film.getComponent().getClassName());
		assertEquals("20103", film.getStringExtra("video_id"));
		assertEquals(3, film.getIntExtra("video_curPosition", 0));

		manager.findViewById(R.id.btn_right2).performClick();
		// allSelect marks every row, so one delete clears both records and their files.
		manager.findViewById(R.id.allSelect).performClick();
		manager.findViewById(R.id.del).performClick();
		Phone.run(300);
		assertEquals(0, rows(downloaded).size());
		assertFalse(file("20102").exists());
		assertFalse(file("20103").exists());
		assertEquals(0, DownLoadManager.getInstance().getHasDownOffVideoCache().size());
	}

	@Test
	public void aSlotFreedByAFailureOrAPauseGoesToTheNextWaitingDownloadAndADeletedOneStaysGone() throws Exception {
		SharedPreferences_storage.setplaynum(RuntimeEnvironment.getApplication(), "1");
		// Points episode 20301 at a path the backend doesn't serve, so its download fails first
		// and must pass its single slot on.
		episode("20301").put("file_url", "http://media.videoapp.example/v/gone");
		backend.mediaPartDelay = SLOW;
		MainActivity main = openTabs();
		download("20301", 1);
		// Queued after the failing one, 20101 is the download that should get the freed slot.
		download("20101", 1);
		download("20102", 2);
		download("20103", 3);
		Phone.runUntil(() -> stored("20103") != null, 5000);
		Phone.run(300);
		// Only one slot: 20101 runs while 20102 and 20103 wait.
		assertEquals(1, stored("20101").getDownState());
		assertEquals(0, stored("20102").getDownState());
		assertEquals(0, stored("20103").getDownState());

		DownloadActivity manager = openManager(main);
		manager.findViewById(R.id.text2).performClick();
		ListView downloading = list(manager, 1);
		manager.findViewById(R.id.btn_right2).performClick();
		// The rows keep queue order, the failed 20301 included at row 0, so row 3 is 20103,
		// deleted while still waiting.
		tap(downloading, 3);
		manager.findViewById(R.id.del).performClick();
		Phone.run(300);
		// Pausing 20101 frees the slot, and the next waiting download, 20102, takes it.
		tap(downloading, 1);
		Phone.runUntil(() -> stored("20102").getDownState() == 1, 3000);
		assertEquals(2, stored("20101").getDownState());

		backend.mediaPartDelay = 0;
		Phone.runUntil(() -> stored("20102").getDownState() == 3, 5000);
		Phone.run(500);
		assertTrue(holdsServedBytes("20102"));
		// The deleted 20103 never starts even after a slot frees: there is no record, no file and
		// no request for its media.
		assertNull(stored("20103"));
		assertFalse(file("20103").exists());
		assertEquals(0, backend.requests("/v/201_3_480.mp4").size());
	}

	@Test
	public void aFileServedWithoutALengthIsReportedAndFreesItsSlotOnce() throws Exception {
		SharedPreferences_storage.setplaynum(RuntimeEnvironment.getApplication(), "1");
		// Only the URL's path is registered, the form in which the backend records requests.
		backend.unsizedMedia.add(new URL(episode("20101").get("file_url")).getPath());
		backend.mediaPartDelay = SLOW;
		openTabs();
		download("20101", 1);
		download("20102", 2);
		download("20103", 3);
		Phone.runUntil(() -> stored("20103") != null && "视频资源不存在！".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals("视频资源不存在！", ShadowToast.getTextOfLatestToast());
		// Exactly one slot is passed on: 20101 is marked 2, 20102 runs and 20103 still waits; had
		// the slot been released twice, 20103 would have started too.
		assertEquals(2, stored("20101").getDownState());
		assertEquals(1, stored("20102").getDownState());
		assertEquals(0, stored("20103").getDownState());
	}

	@Test
	public void aDownloadCutOffByTheNetworkIsPausedAndItsSlotGoesToTheNextWaitingOne() throws Exception {
		SharedPreferences_storage.setplaynum(RuntimeEnvironment.getApplication(), "1");
		// 4000 ms per part exceeds the 3 s read limit noted on SLOW, so the first read of 20101
		// times out.
		backend.mediaPartDelay = 4000;
		DownloadActivity manager = openManager(openTabs());
		manager.findViewById(R.id.text2).performClick();
		ListView downloading = list(manager, 1);
		download("20101", 1);
		download("20102", 2);
		Phone.runUntil(() -> stored("20101") != null && stored("20101").getDownState() == 2, 8000);
		backend.mediaPartDelay = 0;
		// Row 0 is the cut-off download; its icon should turn into the paused drawable.
		Phone.runUntil(() -> downloading.getAdapter().getCount() > 0 && shadowOf(((ImageView) downloading.getAdapter().getView(0, null, downloading).findViewById(R.id.downStateIcon)).getBackground())
				.getCreatedFromResId() == R.drawable.offline_down_pause_icon, 2000);
		ImageView state = (ImageView) downloading.getAdapter().getView(0, null, downloading).findViewById(R.id.downStateIcon);
		assertEquals(R.drawable.offline_down_pause_icon, shadowOf(state.getBackground()).getCreatedFromResId());
		Phone.runUntil(() -> stored("20102").getDownState() == 3, 5000);
		// The download cut off by the network stays paused and doesn't restart by itself.
		assertEquals(2, stored("20101").getDownState());
		assertTrue(holdsServedBytes("20102"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void pausingAllKeepsTheQueueThatContinuingResumesAndAPausedDownloaderResumes() throws Exception {
		SharedPreferences_storage.setplaynum(RuntimeEnvironment.getApplication(), "1");
		backend.mediaPartDelay = SLOW;
		openTabs();
		download("20101", 1);
		download("20102", 2);
		Phone.runUntil(() -> stored("20101") != null && stored("20101").getDoneSize() > 0 && stored("20102") != null, 5000);
		// pauseDownAll stops the active download; 1600 ms lets any SLOW part in flight settle.
		DownLoadManager.getInstance().pauseDownAll();
		Phone.run(1600);
		assertEquals(2, stored("20101").getDownState());
		int done = stored("20101").getDoneSize();
		backend.mediaPartDelay = 100;
		// continueDownAll restarts in queue order under the limit of 1: 20101 runs again while
		// 20102 still waits.
		DownLoadManager.getInstance().continueDownAll();
		Phone.runUntil(() -> stored("20101").getDoneSize() > done, 3000);
		assertEquals(1, stored("20101").getDownState());
		assertEquals(0, stored("20102").getDownState());

		Field tasks = DownLoadManager.class.getDeclaredField("downloadTasks");
		tasks.setAccessible(true);
		// The manager keeps its running Downloader objects in a private map keyed by media id; the
		// test takes the one for 20101 to pause and resume it directly.
		Downloader downloader = ((Map<String, Downloader>) tasks.get(DownLoadManager.getInstance())).get("20101");
		downloader.pause();
		// The first 600 ms lets a part already in flight land; the next 600 ms must add nothing.
		Phone.run(600);
		int paused = stored("20101").getDoneSize();
		Phone.run(600);
		assertEquals(paused, stored("20101").getDoneSize());
		backend.mediaPartDelay = 0;
		downloader.resume();
		Phone.runUntil(() -> stored("20101").getDownState() == 3 && stored("20102").getDownState() == 3, 8000);
		assertTrue(holdsServedBytes("20101"));
		assertTrue(holdsServedBytes("20102"));
	}

	@Test
	public void leavingTheAppPausesDownloadsThatThenResumeWhereTheyStopped() throws Exception {
		backend.mediaPartDelay = 100;
		MainActivity main = openTabs();
		download("20201", 1);
		Phone.runUntil(() -> stored("20201") != null && stored("20201").getDoneSize() > 0, 5000);
		// Two back presses on the tab screen leave the app.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(Phone.run(500));
		assertEquals(2, stored("20201").getDownState());
		// With parts every 100 ms, another half second would add data if the download were still
		// running.
		int done = stored("20201").getDoneSize();
		Phone.run(500);
		assertEquals(done, stored("20201").getDoneSize());
		assertTrue(done < Backend.MEDIA_LENGTH);

		backend.mediaPartDelay = 0;
		DownloadActivity manager = openManager(openTabs());
		manager.findViewById(R.id.text2).performClick();
		ListView downloading = list(manager, 1);
		// The row shows done × 100 / MEDIA_LENGTH with integer division, so 37.4% done shows as
		// 37%; a match proves that the record kept the bytes already fetched.
		assertTrue(rows(downloading).toString() + done, rows(downloading).get(0).contains("已完成：" + done * 100 / Backend.MEDIA_LENGTH + "%"));
		tap(downloading, 0);
		Phone.runUntil(() -> stored("20201").getDownState() == 3, 5000);
		assertTrue(holdsServedBytes("20201"));
	}
}
