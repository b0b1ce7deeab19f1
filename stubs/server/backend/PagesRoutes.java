/*
 * The requests of the pages area: the VIP plans (Userinfo/get_viplist, from the table
 * vipPlans) and a hot subject's detail (index/getspecialdetaillist: the subject of the table
 * specials with its videos from the table specialVideos). Each answer is computed from those
 * tables of data.json and the videos and episodes.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PagesRoutes {

	private PagesRoutes() {
	}

	static void install(Backend backend) {
		backend.route("/userinfo/get_viplist", request -> Backend.rs("list", backend.table("vipPlans")));
		backend.route("/index/getspecialdetaillist", request -> specialDetail(backend, request.get("media_id")));
	}

	/** index/getspecialdetaillist: title, text and videos (media_id, title, url of the first episode). */
	private static Map<String, Object> specialDetail(Backend backend, String mediaId) {
		Map<String, String> special = Backend.find(backend.table("specials"), "media_id", mediaId);
		if (special == null) {
			return Backend.rs("issta", "0", "message", "专题不存在");
		}
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : backend.table("specialVideos")) {
			Map<String, String> video = Backend.find(backend.videos, "media_id", row.get("media_id"));
			if (mediaId.equals(row.get("special")) && video != null) {
				String url = backend.episode(video.get("media_id"), 1).get("file_url");
				Map<String, String> item = new LinkedHashMap<String, String>();
				item.put("media_id", video.get("media_id"));
				item.put("title", video.get("vname"));
				item.put("url", url == null ? "" : url);
				list.add(item);
			}
		}
		return Backend.rs("issta", "1", "title", special.get("title"), "simple", special.get("simple"), "list", list);
	}
}
