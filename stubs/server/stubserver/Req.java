package stubserver;

import com.google.gson.JsonElement;
import com.selvario.api.person.entity.Person;
import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One API request: its form fields (body and query), the token and the caller's address. */
class Req {

	final Map<String, List<String>> params;
	final Store store;
	final String ip;

	Req(Store store, HttpExchange ex, byte[] body) {
		this.store = store;
		this.params = new LinkedHashMap<String, List<String>>();
		merge(parseForm(ex.getRequestURI().getRawQuery()));
		merge(parseForm(new String(body, StandardCharsets.UTF_8).trim()));
		InetSocketAddress remote = ex.getRemoteAddress();
		this.ip = remote == null ? "127.0.0.1" : remote.getAddress().getHostAddress();
	}

	private void merge(Map<String, List<String>> m) {
		for (Map.Entry<String, List<String>> e : m.entrySet()) {
			for (String v : e.getValue()) {
				add(e.getKey(), v);
			}
		}
	}

	private void add(String k, String v) {
		params.computeIfAbsent(k, x -> new ArrayList<String>()).add(v);
	}

	static Map<String, List<String>> parseForm(String s) {
		Map<String, List<String>> m = new LinkedHashMap<String, List<String>>();
		if (s == null || s.isEmpty()) {
			return m;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				k = URLDecoder.decode(k, "UTF-8");
				v = URLDecoder.decode(v, "UTF-8");
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				// keep the raw text
			}
			m.computeIfAbsent(k, x -> new ArrayList<String>()).add(v);
		}
		return m;
	}

	/** The first non-empty value of a field, or null. */
	String str(String name) {
		List<String> vs = params.get(name);
		if (vs != null) {
			for (String v : vs) {
				if (v != null && !v.isEmpty()) {
					return v;
				}
			}
		}
		return null;
	}

	String str(String name, String def) {
		String v = str(name);
		return v == null ? def : v;
	}

	/** A required field: missing → refusal. */
	String need(String name, String label) {
		String v = str(name);
		if (v == null || v.trim().isEmpty()) {
			throw new StubServer.ApiError("请填写" + label);
		}
		return v.trim();
	}

	int integer(String name, int def) {
		String v = str(name);
		if (v == null) {
			return def;
		}
		try {
			return (int) Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			throw new StubServer.ApiError("参数 " + name + " 不是数字: " + v);
		}
	}

	/** A list field: sent as a JSON array text or as a List's toString ("[a, b]"). */
	List<String> list(String name) {
		List<String> out = new ArrayList<String>();
		String t = str(name, "").trim();
		try {
			for (JsonElement e : StubServer.parse(t).getAsJsonArray()) {
				out.add(e.getAsString());
			}
			return out;
		} catch (RuntimeException notJson) {
			t = t.replaceAll("^\\[|\\]$", "");
		}
		for (String part : t.split(",")) {
			if (!part.trim().isEmpty()) {
				out.add(part.trim());
			}
		}
		return out;
	}

	String token() {
		return str("token");
	}

	/** The logged-in caller, or null. */
	Person meOrNull() {
		return store.personByToken(token());
	}

	/** The logged-in caller; a missing or stale token → "请重新登录". */
	Person me() {
		Person p = meOrNull();
		if (p == null) {
			throw new StubServer.ApiError("请重新登录");
		}
		return p;
	}
}
