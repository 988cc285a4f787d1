package stubserver;

import com.galrevo.duobao.entity.MItemTerm;
import com.selvario.api.person.entity.Person;

import java.util.List;
import java.util.Map;

/** The web pages the app opens (WebviewActivity, shares): simple HTML from the seed and store. */
class Pages {

	static String page(Store st, String path, Map<String, List<String>> q) {
		if (path.startsWith("/share/term/detail")) {
			return shareTerm(st, first(q, "itemTermID"), first(q, "personID"));
		}
		if (path.equals("/share/index.html") || path.equals("/share/") || path.equals("/share")) {
			return html(st.seed.pages.containsKey("share") ? st.seed.pages.get("share").title : "一元夺宝",
					paragraphs(st.seed.pages.get("share")) + "<p>正在进行的奖品 " + running(st) + " 件</p>");
		}
		if (path.equals("/") || path.equals("/index.html")) {
			StringBuilder b = new StringBuilder("<ul>");
			for (Map.Entry<String, Store.SeedPage> e : st.seed.pages.entrySet()) {
				b.append("<li><a href=\"/").append(e.getKey()).append(".html\">").append(esc(e.getValue().title))
						.append("</a></li>");
			}
			return html("夺宝", b.append("</ul>").toString());
		}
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

	private static int running(Store st) {
		int n = 0;
		for (MItemTerm t : st.terms.values()) {
			if (ShopApi.running(t)) {
				n++;
			}
		}
		return n;
	}

	private static String shareTerm(Store st, String itemTermID, String personID) {
		MItemTerm t = st.term(itemTermID);
		if (t == null) {
			return null;
		}
		StringBuilder b = new StringBuilder();
		b.append("<img src=\"/image/").append(esc(t.getItem().getImage())).append("\" width=\"240\"/>");
		b.append("<p>总需 ").append((long) t.getNeedTimes()).append(" 人次，剩余 ").append((long) t.getLeftTimes())
				.append(" 人次</p>");
		if (t.getReward() != null) {
			b.append("<p>幸运号码：").append(esc(t.getReward().getRewardCode())).append("，获得者：")
					.append(esc(t.getReward().getNickName())).append("</p>");
		}
		Person p = personID == null ? null : st.persons.get(personID);
		if (p != null) {
			b.append("<p>").append(esc(p.getNickName())).append(" 邀请您一起来夺宝！</p>");
		}
		return html("(第" + t.getTermNumber() + "期)" + t.getItem().getItemName(), b.toString());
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
