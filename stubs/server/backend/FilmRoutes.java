/*
 * The film page's requests, part of the replacement backend (see Backend.java): a video's episodes
 * with their clarity levels and ads, its details, comments, likes, collections, follows, play
 * records and the videos to guess. The app names an episode by its id (the episodes' "id"; a film's
 * one episode has the film's media_id) and a video by its media_id; each request here accepts
 * either and works on the video behind it.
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
		backend.route("/index/addgoodnum", request -> vote(backend, request, "good_num", "顶"));
		backend.route("/index/addstepnum", request -> vote(backend, request, "step_num", "踩"));
		backend.route("/index/adddiscuss", request -> addComment(backend, request));
		backend.route("/index/addsubscribees", request -> collect(backend, request));
		backend.route("/index/addsubscribe", request -> follow(backend, request));
		backend.route("/userinfo/add_play_sreel", request -> addPlayRecord(backend, request));
	}

	private static String mediaIdOf(Backend backend, String id) {
		Map<String, String> video = videoOf(backend, id);
		return video == null ? id : video.get("media_id");
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** The rows of table whose two fields have these values. */
	private static List<Map<String, String>> rows(List<Map<String, String>> table, String key1, String value1, String key2, String value2) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : table) {
			if (value1.equals(row.get(key1)) && value2.equals(row.get(key2))) {
				found.add(row);
			}
		}
		return found;
	}

	private static void remove(List<Map<String, String>> table, String key1, String value1, String key2, String value2) {
		table.removeAll(rows(table, key1, value1, key2, value2));
	}

	/**
	 * index/addgoodnum and index/addstepnum: one more like (dislike) of the video; a logged-in user
	 * gives each video one of each, a guest is not counted by name.
	 */
	private static Map<String, Object> vote(Backend backend, Backend.Request request, String field, String name) {
		Map<String, String> video = videoOf(backend, request.get("media_id"));
		if (video == null) {
			return Backend.rs("issta", "0", "message", "视频不存在");
		}
		List<Map<String, String>> votes = backend.table("votes");
		String user = request.get("user_id");
		Map<String, String> vote = new LinkedHashMap<String, String>();
		vote.put("user_id", user);
		vote.put("media_id", video.get("media_id"));
		vote.put("kind", field);
		if (!user.isEmpty() && votes.contains(vote)) {
			return Backend.rs("issta", "0", "message", "您已经" + name + "过了");
		}
		if (!user.isEmpty()) {
			votes.add(vote);
		}
		video.put(field, String.valueOf(Integer.parseInt(video.get(field)) + 1));
		return Backend.rs("issta", "1", "message", name + "成功");
	}

	/** index/adddiscuss: a comment on the video, or with stype 2 a reply to comment_id, kept as sent. */
	private static Map<String, Object> addComment(Backend backend, Backend.Request request) {
		List<Map<String, String>> comments = backend.table("comments");
		int id = 1;
		for (Map<String, String> comment : comments) {
			id = Math.max(id, Integer.parseInt(comment.get("id")) + 1);
		}
		Map<String, String> comment = new LinkedHashMap<String, String>();
		comment.put("id", String.valueOf(id));
		comment.put("media_id", mediaIdOf(backend, request.get("media_id")));
		comment.put("user_id", request.userId());
		comment.put("content", request.get("comment_content"));
		comment.put("parent_id", "2".equals(request.get("stype")) ? request.get("comment_id") : "0");
		comment.put("creat_time", now());
		comments.add(comment);
		return Backend.rs("issta", "1", "message", "评论成功");
	}

	/** index/addsubscribees: the user collects the video (once). */
	private static Map<String, Object> collect(Backend backend, Backend.Request request) {
		List<Map<String, String>> collections = backend.table("collections");
		String mediaId = mediaIdOf(backend, request.get("media_id"));
		if (rows(collections, "user_id", request.userId(), "media_id", mediaId).isEmpty()) {
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("user_id", request.userId());
			row.put("media_id", mediaId);
			row.put("creat_time", now());
			collections.add(row);
		}
		return Backend.rs("issta", "1", "message", "收藏成功");
	}

	/** index/addsubscribe: the user follows the uploader parent_id (once). */
	private static Map<String, Object> follow(Backend backend, Backend.Request request) {
		List<Map<String, String>> subscriptions = backend.table("subscriptions");
		if (rows(subscriptions, "user_id", request.userId(), "up_user_id", request.get("parent_id")).isEmpty()) {
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("user_id", request.userId());
			row.put("up_user_id", request.get("parent_id"));
			row.put("creat_time", now());
			subscriptions.add(row);
		}
		return Backend.rs("issta", "1", "message", "关注成功");
	}

	/**
	 * Userinfo/add_play_sreel: the user's record of the video, replacing the older one; the
	 * episode is that of the episode id sent (0 for a film).
	 */
	private static Map<String, Object> addPlayRecord(Backend backend, Backend.Request request) {
		Map<String, String> episode = Backend.find(backend.episodes, "id", request.get("media_id"));
		String mediaId = mediaIdOf(backend, request.get("media_id"));
		int look = 1;
		for (Map<String, String> record : backend.playRecords) {
			look = Math.max(look, Integer.parseInt(record.get("look_id")) + 1);
		}
		remove(backend.playRecords, "user_id", request.userId(), "media_id", mediaId);
		Map<String, String> record = new LinkedHashMap<String, String>();
		record.put("look_id", String.valueOf(look));
		record.put("user_id", request.userId());
		record.put("media_id", mediaId);
		record.put("episode", episode == null || !"2".equals(episode.get("mtype")) ? "0" : episode.get("episode"));
		record.put("play_time", request.get("play_time"));
		record.put("creat_time", now());
		record.put("device", "手机");
		backend.playRecords.add(record);
		return Backend.rs("issta", "1", "message", "添加成功");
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

	/** index/getinfolist: the video's details, with its likes, dislikes, comment count and uploader (uploads) as they stand. */
	private static Map<String, Object> details(Backend backend, Backend.Request request) {
		Map<String, String> video = videoOf(backend, request.get("media_id"));
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (video != null) {
			Map<String, String> item = new LinkedHashMap<String, String>(video);
			Map<String, String> upload = Backend.find(backend.table("uploads"), "media_id", video.get("media_id"));
			item.put("from", upload == null ? "0" : "1");
			item.put("create_user_id", upload == null ? "0" : upload.get("user_id"));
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

	/** index/getdiscusslist: the video's comments, newest first, with the writer's name and picture. */
	private static Map<String, Object> comments(Backend backend, Backend.Request request) {
		Map<String, String> video = videoOf(backend, request.get("media_id"));
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> upload = video == null ? null : Backend.find(backend.table("uploads"), "media_id", video.get("media_id"));
		for (Map<String, String> comment : video == null ? new ArrayList<Map<String, String>>() : commentsOf(backend, video.get("media_id"))) {
			Map<String, String> user = backend.user(comment.get("user_id"));
			Map<String, String> parent = Backend.find(backend.table("comments"), "id", comment.get("parent_id"));
			Map<String, String> item = new LinkedHashMap<String, String>();
			item.put("comment_id", comment.get("id"));
			item.put("comment_content", comment.get("content"));
			item.put("create_time", comment.get("creat_time"));
			item.put("user_id", comment.get("user_id"));
			item.put("m_user_id", upload == null ? "0" : upload.get("user_id"));
			item.put("p_user_id", parent == null ? "0" : parent.get("user_id"));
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
