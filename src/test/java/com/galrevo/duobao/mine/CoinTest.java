/*
 * Drives the coin recharge screen and the coin record screen against the test server and checks
 * what the server credits and what the screens then show. The helpers walk the same path a user
 * would: the my tab opens MyCoinChargeActivity, and the avatar and profile screen open
 * MyCoinActivity. startPayment and pendingID tie a button click to the pay log it creates on the
 * server. Whether a payment succeeds is set before the click through PayTask.setNextPaid or
 * WXAPIFactory.setNextPaid. With neither set, the payment comes back unpaid.
 */
package com.galrevo.duobao.mine;

import static com.galrevo.duobao.mine.MineTest.map;
import static com.galrevo.duobao.mine.MineTest.next;
import static com.galrevo.duobao.mine.MineTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.galrevo.duobao.AppTestBase;
import com.galrevo.duobao.MainActivity;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.ReturnStatus;
import com.galrevo.duobao.tab5.info.InfoActivity;
import com.galrevo.duobao.tab5.info.activity.MyCoinActivity;
import com.galrevo.duobao.tab5.info.activity.MyCoinChargeActivity;
import com.galrevo.duobao.wxapi.WXPayEntryActivity;
import com.galrevo.framework.util.HttpUtils;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Objects;

/** Recharging coins (Alipay / WeChat stand-ins) and the coin records. */
public class CoinTest extends AppTestBase {

	/**
	 * Shared by openCharge and openCoins. openCoins clicks its avatar button, so a test must
	 * assign main, directly or through openCharge, before calling it.
	 */
	private MainActivity main;

	/**
	 * Each call builds a fresh MainActivity and replaces main. It returns the charge screen that
	 * the my tab's charge button started.
	 */
	private MyCoinChargeActivity openCharge() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.Btn_tab_my).performClick();
		idle();
		main.findViewById(R.id.btn_charge).performClick();
		return next(main, MyCoinChargeActivity.class);
	}

	/** Clicks 立即充值 and waits for pay/insert to reach the server. */
	private static String startPayment(MyCoinChargeActivity charge) {
		// The last pay log ID is read before the click so that the wait below ends only when this
		// click has inserted a new one. If the click creates no pay log, the wait never succeeds.
		String before = server.store().lastPayLogID();
		charge.findViewById(R.id.btn_charge).performClick();
		waitFor(() -> !Objects.equals(before, server.store().lastPayLogID()));
		return server.store().lastPayLogID();
	}

	/** The payment the screen still holds; it drops it once the server has withdrawn it. */
	private static String pendingID(MyCoinChargeActivity charge) throws Exception {
		// Reads the private payLogID field by reflection. Null means the screen has dropped its
		// pending payment, which the tests expect once the server has withdrawn it.
		java.lang.reflect.Field f = MyCoinChargeActivity.class.getDeclaredField("payLogID");
		f.setAccessible(true);
		return (String) f.get(charge);
	}

	private static ListView recordList(MyCoinActivity coin, int page) {
		ViewPager pager = coin.findViewById(R.id.viewpager);
		// Passing false switches pages without smooth scrolling. idle() then runs the queued work,
		// so the page's fragment has a view before it is read below.
		pager.setCurrentItem(page, false);
		idle();
		return (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.list);
	}

	private static String rowText(ListView list, int row, int id) {
		// Passing a null convertView makes the adapter build a new row from its data, whether or
		// not the row is laid out on screen.
		View v = list.getAdapter().getView(row, null, list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private MyCoinActivity openCoins() {
		// Goes through the profile screen: the avatar opens InfoActivity, and its coin region
		// opens MyCoinActivity. Each step uses next, which consumes the intent the previous screen
		// started.
		main.findViewById(R.id.btn_avatar).performClick();
		InfoActivity info = next(main, InfoActivity.class);
		info.findViewById(R.id.mycoinRegion).performClick();
		return next(info, MyCoinActivity.class);
	}

	@Test
	public void paidRechargeRaisesCoinsAndIsRecordedAndUnpaidChangesNothing() throws Exception {
		// The new user starts with 10 coins. The paid recharge of 20 below must bring this to 30.
		String phone = loginNewUser(10);
		MyCoinChargeActivity charge = openCharge();

		// Unpaid (the stand-in's default): the pending payment is withdrawn, nothing is credited.
		charge.findViewById(R.id.amount3).performClick();
		String unpaid = startPayment(charge);
		waitFor(() -> "支付宝支付取消".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> pendingID(charge) == null);
		// Completing a withdrawn payment fails with the server's not-found message, which proves
		// the unpaid payment is gone and not merely left pending.
		assertEquals("支付记录不存在", server.store().completePayment(unpaid));
		// After an unpaid payment the charge screen stays open, so the same screen is reused for
		// the paid attempt.
		assertFalse(charge.isFinishing());
		assertEquals(10.0, server.store().coins(phone), 0);

		// Paid (set by this test); the provider's notice reaches the server.
		charge.findViewById(R.id.amount2).performClick();
		// Must be set before the click, because the payment result is decided when startPayment
		// triggers it.
		PayTask.setNextPaid(true);
		String paid = startPayment(charge);
		// A null result means the server completed the payment. That stands for the provider's
		// notice, and the screen only then sees it as paid.
		assertNull(server.store().completePayment(paid));
		waitFor(charge::isFinishing);
		assertEquals("支付宝支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(30.0, server.store().coins(phone), 0);
		// The my tab still open in main refreshes its coin count without being reopened.
		waitFor(() -> "30".equals(text(main, R.id.txt_duobaobi)));

		MyCoinActivity coins = openCoins();
		assertEquals("30", text(coins, R.id.txt_coin));
		ListView list = recordList(coins, 0);
		// The records load asynchronously, so the count is awaited. Exactly one row means the
		// withdrawn payment left no record.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("支付宝支付", rowText(list, 0, R.id.txt_title));
		assertEquals("充值成功", rowText(list, 0, R.id.txt_state));
		assertEquals("20", rowText(list, 0, R.id.txt_coin));
	}

	/** WeChat comes up over the screen, answers through the app's callback screen, which closes, and the screen resumes. */
	private static void backFromWeChat(ActivityController<MyCoinChargeActivity> ctl) {
		// peekNextStartedActivity does not consume the intent, so next() below can still take it.
		waitFor(() -> org.robolectric.Shadows.shadowOf(ctl.get()).peekNextStartedActivity() != null);
		// Pausing before the callback screen runs mirrors WeChat covering the charge screen. The
		// answer is awaited only after resume.
		ctl.pause();
		// The callback screen must finish itself as soon as it is set up.
		assertTrue(next(ctl.get(), WXPayEntryActivity.class).isFinishing());
		ctl.resume();
	}

	@Test
	public void weChatRechargeIsCreditedWhenPaidAndWithdrawnWhenCancelled() throws Exception {
		String phone = loginNewUser(0);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.Btn_tab_my).performClick();
		idle();
		main.findViewById(R.id.btn_charge).performClick();
		// The charge screen is built from its own controller, not through next(), so
		// backFromWeChat can pause and resume it.
		ActivityController<MyCoinChargeActivity> ctl = Robolectric.buildActivity(MyCoinChargeActivity.class,
				org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup();
		MyCoinChargeActivity charge = ctl.get();
		// Chooses WeChat. The first payment uses the screen's default amount, since no amount is
		// clicked before it.
		charge.findViewById(R.id.btn2).performClick();

		String cancelled = startPayment(charge);
		backFromWeChat(ctl);
		waitFor(() -> "微信支付取消".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> pendingID(charge) == null);
		assertEquals("支付记录不存在", server.store().completePayment(cancelled));

		charge.findViewById(R.id.amount4).performClick();
		WXAPIFactory.setNextPaid(true);
		String paid = startPayment(charge);
		assertNull(server.store().completePayment(paid));
		backFromWeChat(ctl);
		waitFor(charge::isFinishing);
		assertEquals("微信支付成功", ShadowToast.getTextOfLatestToast());
		// From 0 coins, amount4 credits 100, and the record row shows the same 100.
		assertEquals(100.0, server.store().coins(phone), 0);
		waitFor(() -> "100".equals(text(main, R.id.txt_duobaobi)));
		ListView list = recordList(openCoins(), 0);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("微信支付", rowText(list, 0, R.id.txt_title));
		assertEquals("100", rowText(list, 0, R.id.txt_coin));
	}

	@Test
	public void customAmountIsAskedForThenCharged() throws Exception {
		String phone = loginNewUser(0);
		MyCoinChargeActivity charge = openCharge();
		charge.findViewById(R.id.amount6).performClick();
		// Selecting the custom field deselects the preset amount1, so only one amount is selected
		// at a time.
		assertTrue(charge.findViewById(R.id.amount6).isSelected());
		assertFalse(charge.findViewById(R.id.amount1).isSelected());
		// With the custom field selected and empty, the screen asks for an amount and starts no
		// payment.
		charge.findViewById(R.id.btn_charge).performClick();
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());

		((android.widget.EditText) charge.findViewById(R.id.amount6)).setText("15");
		PayTask.setNextPaid(true);
		assertNull(server.store().completePayment(startPayment(charge)));
		waitFor(charge::isFinishing);
		// The typed amount is charged as is: 0 + 15 = 15 coins.
		assertEquals(15.0, server.store().coins(phone), 0);
	}

	/** Coins paid for times no longer left are returned and listed under 返还记录. */
	@Test
	public void coinsReturnedForTimesNoLongerLeftAreListed() throws Exception {
		String phone = loginNewUser(10);
		// Term 1012 has two places, so only two of the five times paid for below can be bought.
		String term = server.store().currentTermID("1012");
		assertTrue(HttpUtils.requestPost("cart/insert", map("itemTermID", term), ReturnStatus.class).isSuccess());
		String cartID = (String) ((java.util.Map) ((java.util.List) ((java.util.Map) HttpUtils.requestPost("cart/page",
				map("offset", 0, "limit", 10), java.util.Map.class)).get("rows")).get(0)).get("cartID");
		// cartIDs and duobaobis are parallel JSON arrays, here one cart row paying 5 coins.
		ReturnStatus paid = HttpUtils.requestPost("order/pay",
				map("cartIDs", "[\"" + cartID + "\"]", "duobaobis", "[5]"), ReturnStatus.class);
		assertTrue(paid.isSuccess());
		// 10 − 5 + 3 returned = 8 coins.
		assertEquals(8.0, server.store().coins(phone), 0);

		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.Btn_tab_my).performClick();
		idle();
		MyCoinActivity coins = openCoins();
		// Page 1 of the pager lists returned coins, and its single row shows the 3 coins given
		// back.
		ListView list = recordList(coins, 1);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("3", rowText(list, 0, R.id.txt_coin));
		assertTrue(rowText(list, 0, R.id.txt_title).endsWith(server.store().termCopy(term).getItem().getItemName()));
	}
}
