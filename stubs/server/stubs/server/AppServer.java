// Stand-in for the app's own app server (the real one can't be had here), on the JDK's HTTP server.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

/**
 * Serves http://127.0.0.1:PORT/CONTEXT/... for any one-segment CONTEXT (the app's server, download and update
 * contexts may differ). TRCODE.json takes the form field "message" (JSON) and answers {header, body}: LOGIN,
 * ZZ0005 (activation), HC0004/ZZ0006 (versions), ZZ0007 (conversion), else a route a test registered. Also
 * logout, upload/..., license/... (always refused), pay, webmode.property, contents/..., download/document/ID
 * and any file put or published (file_size, error_code/info_text headers, resume from &index=).
 */
public final class AppServer {

	/** Maps a request message to the whole response JSON. */
	public interface Handler {
		JSONObject handle(JSONObject request) throws Exception;
	}

	/** An account the LOGIN trcode accepts; the flags go out in the login body. */
	public static final class User {
		public final String id;
		public String password, userType = "USER", companyId = "COMP0000000001", licenseNo, email = "";
		public boolean appTester, remoteWipe, accessLimit;
		public int pageCount = 1;

		User(String id, String password) {
			this.id = id;
			this.password = password;
			this.licenseNo = "LIC-" + id;
		}
	}

	/** One part of a multipart upload: a text field (fileName null) or a file. */
	public static final class Part {
		public final String name, fileName;
		public final byte[] data;

		Part(String name, String fileName, byte[] data) {
			this.name = name;
			this.fileName = fileName;
			this.data = data;
		}
	}

	/** A received upload: the path after upload/, the session user (or null) and its parts in order. */
	public static final class Upload {
		public final String path, user;
		public final List<Part> parts;

		Upload(String path, String user, List<Part> parts) {
			this.path = path;
			this.user = user;
			this.parts = parts;
		}

		public String text(String name) {
			for (Part p : parts) if (p.fileName == null && p.name.equals(name)) return new String(p.data, StandardCharsets.UTF_8);
			return null;
		}

		public Part file(String name) {
			for (Part p : parts) if (p.fileName != null && p.name.equals(name)) return p;
			return null;
		}
	}

	/** A document being converted to page images; each ZZ0007 poll converts one more page. */
	public static final class Document {
		public final String id, serverId = "1", cacheKey, cacheName;
		final List<byte[]> pages;
		int converted;

		Document(String id, List<byte[]> pages, String cacheKey) {
			this.id = id;
			this.pages = pages;
			this.cacheKey = cacheKey;
			this.cacheName = "doc_" + id;
		}

		public synchronized void convertAll() {
			converted = pages.size();
		}

		/** The conversion body: ids, completion_count, completion and delay_time (seconds). */
		public synchronized JSONObject status() {
			return json("conversion_id", id, "server_id", serverId, "cache_key", cacheKey, "cache_name", cacheName,
					"completion_count", converted, "completion", converted == pages.size(), "delay_time", 1);
		}
	}

	/** An order the payment page saw or a test marked paid. */
	public static final class Order {
		public final String id;
		public final Map<String, String> fields = new LinkedHashMap<>();
		public volatile boolean paid;

		Order(String id) {
			this.id = id;
		}
	}

	private static final String SESSION_COOKIE = "JSESSIONID";
	private static final SecureRandom random = new SecureRandom();

	private final HttpServer http;
	private final ExecutorService workers;
	private final Map<String, Handler> routes = new ConcurrentHashMap<>();
	private final Map<String, List<JSONObject>> received = new ConcurrentHashMap<>();
	private final Map<String, User> users = new ConcurrentHashMap<>();
	private final Map<String, String> sessions = new ConcurrentHashMap<>();
	private final Map<String, String> endedSessions = new ConcurrentHashMap<>();
	private final Map<String, String> activationCodes = new ConcurrentHashMap<>();
	private final Map<String, String> activatedDevices = new ConcurrentHashMap<>();
	private final List<JSONObject> licenceRequests = new ArrayList<>();
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();
	private final Map<Integer, Map<String, byte[]>> contentBase = new ConcurrentHashMap<>();
	private final Map<String, Document> documents = new ConcurrentHashMap<>();
	private final List<Upload> uploads = new ArrayList<>();
	private final Map<String, Order> orders = new ConcurrentHashMap<>();
	private Map<String, byte[]> content = new TreeMap<>();
	private int contentMajor, contentMinor, orderCount;
	private int appBuild;
	private String appFile = "";

	private AppServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		workers = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "app-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(workers);
		http.createContext("/", this::serve);
	}

	/** Starts the server on 127.0.0.1; port 0 takes any free port (see {@link #port()}). */
	public static AppServer start(int port) throws IOException {
		AppServer server = new AppServer(port);
		server.http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		workers.shutdownNow();
	}

	// ---- test-facing set-up and checks

	public User addUser(String id, String password) {
		User user = new User(id, password);
		users.put(id, user);
		return user;
	}

	/** True while the user has a live session (from LOGIN until logout or expiry). */
	public boolean loggedIn(String userId) {
		return sessions.containsValue(userId);
	}

	/** Ends the user's sessions on the server side: their next request gets ERR000. */
	public void expireSessions(String userId) {
		sessions.entrySet().removeIf(e -> {
			if (!e.getValue().equals(userId)) return false;
			endedSessions.put(e.getKey(), userId);
			return true;
		});
	}

	/** An activation code ZZ0005 accepts for one device, giving that device type. */
	public void issueActivationCode(String authNo, String deviceType) {
		activationCodes.put(authNo, deviceType);
	}

	/** Licence registrations received (all refused). */
	public synchronized List<JSONObject> licenceRequests() {
		return new ArrayList<>(licenceRequests);
	}

	/**
	 * Publishes the files under folder as content version major.minor: the major zip holds them all, the minor zip
	 * what changed since the first publication of that major; both unpack under contents/.
	 */
	public synchronized void publishContent(int major, int minor, File folder) throws IOException {
		Map<String, byte[]> now = new TreeMap<>();
		Path root = folder.toPath();
		try (Stream<Path> walk = Files.walk(root)) {
			for (Path p : (Iterable<Path>) walk.filter(Files::isRegularFile)::iterator) {
				now.put(root.relativize(p).toString().replace(File.separatorChar, '/'), Files.readAllBytes(p));
			}
		}
		Map<String, byte[]> base = contentBase.computeIfAbsent(major, m -> now);
		Map<String, byte[]> changed = new TreeMap<>();
		now.forEach((name, data) -> {
			if (!Arrays.equals(data, base.get(name))) changed.put(name, data);
		});
		files.put("download/update/content/" + majorZip(major), zip(now));
		files.put("download/update/content/" + minorZip(major, minor), zip(changed));
		content = now;
		contentMajor = major;
		contentMinor = minor;
	}

	/** Publishes an app build; the version check offers it to older builds, and its download route serves the package. */
	public synchronized void publishApp(int build, byte[] apk) {
		appBuild = build;
		appFile = "app_" + build + ".apk";
		files.put("download/update/app/" + appFile, apk);
	}

	/** A file served at CONTEXT/path (POST or GET, any query), with resume by &index=. */
	public void putFile(String path, byte[] data) {
		files.put(path, data);
	}

	/** A document whose pages (image bytes) ZZ0007 converts and download/document/ID serves. */
	public Document addDocument(String conversionId, List<byte[]> pages) {
		Document doc = new Document(conversionId, new ArrayList<>(pages), Long.toHexString(random.nextLong()));
		documents.put(conversionId, doc);
		return doc;
	}

	/** Registers the handler for a trcode (ahead of the built-in ones). */
	public void route(String trcode, Handler handler) {
		routes.put(trcode, handler);
	}

	/** The trcode answers every request with this body under a success header. */
	public void answer(String trcode, JSONObject body) {
		route(trcode, request -> ok(request, new JSONObject(body.toString())));
	}

	/** The messages received for a trcode, oldest first. */
	public List<JSONObject> received(String trcode) {
		List<JSONObject> list = received.get(trcode);
		if (list == null) return new ArrayList<>();
		synchronized (list) {
			return new ArrayList<>(list);
		}
	}

	public synchronized List<Upload> uploads() {
		return new ArrayList<>(uploads);
	}

	/** Marks an order paid; the payment page then returns result true for it. */
	public void markPaid(String orderId) {
		orders.computeIfAbsent(orderId, Order::new).paid = true;
	}

	public Order order(String orderId) {
		return orders.get(orderId);
	}

	/** The JSON the payment page hands to Qnet.closeTossPayments for this order. */
	private static String paymentResult(Order order) {
		return json("result", order.paid, "order_id", order.id, "status", order.paid ? "PAID" : "UNPAID",
				"amount", order.fields.getOrDefault("amount", "")).toString();
	}

	// ---- protocol helpers

	/** A success reply: the request's header echoed with result true, and the body. */
	public static JSONObject ok(JSONObject request, JSONObject body) {
		return reply(request, true, "", "", body);
	}

	/** An error reply: result false with error_code and error_text. */
	public static JSONObject fail(JSONObject request, String code, String text) {
		return reply(request, false, code, text, new JSONObject());
	}

	/** The request's body, or an empty one. */
	private static JSONObject body(JSONObject request) {
		JSONObject body = request.optJSONObject("body");
		return body != null ? body : new JSONObject();
	}

	private static JSONObject reply(JSONObject request, boolean result, String code, String text, JSONObject body) {
		JSONObject in = request.optJSONObject("header");
		if (in == null) in = new JSONObject();
		JSONObject header = json("result", result, "error_code", code, "error_text", text, "info_text", "",
				"message_version", in.optString("message_version", "1.0.1"),
				"login_session_id", in.optString("login_session_id", ""), "trcode", in.optString("trcode", ""));
		return json("header", header, "body", body);
	}

	static JSONObject json(Object... pairs) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < pairs.length; i += 2) o.put((String) pairs[i], pairs[i + 1]);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
		return o;
	}

	// ---- request handling

	private void serve(HttpExchange ex) throws IOException {
		try {
			byte[] raw = ex.getRequestBody().readAllBytes();
			String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
			String rest = path.startsWith("/") ? path.substring(1) : path;
			String context = "";
			if (rest.indexOf('/') >= 0) {
				context = rest.substring(0, rest.indexOf('/'));
				rest = rest.substring(rest.indexOf('/') + 1);
			}
			Map<String, String> query = form(ex.getRequestURI().getRawQuery());
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			Map<String, String> fields = type.startsWith("application/x-www-form-urlencoded")
					? form(new String(raw, StandardCharsets.UTF_8)) : new LinkedHashMap<>();
			String sid = cookie(ex);

			if (rest.endsWith(".json") && rest.indexOf('/') < 0) {
				String trcode = rest.substring(0, rest.length() - 5);
				String message = fields.get("message");
				JSONObject request = new JSONObject(message == null || message.isEmpty() ? "{}" : message);
				sendJson(ex, dispatch(trcode, request, sid, ex));
			} else if (rest.equals("logout")) {
				logout(ex, sid, query.get("user_id"));
			} else if (rest.startsWith("upload/")) {
				upload(ex, rest.substring(7), type, raw, sid);
			} else if (rest.startsWith("license/")) {
				synchronized (this) {
					licenceRequests.add(new JSONObject(raw.length == 0 ? "{}" : new String(raw, StandardCharsets.UTF_8)));
				}
				sendJson(ex, json("result_code", "FAIL", "result_msg", "licence refused"));
			} else if (rest.equals("pay")) {
				Map<String, String> given = new LinkedHashMap<>(query);
				given.putAll(fields);
				pay(ex, given);
			} else if (rest.equals("webmode.property")) {
				sendJson(ex, properties(context));
			} else if (rest.startsWith("contents/")) {
				byte[] data;
				synchronized (this) {
					data = content.get(rest.substring(9));
				}
				if (data == null) send(ex, 404, "text/plain", "no such content".getBytes(StandardCharsets.UTF_8));
				else send(ex, 200, URLConnection.guessContentTypeFromName(rest), data);
			} else if (rest.startsWith("download/document/")) {
				documentPage(ex, rest.substring(18), query);
			} else {
				download(ex, rest, query);
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private JSONObject dispatch(String trcode, JSONObject request, String sid, HttpExchange ex) throws Exception {
		List<JSONObject> list = received.computeIfAbsent(trcode, k -> new ArrayList<>());
		synchronized (list) {
			list.add(request);
		}
		if (!trcode.equals("LOGIN") && sid != null && endedSessions.containsKey(sid)) {
			return fail(request, "ERR000", "session expired");
		}
		Handler handler = routes.get(trcode);
		if (handler != null) return handler.handle(request);
		switch (trcode) {
		case "LOGIN":
			return login(request, ex);
		case "ZZ0005":
			return activate(request);
		case "HC0004":
		case "ZZ0006":
			return versions(request);
		case "ZZ0007":
			return conversion(request);
		default:
			return fail(request, "ERR404", "unknown trcode " + trcode);
		}
	}

	private JSONObject login(JSONObject request, HttpExchange ex) throws Exception {
		JSONObject body = body(request);
		User user = users.get(body.optString("user_id"));
		if (user == null || !user.password.equals(body.optString("password"))) {
			return fail(request, "AUTH001", "invalid user id or password");
		}
		String sid = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		sessions.put(sid, user.id);
		ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + sid + "; Path=/");

		JSONObject legacy = body.optJSONObject("legacy_message");
		JSONObject legacyReply = new JSONObject();
		if (legacy != null) legacyReply = dispatch(body.optString("legacy_trcode"), legacy, sid, ex);
		JSONObject reply = ok(request, json("license_no", user.licenseNo, "user_type", user.userType,
				"company_id", user.companyId, "app_tester", user.appTester, "remote_wipe", user.remoteWipe,
				"access_limit", user.accessLimit, "page_count", user.pageCount, "email", user.email,
				"legacy_message", legacyReply));
		reply.getJSONObject("header").put("login_session_id", sid);
		return reply;
	}

	private synchronized JSONObject activate(JSONObject request) {
		JSONObject body = body(request);
		String authNo = body.optString("auth_no"), deviceId = body.optString("device_id");
		String deviceType = activationCodes.get(authNo);
		if (deviceType == null) return fail(request, "DEV001", "unknown activation code");
		if (deviceId.isEmpty()) return fail(request, "DEV002", "no device id");
		if (activatedDevices.containsValue(authNo) && !authNo.equals(activatedDevices.get(deviceId))) {
			return fail(request, "DEV003", "activation code used by another device");
		}
		activatedDevices.put(deviceId, authNo);
		return ok(request, json("device_type", deviceType));
	}

	private synchronized JSONObject versions(JSONObject request) {
		JSONObject body = body(request);
		int major = body.optInt("content_major_version"), minor = body.optInt("content_minor_version");
		boolean published = !contentBase.isEmpty();
		return ok(request, json(
				"app_result", appBuild > body.optInt("app_build_version"), "app_filename", appFile,
				"app_major_version", 0, "app_minor_version", 0, "app_build_version", appBuild,
				"content_result", published && (contentMajor > major || contentMajor == major && contentMinor > minor),
				"content_major_filename", published ? majorZip(contentMajor) : "",
				"content_minor_filename", published ? minorZip(contentMajor, contentMinor) : "",
				"content_major_version", contentMajor, "content_minor_version", contentMinor,
				"meta_result", false, "meta_major_filename", "", "meta_minor_filename", "",
				"meta_major_version", 0, "meta_minor_version", 0));
	}

	private JSONObject conversion(JSONObject request) {
		JSONObject body = request.optJSONObject("body");
		Document doc = body == null ? null : documents.get(body.optString("conversion_id"));
		if (doc == null) return fail(request, "DOC001", "unknown conversion id");
		synchronized (doc) {
			if (doc.converted < doc.pages.size()) doc.converted++;
		}
		return ok(request, doc.status());
	}

	private void logout(HttpExchange ex, String sid, String userId) throws IOException {
		String user = sid == null ? null : sessions.remove(sid);
		if (user != null) endedSessions.put(sid, user);
		else if (userId != null) expireSessions(userId);
		ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=; Path=/; Expires=Sat, 01-Jan-00 00:00:00 GMT");
		sendJson(ex, ok(json("header", json("trcode", "logout")), new JSONObject()));
	}

	private void upload(HttpExchange ex, String path, String type, byte[] raw, String sid) throws IOException {
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (!type.startsWith("multipart/form-data") || !m.find()) {
			send(ex, 400, "text/plain", "multipart/form-data expected".getBytes(StandardCharsets.UTF_8));
			return;
		}
		List<Part> parts = multipart(raw, m.group(1));
		synchronized (this) {
			uploads.add(new Upload(path, sid == null ? null : sessions.get(sid), parts));
		}
		org.json.JSONArray got = new org.json.JSONArray();
		for (Part p : parts) {
			if (p.fileName != null) got.put(json("name", p.name, "file_name", p.fileName, "size", p.data.length));
		}
		sendJson(ex, ok(json("header", json("trcode", "upload")), json("files", got)));
	}

	private void pay(HttpExchange ex, Map<String, String> given) throws IOException {
		String id = given.getOrDefault("orderId", given.get("order_id"));
		if (id == null || id.isEmpty()) {
			synchronized (this) {
				id = "order-" + (++orderCount);
			}
		}
		Order order = orders.computeIfAbsent(id, Order::new);
		order.fields.putAll(given);
		String result = paymentResult(order).replace("<", "\\u003c");
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Payment</title></head><body>"
				+ "<p>Order " + id.replace("<", "&lt;") + ": " + (order.paid ? "paid" : "unpaid") + "</p>"
				+ "<button onclick='Qnet.closeTossPayments(JSON.stringify(r))'>Close</button>"
				+ "<script>var r = " + result + ";</script></body></html>";
		send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	private JSONObject properties(String context) {
		String host = "127.0.0.1", port = String.valueOf(port());
		JSONObject p = json("server_ip", host, "server_port", port, "server_context", context, "server_ssl", false,
				"update_ip", host, "update_port", port, "update_context", context, "update_ssl", false,
				"push_ip", host, "push_port", port, "push_ssl", false, "log_level", "4", "contents_mode", "3",
				"device_registry_mode", false, "web_contents_url", "http://" + host + ":" + port + "/" + context + "/");
		return json("properties", new org.json.JSONArray().put(p));
	}

	private void documentPage(HttpExchange ex, String id, Map<String, String> query) throws IOException {
		Document doc = documents.get(id);
		if (doc == null) {
			downloadError(ex, "DOC001", "unknown conversion id");
			return;
		}
		String key = query.get("cache_key");
		if (key != null && !key.equals(doc.cacheKey)) {
			downloadError(ex, "DOC002", "wrong cache key");
			return;
		}
		int page;
		try {
			page = Integer.parseInt(query.getOrDefault("file_name", ""));
		} catch (NumberFormatException e) {
			page = 0;
		}
		byte[] data;
		int converted;
		synchronized (doc) {
			converted = doc.converted;
			data = page >= 1 && page <= converted ? doc.pages.get(page - 1) : null;
		}
		if (data == null) {
			downloadError(ex, "DOC003", "page " + query.get("file_name") + " not converted");
			return;
		}
		boolean jpeg = data.length > 1 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8;
		ex.getResponseHeaders().add("imgCnt", String.valueOf(converted));
		ex.getResponseHeaders().add("total", String.valueOf(doc.pages.size()));
		ex.getResponseHeaders().add("nowImage", String.valueOf(page));
		sendFile(ex, id + "_" + page + (jpeg ? ".jpg" : ".png"), data, query);
	}

	private void download(HttpExchange ex, String path, Map<String, String> query) throws IOException {
		String name = path.substring(path.lastIndexOf('/') + 1);
		byte[] data = files.get(path);
		if (data == null && query.containsKey("file_name")) {
			name = query.get("file_name");
			data = files.get(path + "/" + name);
		}
		if (data == null) downloadError(ex, "DN0001", "no such file: " + path);
		else sendFile(ex, name, data, query);
	}

	/** Sends data from &index= on; file_size is the byte count of this response. */
	private void sendFile(HttpExchange ex, String name, byte[] data, Map<String, String> query) throws IOException {
		long index;
		try {
			index = Long.parseLong(query.getOrDefault("index", "0"));
		} catch (NumberFormatException e) {
			index = -1;
		}
		if (index < 0 || index > data.length) {
			downloadError(ex, "DN0002", "bad index " + query.get("index"));
			return;
		}
		ex.getResponseHeaders().add("file_size", String.valueOf(data.length - index));
		ex.getResponseHeaders().add("file_name", URLEncoder.encode(name, StandardCharsets.UTF_8));
		send(ex, 200, "application/octet-stream", Arrays.copyOfRange(data, (int) index, data.length));
	}

	private void downloadError(HttpExchange ex, String code, String text) throws IOException {
		ex.getResponseHeaders().add("error_code", code);
		ex.getResponseHeaders().add("info_text", URLEncoder.encode(text, StandardCharsets.UTF_8));
		send(ex, 200, "text/plain", new byte[0]);
	}

	// ---- wire helpers

	private static void sendJson(HttpExchange ex, JSONObject json) throws IOException {
		send(ex, 200, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	private static Map<String, String> form(String raw) {
		Map<String, String> map = new LinkedHashMap<>();
		if (raw == null || raw.isEmpty()) return map;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}

	private static String cookie(HttpExchange ex) {
		List<String> headers = ex.getRequestHeaders().get("Cookie");
		if (headers == null) return null;
		for (String header : headers) {
			for (String c : header.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals(SESSION_COOKIE)) return kv[1];
			}
		}
		return null;
	}

	private static List<Part> multipart(byte[] body, String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		Pattern name = Pattern.compile(";\\s*name=\"([^\"]*)\""), fileName = Pattern.compile("filename=\"([^\"]*)\"");
		List<Part> parts = new ArrayList<>();
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length + 2;
			int next = indexOf(body, delimiter, start);
			int headersEnd = indexOf(body, blank, start);
			if (next < 0 || headersEnd < 0 || headersEnd > next) break;
			String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
			Matcher n = name.matcher(headers), f = fileName.matcher(headers);
			parts.add(new Part(n.find() ? n.group(1) : "", f.find() ? f.group(1) : null,
					Arrays.copyOfRange(body, headersEnd + 4, next - 2)));
			at = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
			return i;
		}
		return -1;
	}

	private static byte[] zip(Map<String, byte[]> entries) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(bytes)) {
			for (Map.Entry<String, byte[]> e : entries.entrySet()) {
				out.putNextEntry(new ZipEntry("contents/" + e.getKey()));
				out.write(e.getValue());
				out.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	private static String majorZip(int major) {
		return "content_" + major + ".zip";
	}

	private static String minorZip(int major, int minor) {
		return "content_" + major + "_" + minor + ".zip";
	}
}
