/*
 * A small replacement for the app's backend, written for this app. The real service behind the
 * https://….example/ hosts in the code does not exist. The tests and the start command run this
 * server on 127.0.0.1 and make it the JVM's HTTP and HTTPS proxy (useAsProxy), so every request the
 * app sends arrives here: plain HTTP with its full URL, HTTPS through a CONNECT tunnel to the same
 * handler behind TLS, with a certificate for the API hosts that this JVM is set to trust. Pictures
 * and media are served either way; the API and its pages answer over HTTPS only. The server
 * routes on the lower-cased path and ignores the host. Its state lives in memory, seeded from
 * data.json beside this file, and every answer is computed from that state: what one request
 * writes, the next one reads. Replies have the form
 * {"state":1,"rs":{…}}, and every scalar inside rs is a JSON string. Images get a small PNG; media
 * files get bytes, with Range requests answered by 206 and the part asked for.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class Backend {

	/** The user id the app sends when nobody is logged in. */
	public static final String GUEST = "7080";
	/** The size of every media file the server hands out. */
	public static final int MEDIA_LENGTH = 256 * 1024;
	/** Milliseconds the server waits before each 16 KB of a media file (read as it waits); a test slows downloads down with it to watch them. */
	public volatile int mediaPartDelay;
	/** Media paths sent without a length (chunked), as a server that does not know the size sends them. */
	public final List<String> unsizedMedia = Collections.synchronizedList(new ArrayList<>());

	private static final Pattern IMAGE = Pattern.compile(".*\\.(png|jpe?g)$");
	private static final Pattern MEDIA = Pattern.compile(".*\\.(mp4|3gp|flv|apk)$");
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

	/**
	 * The state: one table of string records each, as loaded from data.json. A test may change
	 * them before the app asks; the server reads and writes them while holding this object's lock.
	 */
	public final List<Map<String, String>> users;
	public final List<Map<String, String>> channels;
	/** The filter entries of the second-level channel page; channel "" is shared by all channels. */
	public final List<Map<String, String>> filters;
	public final List<Map<String, String>> videos;
	public final List<Map<String, String>> episodes;
	/** Banner pages: a media_id and the banner picture; the video's fields fill the rest. */
	public final List<Map<String, String>> carousel;
	/** The home tab's featured text row, joined with the videos like the carousel. */
	public final List<Map<String, String>> featured;
	/** Start-up ads: name, adurl, looktime. */
	public final List<Map<String, String>> ads;
	public final List<Map<String, String>> messages;
	public final List<Map<String, String>> playRecords;
	/** Points awarded per action of index/integral. */
	public final List<Map<String, String>> integralRules;
	/** The app version on offer: name, file_url, uptext, is_update. */
	public final Map<String, String> version;
	/** Every request received, in order. */
	public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

	/** The hosts the app's requests name: the server's certificate is made out to them. */
	private static final String[] API_HOSTS = {"api.app.example", "api.example", "api.mediaservice.example",
			"api.service.example", "api.video-service.example", "api.video.example", "api.videoapp.example",
			"api.vod-service.example", "api.vod.example", "api.vodsite.example", "api2.media-portal.example",
			"api2.service.example", "api2.svod.example", "api2.video-portal.example", "api2.videoapp.example",
			"api2.videoportal.example"};
	private static SSLContext tls;
	/** The ways a server in trouble answers: 200 with an empty body, an error state without rs, or an HTML error page. */
	public enum Trouble { EMPTY_BODY, NO_RS, HTML_PAGE }
	/** Paths that a test has the server answer in trouble, instead of by their handler. */
	public final Map<String, Trouble> trouble = Collections.synchronizedMap(new HashMap<String, Trouble>());

	private final HttpServer server;
	private final HttpsServer secure;
	private final ServerSocket tunnel;
	private final ExecutorService executor;
	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	private final Map<String, Function<Request, String>> webPages = new HashMap<String, Function<Request, String>>();
	private final Map<Integer, byte[]> pictures = new HashMap<Integer, byte[]>();
	/** Files the app uploaded, served at their lower-cased path. */
	final Map<String, byte[]> stored = new HashMap<String, byte[]>();
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final JsonObject data;
	private final Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();

	/** One request as received: method, lower-cased path and the query and form parameters. */
	public static class Request {
		public final String method;
		public final String path;
		public final Map<String, String> params;
		/** The files of a multipart/form-data request, by field name. */
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		/** Set by a handler that answers with other than JSON (a picture): the body and its type. */
		byte[] rawBody;
		String rawType;
		/** Headers a handler adds to its answer. */
		final Map<String, String> replyHeaders = new LinkedHashMap<String, String>();

		Request(String method, String path, Map<String, String> params) {
			this.method = method;
			this.path = path;
			this.params = params;
		}

		/** The parameter, or "" when it was not sent. */
		public String get(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}

		/** The user id, which arrives as user_id, userid or token_userid; the guest otherwise. */
		public String userId() {
			for (String name : new String[] { "user_id", "userid", "token_userid" }) {
				if (!get(name).isEmpty()) {
					return get(name);
				}
			}
			return GUEST;
		}

		@Override
		public String toString() {
			return method + " " + path + " " + params;
		}
	}

	/** Answers one path; returns the object sent as rs. */
	interface Handler {
		Map<String, Object> handle(Request request);
	}

	private Backend() throws IOException {
		try (InputStream in = Backend.class.getResourceAsStream("data.json")) {
			data = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
		}
		users = table(data, "users");
		channels = table(data, "channels");
		filters = table(data, "filters");
		videos = table(data, "videos");
		episodes = table(data, "episodes");
		carousel = table(data, "carousel");
		featured = table(data, "featured");
		ads = table(data, "ads");
		messages = table(data, "messages");
		playRecords = table(data, "playRecords");
		integralRules = table(data, "integralRules");
		version = gson.fromJson(data.get("version"), new TypeToken<LinkedHashMap<String, String>>() {}.getType());

		route("/index/staad", this::startAds);
		route("/login/loginnew", this::login);
		route("/userinfo/get_userinfo", this::userInfo);
		route("/userinfo/getuserintegral", this::userIntegral);
		route("/index/integral", this::awardPoints);
		route("/index/system_unread_num", this::unreadMessages);
		route("/upload/version", this::appVersion);
		route("/index/getchannellist", this::channelList);
		route("/index/getcarousel", this::carouselList);
		route("/index/getchannelindex", this::channelIndex);
		route("/index/getindexlanguagelist", this::featuredList);
		route("/index/setchannelconf", this::channelFilters);
		route("/index/getchanneltypelist", this::channelVideos);
		route("/userinfo/play_sreel", this::playRecordList);
		// each area's requests: one class per area, installed here
		AccountRoutes.install(this);
		FindRoutes.install(this);
		ListRoutes.install(this);
		FilmRoutes.install(this);
		SettingsRoutes.install(this);
		PagesRoutes.install(this);

		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		executor = Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "backend");
			thread.setDaemon(true);
			return thread;
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		secure.setHttpsConfigurator(new HttpsConfigurator(tls()));
		secure.setExecutor(executor);
		secure.createContext("/", this::handle);
		tunnel = new ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress());
	}

	/** A key and certificate for the API hosts, made once per JVM with the JDK's keytool, trusted by this JVM's HTTPS connections. */
	private static synchronized SSLContext tls() throws IOException {
		if (tls == null) {
			try {
				Path dir = Files.createTempDirectory("backend");
				Path store = dir.resolve("backend.p12");
				StringBuilder names = new StringBuilder("SAN=");
				for (String host : API_HOSTS) {
					names.append(names.length() > 4 ? ",dns:" : "dns:").append(host);
				}
				Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
						"-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
						"-dname", "CN=api.example", "-ext", names.toString(), "-storetype", "PKCS12",
						"-keystore", store.toString(), "-storepass", "backend", "-keypass", "backend")
						.redirectErrorStream(true).start();
				byte[] output = keytool.getInputStream().readAllBytes();
				if (keytool.waitFor() != 0) {
					throw new IOException("keytool: " + new String(output, StandardCharsets.UTF_8));
				}
				KeyStore keys = KeyStore.getInstance("PKCS12");
				try (InputStream in = Files.newInputStream(store)) {
					keys.load(in, "backend".toCharArray());
				}
				KeyStore trusted = KeyStore.getInstance("PKCS12");
				trusted.load(null, null);
				trusted.setCertificateEntry("backend", keys.getCertificate("backend"));
				KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
				keyManagers.init(keys, "backend".toCharArray());
				TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
				trustManagers.init(trusted);
				SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
				context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
				tls = context;
			} catch (GeneralSecurityException | InterruptedException e) {
				throw new IOException(e);
			}
		}
		return tls;
	}

	/** Answers each CONNECT with 200, then carries the bytes between the app and the HTTPS server. */
	private void tunnel() {
		while (!tunnel.isClosed()) {
			try {
				Socket app = tunnel.accept();
				executor.execute(() -> {
					try (Socket client = app; Socket target = new Socket("127.0.0.1", secure.getAddress().getPort())) {
						InputStream in = client.getInputStream();
						int last = 0;
						for (int read; last != 0x0d0a0d0a && (read = in.read()) != -1; ) {
							last = last << 8 | read;
						}
						client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
						executor.execute(() -> pipe(target, client));
						pipe(client, target);
					} catch (IOException e) {
						// the app or the server closed the connection
					}
				});
			} catch (IOException | java.util.concurrent.RejectedExecutionException e) {
				return;
			}
		}
	}

	private static void pipe(Socket from, Socket to) {
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			byte[] buffer = new byte[16 * 1024];
			for (int read; (read = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, read);
				out.flush();
			}
			to.shutdownOutput();
		} catch (IOException e) {
			// closed at one end
		}
	}

	/** Binds 127.0.0.1 on a free port, loads the seed data and starts serving. */
	public static Backend start() throws IOException {
		Backend backend = new Backend();
		backend.server.start();
		backend.secure.start();
		backend.executor.execute(backend::tunnel);
		return backend;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The port of the CONNECT tunnel that HTTPS requests take. */
	public int tunnelPort() {
		return tunnel.getLocalPort();
	}

	public void stop() {
		server.stop(0);
		secure.stop(0);
		try {
			tunnel.close();
		} catch (IOException e) {
			// already closed
		}
		executor.shutdownNow();
		if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		if (String.valueOf(tunnelPort()).equals(System.getProperty("https.proxyPort"))) {
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
		}
	}

	/** Makes this server the HTTP and HTTPS proxy of every HttpURLConnection in this JVM, and its certificate trusted. */
	public void useAsProxy() throws IOException {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(tunnelPort()));
		HttpsURLConnection.setDefaultSSLSocketFactory(tls().getSocketFactory());
	}

	/** The requests received for a path (any case), in order. */
	public List<Request> requests(String path) {
		List<Request> found = new ArrayList<Request>();
		synchronized (requests) {
			for (Request request : requests) {
				if (request.path.equals(path.toLowerCase(Locale.ROOT))) {
					found.add(request);
				}
			}
		}
		return found;
	}

	/**
	 * A further table of data.json by its name (an empty one when the file has none), kept for the
	 * server's lifetime; the areas' classes keep their state in these.
	 */
	public synchronized List<Map<String, String>> table(String name) {
		return tables.computeIfAbsent(name, key -> data.has(key) ? table(data, key) : new ArrayList<Map<String, String>>());
	}

	/** The user with this userID or login name, or null. */
	public synchronized Map<String, String> user(String idOrName) {
		for (Map<String, String> user : users) {
			if (idOrName.equals(user.get("userID")) || idOrName.equals(user.get("name"))) {
				return user;
			}
		}
		return null;
	}

	/** Adds the handler of a path; each area's class, installed in the constructor, adds its own. */
	void route(String path, Handler handler) {
		routes.put(path, handler);
	}

	/** Adds the handler of a path that a web view opens; it answers with the HTML the handler makes. */
	void webPage(String path, Function<Request, String> handler) {
		webPages.put(path, handler);
	}

	// ---- requests ----

	/** index/staad: the start-up ads; issta "1" only when there are any. */
	private Map<String, Object> startAds(Request request) {
		return rs("issta", ads.isEmpty() ? "0" : "1", "list", ads);
	}

	/** Login/loginnew: name (or mobile) and passwd; a success issues a new token for the user. */
	private Map<String, Object> login(Request request) {
		String name = request.get("name");
		for (Map<String, String> user : users) {
			if (!name.isEmpty() && (name.equals(user.get("name")) || name.equals(user.get("mobile")))
					&& request.get("passwd").equals(user.get("password"))) {
				user.put("token", UUID.randomUUID().toString().replace("-", ""));
				return rs("issta", "1", "message", "登录成功", "token", user.get("token"),
						"userID", user.get("userID"), "userName", user.get("name"));
			}
		}
		return rs("issta", "0", "message", "用户名或密码错误");
	}

	/** userinfo/get_userinfo: the profile of the user asked for. */
	private Map<String, Object> userInfo(Request request) {
		Map<String, String> user = user(request.userId());
		if (user == null) {
			return rs("issta", "0", "message", "用户不存在");
		}
		Map<String, Object> rs = rs("issta", "1", "userName", user.get("name"));
		for (String key : new String[] { "userID", "nickName", "logo", "user_Vip", "sex", "mobile", "email", "exp" }) {
			rs.put(key, user.get(key));
		}
		return rs;
	}

	/** userinfo/getuserintegral: the user's points. */
	private Map<String, Object> userIntegral(Request request) {
		Map<String, String> user = user(request.userId());
		if (user == null) {
			return rs("issta", "0", "integral_num", "0");
		}
		return rs("issta", "1", "integral_num", user.get("points"));
	}

	/**
	 * index/integral: awards the points of the action to the user and reports them as score; a rule
	 * with once "1" (registering, the first avatar) pays each user once. Awards go to table "awards".
	 */
	private Map<String, Object> awardPoints(Request request) {
		Map<String, String> user = user(request.userId());
		Map<String, String> rule = find(integralRules, "action", request.get("action"));
		List<Map<String, String>> awards = table("awards");
		if (user == null || rule == null
				|| "1".equals(rule.get("once")) && awards.stream().anyMatch(a -> a.get("user_id").equals(user.get("userID")) && a.get("action").equals(rule.get("action")))) {
			return rs("issta", "0", "score", "0", "message", "未获得积分");
		}
		awards.add(new LinkedHashMap<String, String>(Map.of("user_id", user.get("userID"), "action", rule.get("action"))));
		int score = Integer.parseInt(rule.get("score"));
		user.put("points", String.valueOf(Integer.parseInt(user.get("points")) + score));
		return rs("issta", "1", "score", String.valueOf(score), "message", rule.get("name") + "，获得" + score + "积分");
	}

	/** index/system_unread_num: how many of the user's messages are unread (status "0"). */
	private Map<String, Object> unreadMessages(Request request) {
		if (user(request.userId()) == null) {
			return rs("issta", "0", "unread_num", "0");
		}
		int unread = 0;
		for (Map<String, String> message : messages) {
			if (request.userId().equals(message.get("user_id")) && "0".equals(message.get("status"))) {
				unread++;
			}
		}
		return rs("issta", "1", "unread_num", String.valueOf(unread));
	}

	/** Upload/version: issta "1" when the version on offer is newer than name; with none on offer, no rs. */
	private Map<String, Object> appVersion(Request request) {
		if (version.isEmpty()) {
			return null;
		}
		boolean newer = compareVersions(version.get("name"), request.get("name")) > 0;
		Map<String, Object> rs = rs("issta", newer ? "1" : "0", "message", newer ? "发现新版本" : "已是最新版本");
		rs.putAll(version);
		return rs;
	}

	/** index/getchannellist: the channels (type, name, picurl). */
	private Map<String, Object> channelList(Request request) {
		return rs("list", channels);
	}

	/** index/getcarousel: the banner pages. */
	private Map<String, Object> carouselList(Request request) {
		return rs("list", joinVideos(carousel));
	}

	/** index/getindexlanguagelist: the featured row of the home tab. */
	private Map<String, Object> featuredList(Request request) {
		return rs("list", joinVideos(featured));
	}

	/** index/getchannelindex: one page (num, page) of the videos of channel typeid. */
	private Map<String, Object> channelIndex(Request request) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> video : videos) {
			if (video.get("type").equals(request.get("typeid"))) {
				found.add(video);
			}
		}
		return rs("list", page(found, request));
	}

	/** index/setchannelconf: the filter groups of channel type, each entry "name|id" (an entry without an id: its name), in table order. */
	private Map<String, Object> channelFilters(Request request) {
		Map<String, Object> rs = rs();
		for (String group : new String[] { "billboard", "site", "hot", "year" }) {
			List<String> entries = new ArrayList<String>();
			for (Map<String, String> filter : filters) {
				String channel = filter.get("channel");
				if (group.equals(filter.get("group")) && (channel.isEmpty() || channel.equals(request.get("type")))) {
					entries.add(filter.get("id").isEmpty() ? filter.get("name") : filter.get("name") + "|" + filter.get("id"));
				}
			}
			rs.put(group, entries);
		}
		return rs;
	}

	/** index/getchanneltypelist: the videos of channel type that match every filter sent (id "0" = all). */
	private Map<String, Object> channelVideos(Request request) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> video : videos) {
			boolean match = video.get("type").equals(request.get("type"));
			for (String group : new String[] { "billboard", "site", "hot", "year" }) {
				String id = request.get(group);
				match &= id.isEmpty() || id.equals("0") || id.equals(video.get(group));
			}
			if (match) {
				Map<String, String> item = new LinkedHashMap<String, String>(video);
				item.put("num", video.get("play"));
				found.add(item);
			}
		}
		return rs("list", found);
	}

	/** Userinfo/play_sreel: the user's newest newnub play records, with the video's fields. */
	private Map<String, Object> playRecordList(Request request) {
		List<Map<String, String>> records = new ArrayList<Map<String, String>>();
		for (Map<String, String> record : playRecords) {
			Map<String, String> video = find(videos, "media_id", record.get("media_id"));
			if (request.userId().equals(record.get("user_id")) && video != null) {
				Map<String, String> item = new LinkedHashMap<String, String>(record);
				item.put("vname", video.get("vname"));
				item.put("thumb_url", video.get("thumb_url"));
				item.put("type", video.get("type"));
				item.put("file_url", episode(record.get("media_id"), Integer.parseInt(record.get("episode"))).get("file_url"));
				records.add(item);
			}
		}
		records.sort(Comparator.comparing((Map<String, String> record) -> Long.parseLong(record.get("creat_time"))).reversed());
		String newnub = request.get("newnub");
		return rs("list", newnub.isEmpty() ? records : records.subList(0, Math.min(records.size(), Integer.parseInt(newnub))));
	}

	// ---- helpers of the requests ----

	static Map<String, Object> rs(Object... keysAndValues) {
		Map<String, Object> rs = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			rs.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return rs;
	}

	static Map<String, String> find(List<Map<String, String>> table, String key, String value) {
		for (Map<String, String> record : table) {
			if (value.equals(record.get(key))) {
				return record;
			}
		}
		return null;
	}

	/** Each row's video (by media_id) with the row's own fields over it. */
	List<Map<String, String>> joinVideos(List<Map<String, String>> rows) {
		List<Map<String, String>> joined = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : rows) {
			Map<String, String> video = find(videos, "media_id", row.get("media_id"));
			Map<String, String> item = new LinkedHashMap<String, String>();
			if (video != null) {
				item.putAll(video);
			}
			item.putAll(row);
			joined.add(item);
		}
		return joined;
	}

	/** Episode number (counted from 1; 0 means the first) of a video, or an empty record. */
	Map<String, String> episode(String mediaId, int number) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> episode : episodes) {
			if (mediaId.equals(episode.get("media_id"))) {
				found.add(episode);
			}
		}
		int index = Math.max(number, 1) - 1;
		return index < found.size() ? found.get(index) : new HashMap<String, String>();
	}

	/** The page asked for by num and page; pages 0 and 1 are both the first. */
	static <T> List<T> page(List<T> list, Request request) {
		int num = request.get("num").isEmpty() ? list.size() : Integer.parseInt(request.get("num"));
		int page = request.get("page").isEmpty() ? 0 : Integer.parseInt(request.get("page"));
		int from = Math.min(list.size(), Math.max(page - 1, 0) * num);
		return list.subList(from, Math.min(list.size(), from + num));
	}

	/** Compares dotted version names part by part as numbers. */
	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int difference = Integer.compare(versionPart(x, i), versionPart(y, i));
			if (difference != 0) {
				return difference;
			}
		}
		return 0;
	}

	private static int versionPart(String[] parts, int i) {
		String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}

	private List<Map<String, String>> table(JsonObject data, String name) {
		return gson.fromJson(data.get(name), new TypeToken<ArrayList<LinkedHashMap<String, String>>>() {}.getType());
	}

	// ---- HTTP ----

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath().toLowerCase(Locale.ROOT);
			Map<String, String> params = new LinkedHashMap<String, String>();
			parseParams(exchange.getRequestURI().getRawQuery(), params);
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			if (contentType != null && contentType.contains("x-www-form-urlencoded")) {
				parseParams(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
			}
			Request request = new Request(exchange.getRequestMethod(), path, params);
			if (contentType != null && contentType.startsWith("multipart/form-data")) {
				parseMultipart(exchange.getRequestBody().readAllBytes(), contentType.substring(contentType.indexOf("boundary=") + 9), request);
			}
			requests.add(request);
			byte[] upload;
			synchronized (this) {
				upload = stored.get(path);
			}
			if (upload != null) {
				send(exchange, 200, "image/jpeg", upload);
			} else if (IMAGE.matcher(path).matches()) {
				send(exchange, 200, "image/png", picture(path));
			} else if (MEDIA.matcher(path).matches()) {
				sendMedia(exchange, path);
			} else if (!(exchange instanceof HttpsExchange)) {
				send(exchange, 403, "text/plain; charset=utf-8", "the API answers over HTTPS only".getBytes(StandardCharsets.UTF_8));
			} else if (webPages.containsKey(path)) {
				String html;
				synchronized (this) {
					html = webPages.get(path).apply(request);
				}
				send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
			} else if (trouble.containsKey(path)) {
				Trouble kind = trouble.get(path);
				byte[] body = kind == Trouble.NO_RS ? gson.toJson(rs("state", 0)).getBytes(StandardCharsets.UTF_8)
						: kind == Trouble.HTML_PAGE ? "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8) : new byte[0];
				send(exchange, 200, kind == Trouble.HTML_PAGE ? "text/html; charset=utf-8" : "application/json; charset=utf-8", body);
			} else if (!routes.containsKey(path)) {
				send(exchange, 404, "text/plain; charset=utf-8", ("no such request: " + path).getBytes(StandardCharsets.UTF_8));
			} else {
				String reply;
				synchronized (this) {
					reply = gson.toJson(rs("state", 1, "rs", routes.get(path).handle(request)));
				}
				for (Map.Entry<String, String> header : request.replyHeaders.entrySet()) {
					exchange.getResponseHeaders().set(header.getKey(), header.getValue());
				}
				if (request.rawBody != null) {
					send(exchange, 200, request.rawType, request.rawBody);
				} else {
					send(exchange, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	private static void parseParams(String encoded, Map<String, String> params) {
		if (encoded == null || encoded.isEmpty()) {
			return;
		}
		for (String pair : encoded.split("&")) {
			int equals = pair.indexOf('=');
			String name = equals < 0 ? pair : pair.substring(0, equals);
			String value = equals < 0 ? "" : pair.substring(equals + 1);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/** The parts of a multipart body: text parts into params, file parts (with a filename) into files. */
	private static void parseMultipart(byte[] body, String boundary, Request request) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + Pattern.quote(boundary))) {
			int blank = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
			if (blank < 0 || !name.find()) {
				continue;
			}
			byte[] value = part.substring(blank + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			if (part.substring(0, blank).contains("filename=")) {
				request.files.put(name.group(1), value);
			} else {
				request.params.put(name.group(1), new String(value, StandardCharsets.UTF_8));
			}
		}
	}

	private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
	}

	/** A media file: MEDIA_LENGTH bytes made from its path; "Range: bytes=a-b" gets 206 and that part. */
	private void sendMedia(HttpExchange exchange, String path) throws IOException {
		byte[] body = new byte[MEDIA_LENGTH];
		for (int i = 0; i < body.length; i++) {
			body[i] = (byte) (path.hashCode() + i * 31);
		}
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = exchange.getRequestHeaders().getFirst("Range");
		Matcher matcher = range == null ? null : RANGE.matcher(range.trim());
		if (matcher == null || !matcher.matches() || matcher.group(1).isEmpty() && matcher.group(2).isEmpty()) {
			sendParts(exchange, 200, body);
			return;
		}
		int start;
		int end;
		if (matcher.group(1).isEmpty()) {
			start = (int) Math.max(0, body.length - Long.parseLong(matcher.group(2)));
			end = body.length - 1;
		} else {
			start = (int) Math.min(Long.parseLong(matcher.group(1)), body.length);
			end = matcher.group(2).isEmpty() ? body.length - 1 : (int) Math.min(Long.parseLong(matcher.group(2)), body.length - 1);
		}
		if (start >= body.length || start > end) {
			exchange.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
			send(exchange, 416, "video/mp4", new byte[0]);
			return;
		}
		exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
		sendParts(exchange, 206, Arrays.copyOfRange(body, start, end + 1));
	}

	/** Sends media bytes 16 KB at a time, each after mediaPartDelay ms. */
	private void sendParts(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "video/mp4");
		exchange.sendResponseHeaders(code, unsizedMedia.contains(exchange.getRequestURI().getPath()) ? 0 : body.length);
		for (int from = 0; from < body.length; from += 16 * 1024) {
			for (long start = System.currentTimeMillis(); System.currentTimeMillis() - start < mediaPartDelay;) {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					return;
				}
			}
			exchange.getResponseBody().write(body, from, Math.min(16 * 1024, body.length - from));
			exchange.getResponseBody().flush();
		}
	}

	/** A small PNG in one solid colour picked by the path, so that different pictures differ. */
	synchronized byte[] picture(String path) throws IOException {
		int hue = (path.hashCode() >>> 1) % 24;
		byte[] png = pictures.get(hue);
		if (png == null) {
			BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			Graphics2D graphics = image.createGraphics();
			graphics.setColor(Color.getHSBColor(hue / 24f, 0.45f, 0.85f));
			graphics.fillRect(0, 0, 64, 64);
			graphics.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			png = out.toByteArray();
			pictures.put(hue, png);
		}
		return png;
	}
}
