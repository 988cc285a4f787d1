package stubserver;

import com.galrevo.duobao.entity.City;
import com.galrevo.duobao.entity.FlipInfo;
import com.galrevo.duobao.entity.MActivitySetting;
import com.galrevo.duobao.entity.MCart;
import com.galrevo.duobao.entity.MItemTerm;
import com.galrevo.duobao.entity.MOrderShow;
import com.galrevo.duobao.entity.MPayLog;
import com.selvario.api.item.entity.Delivery;
import com.selvario.api.item.entity.ItemTerm;
import com.selvario.api.item.entity.RewardLog;
import com.selvario.api.money.entity.ReturnDuobaobi;
import com.selvario.api.order.entity.Order;
import com.selvario.api.order.entity.OrderCodes;
import com.selvario.api.order.entity.OrderLog;
import com.selvario.api.person.entity.Address;
import com.selvario.api.person.entity.Person;
import com.selvario.api.setting.entity.LevelSetting;
import com.selvario.api.setting.entity.RollingImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static stubserver.AccountApi.fail;
import static stubserver.AccountApi.ok;

/** term/*, cart/*, order/*, pay/*, reward/*, show/*, setting/*, code/*, dev/*. */
class ShopApi {

	/** One page of a list: offset and limit from the request (no limit: the rest of it). */
	static <T> FlipInfo<T> page(List<T> all, Req r) {
		int offset = Math.max(0, r.integer("offset", 0));
		int limit = r.integer("limit", 0);
		int end = limit > 0 ? Math.min(all.size(), offset + limit) : all.size();
		FlipInfo<T> f = new FlipInfo<T>();
		f.setRows(offset >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(offset, end)));
		f.setHasMore(end < all.size());
		return f;
	}

	static List<MItemTerm> termsWhere(Store st, Predicate<MItemTerm> p, Comparator<MItemTerm> order) {
		List<MItemTerm> out = new ArrayList<MItemTerm>();
		for (MItemTerm t : st.terms.values()) {
			if (p.test(t)) {
				out.add(t);
			}
		}
		Collections.sort(out, order);
		return out;
	}

	static boolean running(ItemTerm t) {
		return ItemTerm.ITERM_STATUS_START.equals(t.getItemTermStatus());
	}

	static boolean counting(ItemTerm t) {
		return ItemTerm.ITERM_STATUS_BUY_OVER.equals(t.getItemTermStatus())
				|| ItemTerm.ITERM_STATUS_WAIT.equals(t.getItemTermStatus());
	}

	static boolean revealed(ItemTerm t) {
		return ItemTerm.ITERM_STATUS_END.equals(t.getItemTermStatus());
	}

	static final Comparator<MItemTerm> NEWEST = (a, b) -> b.getStartTime().compareTo(a.getStartTime());

	static final Comparator<MItemTerm> BY_OPEN_DESC = (a, b) -> b.getOpenRewardTime().compareTo(a.getOpenRewardTime());

	static double progress(ItemTerm t) {
		return (t.getNeedTimes() - t.getLeftTimes()) / t.getNeedTimes();
	}

	static MItemTerm needTerm(Store st, String id) {
		MItemTerm t = st.term(id);
		if (t == null) {
			throw new StubServer.ApiError("该期奖品不存在");
		}
		return t;
	}

	/** The term to buy for a given term id: itself while running, else the item's running one. */
	static MItemTerm buyable(Store st, MItemTerm t) {
		if (running(t)) {
			return t;
		}
		MItemTerm next = st.current(t.getItem().getItemID(), t.getCityCode());
		return next != null ? next : st.current(t.getItem().getItemID(), null);
	}

	static void register(StubServer s) {

		// ---------------------------------------------------------------- term lists
		s.route("term/item/waitOpenList", r -> {
			String city = r.str("cityCode");
			return page(termsWhere(r.store, t -> (counting(t) || revealed(t)) && Store.inCity(t, city), BY_OPEN_DESC), r);
		});
		s.route("term/item/fast", r -> {
			String city = r.str("cityCode");
			return page(termsWhere(r.store, t -> running(t) && Store.inCity(t, city),
					Comparator.comparingDouble((MItemTerm t) -> -progress(t)).thenComparing(NEWEST)), r);
		});
		s.route("term/item/new", r -> {
			String city = r.str("cityCode");
			return page(termsWhere(r.store, t -> running(t) && Store.inCity(t, city), NEWEST), r);
		});
		s.route("term/item/highPrice", r -> {
			String city = r.str("cityCode");
			return page(termsWhere(r.store, t -> running(t) && Store.inCity(t, city),
					Comparator.comparingDouble((MItemTerm t) -> -t.getNeedTimes()).thenComparing(NEWEST)), r);
		});
		s.route("term/item/lowPrice", r -> {
			String city = r.str("cityCode");
			return page(termsWhere(r.store, t -> running(t) && Store.inCity(t, city),
					Comparator.comparingDouble((MItemTerm t) -> t.getNeedTimes()).thenComparing(NEWEST)), r);
		});
		s.route("term/item/category", r -> {
			String type = r.str("smallType", "");
			String city = r.str("cityCode");
			return page(termsWhere(r.store, t -> running(t) && Store.inCity(t, city)
					&& (type.equals(t.getItem().getSmallType()) || type.equals(t.getItem().getBigType())), NEWEST), r);
		});
		s.route("term/item/search", r -> {
			String word = r.str("itemName", "").trim().toLowerCase();
			String city = r.str("cityCode");
			if (word.isEmpty()) {
				return new ArrayList<MItemTerm>();
			}
			Map<String, String> cats = r.store.seed.categories;
			return termsWhere(r.store, t -> running(t) && Store.inCity(t, city)
					&& (t.getItem().getItemName().toLowerCase().contains(word)
							|| String.valueOf(cats.get(t.getItem().getSmallType())).contains(word)
							|| String.valueOf(cats.get(t.getItem().getBigType())).contains(word)), NEWEST);
		});
		s.route("term/list", r -> {
			LinkedHashSet<MItemTerm> out = new LinkedHashSet<MItemTerm>();
			for (String id : r.list("itemTermIDs")) {
				MItemTerm t = r.store.term(id);
				if (t != null) {
					MItemTerm b = buyable(r.store, t);
					out.add(b != null ? b : t);
				}
			}
			return new ArrayList<MItemTerm>(out);
		});
		s.route("term/item/detail", r -> {
			MItemTerm t = needTerm(r.store, r.str("itemTermID"));
			Person me = r.meOrNull();
			Order o = me == null ? null : r.store.orderOf(me.getPersonID(), t.getItemTermID());
			if (o == null) {
				o = new Order();
				o.setItemTermID(t.getItemTermID());
				o.setItemTerm(t);
				o.setOrderStatus(revealed(t) ? Order.ORDER_STATUS_END : Order.ORDER_STATUS_BEGIN);
			}
			return o;
		});
		s.route("term/item/orderLog", r -> {
			String id = needTerm(r.store, r.str("itemTermID")).getItemTermID();
			List<OrderLog> logs = r.store.logsOf(id);
			Collections.reverse(logs);
			return page(logs, r);
		});

		// ---------------------------------------------------------------- settings, codes
		s.route("setting/rollingImage", r -> {
			String city = r.str("cityCode");
			List<RollingImage> out = new ArrayList<RollingImage>();
			for (Store.SeedBanner b : r.store.seed.banners) {
				if (!(city == null || city.isEmpty() || b.cityCode == null || Store.ALL_CITIES.equals(b.cityCode)
						|| Store.ALL_CITIES.equals(city) || city.equals(b.cityCode))) {
					continue;
				}
				RollingImage ri = new RollingImage();
				ri.setImageID(b.imageID);
				ri.setCityCode(b.cityCode);
				ri.setDisplayImage(b.displayImage);
				ri.setRollingType(b.rollingType);
				List<Map> items = new ArrayList<Map>();
				for (String itemID : b.itemIDs) {
					MItemTerm t = city != null && !Store.ALL_CITIES.equals(city) ? r.store.current(itemID, city) : null;
					if (t == null) {
						t = r.store.current(itemID, null);
					}
					if (t != null) {
						Map<String, Object> m = new LinkedHashMap<String, Object>();
						m.put("id", t.getItemTermID());
						m.put("itemID", itemID);
						items.add(m);
					}
				}
				ri.setItems(items);
				ri.setDescriptionImages(new java.util.LinkedList<String>(b.descriptionImages));
				out.add(ri);
			}
			return out;
		});
		s.route("setting/level", r -> {
			List<LevelSetting> out = new ArrayList<LevelSetting>(r.store.seed.levels);
			out.sort(Comparator.comparingLong(LevelSetting::getLevelScore));
			return out;
		});
		s.route("setting/activity", r -> {
			List<MActivitySetting> out = new ArrayList<MActivitySetting>(r.store.activities);
			out.sort((a, b) -> b.getCreateTime().compareTo(a.getCreateTime()));
			return out;
		});
		s.route("setting/systemMessage/page", r -> page(r.store.messages, r));
		s.route("code/get", r -> {
			String type = r.str("codeType", "city");
			List<Map<String, String>> out = new ArrayList<Map<String, String>>();
			for (Store.Region p : r.store.seed.regions) {
				if ("province".equals(type)) {
					Map<String, String> m = new LinkedHashMap<String, String>();
					m.put("provinceID", p.code);
					m.put("provinceName", p.name);
					m.put("py", p.py);
					out.add(m);
					continue;
				}
				for (Store.Region c : p.cities) {
					if ("city".equals(type) && c.open) {
						Map<String, String> m = new LinkedHashMap<String, String>();
						m.put("cityID", c.code);
						m.put("cityName", c.name);
						m.put("py", c.py);
						m.put("provinceID", p.code);
						out.add(m);
					}
				}
			}
			// By pinyin: the city chooser groups rows under their first letter.
			out.sort(Comparator.comparing((Map<String, String> m) -> m.get("py")));
			return out;
		});
		s.route("code/areaCode", r -> {
			String type = r.str("codeType", "province");
			String key = r.str("codeKey");
			String value = r.str("codeValue");
			List<City> out = new ArrayList<City>();
			for (Store.Region p : r.store.seed.regions) {
				if ("province".equals(type)) {
					out.add(city(p, null, null));
					continue;
				}
				for (Store.Region c : p.cities) {
					if ("city".equals(type)) {
						if (value == null || !"provinceID".equals(key) || value.equals(p.code)) {
							out.add(city(c, p.code, null));
						}
						continue;
					}
					for (Store.Region a : c.areas) {
						if ("area".equals(type) && (value == null || !"cityID".equals(key) || value.equals(c.code))) {
							out.add(city(a, p.code, c.code));
						}
					}
				}
			}
			return out;
		});

		// ---------------------------------------------------------------- cart
		s.route("cart/insert", r -> {
			Person me = r.me();
			MItemTerm t = buyable(r.store, needTerm(r.store, r.str("itemTermID")));
			if (t == null) {
				return fail("该奖品已揭晓，暂无新一期");
			}
			List<MCart> mine = r.store.cartsOf(me.getPersonID());
			for (MCart c : mine) {
				r.store.refreshCart(c);
				if (c.getItemTermID().equals(t.getItemTermID())) {
					if (c.getPlayTimes() < t.getLeftTimes()) {
						c.setPlayTimes(c.getPlayTimes() + 1);
					}
					return ok();
				}
			}
			if (mine.size() >= r.store.rules.cartLimit) {
				return fail("清单最多容纳" + r.store.rules.cartLimit + "件奖品");
			}
			MCart c = new MCart();
			c.setCartID(r.store.nextId("c"));
			c.setPersonID(me.getPersonID());
			c.setCreateTime(r.store.date());
			c.setItemTermID(t.getItemTermID());
			c.setItemTerm(t);
			c.setPlayTimes(1);
			r.store.carts.add(c);
			return ok();
		});
		s.route("cart/page", r -> {
			List<MCart> mine = r.store.cartsOf(r.me().getPersonID());
			for (MCart c : mine) {
				r.store.refreshCart(c);
			}
			mine.sort((a, b) -> b.getCreateTime().compareTo(a.getCreateTime()));
			return page(mine, r);
		});
		s.route("cart/delete", r -> {
			MCart c = r.store.cart(r.str("cartID"));
			if (c == null || !c.getPersonID().equals(r.me().getPersonID())) {
				return fail("清单中没有该奖品");
			}
			r.store.carts.remove(c);
			return ok();
		});
		s.route("cart/updatePlayTimes", r -> {
			MCart c = r.store.cart(r.str("cartID"));
			if (c == null || !c.getPersonID().equals(r.me().getPersonID())) {
				return fail("清单中没有该奖品");
			}
			r.store.refreshCart(c);
			long want = r.integer("playTimes", 1);
			long left = c.getItemTerm() == null ? 0 : (long) c.getItemTerm().getLeftTimes();
			if (left <= 0) {
				return fail("该期已满员");
			}
			c.setPlayTimes(Math.max(1, Math.min(want, left)));
			return ok();
		});

		// ---------------------------------------------------------------- paying
		s.route("order/pay", r -> {
			Person me = r.me();
			String err = r.store.payCarts(me, r.list("cartIDs"), longs(r.list("duobaobis")), r.ip);
			return err == null ? ok() : fail(err);
		});
		s.route("order/payMoney", r -> {
			Person me = r.me();
			List<String> ids = r.list("cartIDs");
			if (ids.isEmpty()) {
				throw new StubServer.ApiError("没有需要结算的商品");
			}
			for (String id : ids) {
				MCart c = r.store.cart(id);
				if (c == null || !c.getPersonID().equals(me.getPersonID())) {
					throw new StubServer.ApiError("清单中的商品已不存在，请刷新清单");
				}
			}
			Store.PendingPay pp = newPayment(r, me, "order");
			pp.cartIDs.addAll(ids);
			pp.duobaobis.addAll(longs(r.list("duobaobis")));
			return payAnswer(r, pp);
		});
		s.route("pay/insert", r -> payAnswer(r, newPayment(r, r.me(), "pay")));
		s.route("pay/delete", r -> {
			Person me = r.me();
			Store.PendingPay pp = r.store.payments.get(r.str("payLogID", ""));
			if (pp == null || !pp.log.getPersonID().equals(me.getPersonID())) {
				return fail("支付记录不存在");
			}
			if (!pp.done) {
				r.store.payments.remove(pp.log.getPayLogID());
			}
			return ok();
		});
		s.route("pay/page", r -> {
			String me = r.me().getPersonID();
			List<MPayLog> out = new ArrayList<MPayLog>();
			for (Store.PendingPay pp : r.store.payments.values()) {
				if (pp.done && pp.log.getPersonID().equals(me)) {
					out.add(pp.log);
				}
			}
			out.sort((a, b) -> b.getPayTime().compareTo(a.getPayTime()));
			return page(out, r);
		});
		// ---------------------------------------------------------------- orders
		s.route("order/my", r -> ordersOf(r, r.me().getPersonID()));
		s.route("order/other", r -> ordersOf(r, r.need("personID", "用户")));
		s.route("order/history", r -> {
			String itemID = r.str("itemID", "");
			String city = r.str("cityCode");
			return page(termsWhere(r.store, t -> revealed(t) && t.getItem().getItemID().equals(itemID)
					&& (city == null || city.equals(t.getCityCode())), BY_OPEN_DESC), r);
		});
		s.route("order/return", r -> {
			String me = r.me().getPersonID();
			List<ReturnDuobaobi> out = new ArrayList<ReturnDuobaobi>();
			for (ReturnDuobaobi rd : r.store.returns) {
				if (rd.getPersonID().equals(me)) {
					out.add(0, rd);
				}
			}
			return page(out, r);
		});
		s.route("order/orderCodes/get", r -> {
			OrderCodes oc = r.store.orderCodes.get(r.str("orderID", ""));
			if (oc == null) {
				throw new StubServer.ApiError("订单不存在");
			}
			return oc;
		});
		s.route("order/orderCodes/find", r -> {
			OrderCodes oc = r.store.codesOf(r.str("personID", ""), r.str("itemTermID", ""));
			if (oc == null) {
				throw new StubServer.ApiError("没有夺宝号码");
			}
			return oc;
		});

		// ---------------------------------------------------------------- rewards
		s.route("reward/my", r -> rewardsOf(r, r.me().getPersonID()));
		s.route("reward/other", r -> rewardsOf(r, r.need("personID", "用户")));
		s.route("reward/detail", r -> {
			MItemTerm t = needTerm(r.store, r.str("itemTermID"));
			RewardLog rl = r.store.rewardLogs.get(t.getItemTermID());
			if (rl == null) {
				throw new StubServer.ApiError("该期尚未满员，还没有计算结果");
			}
			return rl;
		});
		s.route("reward/address/insert", r -> {
			Person me = r.me();
			MItemTerm t = needTerm(r.store, r.str("itemTermID"));
			if (t.getReward() == null || !me.getPersonID().equals(t.getReward().getPersonID())) {
				return fail("您没有获得该奖品");
			}
			if (!"1".equals(t.getReward().getRewardStatus())) {
				return fail("已经确认过地址了");
			}
			Object address;
			if ("100".equals(t.getItem().getBigType())) {
				Address a = AccountApi.findAddress(me, r.str("addressID"));
				if (a == null) {
					return fail("请选择收货地址");
				}
				address = a;
			} else {
				if (me.getVirtualAddress() == null) {
					return fail("请先填写充值账号");
				}
				address = me.getVirtualAddress();
			}
			r.store.confirmAddress(t, address);
			return ok();
		});

		// ---------------------------------------------------------------- shows
		s.route("show/page", r -> page(r.store.shows, r));
		s.route("show/myShow", r -> showsWhere(r, "personID", r.me().getPersonID()));
		s.route("show/otherShow", r -> showsWhere(r, "personID", r.need("personID", "用户")));
		s.route("show/history", r -> showsWhere(r, "itemID", r.need("itemID", "奖品")));
		s.route("show/insert", r -> {
			Person me = r.me();
			MItemTerm t = needTerm(r.store, r.str("itemTermID"));
			if (t.getReward() == null || !me.getPersonID().equals(t.getReward().getPersonID())) {
				return fail("只能为自己获得的奖品晒单");
			}
			for (MOrderShow x : r.store.shows) {
				if (x.getItemTermID().equals(t.getItemTermID())) {
					return fail("该奖品已经晒过单了");
				}
			}
			String content = r.str("content", "").trim();
			if (content.isEmpty()) {
				return fail("请填写晒单内容");
			}
			List<String> images = r.list("showImagesJson");
			if (images.size() > 9) {
				return fail("最多上传9张图片");
			}
			r.store.newShow(me, t, content, images);
			return ok();
		});
		s.route("show/updateShowPraise", r -> {
			Person me = r.me();
			MOrderShow show = null;
			for (MOrderShow x : r.store.shows) {
				if (x.getOrderShowID().equals(r.str("orderShowID"))) {
					show = x;
				}
			}
			if (show == null) {
				return fail("晒单不存在");
			}
			List<String> ids = show.getPraisePeronIDs();
			if ("0".equals(r.str("operation"))) {
				ids.remove(me.getPersonID());
			} else if (!ids.contains(me.getPersonID())) {
				ids.add(me.getPersonID());
			}
			return ok();
		});

		// ---------------------------------------------------------------- deliveries
		s.route("dev/page", r -> {
			String me = r.me().getPersonID();
			List<Delivery> out = new ArrayList<Delivery>();
			for (Store.RewardInfo ri : r.store.rewardInfos.values()) {
				if (ri.delivery != null && ri.delivery.getPersonID().equals(me)) {
					out.add(ri.delivery);
				}
			}
			out.sort((a, b) -> b.getCreateTime().compareTo(a.getCreateTime()));
			return page(out, r);
		});
	}

	static City city(Store.Region r, String provinceID, String cityID) {
		City c = new City(r.py, r.name, r.code);
		c.setProvinceID(provinceID);
		c.setCityID(cityID);
		return c;
	}

	static List<Long> longs(List<String> in) {
		List<Long> out = new ArrayList<Long>();
		for (String s : in) {
			try {
				out.add((long) Double.parseDouble(s));
			} catch (NumberFormatException e) {
				throw new StubServer.ApiError("购买次数不是数字: " + s);
			}
		}
		return out;
	}

	static FlipInfo<Order> ordersOf(Req r, String personID) {
		String status = r.str("orderStatus");
		List<Order> out = new ArrayList<Order>();
		for (Order o : r.store.orders) {
			if (o.getPersonID().equals(personID) && (status == null || status.equals(o.getOrderStatus()))) {
				out.add(o);
			}
		}
		out.sort((a, b) -> b.getCreateTime().compareTo(a.getCreateTime()));
		return page(out, r);
	}

	static FlipInfo<MItemTerm> rewardsOf(Req r, String personID) {
		return page(termsWhere(r.store, t -> t.getReward() != null && personID.equals(t.getReward().getPersonID()),
				BY_OPEN_DESC), r);
	}

	static FlipInfo<MOrderShow> showsWhere(Req r, String field, String value) {
		List<MOrderShow> out = new ArrayList<MOrderShow>();
		for (MOrderShow x : r.store.shows) {
			if (value.equals("personID".equals(field) ? x.getPersonID() : x.getItemID())) {
				out.add(x);
			}
		}
		return page(out, r);
	}

	static Store.PendingPay newPayment(Req r, Person me, String type) {
		double money;
		try {
			money = Double.parseDouble(r.str("money", "0"));
		} catch (NumberFormatException e) {
			throw new StubServer.ApiError("金额不正确");
		}
		if (money <= 0) {
			throw new StubServer.ApiError("金额必须大于0");
		}
		return r.store.newPayment(me, type, r.str("payProvider", "ALIBABA"), money);
	}

	/** {payLogID, payUrl}: Alipay's order text, or WeChat's app-pay parameters. */
	static Map<String, Object> payAnswer(Req r, Store.PendingPay pp) {
		MPayLog log = pp.log;
		String subject = "pay".equals(log.getPayType()) ? "多宝币充值" : "夺宝订单";
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("payLogID", log.getPayLogID());
		if ("TENCENT".equals(log.getPayProvider())) {
			Map<String, String> wx = new LinkedHashMap<String, String>();
			wx.put("retcode", "0");
			wx.put("retmsg", "ok");
			wx.put("appid", "wx-stub-app");
			wx.put("partnerid", "stub-partner");
			wx.put("prepayid", "prepay-" + log.getPayLogID());
			wx.put("noncestr", Long.toHexString(Double.doubleToLongBits(Math.random())));
			wx.put("timestamp", String.valueOf(r.store.now() / 1000));
			wx.put("package", "Sign=WXPay");
			// WeChat Pay treats "sign" as a signature over the other parameters, made with the
			// merchant key. Here it is only the upper-case hex hash code of the pay log id joined
			// with the money, so a real WeChat Pay check would reject it.
			wx.put("sign", Integer.toHexString((log.getPayLogID() + log.getPayMoney()).hashCode()).toUpperCase());
			m.put("payUrl", wx);
		} else {
			// Alipay's mobile pay order text needs an RSA signature over its other fields. This
			// one carries the fixed text "stub" and fixed partner and seller ids, which the real
			// Alipay service would not accept.
			m.put("payUrl", "partner=\"stub-partner\"&seller_id=\"stub-seller\"&out_trade_no=\"" + log.getPayLogID()
					+ "\"&subject=\"" + subject + "\"&body=\"" + subject + "\"&total_fee=\""
					+ String.format("%.2f", log.getPayMoney()) + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\""
					+ "&sign=\"stub\"&sign_type=\"RSA\"");
		}
		return m;
	}
}
