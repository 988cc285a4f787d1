package stubserver;

import com.selvario.api.person.entity.Person;

import java.util.List;
import java.util.Map;

/** The web pages the app opens (WebviewActivity): simple HTML from the seed and store. */
class Pages {

	static String page(Store st, String path, Map<String, List<String>> q) {
		if (path.endsWith(".html") && path.lastIndexOf('/') == 0) {
			String name = path.substring(1, path.length() - ".html".length());
			Store.SeedPage p = st.seed.pages.get(name);
			if (p == null) {
				return null;
			}
			String extra = "";
			if ("aboutus".equals(name)) {
				extra = "<p>当前版本：" + esc(st.seed.version.name) + "</p>";
			} else if ("rules".equals(name)) {
				extra = "<p>计算方法：取该奖品最后一个号码分配完毕时全站最后" + st.rules.lastLogCount
						+ "条参与记录的时间（时分秒毫秒）之和，加上随后一期时时彩开奖号码，除以该奖品总需人次取余数，再加上"
						+ st.rules.codeBase + "，即为幸运号码。</p>";
			}
			String me = "";
			Person p0 = st.personByToken(first(q, "token"));
			if (p0 != null) {
				me = "<p class=\"me\">您好，" + esc(p0.getNickName()) + "</p>";
			}
			return html(p.title, me + paragraphs(p) + extra);
		}
		return null;
	}

	private static String paragraphs(Store.SeedPage p) {
		StringBuilder b = new StringBuilder();
		if (p != null) {
			for (String s : p.paragraphs) {
				b.append("<p>").append(esc(s)).append("</p>");
			}
		}
		return b.toString();
	}

	static String notFound(String path) {
		return html("404", "<p>页面不存在: " + esc(path) + "</p>");
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/>"
				+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"/><title>" + esc(title)
				+ "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
	}

	static String esc(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String first(Map<String, List<String>> q, String k) {
		List<String> v = q.get(k);
		return v == null || v.isEmpty() ? null : v.get(0);
	}
}
