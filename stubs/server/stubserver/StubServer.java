package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

/**
 * Stand-in for the app's backend server: a small working server on 127.0.0.1 (plain
 * com.sun.net.httpserver + Gson) answering the paths the app posts, from an in-memory store
 * seeded from seed.json. It also answers version A's three paths (version, prompt, winning tip)
 * and, when it can bind it, listens on port 80 for version A's host.
 *
 * <pre>
 *   POST /api/&lt;path&gt;      form fields (UTF-8) + "token"; answers JSON
 *   GET|PUT|DELETE /image/&lt;id&gt;[@!style]
 *   GET /protocol.html, /rules.html, /question.html, /aboutus.html, /share/...
 *   POST /?/app/home/version, /?/app/mobile/prompt, /?/app/home/zjdhy   (version A)
 * </pre>
 *
 * Run alone: {@code java stubserver.StubServer [port]} (or -Dstubserver.port=...), default 8090.
 */
public class StubServer {

	static final Logger LOG = Logger.getLogger("stubserver");

	/** The app's date format for every JSON answer. */
	static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").disableHtmlEscaping().create();

	/** A handler of one API path. It runs while holding the store's lock. */
	interface Handler {
		Object handle(Req r) throws Exception;
	}

	/** A refusal or hard error: HTTP 500 {"success":false,"errorMsg":...}. */
	static class ApiError extends RuntimeException {
		private static final long serialVersionUID = 1L;

		ApiError(String message) {
			super(message);
		}
	}

	private final Store store;
	private final Map<String, Handler> routes = new LinkedHashMap<String, Handler>();
	private HttpServer server;
	private HttpServer serverA;
	private ExecutorService executor;
	private int port;

	private StubServer(Store store) {
		this.store = store;
		AccountApi.register(this);
		ShopApi.register(this);
	}

	void route(String path, Handler h) {
		routes.put(path, h);
	}

	/** Starts the server on 127.0.0.1:port, and on port 80 for version A if that port is free. */
	public static StubServer start(int port) {
		StubServer s = new StubServer(Store.fromSeed());
		try {
			s.listen(port);
		} catch (IOException e) {
			s.stop();
			throw new UncheckedIOException(e);
		}
		return s;
	}

	private void listen(int port) throws IOException {
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stubserver-http");
			t.setDaemon(true);
			return t;
		});
		server = HttpServer.create(new InetSocketAddress(lo, port), 50);
		server.createContext("/api/", this::handleApi);
		server.createContext("/image/", this::handleImage);
		server.createContext("/", this::handleRoot);
		server.setExecutor(executor);
		server.start();
		this.port = server.getAddress().getPort();
		store.setBaseUrl("http://127.0.0.1:" + this.port);
		LOG.info("stub server listening on http://127.0.0.1:" + this.port);
		if (this.port != 80) {
			try {
				serverA = HttpServer.create(new InetSocketAddress(lo, 80), 50);
				serverA.createContext("/", this::handleRoot);
				serverA.setExecutor(executor);
				serverA.start();
				LOG.info("stub server: version A host on http://127.0.0.1:80");
			} catch (IOException e) {
				serverA = null;
				LOG.info("stub server: could not bind port 80 for version A (" + e + "), going on without it");
			}
		}
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
		if (serverA != null) {
			serverA.stop(0);
			serverA = null;
		}
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
		store.shutdown();
	}

	/** The data, for tests (last SMS code, coins, reveal delay, payments ...). */
	public Store store() {
		return store;
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.getInteger("stubserver.port", 8090);
		if (args.length > 0) {
			port = Integer.parseInt(args[0]);
		}
		final StubServer s = start(port);
		Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
		Thread.currentThread().join();
	}

	// ------------------------------------------------------------------ API

	private void handleApi(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/api/".length());
		while (path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		int status = 200;
		String body;
		try {
			Req r = new Req(store, ex, readBody(ex));
			Handler h = routes.get(path);
			if (h == null) {
				status = 404;
				body = error("没有这个接口: " + path);
			} else {
				synchronized (store) {
					store.tick();
					Object result = h.handle(r);
					body = result instanceof String ? (String) result : GSON.toJson(result);
				}
			}
			LOG.fine("POST /api/" + path + " " + r.params + " -> " + body);
		} catch (ApiError e) {
			status = 500;
			body = error(e.getMessage());
			LOG.info("POST /api/" + path + " refused: " + e.getMessage());
		} catch (Exception e) {
			status = 500;
			body = error("服务器错误: " + e);
			LOG.warning("POST /api/" + path + " failed: " + e);
			e.printStackTrace();
		}
		send(ex, status, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
	}

	static String error(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("success", false);
		o.addProperty("errorMsg", message);
		return o.toString();
	}

	// ------------------------------------------------------------------ images

	private void handleImage(HttpExchange ex) throws IOException {
		String raw = ex.getRequestURI().getRawPath().substring("/image/".length());
		String id = URLDecoder.decode(raw, "UTF-8");
		int at = id.indexOf("@!");
		if (at >= 0) {
			id = id.substring(0, at);
		}
		String method = ex.getRequestMethod();
		if ("PUT".equals(method) || "POST".equals(method)) {
			byte[] data = readBody(ex);
			store.putImage(id, data, ex.getRequestHeaders().getFirst("Content-Type"));
			send(ex, 200, "application/json; charset=UTF-8", "{\"success\":true}".getBytes(StandardCharsets.UTF_8));
		} else if ("DELETE".equals(method)) {
			boolean had = store.deleteImage(id);
			send(ex, had ? 200 : 404, "application/json; charset=UTF-8",
					("{\"success\":" + had + "}").getBytes(StandardCharsets.UTF_8));
		} else {
			Store.Image img = store.getImage(id);
			if (img == null) {
				send(ex, 404, "text/plain; charset=UTF-8", ("no image " + id).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, img.contentType, "HEAD".equals(method) ? null : img.data);
			}
		}
	}

	// ------------------------------------------------------------------ pages and version A

	private void handleRoot(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getRawQuery();
		if (("/".equals(path) || path.isEmpty()) && query != null && query.startsWith("/app/")) {
			handleVersionA(ex, query);
			return;
		}
		Map<String, List<String>> q = Req.parseForm(query);
		String html;
		synchronized (store) {
			store.tick();
			html = Pages.page(store, path, q);
		}
		if (html == null) {
			send(ex, 404, "text/html; charset=UTF-8", Pages.notFound(path).getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
		}
	}

	private void handleVersionA(HttpExchange ex, String query) throws IOException {
		String path = query;
		int amp = path.indexOf('&');
		Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
		if (amp >= 0) {
			params.putAll(Req.parseForm(path.substring(amp + 1)));
			path = path.substring(0, amp);
		}
		for (Map.Entry<String, List<String>> e : Req.parseForm(
				new String(readBody(ex), StandardCharsets.UTF_8)).entrySet()) {
			params.computeIfAbsent(e.getKey(), k -> new ArrayList<String>()).addAll(e.getValue());
		}
		String body;
		synchronized (store) {
			store.tick();
			body = store.versionA(path, params);
		}
		LOG.fine("version A " + path + " " + params + " -> " + body);
		send(ex, body == null ? 404 : 200, "application/json; charset=UTF-8",
				(body == null ? "{\"code\":404}" : body).getBytes(StandardCharsets.UTF_8));
	}

	// ------------------------------------------------------------------ plumbing

	static byte[] readBody(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (body == null) {
			ex.sendResponseHeaders(status, -1);
		} else {
			ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			OutputStream os = ex.getResponseBody();
			os.write(body);
			os.close();
		}
		ex.close();
	}

	/** Parses a JSON text, for handlers reading JSON-valued fields. */
	static JsonElement parse(String json) {
		return JsonParser.parseString(json);
	}
}
