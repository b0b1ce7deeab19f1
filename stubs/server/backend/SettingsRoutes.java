/*
 * The requests of the settings area, part of the replacement backend (see Backend.java): the web
 * pages that the help and agreement screens open (plain HTML made from data.json's "webPages"
 * rows: path, title, body) and the feedback the app sends (kept in the "feedback" table).
 */
package backend;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SettingsRoutes {

	private SettingsRoutes() {
	}

	static void install(Backend backend) {
		for (Map<String, String> page : backend.table("webPages")) {
			backend.webPage(page.get("path"), request -> html(page));
		}
		backend.route("/index/addfeedback", request -> addFeedback(backend, request));
	}

	/** A page of its title and its paragraphs (the body's lines). */
	private static String html(Map<String, String> page) {
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
				.append(page.get("title")).append("</title></head><body><h3>").append(page.get("title")).append("</h3>");
		for (String line : page.get("body").split("\n")) {
			html.append("<p>").append(line).append("</p>");
		}
		return html.append("</body></html>").toString();
	}

	/**
	 * index/addfeedback: keeps the contact (tel_tt), the type (asktype), the question (message) and
	 * user_id; a logged-in sender gets the 5 points that the app's thank-you names.
	 */
	private static Map<String, Object> addFeedback(Backend backend, Backend.Request request) {
		List<Map<String, String>> feedback = backend.table("feedback");
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("id", String.valueOf(feedback.size() + 1));
		for (String key : new String[] { "tel_tt", "asktype", "message", "user_id" }) {
			row.put(key, request.get(key));
		}
		row.put("creat_time", String.valueOf(System.currentTimeMillis() / 1000));
		Map<String, String> user = backend.user(request.userId());
		if (user != null) {
			user.put("points", String.valueOf(Integer.parseInt(user.get("points")) + 5));
		}
		feedback.add(row);
		return Backend.rs("issta", "1", "message", "反馈成功", "id", row.get("id"));
	}
}
