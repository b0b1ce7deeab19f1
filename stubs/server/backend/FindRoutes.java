/*
 * The find tab's and the search screen's requests of the replacement backend: the rankings by
 * channel, the hot subjects, the recommended apps, the activities, the search tabs (hot, you may
 * like, newest) and the keyword search over the catalogue, narrowed by channel. Each answer is
 * computed from the videos and the tables rankScores, specials, recommendApps and activities of
 * data.json.
 */
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class FindRoutes {

	/** How many films the search tabs and the no-result suggestions show. */
	private static final int TAB_SIZE = 9;

	private FindRoutes() {
	}

	static void install(Backend backend) {
		backend.route("/index/getchannelinfolist", request -> channelInfoList(backend));
		backend.route("/index/getseniority", request -> Backend.rs("list", ranking(backend, request.get("id"))));
		backend.route("/index/getspeciallist", request -> Backend.rs("list", backend.joinVideos(backend.table("specials"))));
		backend.route("/index/getrecommendlist", request -> Backend.rs("list", backend.table("recommendApps")));
		backend.route("/index/getactivitylist", request -> Backend.rs("list", backend.table("activities")));
		backend.route("/userinfo/initsearch", request -> Backend.rs("list", first(byPlays(backend.videos), TAB_SIZE)));
		backend.route("/userinfo/new_movies", request -> Backend.rs("list", first(newest(backend.videos), TAB_SIZE)));
		backend.route("/userinfo/my_like", request -> Backend.rs("list", first(liked(backend, request.userId()), TAB_SIZE)));
		backend.route("/userinfo/search", request -> search(backend, request.get("title"), "0"));
		backend.route("/userinfo/stypesearch", request -> search(backend, request.get("title"), request.get("styp")));
	}

	/** index/getchannelinfolist: "全部" with id "0", then each channel with its type as id. */
	private static Map<String, Object> channelInfoList(Backend backend) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		list.add(entry("id", "0", "name", "全部"));
		for (Map<String, String> channel : backend.channels) {
			list.add(entry("id", channel.get("type"), "name", channel.get("name")));
		}
		return Backend.rs("list", list);
	}

	/** index/getseniority: the videos of channel id ("0": all), most played first, with their score. */
	private static List<Map<String, String>> ranking(Backend backend, String id) {
		List<Map<String, String>> ranked = new ArrayList<Map<String, String>>();
		for (Map<String, String> video : byPlays(backend.videos)) {
			if (id.equals("0") || id.equals(video.get("type"))) {
				Map<String, String> item = new LinkedHashMap<String, String>(video);
				Map<String, String> score = Backend.find(backend.table("rankScores"), "media_id", video.get("media_id"));
				if (score != null) {
					item.putAll(score);
				}
				ranked.add(item);
			}
		}
		return ranked;
	}

	/**
	 * Userinfo/search and stypesearch: the videos whose name or keywords hold title, in channel
	 * styp ("0": all), issta "1"; with none, issta "0" and the most played as suggestions.
	 */
	private static Map<String, Object> search(Backend backend, String title, String styp) {
		String word = title.trim().toLowerCase(Locale.ROOT);
		List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
		for (Map<String, String> video : byPlays(backend.videos)) {
			boolean match = video.get("vname").toLowerCase(Locale.ROOT).contains(word)
					|| video.get("keywords").toLowerCase(Locale.ROOT).contains(word);
			if (!word.isEmpty() && match && (styp.equals("0") || styp.equals(video.get("type")))) {
				hits.add(video);
			}
		}
		if (hits.isEmpty()) {
			return Backend.rs("issta", "0", "message", "没有搜索到相关影片", "list", first(byPlays(backend.videos), TAB_SIZE));
		}
		return Backend.rs("issta", "1", "list", hits);
	}

	/** Userinfo/my_like: unwatched videos of the channels the user watched; the most played otherwise. */
	private static List<Map<String, String>> liked(Backend backend, String userId) {
		Set<String> types = new HashSet<String>();
		Set<String> watched = new HashSet<String>();
		for (Map<String, String> record : backend.playRecords) {
			Map<String, String> video = Backend.find(backend.videos, "media_id", record.get("media_id"));
			if (userId.equals(record.get("user_id")) && video != null) {
				types.add(video.get("type"));
				watched.add(video.get("media_id"));
			}
		}
		List<Map<String, String>> liked = new ArrayList<Map<String, String>>();
		for (Map<String, String> video : byPlays(backend.videos)) {
			if (types.contains(video.get("type")) && !watched.contains(video.get("media_id"))) {
				liked.add(video);
			}
		}
		return liked.isEmpty() ? byPlays(backend.videos) : liked;
	}

	private static List<Map<String, String>> byPlays(List<Map<String, String>> videos) {
		List<Map<String, String>> sorted = new ArrayList<Map<String, String>>(videos);
		sorted.sort(Comparator.comparing((Map<String, String> video) -> Long.parseLong(video.get("play"))).reversed());
		return sorted;
	}

	/** The newest year first; within a year, the higher media_id. */
	private static List<Map<String, String>> newest(List<Map<String, String>> videos) {
		List<Map<String, String>> sorted = new ArrayList<Map<String, String>>(videos);
		sorted.sort(Comparator.comparing((Map<String, String> video) -> Integer.parseInt(video.get("year")))
				.thenComparing(video -> Integer.parseInt(video.get("media_id"))).reversed());
		return sorted;
	}

	private static <T> List<T> first(List<T> list, int count) {
		return new ArrayList<T>(list.subList(0, Math.min(count, list.size())));
	}

	private static Map<String, String> entry(String... keysAndValues) {
		Map<String, String> entry = new LinkedHashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			entry.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return entry;
	}
}
