/*
 * Replays seed.json into in-memory maps: load runs the seeded purchases on a clock set back by
 * seven minutes per event, so past rounds sell out, reveal and ship before the wall clock resumes.
 * purchase takes codes from the shuffled freeCodes pool of a term. When the term fills, sellOut
 * fixes the last lastLogCount log times, opens the next term and schedules tick on a daemon timer.
 * tick reveals due terms and ships prizes whose address has waited shipDelayMillis. payCarts
 * debits coins and refunds times no longer left, finishPayment credits a provider payment before
 * paying carts, and the public methods let tests drive all of this.
 */
package stubserver;

import com.galrevo.duobao.entity.MActivitySetting;
import com.galrevo.duobao.entity.MCart;
import com.galrevo.duobao.entity.MExchangeLog;
import com.galrevo.duobao.entity.MItemTerm;
import com.galrevo.duobao.entity.MOrderShow;
import com.galrevo.duobao.entity.MPayLog;
import com.google.gson.JsonObject;
import com.selvario.api.item.entity.Delivery;
import com.selvario.api.item.entity.Honour;
import com.selvario.api.item.entity.Item;
import com.selvario.api.item.entity.ItemTerm;
import com.selvario.api.item.entity.Reward;
import com.selvario.api.item.entity.RewardLog;
import com.selvario.api.money.entity.ReturnDuobaobi;
import com.selvario.api.order.entity.Order;
import com.selvario.api.order.entity.OrderCodes;
import com.selvario.api.order.entity.OrderLog;
import com.selvario.api.person.entity.Person;
import com.selvario.api.setting.entity.LevelSetting;
import com.selvario.api.setting.entity.SystemMessage;

import java.io.InputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The server's data, in memory, seeded from seed.json, with the rules that change it (accounts,
 * purchases and lottery codes, reveals, points, payments, shipping). Every public method is
 * synchronized; API handlers run while holding this object's lock.
 */
public class Store {

	public static final String ALL_CITIES = "100000";

	// ------------------------------------------------------------------ seed model

	static class Seed {
		Rules rules = new Rules();
		VersionInfo version = new VersionInfo();
		Map<String, String> prompt = new LinkedHashMap<String, String>();
		List<Region> regions = new ArrayList<Region>();
		List<LevelSetting> levels = new ArrayList<LevelSetting>();
		List<SeedUser> users = new ArrayList<SeedUser>();
		List<Item> items = new ArrayList<Item>();
		List<SeedTerm> terms = new ArrayList<SeedTerm>();
		List<SeedBanner> banners = new ArrayList<SeedBanner>();
		List<SeedActivity> activities = new ArrayList<SeedActivity>();
		List<SeedMessage> messages = new ArrayList<SeedMessage>();
		List<SeedShow> shows = new ArrayList<SeedShow>();
		Map<String, SeedPage> pages = new LinkedHashMap<String, SeedPage>();
		Map<String, String> categories = new LinkedHashMap<String, String>();
	}

	static class Rules {
		long revealDelayMillis = 5000;
		long shipDelayMillis = 10000;
		int lastLogCount = 50;
		long codeBase = 10000001;
		int jifenPerCoin = 10;
		int expPerCoin = 1;
		int exchangeRate = 1000;
		int shareJifen = 50;
		int detailsJifen = 100;
		int addressJifen = 100;
		List<Integer> signJifen = new ArrayList<Integer>();
		int cartLimit = 10;
		int vcodeMinutes = 30;
		String defaultLevel = "夺宝黄铜";
	}

	static class VersionInfo {
		String name = "1.0.0";
		String minName = "1.0.0";
		String url;
		boolean force;
		String note;
	}

	static class Region {
		String code;
		String name;
		String py;
		boolean open;
		List<Region> cities = new ArrayList<Region>();
		List<Region> areas = new ArrayList<Region>();
	}

	static class SeedUser {
		String phone;
		String pwd;
		String nickName;
		String gender;
		String birthday;
		String faceImage;
		String phoneProvince;
		String phoneCity;
		double duobaobi;
		Double jifen;
	}

	static class Buy {
		String phone;
		int times;
	}

	static class SeedTerm {
		String itemID;
		String cityCode;
		int needTimes;
		List<List<Buy>> pastRounds = new ArrayList<List<Buy>>();
		List<Buy> buys = new ArrayList<Buy>();
	}

	static class SeedBanner {
		String imageID;
		String cityCode;
		String displayImage;
		String rollingType;
		List<String> itemIDs = new ArrayList<String>();
		List<String> descriptionImages = new ArrayList<String>();
	}

	static class SeedActivity {
		String activityID;
		String title;
		String displayImage;
		List<String> descriptionImages = new ArrayList<String>();
		int daysAgo;
	}

	static class SeedMessage {
		String title;
		String content;
		int daysAgo;
	}

	static class SeedShow {
		String itemID;
		String cityCode;
		long termNumber;
		String content;
		List<String> images = new ArrayList<String>();
		List<String> praisedBy = new ArrayList<String>();
	}

	static class SeedPage {
		String title;
		List<String> paragraphs = new ArrayList<String>();
	}

	// ------------------------------------------------------------------ state

	static class Image {
		final byte[] data;
		final String contentType;

		Image(byte[] data, String contentType) {
			this.data = data;
			this.contentType = contentType;
		}
	}

	static class Vcode {
		String phone;
		String code;
		String type;
		long time;
	}

	/** A payment waiting for the provider's notice (Alipay / WeChat). */
	static class PendingPay {
		MPayLog log;
		List<String> cartIDs = new ArrayList<String>();
		List<Long> duobaobis = new ArrayList<Long>();
		boolean done;
	}

	/** What the server keeps for a won term beyond its Reward. */
	static class RewardInfo {
		String itemTermID;
		Object address;
		long addressTime;
		Delivery delivery;
	}

	final Seed seed;
	final Rules rules;
	private final Random random = new Random();
	private ScheduledExecutorService timer;
	private String baseUrl = "http://127.0.0.1:8090";

	final Map<String, Image> images = new HashMap<String, Image>();
	final Map<String, Person> persons = new LinkedHashMap<String, Person>();
	final Map<String, String> tokens = new HashMap<String, String>();
	final Map<String, Vcode> vcodes = new HashMap<String, Vcode>();
	final List<String[]> smsLog = new ArrayList<String[]>();
	final Map<String, Item> items = new LinkedHashMap<String, Item>();
	final Map<String, MItemTerm> terms = new LinkedHashMap<String, MItemTerm>();
	final Map<String, List<String>> freeCodes = new HashMap<String, List<String>>();
	final Map<String, RewardLog> rewardLogs = new HashMap<String, RewardLog>();
	final Map<String, RewardInfo> rewardInfos = new LinkedHashMap<String, RewardInfo>();
	final List<Order> orders = new ArrayList<Order>();
	final Map<String, OrderCodes> orderCodes = new HashMap<String, OrderCodes>();
	final List<OrderLog> orderLogs = new ArrayList<OrderLog>();
	final List<MCart> carts = new ArrayList<MCart>();
	final Map<String, PendingPay> payments = new LinkedHashMap<String, PendingPay>();
	final List<ReturnDuobaobi> returns = new ArrayList<ReturnDuobaobi>();
	final List<MExchangeLog> exchangeLogs = new ArrayList<MExchangeLog>();
	final List<MOrderShow> shows = new ArrayList<MOrderShow>();
	final List<MActivitySetting> activities = new ArrayList<MActivitySetting>();
	final List<SystemMessage> messages = new ArrayList<SystemMessage>();
	final Map<String, Region> regionByCode = new LinkedHashMap<String, Region>();

	private long seq = 1000;
	private long lastPlayMillis;
	private Long seedClock;
	private long revealDelayMillis;
	private long shipDelayMillis;
	private String lastPayLogID;

	Store(Seed seed) {
		this.seed = seed;
		this.rules = seed.rules;
		this.revealDelayMillis = rules.revealDelayMillis;
		this.shipDelayMillis = rules.shipDelayMillis;
		load();
	}

	/** A store from seed.json, beside this class. */
	public static Store fromSeed() {
		try (Reader r = new InputStreamReader(Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
			return new Store(StubServer.GSON.fromJson(r, Seed.class));
		} catch (IOException e) {
			throw new IllegalStateException("stub server: cannot read seed.json: " + e, e);
		}
	}

	// ------------------------------------------------------------------ clock, ids, timer

	/**
	 * The wall clock. Read through java.util.Date: inside a Robolectric sandbox a direct
	 * System.currentTimeMillis() call in loaded code answers the test's fake clock.
	 */
	static long realMillis() {
		return new Date().getTime();
	}

	long now() {
		return seedClock != null ? seedClock : realMillis();
	}

	Date date() {
		return new Date(now());
	}

	String nextId(String prefix) {
		return prefix + (++seq);
	}

	synchronized void setBaseUrl(String url) {
		this.baseUrl = url;
	}

	synchronized String baseUrl() {
		return baseUrl;
	}

	private synchronized ScheduledExecutorService timer() {
		if (timer == null) {
			timer = Executors.newSingleThreadScheduledExecutor(r -> {
				Thread t = new Thread(r, "stubserver-timer");
				t.setDaemon(true);
				return t;
			});
		}
		return timer;
	}

	/** Runs tick() when a countdown or a shipment falls due. */
	private void wakeAt(long when) {
		if (seedClock != null) {
			return;
		}
		long delay = Math.max(0, when - realMillis()) + 5;
		try {
			timer().schedule(() -> tick(), delay, TimeUnit.MILLISECONDS);
		} catch (RuntimeException e) {
			// shut down: the next request ticks instead
		}
	}

	synchronized void shutdown() {
		if (timer != null) {
			timer.shutdownNow();
			timer = null;
		}
	}

	// ------------------------------------------------------------------ seeding

	private void load() {
		for (Region p : seed.regions) {
			regionByCode.put(p.code, p);
			for (Region c : p.cities) {
				regionByCode.put(c.code, c);
				for (Region a : c.areas) {
					regionByCode.put(a.code, a);
				}
			}
		}
		int events = 0;
		for (SeedTerm st : seed.terms) {
			for (List<Buy> round : st.pastRounds) {
				events += round.size() + 1;
			}
			events += st.buys.size();
		}
		long realNow = realMillis();
		seedClock = realNow - (events + 10) * 7L * 60 * 1000;
		try {
			for (SeedUser u : seed.users) {
				Person p = newPerson(u.phone, u.pwd);
				p.setNickName(u.nickName);
				p.setGender(u.gender);
				p.setBirthday(parseDate(u.birthday));
				p.setFaceImage(u.faceImage);
				p.setPhoneProvince(u.phoneProvince);
				p.setPhoneCity(u.phoneCity);
				p.setDuobaobi(u.duobaobi);
				if (u.jifen != null) {
					p.setJifen(u.jifen);
				}
				if (u.nickName != null && u.gender != null && u.birthday != null && u.faceImage != null) {
					p.setPersonDetails(1);
				}
			}
			for (Item it : seed.items) {
				items.put(it.getItemID(), it);
			}
			for (SeedTerm st : seed.terms) {
				if (!items.containsKey(st.itemID)) {
					throw new IllegalStateException("seed term names unknown item " + st.itemID);
				}
				MItemTerm t = newTerm(items.get(st.itemID), st.cityCode, st.needTimes, 1);
				for (List<Buy> round : st.pastRounds) {
					Person last = null;
					for (Buy b : round) {
						last = seedPerson(b.phone);
						seedClock += 7L * 60 * 1000;
						purchase(last, t, b.times, "127.0.0.1");
						if (!ItemTerm.ITERM_STATUS_START.equals(t.getItemTermStatus())) {
							break;
						}
					}
					if (ItemTerm.ITERM_STATUS_START.equals(t.getItemTermStatus()) && last != null) {
						purchase(last, t, (int) t.getLeftTimes(), "127.0.0.1");
					}
					seedClock = t.getOpenRewardTime().getTime();
					reveal(t);
					RewardInfo ri = rewardInfos.get(t.getItemTermID());
					Person winner = persons.get(t.getReward().getPersonID());
					Object addr = winner.getAddress() != null && !winner.getAddress().isEmpty()
							? winner.getAddress().get(0) : winner.getVirtualAddress();
					ri.address = addr;
					ri.addressTime = now();
					ship(t);
					ri.delivery.setDeliveryStatus("2");
					t = current(st.itemID, st.cityCode);
				}
				for (Buy b : st.buys) {
					seedClock += 7L * 60 * 1000;
					purchase(seedPerson(b.phone), t, b.times, "127.0.0.1");
				}
			}
			seedClock = Math.min(seedClock + 30L * 60 * 1000, realNow - 60L * 1000);
			for (SeedShow ss : seed.shows) {
				MItemTerm t = findTerm(ss.itemID, ss.cityCode, ss.termNumber);
				if (t == null || t.getReward() == null) {
					throw new IllegalStateException("seed show names no revealed term: " + ss.itemID + " #" + ss.termNumber);
				}
				MOrderShow s = newShow(persons.get(t.getReward().getPersonID()), t, ss.content, ss.images);
				for (String phone : ss.praisedBy) {
					s.getPraisePeronIDs().add(seedPerson(phone).getPersonID());
				}
				seedClock += 60L * 1000;
			}
		} finally {
			seedClock = null;
		}
		long day = 24L * 3600 * 1000;
		for (SeedActivity sa : seed.activities) {
			MActivitySetting a = new MActivitySetting();
			a.setActivityID(sa.activityID != null ? sa.activityID : nextId("act"));
			a.setTitle(sa.title);
			a.setDisplayImage(sa.displayImage);
			a.setDescriptionImages(new LinkedList<String>(sa.descriptionImages));
			a.setCreateTime(new Date(realNow - sa.daysAgo * day));
			activities.add(a);
		}
		for (SeedMessage sm : seed.messages) {
			SystemMessage m = new SystemMessage();
			m.setSystemMessageID(nextId("msg"));
			m.setTitle(sm.title);
			m.setContent(sm.content);
			m.setCreateTime(new Date(realNow - sm.daysAgo * day));
			messages.add(m);
		}
		Collections.sort(messages, (a, b) -> b.getCreateTime().compareTo(a.getCreateTime()));
		makeSeedImages();
	}

	private Person seedPerson(String phone) {
		Person p = personByPhone(phone);
		if (p == null) {
			throw new IllegalStateException("seed names unknown user " + phone);
		}
		return p;
	}

	private void makeSeedImages() {
		List<String> ids = new ArrayList<String>();
		for (Item it : items.values()) {
			ids.add(it.getImage());
			ids.addAll(it.getImageDescriptions());
		}
		for (Person p : persons.values()) {
			ids.add(p.getFaceImage());
		}
		for (SeedBanner b : seed.banners) {
			ids.add(b.displayImage);
			ids.addAll(b.descriptionImages);
		}
		for (MActivitySetting a : activities) {
			ids.add(a.getDisplayImage());
			ids.addAll(a.getDescriptionImages());
		}
		for (MOrderShow s : shows) {
			ids.addAll(s.getShowImages());
		}
		for (String id : ids) {
			if (id != null && !images.containsKey(id)) {
				try (InputStream in = Store.class.getResourceAsStream("images/" + id + ".png")) {
					images.put(id, new Image(in.readAllBytes(), "image/png"));
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}
		}
	}

	// ------------------------------------------------------------------ images

	synchronized Image getImage(String id) {
		return images.get(id);
	}

	synchronized void putImage(String id, byte[] data, String contentType) {
		if (contentType == null || contentType.isEmpty() || contentType.startsWith("application/x-www-form")) {
			contentType = guessType(data);
		}
		images.put(id, new Image(data, contentType));
		StubServer.LOG.info("image stored: " + id + " (" + data.length + " bytes)");
	}

	synchronized boolean deleteImage(String id) {
		return images.remove(id) != null;
	}

	private static String guessType(byte[] d) {
		if (d.length > 3 && (d[0] & 0xff) == 0x89 && d[1] == 'P') {
			return "image/png";
		}
		if (d.length > 2 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) {
			return "image/jpeg";
		}
		if (d.length > 3 && d[0] == 'G' && d[1] == 'I') {
			return "image/gif";
		}
		return "application/octet-stream";
	}

	// ------------------------------------------------------------------ persons

	Person newPerson(String phone, String pwd) {
		Person p = new Person();
		p.setPersonID(nextId("p"));
		p.setPhone(phone);
		p.setPwd(pwd);
		p.setRegisterDate(date());
		p.setLevel(levelFor(0));
		p.setNickName("夺宝" + phone.substring(Math.max(0, phone.length() - 4)));
		persons.put(p.getPersonID(), p);
		return p;
	}

	Person personByPhone(String phone) {
		if (phone == null) {
			return null;
		}
		for (Person p : persons.values()) {
			if (phone.equals(p.getPhone())) {
				return p;
			}
		}
		return null;
	}

	synchronized Person personByToken(String token) {
		if (token == null) {
			return null;
		}
		String id = tokens.get(token);
		return id == null ? null : persons.get(id);
	}

	String newToken(Person p) {
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, p.getPersonID());
		return t;
	}

	String levelFor(double exp) {
		String name = rules.defaultLevel;
		long best = Long.MIN_VALUE;
		for (LevelSetting l : seed.levels) {
			if (l.getLevelScore() <= exp && l.getLevelScore() >= best) {
				best = l.getLevelScore();
				name = l.getLevelName();
			}
		}
		return name;
	}

	/** JSON of a person for its owner: everything but the password. */
	JsonObject personJson(Person p) {
		JsonObject o = StubServer.GSON.toJsonTree(p).getAsJsonObject();
		o.remove("pwd");
		Date today = date();
		o.addProperty("todaySignBool", sameDay(p.getLastSignDate(), today) ? 1 : 0);
		o.addProperty("todayShareBool", sameDay(p.getLastShareDate(), today) ? 1 : 0);
		o.addProperty("continueSignNumber", continueSign(p));
		return o;
	}

	/** JSON of a person as others see it: no password, addresses or balances; masked phone. */
	JsonObject publicPersonJson(Person p) {
		JsonObject o = personJson(p);
		o.addProperty("phone", maskPhone(p.getPhone()));
		o.remove("address");
		o.remove("virtualAddress");
		o.remove("duobaobi");
		o.remove("jifen");
		o.remove("wangpan");
		o.remove("youhuiquan");
		return o;
	}

	static String maskPhone(String phone) {
		if (phone == null || phone.length() <= 7) {
			return phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	static boolean sameDay(Date a, Date b) {
		if (a == null || b == null) {
			return false;
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		return f.format(a).equals(f.format(b));
	}

	/** The sign-in streak that still counts today (signed today or yesterday). */
	int continueSign(Person p) {
		Date last = p.getLastSignDate();
		if (last == null) {
			return 0;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date());
		if (sameDay(last, c.getTime())) {
			return p.getContinueSign();
		}
		c.add(Calendar.DAY_OF_MONTH, -1);
		return sameDay(last, c.getTime()) ? p.getContinueSign() : 0;
	}

	static Date parseDate(String s) {
		if (s == null || s.trim().isEmpty()) {
			return null;
		}
		for (String f : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd", "yyyyMMdd" }) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(f);
				sdf.setLenient(false);
				return sdf.parse(s.trim());
			} catch (ParseException e) {
				// next format
			}
		}
		try {
			return new Date(Long.parseLong(s.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Adds coins' worth of points and experience, and moves the level along. */
	void rewardSpending(Person p, long coins) {
		p.setJifen(p.getJifen() + coins * rules.jifenPerCoin);
		p.setExp(p.getExp() + coins * rules.expPerCoin);
		p.setLevel(levelFor(p.getExp()));
		p.setFirstPay(1);
	}

	/** Marks the profile complete (and gives its points once) when all of its parts are set. */
	void checkDetails(Person p) {
		if (p.getPersonDetails() == 0 && p.getNickName() != null && p.getGender() != null
				&& p.getBirthday() != null && p.getFaceImage() != null) {
			p.setPersonDetails(1);
			p.setJifen(p.getJifen() + rules.detailsJifen);
		}
	}

	void checkAddressWritten(Person p) {
		boolean has = (p.getAddress() != null && !p.getAddress().isEmpty()) || p.getVirtualAddress() != null;
		if (has && p.getAddressWriteBool() == 0) {
			p.setAddressWriteBool(1);
			p.setJifen(p.getJifen() + rules.addressJifen);
		}
	}

	// ------------------------------------------------------------------ SMS codes

	String sendVcode(String phone, String type) {
		String code = String.format("%06d", random.nextInt(1000000));
		Vcode v = new Vcode();
		v.phone = phone;
		v.code = code;
		v.type = type;
		v.time = now();
		vcodes.put(type + ":" + phone, v);
		smsLog.add(new String[] { phone, code, type });
		StubServer.LOG.info("SMS to " + phone + " (" + type + "): 验证码 " + code);
		return code;
	}

	boolean checkVcode(String phone, String code, String type) {
		Vcode v = vcodes.get(type + ":" + phone);
		return v != null && v.code.equals(code) && now() - v.time <= rules.vcodeMinutes * 60L * 1000;
	}

	void dropVcode(String phone, String type) {
		vcodes.remove(type + ":" + phone);
	}

	// ------------------------------------------------------------------ terms

	Item item(String itemID) {
		return items.get(itemID);
	}

	String cityName(String code) {
		if (code == null || ALL_CITIES.equals(code)) {
			return "全国";
		}
		Region r = regionByCode.get(code);
		return r == null ? code : r.name;
	}

	MItemTerm newTerm(Item item, String cityCode, double needTimes, long termNumber) {
		MItemTerm t = new MItemTerm();
		t.setItemTermID(item.getItemID() + "_" + cityCode + "_" + termNumber);
		t.setItem(item);
		t.setCityCode(cityCode);
		t.setCityName(cityName(cityCode));
		t.setNeedTimes(needTimes);
		t.setLeftTimes(needTimes);
		t.setTermNumber(termNumber);
		t.setItemTermStatus(ItemTerm.ITERM_STATUS_START);
		t.setStartTime(date());
		t.setHonours(new ArrayList<Honour>());
		terms.put(t.getItemTermID(), t);
		List<String> codes = new ArrayList<String>();
		for (long i = 0; i < (long) needTimes; i++) {
			codes.add(String.valueOf(rules.codeBase + i));
		}
		Collections.shuffle(codes, random);
		freeCodes.put(t.getItemTermID(), codes);
		return t;
	}

	MItemTerm term(String id) {
		return id == null ? null : terms.get(id);
	}

	/** The item's running term in that city (or anywhere when city is null), or null. */
	MItemTerm current(String itemID, String cityCode) {
		MItemTerm found = null;
		for (MItemTerm t : terms.values()) {
			if (t.getItem().getItemID().equals(itemID) && ItemTerm.ITERM_STATUS_START.equals(t.getItemTermStatus())
					&& (cityCode == null || cityCode.equals(t.getCityCode()))) {
				if (found == null || t.getStartTime().after(found.getStartTime())) {
					found = t;
				}
			}
		}
		return found;
	}

	MItemTerm findTerm(String itemID, String cityCode, long termNumber) {
		for (MItemTerm t : terms.values()) {
			if (t.getItem().getItemID().equals(itemID) && t.getTermNumber() == termNumber
					&& (cityCode == null || cityCode.equals(t.getCityCode()))) {
				return t;
			}
		}
		return null;
	}

	/** Whether a term shows in a city's lists: its own city's and the nationwide ones. */
	static boolean inCity(ItemTerm t, String cityCode) {
		return cityCode == null || cityCode.isEmpty() || ALL_CITIES.equals(cityCode)
				|| cityCode.equals(t.getCityCode()) || ALL_CITIES.equals(t.getCityCode());
	}

	Order orderOf(String personID, String itemTermID) {
		for (Order o : orders) {
			if (o.getPersonID().equals(personID) && o.getItemTermID().equals(itemTermID)) {
				return o;
			}
		}
		return null;
	}

	OrderCodes codesOf(String personID, String itemTermID) {
		Order o = orderOf(personID, itemTermID);
		return o == null ? null : orderCodes.get(o.getOrderID());
	}

	List<OrderLog> logsOf(String itemTermID) {
		List<OrderLog> out = new ArrayList<OrderLog>();
		for (OrderLog l : orderLogs) {
			if (l.getItemTermID().equals(itemTermID)) {
				out.add(l);
			}
		}
		return out;
	}

	/**
	 * One purchase: hands out n distinct lottery codes of the term (fewer if fewer are left),
	 * records the order, its codes and the log line, and sells the term out when it is full.
	 * Coins are the caller's business. Returns the number of times bought.
	 */
	int purchase(Person p, MItemTerm t, long wanted, String ip) {
		if (!ItemTerm.ITERM_STATUS_START.equals(t.getItemTermStatus())) {
			return 0;
		}
		int n = (int) Math.min(wanted, (long) t.getLeftTimes());
		if (n <= 0) {
			return 0;
		}
		long nowMs = Math.max(now(), lastPlayMillis + 1);
		lastPlayMillis = nowMs;
		Date when = new Date(nowMs);
		List<String> pool = freeCodes.get(t.getItemTermID());
		List<String> mine = new ArrayList<String>(pool.subList(0, n));
		pool.subList(0, n).clear();

		Order o = orderOf(p.getPersonID(), t.getItemTermID());
		if (o == null) {
			o = new Order();
			o.setOrderID(nextId("o"));
			o.setItemTermID(t.getItemTermID());
			o.setItemTerm(t);
			o.setPersonID(p.getPersonID());
			o.setCreateTime(when);
			o.setOrderStatus(Order.ORDER_STATUS_BEGIN);
			orders.add(o);
			OrderCodes oc = new OrderCodes();
			oc.setOrderCodesID(nextId("oc"));
			oc.setOrderID(o.getOrderID());
			oc.setPersonID(p.getPersonID());
			oc.setItemTermID(t.getItemTermID());
			orderCodes.put(o.getOrderID(), oc);
		}
		o.setNickName(p.getNickName());
		o.setTotalPlayTimes(o.getTotalPlayTimes() + n);
		orderCodes.get(o.getOrderID()).getCodes().addAll(mine);

		OrderLog log = new OrderLog();
		log.setOrderLogID(nextId("ol"));
		log.setItemTermID(t.getItemTermID());
		log.setPersonID(p.getPersonID());
		log.setNickName(p.getNickName());
		log.setFaceImage(p.getFaceImage());
		log.setArea(area(p));
		log.setAreaCode(t.getCityCode());
		log.setIp(ip);
		log.setIpEncode(maskIp(ip));
		log.setPlayTime(when);
		log.setPlayTimes(n);
		orderLogs.add(log);

		rewardSpending(p, n);
		t.setLeftTimes(t.getLeftTimes() - n);
		if (t.getLeftTimes() <= 0) {
			sellOut(t);
		}
		updateHonours(t);
		return n;
	}

	static String area(Person p) {
		String s = (p.getPhoneProvince() == null ? "" : p.getPhoneProvince())
				+ (p.getPhoneCity() == null ? "" : p.getPhoneCity());
		return s.isEmpty() ? "未知" : s;
	}

	static String maskIp(String ip) {
		String[] parts = ip == null ? new String[0] : ip.split("\\.");
		return parts.length == 4 ? parts[0] + "." + parts[1] + ".*.*" : ip;
	}

	private void updateHonours(MItemTerm t) {
		List<OrderLog> logs = logsOf(t.getItemTermID());
		List<Honour> hs = new ArrayList<Honour>();
		if (!logs.isEmpty()) {
			Order most = null;
			for (Order o : orders) {
				if (o.getItemTermID().equals(t.getItemTermID())
						&& (most == null || o.getTotalPlayTimes() > most.getTotalPlayTimes())) {
					most = o;
				}
			}
			hs.add(honour("Most", most.getPersonID(), t));
			hs.add(honour("First", logs.get(0).getPersonID(), t));
			if (t.getLeftTimes() <= 0) {
				hs.add(honour("End", logs.get(logs.size() - 1).getPersonID(), t));
			}
		}
		t.setHonours(hs);
	}

	private Honour honour(String type, String personID, ItemTerm t) {
		Person p = persons.get(personID);
		Honour h = new Honour();
		h.setType(type);
		h.setPersonID(personID);
		h.setNickName(p.getNickName());
		h.setFaceImage(p.getFaceImage());
		Order o = orderOf(personID, t.getItemTermID());
		h.setTotalPlayTimes(o == null ? 0 : o.getTotalPlayTimes());
		return h;
	}

	/**
	 * Full: the countdown starts, the purchase records for the calculation are fixed (the last
	 * N purchase times on the whole site up to now) and the item's next term opens.
	 */
	private void sellOut(MItemTerm t) {
		Date end = new Date(lastPlayMillis);
		t.setLeftTimes(0);
		t.setItemTermStatus(ItemTerm.ITERM_STATUS_WAIT);
		t.setActualEndTime(end);
		t.setEndTime(end);
		t.setOpenRewardTime(new Date(end.getTime() + revealDelayMillis));

		RewardLog rl = new RewardLog();
		rl.setItemTermID(t.getItemTermID());
		List<Map> lines = new ArrayList<Map>();
		long sum = 0;
		SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		SimpleDateFormat hms = new SimpleDateFormat("HHmmssSSS");
		for (int i = orderLogs.size() - 1; i >= 0 && lines.size() < rules.lastLogCount; i--) {
			OrderLog l = orderLogs.get(i);
			long number = Long.parseLong(hms.format(l.getPlayTime()));
			sum += number;
			ItemTerm lt = terms.get(l.getItemTermID());
			Map<String, String> m = new LinkedHashMap<String, String>();
			m.put("playTime", full.format(l.getPlayTime()));
			m.put("timeNumber", String.valueOf(number));
			m.put("nickName", l.getNickName());
			m.put("personID", l.getPersonID());
			m.put("itemName", lt == null ? "" : lt.getItem().getItemName());
			m.put("termNumber", lt == null ? "" : String.valueOf(lt.getTermNumber()));
			m.put("playTimes", String.valueOf(l.getPlayTimes()));
			lines.add(m);
		}
		rl.setOrderLogs(lines);
		rl.setSumNumber(String.valueOf(sum));
		rewardLogs.put(t.getItemTermID(), rl);

		newTerm(t.getItem(), t.getCityCode(), t.getNeedTimes(), t.getTermNumber() + 1);
		wakeAt(t.getOpenRewardTime().getTime());
	}

	/**
	 * The draw: lucky code = (sum of the recorded purchase times + the lottery number) mod total
	 * times + 10000001; its owner wins.
	 */
	void reveal(MItemTerm t) {
		RewardLog rl = rewardLogs.get(t.getItemTermID());
		Date at = t.getOpenRewardTime() != null ? t.getOpenRewardTime() : date();
		int lottery = random.nextInt(100000);
		Calendar c = Calendar.getInstance();
		c.setTime(at);
		int drawOfDay = (c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE)) / 10 + 1;
		rl.setCaipiaoNumber(String.format("%05d", lottery));
		rl.setCaipiaoTerm(new SimpleDateFormat("yyyyMMdd").format(at) + String.format("%03d", drawOfDay));
		rl.setCaipiaoOpenTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(at));
		long need = (long) t.getNeedTimes();
		long code = (Long.parseLong(rl.getSumNumber()) + lottery) % need + rules.codeBase;
		String lucky = String.valueOf(code);
		rl.setLuckyCode(lucky);

		OrderCodes win = null;
		for (OrderCodes oc : orderCodes.values()) {
			if (oc.getItemTermID().equals(t.getItemTermID()) && oc.getCodes().contains(lucky)) {
				win = oc;
			}
		}
		Person p = persons.get(win.getPersonID());
		win.setLucky(1);
		Order wo = null;
		for (Order o : orders) {
			if (o.getItemTermID().equals(t.getItemTermID())) {
				o.setOrderStatus(Order.ORDER_STATUS_END);
				if (o.getOrderID().equals(win.getOrderID())) {
					wo = o;
				}
			}
		}
		Reward r = new Reward();
		r.setRewardID(nextId("r"));
		r.setRewardCode(lucky);
		r.setRewardDate(at);
		r.setPersonID(p.getPersonID());
		r.setPhone(p.getPhone());
		r.setNickName(p.getNickName());
		r.setPersonArea(area(p));
		r.setFaceImage(p.getFaceImage());
		r.setTotalPlayTimes(wo.getTotalPlayTimes());
		r.setRewardStatus("1");
		t.setReward(r);
		t.setItemTermStatus(ItemTerm.ITERM_STATUS_END);
		RewardInfo ri = new RewardInfo();
		ri.itemTermID = t.getItemTermID();
		rewardInfos.put(t.getItemTermID(), ri);
		StubServer.LOG.info("revealed " + t.getItemTermID() + ": lucky code " + lucky + " -> " + p.getPhone());
	}

	/** The winner's address for a won term: reward state 2; shipping follows after the ship delay. */
	void confirmAddress(MItemTerm t, Object address) {
		RewardInfo ri = rewardInfos.get(t.getItemTermID());
		ri.address = address;
		ri.addressTime = now();
		t.getReward().setRewardStatus("2");
		if (shipDelayMillis >= 0) {
			wakeAt(ri.addressTime + shipDelayMillis);
		}
	}

	/** Ships a won term's prize: reward state 3 and a delivery record "1" (shipped). */
	void ship(MItemTerm t) {
		RewardInfo ri = rewardInfos.get(t.getItemTermID());
		t.getReward().setRewardStatus("3");
		Delivery d = new Delivery();
		d.setDeliveryID(nextId("d"));
		d.setPersonID(t.getReward().getPersonID());
		d.setItemName(t.getItem().getItemName());
		d.setItemImage(t.getItem().getImage());
		d.setDeliveryStatus("1");
		d.setDeliveryCode(String.valueOf(100000000000L + Math.abs(random.nextLong() % 900000000000L)));
		d.setCreateTime(date());
		ri.delivery = d;
	}

	/** Reveals the terms whose countdown is over and ships the prizes that are due. */
	public synchronized void tick() {
		long nowMs = now();
		Date nowDate = new Date(nowMs);
		for (MItemTerm t : new ArrayList<MItemTerm>(terms.values())) {
			t.setNow(nowDate);
			if (ItemTerm.ITERM_STATUS_WAIT.equals(t.getItemTermStatus())
					&& t.getOpenRewardTime().getTime() <= nowMs) {
				reveal(t);
			}
		}
		if (shipDelayMillis >= 0) {
			for (RewardInfo ri : rewardInfos.values()) {
				MItemTerm t = terms.get(ri.itemTermID);
				if ("2".equals(t.getReward().getRewardStatus()) && ri.addressTime + shipDelayMillis <= nowMs) {
					ship(t);
				}
			}
		}
	}

	// ------------------------------------------------------------------ carts, payments

	List<MCart> cartsOf(String personID) {
		List<MCart> out = new ArrayList<MCart>();
		for (MCart c : carts) {
			if (c.getPersonID().equals(personID)) {
				out.add(c);
			}
		}
		return out;
	}

	MCart cart(String cartID) {
		for (MCart c : carts) {
			if (c.getCartID().equals(cartID)) {
				return c;
			}
		}
		return null;
	}

	/** A cart row whose term has closed moves on to the item's running term. */
	void refreshCart(MCart c) {
		ItemTerm t = terms.get(c.getItemTermID());
		if (t != null && !ItemTerm.ITERM_STATUS_START.equals(t.getItemTermStatus())) {
			MItemTerm next = current(t.getItem().getItemID(), t.getCityCode());
			if (next != null) {
				t = next;
				c.setItemTermID(next.getItemTermID());
			}
		}
		c.setItemTerm(t);
		if (t != null && ItemTerm.ITERM_STATUS_START.equals(t.getItemTermStatus())) {
			long left = (long) t.getLeftTimes();
			if (c.getPlayTimes() > left) {
				c.setPlayTimes(left);
			}
			if (c.getPlayTimes() < 1) {
				c.setPlayTimes(1);
			}
		} else {
			c.setPlayTimes(0);
		}
	}

	/**
	 * Pays the given cart rows from the coin balance: checks the balance, takes the coins, buys
	 * each row (codes handed out), returns the coins of times that were no longer left, and
	 * empties those cart rows. Returns null on success or the refusal text.
	 */
	String payCarts(Person p, List<String> cartIDs, List<Long> times, String ip) {
		if (cartIDs.isEmpty()) {
			return "没有需要结算的商品";
		}
		List<MCart> rows = new ArrayList<MCart>();
		long total = 0;
		for (int i = 0; i < cartIDs.size(); i++) {
			MCart c = cart(cartIDs.get(i));
			if (c == null || !c.getPersonID().equals(p.getPersonID())) {
				return "清单中的商品已不存在，请刷新清单";
			}
			long n = i < times.size() ? times.get(i) : c.getPlayTimes();
			if (n <= 0) {
				return "购买次数必须大于0";
			}
			rows.add(c);
			total += n;
		}
		if (p.getDuobaobi() < total) {
			return "多宝币余额不足";
		}
		p.setDuobaobi(p.getDuobaobi() - total);
		for (int i = 0; i < rows.size(); i++) {
			MCart c = rows.get(i);
			long n = i < times.size() ? times.get(i) : c.getPlayTimes();
			MItemTerm t = terms.get(c.getItemTermID());
			int bought = t == null ? 0 : purchase(p, t, n, ip);
			if (bought < n) {
				p.setDuobaobi(p.getDuobaobi() + (n - bought));
				ReturnDuobaobi rd = new ReturnDuobaobi();
				rd.setReturnID(nextId("ret"));
				rd.setPersonID(p.getPersonID());
				rd.setItemTerm(t);
				rd.setDuobaobi(n - bought);
				rd.setReturnTime(date());
				returns.add(rd);
			}
			carts.remove(c);
		}
		return null;
	}

	PendingPay newPayment(Person p, String payType, String provider, double money) {
		PendingPay pp = new PendingPay();
		MPayLog log = new MPayLog();
		log.setPayLogID(nextId("pay"));
		log.setPersonID(p.getPersonID());
		log.setPayType(payType);
		log.setPayProvider("TENCENT".equals(provider) ? "TENCENT" : "ALIBABA");
		log.setPayMoney(money);
		log.setPayTime(date());
		pp.log = log;
		payments.put(log.getPayLogID(), pp);
		lastPayLogID = log.getPayLogID();
		return pp;
	}

	/** The provider's "paid" notice: coins are credited and, for an order, the carts are paid. */
	String finishPayment(String payLogID) {
		PendingPay pp = payments.get(payLogID);
		if (pp == null) {
			return "支付记录不存在";
		}
		if (pp.done) {
			return null;
		}
		Person p = persons.get(pp.log.getPersonID());
		pp.done = true;
		pp.log.setPayTime(date());
		p.setDuobaobi(p.getDuobaobi() + pp.log.getPayMoney());
		if ("order".equals(pp.log.getPayType())) {
			return payCarts(p, pp.cartIDs, pp.duobaobis, "127.0.0.1");
		}
		return null;
	}

	// ------------------------------------------------------------------ shows

	MOrderShow newShow(Person p, MItemTerm t, String content, List<String> images) {
		MOrderShow s = new MOrderShow();
		s.setOrderShowID(nextId("show"));
		s.setItemID(t.getItem().getItemID());
		s.setItemTermID(t.getItemTermID());
		s.setPersonID(p.getPersonID());
		s.setNickName(p.getNickName());
		s.setFaceImage(p.getFaceImage());
		s.setCityCode(t.getCityCode());
		s.setContent(content);
		s.setShowImages(new LinkedList<String>(images));
		s.setCreateTime(date());
		shows.add(0, s);
		return s;
	}

	// ------------------------------------------------------------------ version A

	String versionA(String path, Map<String, List<String>> params) {
		JsonObject answer = new JsonObject();
		if (path.startsWith("/app/home/version")) {
			String v = first(params, "version");
			String renew;
			if (v == null || compareVersions(v, seed.version.name) >= 0) {
				renew = "1";
			} else if (seed.version.force || compareVersions(v, seed.version.minName) < 0) {
				renew = "3";
			} else {
				renew = "2";
			}
			JsonObject data = new JsonObject();
			data.addProperty("renew", renew);
			data.addProperty("version", seed.version.name);
			data.addProperty("newurl", seed.version.url != null ? seed.version.url
					: baseUrl() + "/download/duobao-" + seed.version.name + ".apk");
			if (seed.version.note != null) {
				data.addProperty("content", seed.version.note);
			}
			answer.addProperty("code", 200);
			answer.addProperty("data", data.toString());
		} else if (path.startsWith("/app/mobile/prompt")) {
			JsonObject data = new JsonObject();
			for (Map.Entry<String, String> e : seed.prompt.entrySet()) {
				data.addProperty(e.getKey(), e.getValue());
			}
			answer.addProperty("code", 200);
			answer.addProperty("data", data.toString());
		} else if (path.startsWith("/app/home/zjdhy")) {
			String uid = first(params, "yhid");
			String code = first(params, "code");
			Person p = uid == null ? null : persons.get(uid);
			if (p == null && code != null) {
				p = personByToken(code);
			}
			MItemTerm won = null;
			if (p != null) {
				for (MItemTerm t : terms.values()) {
					if (t.getReward() != null && p.getPersonID().equals(t.getReward().getPersonID())
							&& "1".equals(t.getReward().getRewardStatus())) {
						won = t;
					}
				}
			}
			if (won == null) {
				answer.addProperty("code", 201);
				answer.addProperty("msg", "暂无中奖信息");
			} else {
				answer.addProperty("code", 200);
				answer.addProperty("data", "恭喜您获得(第" + won.getTermNumber() + "期)" + won.getItem().getItemName()
						+ "，幸运号码" + won.getReward().getRewardCode() + "，请尽快确认收货地址！");
			}
		} else {
			return null;
		}
		return answer.toString();
	}

	private static String first(Map<String, List<String>> params, String k) {
		List<String> v = params.get(k);
		return v == null || v.isEmpty() || v.get(0).isEmpty() ? null : v.get(0);
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("[^0-9]+"), y = b.split("[^0-9]+");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
			long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	// ------------------------------------------------------------------ for tests

	/** The last SMS code sent to a phone (register or forget), or null. */
	public synchronized String lastSmsCode(String phone) {
		for (int i = smsLog.size() - 1; i >= 0; i--) {
			if (smsLog.get(i)[0].equals(phone)) {
				return smsLog.get(i)[1];
			}
		}
		return null;
	}

	/** Creates an account (as register/insert would) and returns its personID. */
	public synchronized String addUser(String phone, String pwd, String nickName, double coins) {
		if (personByPhone(phone) != null) {
			throw new IllegalStateException("phone taken: " + phone);
		}
		Person p = newPerson(phone, pwd);
		if (nickName != null) {
			p.setNickName(nickName);
		}
		p.setDuobaobi(coins);
		return p.getPersonID();
	}

	/** A fresh login token for the account with that phone (as user/login gives). */
	public synchronized String login(String phone) {
		Person p = personByPhone(phone);
		return p == null ? null : newToken(p);
	}

	public synchronized String personID(String phone) {
		Person p = personByPhone(phone);
		return p == null ? null : p.getPersonID();
	}

	public synchronized void setCoins(String phone, double coins) {
		seedPerson(phone).setDuobaobi(coins);
	}

	public synchronized double coins(String phone) {
		return seedPerson(phone).getDuobaobi();
	}

	public synchronized void setJifen(String phone, double jifen) {
		seedPerson(phone).setJifen(jifen);
	}

	public synchronized double jifen(String phone) {
		return seedPerson(phone).getJifen();
	}

	/** Countdown from sell-out to reveal, for terms that sell out from now on. */
	public synchronized void setRevealDelayMillis(long ms) {
		this.revealDelayMillis = ms;
	}

	/** Delay from address confirmation to shipping; negative: never on its own (see ship). */
	public synchronized void setShipDelayMillis(long ms) {
		this.shipDelayMillis = ms;
		if (ms >= 0) {
			for (RewardInfo ri : rewardInfos.values()) {
				if ("2".equals(terms.get(ri.itemTermID).getReward().getRewardStatus())) {
					wakeAt(ri.addressTime + ms);
				}
			}
		}
	}

	/** Reveals a sold-out term at once, without waiting for its countdown. */
	public synchronized void revealNow(String itemTermID) {
		MItemTerm t = terms.get(itemTermID);
		if (t != null && ItemTerm.ITERM_STATUS_WAIT.equals(t.getItemTermStatus())) {
			t.setOpenRewardTime(date());
			reveal(t);
		}
	}

	/** Ships a won prize whose address is confirmed. */
	public synchronized boolean shipNow(String itemTermID) {
		MItemTerm t = terms.get(itemTermID);
		if (t == null || t.getReward() == null || !"2".equals(t.getReward().getRewardStatus())) {
			return false;
		}
		ship(t);
		return true;
	}

	/** The running term's id of an item (in a city, or any city when null). */
	public synchronized String currentTermID(String itemID, String cityCode) {
		MItemTerm t = current(itemID, cityCode);
		return t == null ? null : t.getItemTermID();
	}

	public synchronized String currentTermID(String itemID) {
		return currentTermID(itemID, null);
	}

	/** A copy of a term's state (JSON round trip), or null. */
	public synchronized MItemTerm termCopy(String itemTermID) {
		MItemTerm t = terms.get(itemTermID);
		return t == null ? null : StubServer.GSON.fromJson(StubServer.GSON.toJson(t), MItemTerm.class);
	}

	/** Puts a new item on sale ("其他商品") with a first running term in a city; returns the term's id. */
	public synchronized String addItem(String itemID, String itemName, String cityCode, double needTimes) {
		Item it = new Item();
		it.setItemID(itemID);
		it.setItemName(itemName);
		it.setImage("item-" + itemID);
		it.setBigType("100");
		it.setSmallType("100007");
		items.put(itemID, it);
		return newTerm(it, cityCode, needTimes, 1).getItemTermID();
	}

	public synchronized List<String> itemIDs() {
		return new ArrayList<String>(items.keySet());
	}

	/** The id of the last Alipay/WeChat payment started (pay/insert or order/payMoney). */
	public synchronized String lastPayLogID() {
		return lastPayLogID;
	}

	/** What the payment provider's "paid" notice does. Returns null or the refusal text. */
	public synchronized String completePayment(String payLogID) {
		return finishPayment(payLogID);
	}

	/** Sets what version A's version check offers. */
	public synchronized void setLatestVersion(String name, String url, boolean force) {
		seed.version.name = name;
		seed.version.url = url;
		seed.version.force = force;
	}
}
