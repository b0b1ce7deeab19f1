package com.zalnoro.www.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** The film page, opened the way its callers open it, with video_id (and video_curPosition). */
@RunWith(RobolectricTestRunner.class)
public class FilmActivityTest {

	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = Phone.startBackend();
		backend.ads.clear();
	}

	/** A later start as name (or guest with ""), then the film page of video id as a list opens it. */
	static FilmActivity openFilm(String name, String password, String id, int episode) throws Exception {
		WelcomeActivityTest.laterStart(name, password);
		Phone.launch();
		Activity main = Phone.runUntil(() -> Phone.top() instanceof MainActivity, 8000);
		Intent intent = new Intent(main, FilmActivity.class).putExtra("video_id", id);
		if (episode > 0) {
			intent.putExtra("video_curPosition", episode);
		}
		main.startActivity(intent);
		return (FilmActivity) Phone.runUntil(() -> Phone.top() instanceof FilmActivity
				&& ((TextView) Phone.top().findViewById(R.id.videoName)).length() > 0, 8000);
	}

	@Test
	public void theDetailPageShowsTheHeaderAndTheThreeTabs() throws Exception {
		FilmActivity film = openFilm("", "", "201", 0);
		List<String> texts = Phone.texts(film.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(List.of("剧集", "详情评论", "猜你喜欢", "锦绣长歌", "8.8", "35600次", "356", "35",
				"导演：林导", "主演：赵三, 孙四", "类型：古装")));
		assertEquals(View.VISIBLE, film.findViewById(R.id.moreContentIcon).getVisibility());
	}
}
