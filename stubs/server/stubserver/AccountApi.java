package stubserver;

import com.galrevo.duobao.entity.MExchangeLog;
import com.galrevo.duobao.entity.ReturnStatus;
import com.selvario.api.person.entity.Address;
import com.selvario.api.person.entity.Person;
import com.selvario.api.person.entity.VirtualAddress;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** register/* and user/*: accounts, SMS codes, tokens, profile, points, addresses. */
class AccountApi {

	static final String REGISTER = "register";
	static final String FORGET = "forget";

	static ReturnStatus ok() {
		ReturnStatus s = new ReturnStatus();
		s.setSuccess(true);
		return s;
	}

	static ReturnStatus fail(String message) {
		ReturnStatus s = new ReturnStatus();
		s.setSuccess(false);
		s.setErrorMsg(message);
		return s;
	}

	static boolean validPhone(String phone) {
		return phone != null && phone.matches("1[0-9]{10}");
	}

	static void register(StubServer s) {
		// ---------------------------------------------------------------- register
		s.route("register/sendRegisterVcode", r -> {
			String phone = r.str("phone", "").trim();
			if (!validPhone(phone)) {
				return fail("请输入正确的手机号码");
			}
			if (r.store.personByPhone(phone) != null) {
				return fail("该手机号已注册");
			}
			r.store.sendVcode(phone, REGISTER);
			return ok();
		});
		s.route("register/insert", r -> {
			String phone = r.str("phone", "").trim();
			String code = r.str("vCode", "").trim();
			String pwd = r.str("pwd", "");
			if (!validPhone(phone)) {
				return fail("请输入正确的手机号码");
			}
			if (r.store.personByPhone(phone) != null) {
				return fail("该手机号已注册");
			}
			if (!r.store.checkVcode(phone, code, REGISTER)) {
				return fail("验证码错误或已过期");
			}
			if (pwd.length() < 6) {
				return fail("密码不能少于6位");
			}
			Person p = r.store.newPerson(phone, pwd);
			p.setRegisterBool(1);
			placePhone(r.store, p);
			r.store.dropVcode(phone, REGISTER);
			return ok();
		});
		s.route("register/sendForgetVcode", r -> {
			String phone = r.str("phone", "").trim();
			if (!validPhone(phone)) {
				return fail("请输入正确的手机号码");
			}
			if (r.store.personByPhone(phone) == null) {
				return fail("该手机号未注册");
			}
			r.store.sendVcode(phone, FORGET);
			return ok();
		});
		s.route("register/checkVcode", r -> {
			String phone = r.str("phone", "").trim();
			if (r.store.personByPhone(phone) == null) {
				return fail("该手机号未注册");
			}
			if (!r.store.checkVcode(phone, r.str("vCode", "").trim(), FORGET)) {
				return fail("验证码错误或已过期");
			}
			return ok();
		});
		s.route("register/updatePassword", r -> {
			String phone = r.str("phone", "").trim();
			String pwd = r.str("pwd", "");
			Person p = r.store.personByPhone(phone);
			if (p == null) {
				return fail("该手机号未注册");
			}
			if (!r.store.checkVcode(phone, r.str("vCode", "").trim(), FORGET)) {
				return fail("验证码错误或已过期");
			}
			if (pwd.length() < 6) {
				return fail("密码不能少于6位");
			}
			p.setPwd(pwd);
			r.store.dropVcode(phone, FORGET);
			return ok();
		});

		// ---------------------------------------------------------------- login, user
		s.route("user/login", r -> {
			Person p = r.store.personByPhone(r.str("phone", "").trim());
			if (p == null || !p.getPwd().equals(r.str("pwd", ""))) {
				return fail("手机号或密码错误");
			}
			if ("0".equals(p.getStatus())) {
				return fail("该账号已被禁用");
			}
			ReturnStatus ok = ok();
			ok.setToken(r.store.newToken(p));
			return ok;
		});
		s.route("user/get", r -> r.store.personJson(r.me()));
		s.route("user/other", r -> {
			Person p = r.store.persons.get(r.str("personID"));
			if (p == null) {
				throw new StubServer.ApiError("用户不存在");
			}
			return r.store.publicPersonJson(p);
		});

		// ---------------------------------------------------------------- points
		s.route("user/shareToday", r -> {
			Person p = r.me();
			Date now = r.store.date();
			if (Store.sameDay(p.getLastShareDate(), now)) {
				return fail("今天已经分享过了");
			}
			p.setLastShareDate(now);
			p.setJifen(p.getJifen() + r.store.rules.shareJifen);
			return ok();
		});
		s.route("user/signToday", r -> {
			Person p = r.me();
			Date now = r.store.date();
			if (Store.sameDay(p.getLastSignDate(), now)) {
				return fail("今天已经签到过了");
			}
			int streak = r.store.continueSign(p) + 1;
			List<Integer> table = r.store.rules.signJifen;
			int points = table.isEmpty() ? 0 : table.get(Math.min(streak, table.size()) - 1);
			p.setContinueSign(streak);
			p.setLastSignDate(now);
			p.setJifen(p.getJifen() + points);
			return ok();
		});
		s.route("user/jifen/exchange", r -> {
			Person p = r.me();
			int rate = r.store.rules.exchangeRate;
			int coins = (int) (p.getJifen() / rate);
			if (coins < 1) {
				return fail("积分不足，不能兑换夺宝币！");
			}
			p.setJifen(p.getJifen() - coins * rate);
			p.setDuobaobi(p.getDuobaobi() + coins);
			MExchangeLog log = new MExchangeLog();
			log.setExchangeLogID(r.store.nextId("ex"));
			log.setPersonID(p.getPersonID());
			log.setCreateTime(r.store.date());
			log.setExchangeDuobaobiNumber(coins);
			log.setConsumerJiFenNumber(coins * rate);
			r.store.exchangeLogs.add(0, log);
			return ok();
		});
		s.route("user/jifen/exchangeLog", r -> {
			String me = r.me().getPersonID();
			List<MExchangeLog> mine = new ArrayList<MExchangeLog>();
			for (MExchangeLog l : r.store.exchangeLogs) {
				if (l.getPersonID().equals(me)) {
					mine.add(l);
				}
			}
			return ShopApi.page(mine, r);
		});

		// ---------------------------------------------------------------- profile
		s.route("user/attribute/update", r -> {
			Person p = r.me();
			String key = r.str("key", "");
			String value = r.str("value", "");
			switch (key) {
			case "nickName":
				if (value.trim().isEmpty()) {
					return fail("昵称不能为空");
				}
				if (value.trim().length() > 20) {
					return fail("昵称不能超过20个字");
				}
				p.setNickName(value.trim());
				break;
			case "gender":
				if (!"男".equals(value) && !"女".equals(value)) {
					return fail("性别只能是男或女");
				}
				p.setGender(value);
				break;
			case "birthday":
				Date d = Store.parseDate(value);
				if (d == null) {
					return fail("生日格式不正确");
				}
				if (d.after(r.store.date())) {
					return fail("生日不能晚于今天");
				}
				p.setBirthday(d);
				break;
			case "faceImage":
				if (value.isEmpty()) {
					return fail("头像不能为空");
				}
				p.setFaceImage(value);
				break;
			default:
				return fail("不能修改该项: " + key);
			}
			r.store.checkDetails(p);
			return ok();
		});
		s.route("user/password/update", r -> {
			Person p = r.me();
			String pwd = r.str("pwd", "");
			if (!p.getPwd().equals(r.str("oldPwd", ""))) {
				return fail("原密码错误");
			}
			if (pwd.length() < 6) {
				return fail("密码不能少于6位");
			}
			p.setPwd(pwd);
			return ok();
		});

		// ---------------------------------------------------------------- addresses
		s.route("user/address/insert", r -> {
			Person p = r.me();
			Address a = new Address();
			String err = fillAddress(a, r);
			if (err != null) {
				return fail(err);
			}
			a.setAddressID(r.store.nextId("addr"));
			List<Address> list = p.getAddress() == null ? new ArrayList<Address>() : p.getAddress();
			if (list.isEmpty()) {
				a.setDefAddress(1);
			}
			if (a.getDefAddress() == 1) {
				for (Address x : list) {
					x.setDefAddress(0);
				}
			}
			list.add(a);
			p.setAddress(list);
			r.store.checkAddressWritten(p);
			return ok();
		});
		s.route("user/address/update", r -> {
			Person p = r.me();
			Address a = findAddress(p, r.str("addressID"));
			if (a == null) {
				return fail("地址不存在");
			}
			Address changed = new Address();
			String err = fillAddress(changed, r);
			if (err != null) {
				return fail(err);
			}
			a.setReceiverName(changed.getReceiverName());
			a.setReceiverPhone(changed.getReceiverPhone());
			a.setAreaName(changed.getAreaName());
			a.setStreet(changed.getStreet());
			if (changed.getDefAddress() == 1) {
				for (Address x : p.getAddress()) {
					x.setDefAddress(0);
				}
				a.setDefAddress(1);
			} else if (a.getDefAddress() == 1 && p.getAddress().size() > 1) {
				a.setDefAddress(0);
				for (Address x : p.getAddress()) {
					if (x != a) {
						x.setDefAddress(1);
						break;
					}
				}
			}
			return ok();
		});
		s.route("user/address/delete", r -> {
			Person p = r.me();
			Address a = findAddress(p, r.str("addressID"));
			if (a == null) {
				return fail("地址不存在");
			}
			p.getAddress().remove(a);
			if (a.getDefAddress() == 1 && !p.getAddress().isEmpty()) {
				p.getAddress().get(0).setDefAddress(1);
			}
			return ok();
		});
		s.route("user/address/find", r -> r.store.personJson(r.me()));
		s.route("user/virtualAddress/update", r -> {
			Person p = r.me();
			String phone = r.str("phoneNumber", "").trim();
			String qq = r.str("qqNumber", "").trim();
			if (phone.isEmpty() && qq.isEmpty()) {
				return fail("请填写充值手机号或QQ号");
			}
			if (!phone.isEmpty() && !validPhone(phone)) {
				return fail("请输入正确的手机号码");
			}
			if (!qq.isEmpty() && !qq.matches("[1-9][0-9]{4,11}")) {
				return fail("请输入正确的QQ号码");
			}
			VirtualAddress v = new VirtualAddress();
			v.setPhoneNumber(phone);
			v.setQqNumber(qq);
			p.setVirtualAddress(v);
			r.store.checkAddressWritten(p);
			return ok();
		});
	}

	/** The phone's home area, from the seed cities (by the number's digits). */
	private static void placePhone(Store store, Person p) {
		List<Store.Region[]> cities = new ArrayList<Store.Region[]>();
		for (Store.Region prov : store.seed.regions) {
			for (Store.Region c : prov.cities) {
				cities.add(new Store.Region[] { prov, c });
			}
		}
		if (!cities.isEmpty()) {
			String d = p.getPhone().substring(3, 7);
			Store.Region[] pc = cities.get(Integer.parseInt(d) % cities.size());
			p.setPhoneProvince(pc[0].name.replaceAll("(省|市|自治区)$", ""));
			p.setPhoneCity(pc[1].name.replaceAll("市$", ""));
		}
	}

	private static String fillAddress(Address a, Req r) {
		String name = r.str("receiverName", "").trim();
		String phone = r.str("receiverPhone", "").trim();
		String area = r.str("areaName", "").trim();
		String street = r.str("street", "").trim();
		if (name.isEmpty()) {
			return "请填写收货人";
		}
		if (!phone.matches("[0-9+\\- ]{7,20}")) {
			return "请填写正确的联系电话";
		}
		if (area.isEmpty()) {
			return "请选择所在地区";
		}
		if (street.isEmpty()) {
			return "请填写详细地址";
		}
		a.setReceiverName(name);
		a.setReceiverPhone(phone);
		a.setAreaName(area);
		a.setStreet(street);
		a.setDefAddress("1".equals(r.str("defAddress")) ? 1 : 0);
		return null;
	}

	static Address findAddress(Person p, String id) {
		if (p.getAddress() == null || id == null) {
			return null;
		}
		for (Address a : p.getAddress()) {
			if (id.equals(a.getAddressID())) {
				return a;
			}
		}
		return null;
	}
}
