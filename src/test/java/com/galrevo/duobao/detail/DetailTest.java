/*
 * Drives the item detail screen and the screens it opens, with requests sent straight through
 * HttpUtils to a seeded local server whose store the tests both change and read. The helpers build
 * on one another. map builds request bodies, buy adds a term to the list and pays for it, payRest
 * buys whatever is left, and soldAndRevealed sells a term out and reveals it at once. open, follow
 * and detail start activities and wait until their asynchronous load has filled the views. Several
 * tests change the store's reveal delay and set it back to 5000 ms once their own check no longer
 * needs the long delay.
 */
package com.galrevo.duobao.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrevo.duobao.AppTestBase;
import com.galrevo.duobao.MainActivity;
import com.galrevo.duobao.R;
import com.galrevo.duobao.account.AccountActivity;
import com.galrevo.duobao.entity.FlipInfo;
import com.galrevo.duobao.entity.MCart;
import com.galrevo.duobao.entity.MItemTerm;
import com.galrevo.duobao.entity.ReturnStatus;
import com.galrevo.duobao.shangpin.ShangpinDetailActivity;
import com.galrevo.duobao.shangpin.ShangpinJiSuanActivity;
import com.galrevo.duobao.shangpin.ShangpinJiexiaoActivity;
import com.galrevo.duobao.shangpin.ShangpinJiexiaoHistoryActivity;
import com.galrevo.duobao.shoppingcar.ShoppingCarActivity;
import com.galrevo.duobao.user.UserActivity;
import com.galrevo.framework.util.HttpUtils;
import com.galrevo.framework.util.JSONUtil;
import com.galrevo.framework.webview.WebviewActivity;
import com.google.gson.reflect.TypeToken;
import com.selvario.api.order.entity.OrderLog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Issue 5: the item screen, the reveal, the calculation, the reveal lists and another user's page. */
public class DetailTest extends AppTestBase {

	/**
	 * Throws ClassCastException if the id names a view that is not a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * setup takes the activity through create, start and resume, so its views exist and its first
	 * load has been sent.
	 */
	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts what the activity last started, after checking its class. */
	private static <T extends Activity> T follow(Activity from, Class<T> type) {
		// getNextStartedActivity takes the intent off the shadow's queue, so each started activity
		// can be followed only once.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return open(type, next);
	}

	private static ShangpinDetailActivity detail(String itemTermID) {
		ShangpinDetailActivity d = open(ShangpinDetailActivity.class,
				new Intent().putExtra("itemTermID", itemTermID));
		// The status label is filled only after the term has loaded, so a non-empty label marks
		// the screen as ready.
		waitFor(() -> text(d, R.id.label).length() > 0);
		return d;
	}

	/**
	 * Reads alternating key and value arguments, e.g. ("offset", 0, "limit", 50) gives {offset=0,
	 * limit=50}; an odd count throws ArrayIndexOutOfBoundsException and a non-String key throws
	 * ClassCastException.
	 */
	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** Puts a term in the list and pays for n codes of it (cart/insert + order/pay). */
	private static void buy(String itemTermID, long n) throws Exception {
		ReturnStatus in = HttpUtils.requestPost("cart/insert", map("itemTermID", itemTermID), ReturnStatus.class);
		assertTrue(in.getErrorMsg(), in.isSuccess());
		// The insert does not return the new row's cartID, so the first 50 list rows are scanned
		// for the row holding this term.
		FlipInfo<MCart> carts = HttpUtils.requestPost("cart/page", map("offset", 0, "limit", 50),
				new TypeToken<FlipInfo<MCart>>() {
				}.getType());
		for (MCart c : carts.getRows()) {
			if (c.getItemTermID().equals(itemTermID)) {
				// order/pay takes two parallel JSON arrays, cart IDs and code counts; here each
				// holds one entry, for example one cart ID with the count 3.
				ReturnStatus s = HttpUtils.requestPost("order/pay", map("cartIDs", JSONUtil.toJSON(Arrays.asList(c.getCartID())),
						"duobaobis", JSONUtil.toJSON(Arrays.asList(n))), ReturnStatus.class);
				assertTrue(s.getErrorMsg(), s.isSuccess());
				return;
			}
		}
		// Reached only when no list row holds the term.
		throw new AssertionError("no cart row for " + itemTermID);
	}

	private static void payRest(String itemTermID) throws Exception {
		// Buys exactly the codes still left on a copy of the store's term, e.g. 12 needed with 1
		// left buys 1, which sells the term out.
		buy(itemTermID, (long) server.store().termCopy(itemTermID).getLeftTimes());
	}

	/** A new user buys the rest of an item's running term; the term is revealed at once. */
	private static String soldAndRevealed(String itemID) throws Exception {
		loginNewUser(100);
		String id = server.store().currentTermID(itemID);
		payRest(id);
		// Reveals at once instead of waiting for the store's reveal delay.
		server.store().revealNow(id);
		return id;
	}

	@Test
	public void openingAnItemFromTheHallShowsNamePriceProgressAndRecords() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.Btn_tab_new).performClick();
		idle();
		GridView grid = (GridView) main.mFragments[1].getView().findViewById(R.id.grid);
		waitFor(() -> grid.getAdapter().getCount() > 0);
		String id = server.store().currentTermID("1003");
		// Stays -1 if the grid does not list the term, and the click and follow that come next
		// then fail.
		int pos = -1;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((MItemTerm) grid.getAdapter().getItem(i)).getItemTermID().equals(id)) {
				pos = i;
			}
		}
		grid.performItemClick(null, pos, pos);
		ShangpinDetailActivity d = follow(main, ShangpinDetailActivity.class);
		ListView list = (ListView) d.findViewById(R.id.list);
		// Waits for both the term's status and its buy records, which may arrive in either order.
		waitFor(() -> text(d, R.id.label).length() > 0 && list.getAdapter().getCount() > 0);

		assertEquals("(第2期)香奈儿 邂逅清新淡香水 50ml", text(d, R.id.title));
		assertEquals("总需:12", text(d, R.id.needTimes));
		assertEquals("剩余1", text(d, R.id.leftTimes));
		assertEquals("进行中", text(d, R.id.label));
		int track = d.findViewById(R.id.needTimesLine).getWidth();
		assertTrue(track > 0);
		// The progress line covers the sold share of the track. With 12 needed and 1 left, 11 are
		// sold, so a 600-pixel track gives 550; the cast truncates in the same way the screen is
		// expected to.
		assertEquals((int) (track * 11 / 12.0), d.findViewById(R.id.leftTimesLine).getLayoutParams().width);
		// the seed's two buys of this term, newest first
		assertEquals(2, list.getAdapter().getCount());
		// getView with a null convertView builds each row fresh, so rows can be read without being
		// laid out.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("5", ((TextView) row.findViewById(R.id.txt_times)).getText().toString());
		assertEquals("6", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.txt_times)).getText().toString());
		// honour board: the most and the first buyer, no last one while it runs
		assertEquals(View.VISIBLE, d.findViewById(R.id.btn_rongyu1).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.btn_rongyu2).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.btn_rongyu3).getVisibility());
		assertEquals("参与6人次", text(d, R.id.canyu1));
		// The most buyer took 6 codes and so did the older of the two records, so one person is
		// both most and first buyer and the two titles match.
		assertEquals(text(d, R.id.title1), text(d, R.id.title2));
	}

	@Test
	public void buyingTheLastCodesShowsTheCountdownAndThenTheWinner() throws Exception {
		// A 3000 ms delay holds the sold-out term in its countdown long enough for the screen to
		// show it.
		server.store().setRevealDelayMillis(3000);
		String phone = loginNewUser(10);
		String id = server.store().currentTermID("1011");
		ShangpinDetailActivity d = detail(id);
		d.findViewById(R.id.confirm).performClick();
		// The confirm button adds the term and then opens the list screen asynchronously, so the
		// test peeks until an intent shows up before taking it.
		waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
		assertEquals(ShoppingCarActivity.class.getName(),
				shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		// The remaining codes are bought over HTTP rather than through the list screen, which this
		// test does not drive.
		payRest(id);

		ShangpinDetailActivity counting = detail(id);
		assertEquals("揭晓中", text(counting, R.id.label));
		assertEquals("您已参加，请等待揭晓!", text(counting, R.id.txt_attend));
		assertEquals(View.VISIBLE, counting.findViewById(R.id.daojishiRegion).getVisibility());
		assertEquals(View.GONE, counting.findViewById(R.id.huojiangRegion).getVisibility());
		// With a 3000 ms delay the countdown shows less than ten seconds, so only the seconds and
		// hundredths digits can vary.
		assertTrue(text(counting, R.id.countdown), text(counting, R.id.countdown).matches("00:00:0\\d:\\d\\d"));
		// all three honours now, the user being the only buyer
		assertEquals(View.VISIBLE, counting.findViewById(R.id.btn_rongyu3).getVisibility());

		// Waits until the server has set the reward, then moves the main looper clock forward by
		// the delay so the screen's own countdown runs out and it reloads the revealed term.
		waitFor(() -> server.store().termCopy(id).getReward() != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		waitFor(() -> "已揭晓".equals(text(counting, R.id.label)));
		String code = server.store().termCopy(id).getReward().getRewardCode();
		assertEquals("中奖号码:" + code, text(counting, R.id.countdown));
		// The shown name is the phone's digits after the third with leading zeros removed, e.g. a
		// remainder of 00000042 gives 用户42.
		assertEquals("用户" + phone.substring(3).replaceFirst("^0+", ""), text(counting, R.id.txt_name));
		// The masked phone keeps the first three and last four digits and puts four asterisks
		// between them.
		assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(counting, R.id.txt_phone));
		// The new user made the only purchase of this term, so the winner's count equals the codes
		// bought through payRest.
		assertEquals("3", text(counting, R.id.txt_times));
		assertEquals(View.VISIBLE, counting.findViewById(R.id.huojiangRegion).getVisibility());
		assertEquals(View.GONE, counting.findViewById(R.id.daojishiRegion).getVisibility());
	}

	@Test
	public void calculationShowsTheRecordsAndTheSumThatGaveTheCode() throws Exception {
		String id = soldAndRevealed("1012");
		ShangpinDetailActivity d = detail(id);
		d.findViewById(R.id.btn_jisuan).performClick();
		ShangpinJiSuanActivity calc = follow(d, ShangpinJiSuanActivity.class);
		ListView list = (ListView) calc.findViewById(R.id.list);
		// The total is written once the records have loaded, so a non-empty total means the list
		// is filled as well.
		waitFor(() -> text(calc, R.id.total).length() > 0);

		// Adds up every record's number as the screen is expected to, building each row with
		// getView.
		long sum = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sum += Long.parseLong(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txt_number))
					.getText().toString());
		}
		assertTrue(list.getAdapter().getCount() > 10);
		assertEquals(String.valueOf(sum), text(calc, R.id.total));
		String kaijiang = text(calc, R.id.kaijiang);
		// The lottery text starts with the number and continues with a bracketed part; only the
		// digits before '(' are parsed.
		long lottery = Long.parseLong(kaijiang.substring(0, kaijiang.indexOf('(')));
		String code = server.store().termCopy(id).getReward().getRewardCode();
		assertEquals(code, text(calc, R.id.jieguo));
		// For example, a sum of 7 and a lottery number of 4 give 11 % 2 + 10000001 = 10000002.
		assertEquals(Long.parseLong(code), (sum + lottery) % 2 + 10000001);
		// the rows sit in a region the button opens and closes
		calc.findViewById(R.id.btn_detail).performClick();
		// The same button opens the region and then closes it again.
		assertEquals(View.VISIBLE, calc.findViewById(R.id.detailRegion).getVisibility());
		calc.findViewById(R.id.btn_detail).performClick();
		assertEquals(View.GONE, calc.findViewById(R.id.detailRegion).getVisibility());
	}

	@Test
	public void latestRevealsAndPastTermsListTheRevealedTerm() throws Exception {
		String id = soldAndRevealed("1007");
		MItemTerm term = server.store().termCopy(id);
		String code = term.getReward().getRewardCode();

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.Btn_tab_new).performClick();
		idle();
		// The latest-reveals button on the hall tab starts ShangpinJiexiaoActivity from the main
		// activity.
		main.mFragments[1].getView().findViewById(R.id.btn_jiexiao).performClick();
		ShangpinJiexiaoActivity latest = follow(main, ShangpinJiexiaoActivity.class);
		ListView list = (ListView) latest.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() > 0);
		// newest reveal first
		assertEquals(id, ((MItemTerm) list.getAdapter().getItem(0)).getItemTermID());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("(第3期)三只松鼠 坚果大礼包", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals(term.getReward().getNickName(), ((TextView) row.findViewById(R.id.reward_name)).getText().toString());

		ShangpinDetailActivity d = detail(id);
		d.findViewById(R.id.btn_jiexiao).performClick();
		ShangpinJiexiaoHistoryActivity past = follow(d, ShangpinJiexiaoHistoryActivity.class);
		ListView plist = (ListView) past.findViewById(R.id.list);
		waitFor(() -> plist.getAdapter().getCount() > 0);
		// the item's three revealed terms, newest first
		assertEquals(3, plist.getAdapter().getCount());
		View prow = plist.getAdapter().getView(0, null, plist);
		assertEquals(code, ((TextView) prow.findViewById(R.id.num)).getText().toString());
		assertTrue(((TextView) prow.findViewById(R.id.title)).getText().toString().startsWith("第3期"));
		assertTrue(((TextView) plist.getAdapter().getView(2, null, plist).findViewById(R.id.title)).getText().toString().startsWith("第1期"));
	}

	@Test
	public void tappingAParticipantOpensTheirPageWithNickAndLevel() throws Exception {
		// 40 + 87 codes bought: 127 points of experience, the second level
		String phone = loginNewUser(200);
		// Selling out item 1001's term first raises the user's experience; the term of 1010 bought
		// next is the one whose screen is opened.
		String first = server.store().currentTermID("1001");
		String id = server.store().currentTermID("1010");
		payRest(first);
		payRest(id);
		ShangpinDetailActivity d = detail(id);
		ListView list = (ListView) d.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() > 0);
		// Row 0 holds the newest record, which is this user's own purchase.
		list.performItemClick(null, 0, 0);
		UserActivity user = follow(d, UserActivity.class);
		waitFor(() -> text(user, R.id.name).length() > 0);
		assertEquals("用户" + phone.substring(3).replaceFirst("^0+", ""), text(user, R.id.name));
		assertEquals(server.store().personID(phone), text(user, R.id.txt_id));
		assertEquals("夺宝白银", text(user, R.id.level));
		// Compares the resource the level image was created from, since the drawables themselves
		// cannot be compared.
		assertEquals(R.drawable.icon_level_2, shadowOf(((ImageView) user.findViewById(R.id.level_img))
				.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void shareOpensTheSharePanelOnlyWhenLoggedIn() throws Exception {
		String id = server.store().currentTermID("1001");
		ShangpinDetailActivity guest = detail(id);
		guest.findViewById(R.id.share).performClick();
		// For a guest, sharing shows a login prompt toast and starts AccountActivity instead of
		// opening the panel.
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		assertEquals(AccountActivity.class.getName(),
				shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		loginNewUser(0);
		ShangpinDetailActivity d = detail(id);
		d.findViewById(R.id.share).performClick();
		// The share panel is a PopupWindow, found as the latest one the application shadow knows
		// of; choosing a channel and confirming must close it.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(popup);
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.btn_weichat).performClick();
		popup.getContentView().findViewById(R.id.ok).performClick();
		assertFalse(popup.isShowing());
	}

	// ---------------------------------------------------------------- rules and branches

	@Test
	public void scrollingDownLoadsTheNextPageOfRecordsWithoutRepeats() throws Exception {
		loginNewUser(30);
		String id = server.store().currentTermID("1004");
		// 25 one-code buys plus the seed's single buy of 10 give 26 records, two more than a page
		// of 24.
		for (int i = 0; i < 25; i++) {
			buy(id, 1);
		}
		ShangpinDetailActivity d = detail(id);
		ListView list = (ListView) d.findViewById(R.id.list);
		// The list is laid out at full height inside the scroll view, so once its child count
		// equals the adapter count every loaded row has been measured and the page has its real
		// height.
		waitFor(() -> list.getAdapter().getCount() >= 24 && list.getChildCount() == list.getAdapter().getCount());
		// the page opens at its top, with every loaded row laid out
		View scroll = d.findViewById(R.id.scroll);
		assertEquals(0, scroll.getScrollY());
		// Scrolling far past the end reaches the bottom, which asks for the next page.
		scroll.scrollTo(0, 100000);
		waitFor(() -> list.getAdapter().getCount() > 24);
		assertEquals(26, list.getAdapter().getCount());
		Set<String> ids = new HashSet<String>();
		for (int i = 0; i < 26; i++) {
			ids.add(((OrderLog) list.getAdapter().getItem(i)).getOrderLogID());
		}
		// 26 distinct IDs show that the second page repeats no row of the first.
		assertEquals(26, ids.size());
		// the seed's buy of 10, the oldest, comes last
		assertEquals(10, ((OrderLog) list.getAdapter().getItem(25)).getPlayTimes());
		// Scrolling back to the bottom after everything is loaded must not append anything; idle
		// drains the main looper so a late answer would already show up.
		scroll.scrollTo(0, 0);
		scroll.scrollTo(0, 100000);
		idle();
		assertEquals(26, list.getAdapter().getCount());
	}

	@Test
	public void addingToTheListNeedsALoginAndAnOldTermAddsTheRunningOne() throws Exception {
		// Replaces the term number at the end of the ID with 1, e.g. 1009_100000_4 becomes
		// 1009_100000_1, the item's first and already revealed term.
		String old = server.store().currentTermID("1009").replaceAll("_\\d+$", "_1");
		ShangpinDetailActivity guest = detail(old);
		guest.findViewById(R.id.btn_addshoppingcar).performClick();
		assertEquals(AccountActivity.class.getName(),
				shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		loginNewUser(0);
		ShangpinDetailActivity d = detail(old);
		assertEquals("已揭晓", text(d, R.id.label));
		d.findViewById(R.id.btn_addshoppingcar).performClick();
		// The add runs asynchronously, so the test waits for the toast that reports success.
		waitFor(() -> "成功加入清单!".equals(ShadowToast.getTextOfLatestToast()));
		FlipInfo<MCart> carts = HttpUtils.requestPost("cart/page", map("offset", 0, "limit", 50),
				new TypeToken<FlipInfo<MCart>>() {
				}.getType());
		assertEquals(1, carts.getRows().size());
		// Adding from an old term puts the item's running term in the list, not the revealed one
		// that was on screen.
		assertEquals(server.store().currentTermID("1009"), carts.getRows().get(0).getItemTermID());
	}

	@Test
	public void winnerAndHonoursOpenTheirOwnPages() {
		// The first term of 1003, revealed in the seed data, so there is a winner and a full
		// honour board without any buying.
		String id = server.store().currentTermID("1003").replaceAll("_\\d+$", "_1");
		MItemTerm t = server.store().termCopy(id);
		ShangpinDetailActivity d = detail(id);
		assertEquals("中奖号码:" + t.getReward().getRewardCode(), text(d, R.id.countdown));
		// The participation line stays empty for a guest.
		assertEquals("", text(d, R.id.txt_attend));
		d.findViewById(R.id.huojiangRegion).performClick();
		// The winner region starts a screen carrying the winner's personID.
		assertEquals(t.getReward().getPersonID(), shadowOf(d).getNextStartedActivity().getStringExtra("personID"));
		// seed round: 13800000002 bought 6 first, 13800000001 the last 6
		int[] buttons = {R.id.btn_rongyu2, R.id.btn_rongyu3};
		String[] phones = {"13800000002", "13800000001"};
		for (int i = 0; i < 2; i++) {
			d.findViewById(buttons[i]).performClick();
			Intent next = shadowOf(d).getNextStartedActivity();
			assertEquals(UserActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(server.store().personID(phones[i]), next.getStringExtra("personID"));
		}
	}

	@Test
	public void aRevealedTermShowsItsWinningCodeAndTheMostBuyersCountUnderTuhao() {
		String id = server.store().currentTermID("1003").replaceAll("_\\d+$", "_1");
		ShangpinDetailActivity d = detail(id);
		assertTrue(d.findViewById(R.id.countdown).isShown());
		assertEquals("中奖号码:" + server.store().termCopy(id).getReward().getRewardCode(), text(d, R.id.countdown));
		assertTrue(d.findViewById(R.id.canyu1).isShown());
		// The most-buyer count is drawn inside the first honour button itself.
		assertEquals(d.findViewById(R.id.btn_rongyu1), d.findViewById(R.id.canyu1).getParent());
	}

	@Test
	public void calculationDuringTheCountdownShowsTheSumAndAPendingCode() throws Exception {
		// A ten-minute delay keeps the sold-out term in its countdown for the whole test; the
		// value is set back to 5000 at the end.
		server.store().setRevealDelayMillis(600000);
		loginNewUser(30);
		String id = server.store().currentTermID("1006");
		payRest(id);
		ShangpinJiSuanActivity calc = open(ShangpinJiSuanActivity.class, new Intent().putExtra("itemTermID", id));
		waitFor(() -> text(calc, R.id.total).length() > 0);
		// While the term counts down, the result field shows a pending text instead of a code, yet
		// the sum and the records are already shown.
		assertEquals("正在揭晓", text(calc, R.id.jieguo));
		assertTrue(((ListView) calc.findViewById(R.id.list)).getAdapter().getCount() > 0);
		server.store().setRevealDelayMillis(5000);
	}

	@Test
	public void latestRevealsOfACityPutCountdownsFirstAndLeaveOutOtherCities() throws Exception {
		server.store().setRevealDelayMillis(600000);
		loginNewUser(30);
		String counting = server.store().currentTermID("1005");
		payRest(counting);
		// Opens the list for city 310100 directly, bypassing the hall screen.
		ShangpinJiexiaoActivity latest = open(ShangpinJiexiaoActivity.class, new Intent().putExtra("cityCode", "310100"));
		ListView list = (ListView) latest.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() > 0);
		// The delay is set back as soon as the list has loaded, since only the first load needed
		// the counting term.
		server.store().setRevealDelayMillis(5000);
		assertEquals(counting, ((MItemTerm) list.getAdapter().getItem(0)).getItemTermID());
		idle();
		String time = ((TextView) list.getChildAt(0).findViewById(R.id.time)).getText().toString();
		// The row counts down from the ten-minute delay, so right after loading it reads 09 in its
		// first field.
		assertTrue(time, time.matches("09:\\d\\d:\\d\\d"));
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			String city = ((MItemTerm) list.getAdapter().getItem(i)).getCityCode();
			// Nationwide terms, with city code 100000, count as part of every city.
			assertTrue(city, city.equals("310100") || city.equals("100000"));
		}
	}

	@Test
	public void pastTermsOfANeverRevealedItemHideTheList() {
		ShangpinJiexiaoHistoryActivity past = open(ShangpinJiexiaoHistoryActivity.class, new Intent().putExtra("itemID", "1004"));
		// Once the load has ended with no rows, the pull-to-refresh view is hidden.
		waitFor(() -> past.findViewById(R.id.refresh_view).getVisibility() == View.INVISIBLE);
		assertEquals(0, ((ListView) past.findViewById(R.id.list)).getAdapter().getCount());
	}

	@Test
	public void rulesAndLotteryPagesLoadInTheWebView() throws Exception {
		ShangpinDetailActivity d = detail(server.store().currentTermID("1003"));
		d.findViewById(R.id.btn_guize).performClick();
		WebviewActivity web = follow(d, WebviewActivity.class);
		String url = shadowOf(web.getWebView()).getLastLoadedUrl();
		// The rules page is fetched over real HTTP as well, to check it is served with status 200
		// and contains the rules heading.
		assertEquals("http://127.0.0.1:8090/rules.html?platform=android", url);
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, c.getResponseCode());
		assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("夺宝规则"));

		// A fixed first-term ID is used here, since the lottery button does not depend on the
		// term's state.
		ShangpinJiSuanActivity calc = open(ShangpinJiSuanActivity.class, new Intent().putExtra("itemTermID", "1001_100000_1"));
		calc.findViewById(R.id.btn_kaijiang).performClick();
		web = follow(calc, WebviewActivity.class);
		assertEquals("http://caipiao.163.com/t/award/cqssc/", shadowOf(web.getWebView()).getLastLoadedUrl());
	}
}
