/*
 * The film page's requests, part of the replacement backend (see Backend.java): a video's episodes
 * with their clarity levels and ads, its details, comments, likes, collections, follows, play
 * records and the videos to guess. The app names an episode by its id (the episodes' "id") and a
 * video by its media_id; each request accepts either and works on the video behind it.
 */
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class FilmRoutes {

	private FilmRoutes() {
	}

	static void install(Backend backend) {
		backend.route("/index/videocollect", request -> episodes(backend, request));
		backend.route("/index/getinfolist", request -> details(backend, request));
		backend.route("/index/getdiscusslist", request -> comments(backend, request));
		backend.route("/index/getcommendllive", request -> guesses(backend, request));
	}

	/** The video with this media_id, or the video of the episode with this id; null when neither. */
	static Map<String, String> videoOf(Backend backend, String id) {
		Map<String, String> video = Backend.find(backend.videos, "media_id", id);
		Map<String, String> episode = Backend.find(backend.episodes, "id", id);
		return video != null || episode == null ? video : Backend.find(backend.videos, "media_id", episode.get("media_id"));
	}

	/** index/videocollect: the video's episodes, each named by its id, with is_coll for the user and the video's ads. */
	private static Map<String, Object> episodes(Backend backend, Backend.Request request) {
		Map<String, String> video = videoOf(backend, request.get("media_id"));
		List<Map<String, Object>> collect = new ArrayList<Map<String, Object>>();
		if (video == null) {
			return Backend.rs("issta", "0", "collect", collect);
		}
		String mediaId = video.get("media_id");
		boolean collected = false;
		for (Map<String, String> row : backend.table("collections")) {
			collected |= mediaId.equals(row.get("media_id")) && request.userId().equals(row.get("user_id"));
		}
		Map<String, String> ad = Backend.find(backend.table("videoAds"), "media_id", mediaId);
		List<Map<String, String>> pictures = new ArrayList<Map<String, String>>();
		for (Map<String, String> picture : backend.table("pauseAds")) {
			if (mediaId.equals(picture.get("media_id"))) {
				pictures.add(picture);
			}
		}
		for (Map<String, String> episode : backend.episodes) {
			if (mediaId.equals(episode.get("media_id"))) {
				Map<String, Object> item = new LinkedHashMap<String, Object>(episode);
				item.put("media_id", episode.get("id"));
				item.put("play_num", video.get("play"));
				item.put("is_coll", collected ? "1" : "0");
				item.put("ads_video", ad == null ? Backend.rs("video_url", "", "play_time", new ArrayList<String>(), "jump_url", new ArrayList<String>())
						: Backend.rs("video_url", ad.get("video_url"), "play_time", Arrays.asList(ad.get("play_time").split(",")),
								"jump_url", Arrays.asList(ad.get("jump_url").split("\\|"))));
				item.put("ads_img", pictures);
				collect.add(item);
			}
		}
		return Backend.rs("issta", "1", "collect", collect);
	}

	/** index/getinfolist: the video's details, with its likes, dislikes and comment count as they stand. */
	private static Map<String, Object> details(Backend backend, Backend.Request request) {
		Map<String, String> video = videoOf(backend, request.get("media_id"));
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (video != null) {
			Map<String, String> item = new LinkedHashMap<String, String>(video);
			item.put("play_num", video.get("play"));
			item.put("comment_num", String.valueOf(commentsOf(backend, video.get("media_id")).size()));
			list.add(item);
		}
		return Backend.rs("issta", list.isEmpty() ? "0" : "1", "list", list);
	}

	private static List<Map<String, String>> commentsOf(Backend backend, String mediaId) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> comment : backend.table("comments")) {
			if (mediaId.equals(comment.get("media_id"))) {
				found.add(comment);
			}
		}
		return found;
	}

	/**
	 * index/getdiscusslist: the video's comments, newest first, with the writer's name and picture;
	 * a reply carries the comment it answers as "//@name:text".
	 */
	private static Map<String, Object> comments(Backend backend, Backend.Request request) {
		Map<String, String> video = videoOf(backend, request.get("media_id"));
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> comment : video == null ? new ArrayList<Map<String, String>>() : commentsOf(backend, video.get("media_id"))) {
			Map<String, String> user = backend.user(comment.get("user_id"));
			String content = comment.get("content");
			Map<String, String> parent = Backend.find(backend.table("comments"), "id", comment.get("parent_id"));
			if (parent != null) {
				Map<String, String> parentUser = backend.user(parent.get("user_id"));
				content += "//@" + (parentUser == null ? parent.get("user_id") : parentUser.get("nickName")) + ":" + parent.get("content");
			}
			Map<String, String> item = new LinkedHashMap<String, String>();
			item.put("comment_id", comment.get("id"));
			item.put("comment_content", content);
			item.put("create_time", comment.get("creat_time"));
			item.put("user_id", comment.get("user_id"));
			item.put("m_user_id", video.get("create_user_id"));
			item.put("p_user_id", parent == null ? video.get("create_user_id") : parent.get("user_id"));
			item.put("nickName", user == null ? "游客" : user.get("nickName"));
			item.put("userpic", user == null ? "" : user.get("logo"));
			list.add(0, item);
		}
		return Backend.rs("list", list);
	}

	/** index/getcommendllive: a page (four a page) of the other videos, those of the same channel first. */
	private static Map<String, Object> guesses(Backend backend, Backend.Request request) {
		Map<String, String> video = videoOf(backend, request.get("media_id"));
		String type = video == null ? "" : video.get("type");
		List<Map<String, String>> others = new ArrayList<Map<String, String>>();
		for (Map<String, String> other : backend.videos) {
			if (other != video) {
				Map<String, String> item = new LinkedHashMap<String, String>(other);
				item.put("file_url", backend.episode(other.get("media_id"), 1).get("file_url"));
				item.put("number", other.get("play"));
				others.add(type.equals(other.get("type")) ? countSame(others, type) : others.size(), item);
			}
		}
		Map<String, String> paging = new LinkedHashMap<String, String>(request.params);
		paging.put("num", "4");
		List<Map<String, String>> page = Backend.page(others, new Backend.Request(request.method, request.path, paging));
		return Backend.rs("issta", page.isEmpty() ? "0" : "1", "list", page);
	}

	private static int countSame(List<Map<String, String>> videos, String type) {
		int count = 0;
		while (count < videos.size() && type.equals(videos.get(count).get("type"))) {
			count++;
		}
		return count;
	}
}
