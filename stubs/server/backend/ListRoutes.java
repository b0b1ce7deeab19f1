/*
 * The requests of the user's lists, part of the replacement backend: system
 * messages, collections, subscriptions, play records, comments and uploads, each answered from
 * the server's tables (messages, collections, subscriptions, playRecords, comments, uploads).
 * What the film page writes into these tables (collect, follow, record, comment) shows up here.
 */
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ListRoutes {

	private ListRoutes() {
	}

	static void install(Backend backend) {
		List<Map<String, String>> collections = backend.table("collections");
		List<Map<String, String>> subscriptions = backend.table("subscriptions");
		List<Map<String, String>> comments = backend.table("comments");
		List<Map<String, String>> uploads = backend.table("uploads");

		// index/getsystemmessage: the user's messages, newest first
		backend.route("/index/getsystemmessage", request -> {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (Map<String, String> message : backend.messages) {
				if (request.userId().equals(message.get("user_id"))) {
					list.add(0, message);
				}
			}
			return Backend.rs("list", list);
		});
		// index/get_system_info: one message of the user, which is now read
		backend.route("/index/get_system_info", request -> {
			Map<String, String> message = mine(backend.messages, "notice_id", request.get("notice_id"), request.userId());
			if (message == null) {
				return Backend.rs("issta", "0", "message", "消息不存在");
			}
			message.put("status", "1");
			Map<String, Object> rs = Backend.rs("issta", "1");
			rs.putAll(message);
			return rs;
		});
		// index/delsystemmessage: deletes the user's messages notice_id (csv)
		backend.route("/index/delsystemmessage", request -> {
			int removed = remove(backend.messages, "notice_id", request.get("notice_id"), "user_id", request.userId());
			return removed == 0 ? Backend.rs("issta", "0", "message", "没有可删除的消息")
					: Backend.rs("issta", "1", "message", "清空成功");
		});

		// index/getmycollect: the videos the user collected, newest first
		backend.route("/index/getmycollect", request -> {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (Map<String, String> row : newestFirst(collections, "user_id", request.userId(), "creat_time")) {
				Map<String, String> item = videoFields(backend, comments, row.get("media_id"));
				if (item != null) {
					list.add(item);
				}
			}
			return Backend.rs("list", list);
		});
		// index/mycollectdel: removes media_id (csv; the film page sends an episode's id) from the user's collection
		backend.route("/index/mycollectdel", request -> {
			List<String> mediaIds = new ArrayList<String>();
			for (String id : request.get("media_id").split(",")) {
				Map<String, String> video = FilmRoutes.videoOf(backend, id);
				mediaIds.add(video == null ? id : video.get("media_id"));
			}
			int removed = remove(collections, "media_id", String.join(",", mediaIds), "user_id", request.userId());
			return removed == 0 ? Backend.rs("issta", "0", "message", "删除失败") : Backend.rs("issta", "1", "message", "删除成功");
		});

		// index/getmysubscribe: the uploaders the user follows; parent_id is the uploader's id
		backend.route("/index/getmysubscribe", request -> {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (Map<String, String> row : newestFirst(subscriptions, "user_id", request.userId(), "creat_time")) {
				Map<String, String> up = backend.user(row.get("up_user_id"));
				if (up == null) {
					continue;
				}
				int fans = 0;
				for (Map<String, String> other : subscriptions) {
					fans += up.get("userID").equals(other.get("up_user_id")) ? 1 : 0;
				}
				// unread: the uploader's videos since the user followed
				int unread = 0;
				for (Map<String, String> upload : uploads) {
					unread += up.get("userID").equals(upload.get("user_id"))
							&& Long.parseLong(upload.get("create_time")) > Long.parseLong(row.get("creat_time")) ? 1 : 0;
				}
				list.add(strings("parent_id", up.get("userID"), "username", up.get("nickName"), "userpic", up.get("logo"),
						"userfensi", "粉丝：" + fans, "num", String.valueOf(unread), "isvip", "0".equals(up.get("user_Vip")) ? "0" : "1"));
			}
			return Backend.rs("list", list);
		});
		// index/getmysubscribeinfo: the videos uploaded by user_id (the followed uploader)
		backend.route("/index/getmysubscribeinfo", request -> {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (Map<String, String> upload : newestFirst(uploads, "user_id", request.get("user_id"), "create_time")) {
				Map<String, String> video = Backend.find(backend.videos, "media_id", upload.get("media_id"));
				Map<String, String> first = backend.episode(upload.get("media_id"), 1);
				if (video != null) {
					list.add(strings("media_id", video.get("media_id"), "create_time", upload.get("create_time"),
							"file_url", orEmpty(first.get("file_url")), "play_num", video.get("play"), "thumb_url", video.get("thumb_url"),
							"vname", upload.get("title"), "mediatime", orEmpty(first.get("duration"))));
				}
			}
			return Backend.rs("list", list);
		});
		// index/delsubscribe: the user stops following parent_id
		backend.route("/index/delsubscribe", request -> {
			int removed = remove(subscriptions, "up_user_id", request.get("parent_id"), "user_id", request.userId());
			return removed == 0 ? Backend.rs("issta", "0", "message", "未关注") : Backend.rs("issta", "1", "message", "取消关注成功");
		});

		// Userinfo/del_play_sreel: deletes the user's play records look_id (csv)
		backend.route("/userinfo/del_play_sreel", request -> {
			int removed = remove(backend.playRecords, "look_id", request.get("look_id"), "user_id", request.userId());
			return removed == 0 ? Backend.rs("issta", "0", "message", "删除失败") : Backend.rs("issta", "1", "message", "删除成功");
		});

		// Userinfo/getuserdiscusslist: replies others wrote to the user's comments
		backend.route("/userinfo/getuserdiscusslist", request -> {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (Map<String, String> comment : newestFirst(comments, null, null, "creat_time")) {
				Map<String, String> parent = Backend.find(comments, "id", comment.get("parent_id"));
				if (parent != null && request.userId().equals(parent.get("user_id")) && !request.userId().equals(comment.get("user_id"))) {
					list.add(commentFields(backend, comment, parent));
				}
			}
			return Backend.rs("list", list);
		});
		// Userinfo/postuserdiscusslist: the comments the user wrote
		backend.route("/userinfo/postuserdiscusslist", request -> {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (Map<String, String> comment : newestFirst(comments, "user_id", request.userId(), "creat_time")) {
				list.add(commentFields(backend, comment, Backend.find(comments, "id", comment.get("parent_id"))));
			}
			return Backend.rs("list", list);
		});
		// Userinfo/deldiscuss: deletes comment_id (csv) that the user wrote or received
		backend.route("/userinfo/deldiscuss", request -> {
			List<String> ids = Arrays.asList(request.get("comment_id").split(","));
			int removed = 0;
			for (Map<String, String> comment : new ArrayList<Map<String, String>>(comments)) {
				Map<String, String> parent = Backend.find(comments, "id", comment.get("parent_id"));
				boolean mine = request.userId().equals(comment.get("user_id")) || parent != null && request.userId().equals(parent.get("user_id"));
				if (ids.contains(comment.get("id")) && mine) {
					comments.remove(comment);
					removed++;
				}
			}
			return removed == 0 ? Backend.rs("issta", "0", "message", "删除失败") : Backend.rs("issta", "1", "message", "删除成功");
		});
		// Userinfo/get_uplist: the user's uploads, newest first
		backend.route("/userinfo/get_uplist", request -> {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (Map<String, String> upload : newestFirst(uploads, "user_id", request.userId(), "create_time")) {
				Map<String, String> video = Backend.find(backend.videos, "media_id", upload.get("media_id"));
				if (video != null) {
					list.add(strings("cat_id", video.get("type"), "create_time", upload.get("create_time"), "thumb_url", video.get("thumb_url"),
							"media_id", video.get("media_id"), "mediatime", orEmpty(backend.episode(video.get("media_id"), 1).get("duration")),
							"album_id", "0", "video_status", "1", "desc", video.get("simple"), "vname", upload.get("title")));
				}
			}
			return Backend.rs("list", list);
		});
		// Userinfo/del_uplist: deletes the user's uploads media_id (csv)
		backend.route("/userinfo/del_uplist", request -> {
			int removed = remove(uploads, "media_id", request.get("media_id"), "user_id", request.userId());
			return removed == 0 ? Backend.rs("issta", "0", "message", "删除失败") : Backend.rs("issta", "1", "message", "删除成功");
		});
	}

	/** A collected video as the collection list shows it. */
	private static Map<String, String> videoFields(Backend backend, List<Map<String, String>> comments, String mediaId) {
		Map<String, String> video = Backend.find(backend.videos, "media_id", mediaId);
		if (video == null) {
			return null;
		}
		int count = 0;
		for (Map<String, String> comment : comments) {
			count += mediaId.equals(comment.get("media_id")) ? 1 : 0;
		}
		return strings("media_id", mediaId, "direct", orEmpty(video.get("direct")), "star", orEmpty(video.get("star")),
				"thumb_url", video.get("thumb_url"), "douban_score", orEmpty(video.get("douban_score")), "vname", video.get("vname"),
				"play_num", video.get("play"), "comment_num", String.valueOf(count));
	}

	/** A comment as the comment lists show it: p_user_id its writer, m_user_id the writer it answers. */
	private static Map<String, String> commentFields(Backend backend, Map<String, String> comment, Map<String, String> parent) {
		Map<String, String> writer = backend.user(comment.get("user_id"));
		Map<String, String> video = Backend.find(backend.videos, "media_id", comment.get("media_id"));
		return strings("comment_id", comment.get("id"), "comment_content", comment.get("content"), "create_time", comment.get("creat_time"),
				"logo", writer == null ? "" : writer.get("logo"), "nickName", writer == null ? "" : writer.get("nickName"),
				"vname", video == null ? "" : video.get("vname"), "media_id", comment.get("media_id"), "user_id", comment.get("user_id"),
				"p_user_id", comment.get("user_id"), "m_user_id", parent == null ? "0" : parent.get("user_id"));
	}

	/** The rows with key == value (all rows when key is null), the largest time first. */
	private static List<Map<String, String>> newestFirst(List<Map<String, String>> table, String key, String value, String time) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : table) {
			if (key == null || value.equals(row.get(key))) {
				found.add(row);
			}
		}
		found.sort((a, b) -> Long.compare(Long.parseLong(b.get(time)), Long.parseLong(a.get(time))));
		return found;
	}

	/** The row with key == value that belongs to user, or null. */
	private static Map<String, String> mine(List<Map<String, String>> table, String key, String value, String user) {
		for (Map<String, String> row : table) {
			if (value.equals(row.get(key)) && user.equals(row.get("user_id"))) {
				return row;
			}
		}
		return null;
	}

	/** Removes the rows whose key is one of csv and whose owner key is owner; returns how many. */
	private static int remove(List<Map<String, String>> table, String key, String csv, String ownerKey, String owner) {
		List<String> values = Arrays.asList(csv.split(","));
		int before = table.size();
		table.removeIf(row -> values.contains(row.get(key)) && owner.equals(row.get(ownerKey)));
		return before - table.size();
	}

	private static Map<String, String> strings(String... keysAndValues) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	private static String orEmpty(String value) {
		return value == null ? "" : value;
	}
}
