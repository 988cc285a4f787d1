/*
 * Exercises the cart (list) tab, the stand-alone list screen and the pay screens against the test
 * server, which holds carts, balances, terms and orders. Tests fill a cart with HttpUtils calls,
 * open the tab with openList, act on its rows, and compare the screen with serverCart, the cart as
 * the server reports it. gotoPay carries the checkout Intent into DingdanPayActivity through
 * delivered. The done screen and the WeChat callback screen are built the same way from the
 * Intents sent to them. The main field, set by openList, is shared by those helpers and the badge
 * checks within one test.
 */
package com.galrevo.duobao.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galrevo.duobao.AppTestBase;
import com.galrevo.duobao.MainActivity;
import com.galrevo.duobao.MyApplication;
import com.galrevo.duobao.R;
import com.galrevo.duobao.account.AccountActivity;
import com.galrevo.duobao.dingdan.DingdanPayActivity;
import com.galrevo.duobao.dingdan.DingdanPayDoneActivity;
import com.galrevo.duobao.entity.FlipInfo;
import com.galrevo.duobao.entity.MCart;
import com.galrevo.duobao.entity.ReturnStatus;
import com.galrevo.duobao.shoppingcar.ShoppingCarActivity;
import com.galrevo.duobao.wxapi.WXPayEntryActivity;
import com.galrevo.framework.util.HttpUtils;
import com.google.gson.reflect.TypeToken;
import com.selvario.api.item.entity.ItemTerm;
import com.selvario.api.order.entity.Order;
import com.selvario.api.order.entity.OrderCodes;
import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/** Issue 7: the list (cart) tab, its own screen, and paying for it. */
public class CartTest extends AppTestBase {

	// ------------------------------------------------------------------ helpers

	/** Puts an item's running term in the list (as the add-to-list buttons do), times times. */
	private static String add(String itemID, int times) throws Exception {
		// A cart row refers to the item's running term, so the term ID, not the item ID, is posted
		// and returned.
		String termID = server.store().currentTermID(itemID);
		// One insert per time. Inserting the same term again raises its row's play times rather
		// than adding a row, as listShowsItemsWithTheirTotals shows with 2 for item 1001.
		for (int i = 0; i < times; i++) {
			ReturnStatus st = HttpUtils.requestPost("cart/insert", Collections.singletonMap("itemTermID", termID),
					ReturnStatus.class);
			// The server's error message becomes the assertion message, so a refused insert says
			// why.
			assertTrue(st.getErrorMsg(), st.isSuccess());
		}
		return termID;
	}

	/** The list as the server holds it. */
	private static List<MCart> serverCart() throws Exception {
		// The TypeToken's anonymous subclass keeps the generic FlipInfo<MCart> type for parsing,
		// which a plain class literal would lose.
		FlipInfo<MCart> f = HttpUtils.requestPost("cart/page", new java.util.HashMap<String, Object>(),
				new TypeToken<FlipInfo<MCart>>() {
				}.getType());
		return f.getRows();
	}

	/**
	 * Set by openList or directly by a test; gotoPay and badge read it, so it must be set before
	 * they run.
	 */
	private MainActivity main;

	/** Starts the app and opens the list tab; waits for n rows. */
	private View openList(int n) {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.Btn_tab_list).performClick();
		idle();
		// The tab, made at the start, loads the list again when shown: rows come from that load.
		finishLoaders();
		idle();
		View root = main.mFragments[3].getView();
		ListView list = (ListView) root.findViewById(R.id.list);
		// Waits until the adapter, less its footers, holds n rows and at least n children are laid
		// out, so row(root, i) finds a view; with n = 0 the second part always holds.
		waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == n && list.getChildCount() > n - 1);
		return root;
	}

	private static View row(View root, int i) {
		// getChildAt counts laid-out children, not adapter positions, so indices match rows only
		// while every row is on screen, as with the one or two rows used here.
		return ((ListView) root.findViewById(R.id.list)).getChildAt(i);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String badge(MainActivity main) {
		TextView b = (TextView) main.findViewById(R.id.main_list_num);
		// A hidden badge reads as "", which tests compare against once the cart is empty.
		return b.getVisibility() == View.VISIBLE ? b.getText().toString() : "";
	}

	/** Clicks 结算 on the list tab and starts the pay screen with the Intent it built. */
	private ActivityController<DingdanPayActivity> gotoPay(View root) {
		root.findViewById(R.id.btn_gopay).performClick();
		// Takes the Intent the button started instead of letting it run, so it can pass through
		// delivered first.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(DingdanPayActivity.class.getName(), intent.getComponent().getClassName());
		// the screen refreshes the balance by user/get and tells of it with 111
		boolean[] refreshed = {false};
		// Registered before the screen is built, so the 111 from its first refresh cannot be
		// missed. |= keeps the flag true once any 111 arrives, and the one-element array lets the
		// lambda change it.
		MyApplication.getInstance().registerDataChangeListener((type, data) -> refreshed[0] |= type == 111);
		ActivityController<DingdanPayActivity> c = Robolectric.buildActivity(DingdanPayActivity.class, delivered(intent)).setup();
		waitFor(() -> refreshed[0]);
		return c;
	}

	/** The Intent as the system hands it over: parcelled, so its extras are copies. */
	private static Intent delivered(Intent sent) {
		Parcel p = Parcel.obtain();
		try {
			// Writing and reading back through a Parcel gives the receiving screen fresh copies of
			// the extras, so a field the Parcelable code leaves out shows up missing, as on a
			// device.
			sent.writeToParcel(p, 0);
			// Reading must start where writing began, so the position goes back to 0 before
			// createFromParcel.
			p.setDataPosition(0);
			return Intent.CREATOR.createFromParcel(p);
		} finally {
			// The Parcel is recycled in finally, also when reading throws.
			p.recycle();
		}
	}

	private static void waitToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void listShowsItemsWithTheirTotals() throws Exception {
		loginNewUser(100);
		add("1001", 2);
		add("1010", 1);
		View root = openList(2);
		assertEquals("共2件商品", text(root, R.id.count));
		// One coin per time: 2 for 1001 plus 1 for 1010 gives 3.
		assertEquals("总计:3夺宝币", text(root, R.id.duobaobi));
		assertEquals(View.VISIBLE, root.findViewById(R.id.dataRegion).getVisibility());
		assertEquals("2", badge(main));
		// newest first: 1010's row, then 1001 with 2 times
		assertTrue(text(row(root, 0), R.id.title).contains("MacBook"));
		assertEquals("2", text(row(root, 1), R.id.playTimes));
		assertTrue(text(row(root, 1), R.id.needTimes).startsWith("总需60"));
	}

	@Test
	public void changingPlayTimesChangesTheTotalHereAndOnTheServer() throws Exception {
		loginNewUser(100);
		add("1001", 1);
		add("1010", 1);
		View root = openList(2);
		row(root, 0).findViewById(R.id.btn_add).performClick();
		// Add on row 0 (1010, from 1 to 2) raises the shown total at once, before any answer: 2 +
		// 1 = 3.
		assertEquals("总计:3夺宝币", text(root, R.id.duobaobi));
		// each change sends its own request; a person's next change comes after it
		waitFor(() -> serverCart().get(0).getPlayTimes() == 2);
		EditText times = (EditText) row(root, 1).findViewById(R.id.playTimes);
		times.setText("7");
		// Typing 7 into row 1 (1001) updates the total on the text change: 2 + 7 = 9.
		assertEquals("总计:9夺宝币", text(root, R.id.duobaobi));
		// The server lists rows in the screen's order, so index 0 holds the 2 and index 1 the 7.
		waitFor(() -> serverCart().get(0).getPlayTimes() == 2 && serverCart().get(1).getPlayTimes() == 7);
	}

	@Test
	public void deletingOneLeavesOneAndTheBadgeFollows() throws Exception {
		loginNewUser(100);
		add("1001", 1);
		add("1010", 1);
		View root = openList(2);
		assertEquals("2", badge(main));
		row(root, 0).findViewById(R.id.btn_delete).performClick();
		// The confirm popup is taken from the application shadow, as the latest PopupWindow shown.
		PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("确定删除我吗？", text(confirm.getContentView(), R.id.txt_message));
		confirm.getContentView().findViewById(R.id.ok).performClick();
		waitToast("删除成功！");
		ListView list = (ListView) root.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1);
		assertEquals("1", badge(main));
		assertEquals("共1件商品", text(root, R.id.count));
		assertEquals(1, serverCart().size());
		// Row 0, the newer 1010, was deleted, so the one server row left is item 1001's term.
		assertEquals(server.store().currentTermID("1001"), serverCart().get(0).getItemTermID());
	}

	@Test
	public void payingFromTheBalanceShowsTheDoneScreenAndEmptiesTheList() throws Exception {
		String phone = loginNewUser(50);
		String t1 = add("1001", 3);
		String t2 = add("1010", 2);
		// Left times are read before paying, so the drop can be checked below against the 3 and 2
		// bought.
		double left1 = server.store().termCopy(t1).getLeftTimes();
		double left2 = server.store().termCopy(t2).getLeftTimes();
		View root = openList(2);
		ActivityController<DingdanPayActivity> c = gotoPay(root);
		DingdanPayActivity pay = c.get();
		assertEquals("总计:5夺宝币", text(pay.getWindow().getDecorView(), R.id.duobaobi));
		// btn1 picks the balance; 50 coins against a total of 5 leaves 0 to pay by other means.
		pay.findViewById(R.id.btn1).performClick();
		assertEquals("0夺宝币", text(pay.getWindow().getDecorView(), R.id.restCount));
		pay.findViewById(R.id.btn_pay).performClick();
		waitFor(() -> pay.isFinishing());
		Intent done = shadowOf(pay).getNextStartedActivity();
		assertEquals(DingdanPayDoneActivity.class.getName(), done.getComponent().getClassName());
		// 50 less the total of 5 leaves 45 on the server.
		assertEquals(45.0, server.store().coins(phone), 0);

		DingdanPayDoneActivity doneScreen = Robolectric.buildActivity(DingdanPayDoneActivity.class, delivered(done)).setup().get();
		ListView rows = (ListView) doneScreen.findViewById(R.id.list);
		idle();
		// One row per cart row; row 1, the older one, is item 1001 with its 3 times.
		assertEquals(2, rows.getAdapter().getCount());
		assertTrue(text(rows.getChildAt(1), R.id.title).contains("iPhone"));
		assertEquals("3", text(rows.getChildAt(1), R.id.playTimes));

		// the codes: as many distinct ones as bought, the term's left times lowered
		FlipInfo<Order> orders = HttpUtils.requestPost("order/my", new java.util.HashMap<String, Object>(),
				new TypeToken<FlipInfo<Order>>() {
				}.getType());
		assertEquals(2, orders.getRows().size());
		for (Order o : orders.getRows()) {
			OrderCodes oc = HttpUtils.requestPost("order/orderCodes/get",
					Collections.singletonMap("orderID", o.getOrderID()), OrderCodes.class);
			// The order for t1 must carry 3 codes, the other order 2.
			int want = o.getItemTermID().equals(t1) ? 3 : 2;
			assertEquals(want, oc.getCodes().size());
			// A set of the codes has the list's size only if no code repeats.
			assertEquals(want, new HashSet<String>(oc.getCodes()).size());
		}
		assertEquals(left1 - 3, server.store().termCopy(t1).getLeftTimes(), 0);
		assertEquals(left2 - 2, server.store().termCopy(t2).getLeftTimes(), 0);

		// the list tab reloads empty and its badge goes
		ListView list = (ListView) root.findViewById(R.id.list);
		// An empty list still has its footers, so empty means the count equals the footer count.
		waitFor(() -> list.getAdapter().getCount() == list.getFooterViewsCount());
		assertEquals("", badge(main));
		assertEquals(0, serverCart().size());

		// 返回夺宝: back to the home tab
		doneScreen.findViewById(R.id.btn_duobao).performClick();
		idle();
		assertTrue(main.mFragments[0].isVisible());
		assertTrue(doneScreen.isFinishing());
	}

	@Test
	public void payingMoreThanTheBalanceIsRefusedWithTheServersMessage() throws Exception {
		String phone = loginNewUser(10);
		add("1001", 4);
		View root = openList(1);
		DingdanPayActivity pay = gotoPay(root).get();
		pay.findViewById(R.id.btn1).performClick();
		// the balance went down elsewhere after the screen showed it
		server.store().setCoins(phone, 3);
		pay.findViewById(R.id.btn_pay).performClick();
		// 3 coins are less than the 4 needed: the server refuses, and its message is shown as the
		// toast.
		waitToast("多宝币余额不足");
		assertFalse(pay.isFinishing());
		// Nothing was started, and the refused payment touched neither balance nor cart.
		assertNull(shadowOf(pay).getNextStartedActivity());
		assertEquals(3.0, server.store().coins(phone), 0);
		assertEquals(4, serverCart().get(0).getPlayTimes());
	}

	@Test
	public void alipayUnpaidLeavesBalanceAndListAndSaysSo() throws Exception {
		String phone = loginNewUser(2);
		add("1001", 5);
		View root = openList(1);
		DingdanPayActivity pay = gotoPay(root).get();
		pay.findViewById(R.id.btn1).performClick();
		// With 2 coins against 5 times, the balance covers 2 and 3 are left for the provider.
		assertEquals("3夺宝币", text(pay.getWindow().getDecorView(), R.id.restCount));
		pay.findViewById(R.id.btn2).performClick();
		assertTrue(((RadioButton) pay.findViewById(R.id.radio2)).isChecked());
		// PayTask.setNextPaid is not called here; the payment ends with the failure toast.
		pay.findViewById(R.id.btn_pay).performClick();
		waitToast("支付失败");
		String payLogID = server.store().lastPayLogID();
		// pay/delete took the unpaid payment away: a late "paid" notice finds nothing
		waitFor(() -> ShadowLog.getLogsForTag("duobao").stream().anyMatch(l -> l.msg.equals("取消支付:" + payLogID)));
		// completePayment now answers with the not-found message, so a later paid notice for this
		// record changes nothing.
		assertEquals("支付记录不存在", server.store().completePayment(payLogID));
		assertFalse(pay.isFinishing());
		// Balance and cart stay as they were: 2 coins and 5 times.
		assertEquals(2.0, server.store().coins(phone), 0);
		assertEquals(5, serverCart().get(0).getPlayTimes());
	}

	@Test
	public void wechatUnpaidLeavesBalanceAndListAndSaysSo() throws Exception {
		String phone = loginNewUser(0);
		add("1010", 2);
		View root = openList(1);
		ActivityController<DingdanPayActivity> c = gotoPay(root);
		DingdanPayActivity pay = c.get();
		pay.findViewById(R.id.btn1).performClick();
		// With 0 coins the screen itself refuses btn1 with a toast.
		assertEquals("余额不足!", ShadowToast.getTextOfLatestToast());
		pay.findViewById(R.id.btn3).performClick();
		pay.findViewById(R.id.btn_pay).performClick();
		// peekNextStartedActivity leaves the Intent queued, so it can still be taken once the
		// screen is paused.
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		// WeChat comes up over the screen and hands back its answer through the app's callback screen
		c.pause();
		Intent answer = shadowOf(pay).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
		// The callback screen finishes as soon as it is set up.
		assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, delivered(answer)).setup().get().isFinishing());
		// Resumed after the callback screen, as on return from WeChat; the cancel toast is awaited
		// only after this.
		c.resume();
		waitToast("微信支付取消");
		assertEquals(0.0, server.store().coins(phone), 0);
		assertEquals(2, serverCart().get(0).getPlayTimes());
		assertFalse(pay.isFinishing());
	}

	@Test
	public void listTabLoggedOutOffersTheLogin() {
		// Not logged in, so openList(0) waits for no rows.
		View root = openList(0);
		root.findViewById(R.id.btn_gopay).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(AccountActivity.class.getName(), intent.getComponent().getClassName());
	}

	// ------------------------------------------------------------------ rules and branches

	@Test
	public void playTimesStayBetweenOneAndTheTimesLeft() throws Exception {
		loginNewUser(0);
		String term = add("1006", 1);
		int left = (int) server.store().termCopy(term).getLeftTimes();
		View root = openList(1);
		View r = row(root, 0);
		// At 1 time, deduct leaves the count at 1, its lower bound.
		r.findViewById(R.id.btn_deduct).performClick();
		assertEquals("1", text(r, R.id.playTimes));
		((EditText) r.findViewById(R.id.playTimes)).setText("999");
		assertEquals("" + left, text(r, R.id.playTimes));
		assertEquals("购买人次已改为包尾人次！", text(r, R.id.desc));
		assertEquals("总计:" + left + "夺宝币", text(root, R.id.duobaobi));
		waitFor(() -> serverCart().get(0).getPlayTimes() == left);
		// the server clamps on its own too
		ReturnStatus st = HttpUtils.requestPost("cart/updatePlayTimes",
				new java.util.HashMap<String, Object>() {
					{
						// The double-brace map is an anonymous HashMap subclass whose initializer
						// fills it.
						put("cartID", serverCart().get(0).getCartID());
						put("playTimes", 0);
					}
				}, ReturnStatus.class);
		assertTrue(st.isSuccess());
		assertEquals(1, serverCart().get(0).getPlayTimes());
	}

	@Test
	public void buyingTheRestOfATermSellsItOutAndStartsItsCountdown() throws Exception {
		// A 600000 ms reveal delay keeps the sold-out term waiting, so its open time is still in
		// the future when checked below.
		server.store().setRevealDelayMillis(600000);
		String phone = loginNewUser(20);
		String term = add("1011", 1);
		View root = openList(1);
		View r = row(root, 0);
		// 包尾 takes all times left, a second tap gives back the count before
		r.findViewById(R.id.btn_baowei).performClick();
		// Item 1011's running term has 3 times left, so 包尾 sets the row to 3.
		assertEquals("3", text(r, R.id.playTimes));
		assertTrue(r.findViewById(R.id.btn_baowei).isSelected());
		r.findViewById(R.id.btn_baowei).performClick();
		assertEquals("1", text(r, R.id.playTimes));
		// A third tap selects 包尾 again, leaving 3 times to pay.
		r.findViewById(R.id.btn_baowei).performClick();
		assertEquals("总计:3夺宝币", text(root, R.id.duobaobi));
		waitFor(() -> serverCart().get(0).getPlayTimes() == 3);

		DingdanPayActivity pay = gotoPay(root).get();
		pay.findViewById(R.id.btn1).performClick();
		pay.findViewById(R.id.btn_pay).performClick();
		waitFor(() -> pay.isFinishing());
		// 20 coins less 3 leaves 17.
		assertEquals(17.0, server.store().coins(phone), 0);
		ItemTerm t = server.store().termCopy(term);
		assertEquals(0, t.getLeftTimes(), 0);
		assertEquals(ItemTerm.ITERM_STATUS_WAIT, t.getItemTermStatus());
		assertTrue(t.getOpenRewardTime().getTime() > System.currentTimeMillis());
		// the next term of the item is on sale
		assertFalse(term.equals(server.store().currentTermID("1011")));
	}

	@Test
	public void payScreenSplitsTheTotalBetweenBalanceAndAProvider() throws Exception {
		String phone = loginNewUser(4);
		add("1001", 6);
		View root = openList(1);
		DingdanPayActivity pay = gotoPay(root).get();
		View v = pay.getWindow().getDecorView();
		// The balance shown is the one read by the refresh that gotoPay waited for: 4 coins.
		assertEquals("余额支付（账户余额：4夺宝币）", text(v, R.id.account_duobaobi));
		pay.findViewById(R.id.btn_pay).performClick();
		// No method is chosen yet, so the screen refuses to pay.
		assertEquals("请选择支付方式!", ShadowToast.getTextOfLatestToast());
		pay.findViewById(R.id.btn1).performClick();
		// A balance of 4 against 6 times leaves 2 for the provider.
		assertEquals("2夺宝币", text(v, R.id.restCount));
		// the rest by Alipay, paid this time: the provider's notice then pays the list
		pay.findViewById(R.id.btn2).performClick();
		PayTask.setNextPaid(true);
		pay.findViewById(R.id.btn_pay).performClick();
		waitToast("支付成功");
		assertTrue(pay.isFinishing());
		// Completing the record again answers null, where the deleted record of the unpaid case
		// answered with the not-found message.
		assertNull(server.store().completePayment(server.store().lastPayLogID()));
		assertEquals(0.0, server.store().coins(phone), 0);
		// Balance used up and cart emptied: the provider's notice paid the rest and the list with
		// it.
		assertEquals(0, serverCart().size());
	}

	@Test
	public void theListScreenOfItsOwnDeletesAndItsEmptyStateLeadsHome() throws Exception {
		loginNewUser(0);
		// Built and left on the my tab, so going home can be checked by mFragments[0] becoming
		// visible.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.Btn_tab_my).performClick();
		idle();
		ShoppingCarActivity empty = Robolectric.buildActivity(ShoppingCarActivity.class).setup().get();
		// With an empty cart the list is made INVISIBLE, not GONE, and the empty-state view shows
		// through it.
		waitFor(() -> empty.findViewById(R.id.list).getVisibility() == View.INVISIBLE);
		empty.findViewById(R.id.btn_gopay).performClick();
		assertEquals("没有需要结算的商品", ShadowToast.getTextOfLatestToast());
		// 去选购 shows through the empty list and takes a finger's tap
		tap(empty, empty.findViewById(R.id.btn_go));
		assertTrue(empty.isFinishing());
		assertTrue(main.mFragments[0].isVisible());

		add("1001", 1);
		add("1010", 1);
		ShoppingCarActivity car = Robolectric.buildActivity(ShoppingCarActivity.class).setup().get();
		ListView list = (ListView) car.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 2 && list.getChildCount() > 1);
		// Child 1 is the older row, 1001, so 1010 remains.
		list.getChildAt(1).findViewById(R.id.btn_delete).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ok)
				.performClick();
		waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1);
		assertEquals("共1件商品", text(car.getWindow().getDecorView(), R.id.count));
		assertEquals(server.store().currentTermID("1010"), serverCart().get(0).getItemTermID());
	}

	/** Changes made on two rows before the server answers the first one: each reaches the server. */
	@Test
	public void quickChangesOnTwoRowsAllReachTheServer() throws Exception {
		loginNewUser(100);
		add("1001", 1);
		add("1010", 1);
		View root = openList(2);
		// a slow server: it answers nothing until the three taps are made
		synchronized (server.store()) {
			// Row 0 is tapped twice and row 1 once, so the server must end with 1 + 2 = 3 and 1 +
			// 1 = 2.
			row(root, 0).findViewById(R.id.btn_add).performClick();
			row(root, 1).findViewById(R.id.btn_add).performClick();
			row(root, 0).findViewById(R.id.btn_add).performClick();
		}
		waitFor(() -> serverCart().get(0).getPlayTimes() == 3 && serverCart().get(1).getPlayTimes() == 2);
	}

	@Test
	public void aCountChangeTheServerRefusesIsToldToTheUser() throws Exception {
		loginNewUser(0);
		add("1001", 1);
		View root = openList(1);
		// deleted meanwhile on another device
		String cartID = serverCart().get(0).getCartID();
		// Deleting on the server leaves the screen showing a row the server no longer has.
		assertTrue(HttpUtils.requestPost("cart/delete", Collections.singletonMap("cartID", cartID), ReturnStatus.class).isSuccess());
		// Add on that row sends an update the server refuses; its message is the awaited toast.
		row(root, 0).findViewById(R.id.btn_add).performClick();
		waitToast("清单中没有该奖品");
	}

	/** The list screen opened and closed twice: a delete on the open one reloads that one alone. */
	@Test
	public void closedListScreensReloadNoMore() throws Exception {
		loginNewUser(0);
		add("1001", 1);
		add("1010", 1);
		// Two screens are opened, loaded and destroyed, so anything they leave registered would
		// show as extra cart/page requests.
		for (int i = 0; i < 2; i++) {
			ActivityController<ShoppingCarActivity> closed = Robolectric.buildActivity(ShoppingCarActivity.class).setup();
			finishLoaders();
			closed.pause().stop().destroy();
		}
		ShoppingCarActivity car = Robolectric.buildActivity(ShoppingCarActivity.class).setup().get();
		ListView list = (ListView) car.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 2 && list.getChildCount() > 1);
		// Counting starts after the open screen has loaded, so only reloads after the delete are
		// counted.
		int[] pages = requests("cart/page");
		list.getChildAt(1).findViewById(R.id.btn_delete).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ok)
				.performClick();
		waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1);
		// Runs pending loaders, so a reload started by a destroyed screen would be counted before
		// the check.
		finishLoaders();
		// Exactly one cart/page request: the open screen's own reload.
		assertEquals(1, pages[0]);
	}

	/** Counts, from now on, the requests on that path that the server stand-in answers. */
	public static int[] requests(String path) {
		// A one-element array, so the handler can raise the count and the caller can read it
		// later.
		int[] n = {0};
		Logger log = Logger.getLogger("stubserver");
		// FINE lets records at that level pass the logger to the handler.
		log.setLevel(Level.FINE);
		log.addHandler(new Handler() {
			@Override
			public void publish(LogRecord r) {
				// The trailing space stops a longer path such as cart/pageX from counting as
				// cart/page.
				n[0] += r.getMessage().startsWith("POST /api/" + path + " ") ? 1 : 0;
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		return n;
	}

	private static void tap(android.app.Activity a, View v) {
		int[] at = new int[2];
		// getLocationInWindow gives the view's top-left in window coordinates, the coordinates the
		// decor view's touch dispatch uses.
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f;
		float y = at[1] + v.getHeight() / 2f;
		View decor = a.getWindow().getDecorView();
		long t = android.os.SystemClock.uptimeMillis();
		// DOWN then UP at the centre, 50 ms apart, go through the view tree's hit testing like a
		// finger, so a view lying over the button would take the tap; performClick would skip
		// that.
		decor.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		decor.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		// idle runs the click that the UP event posts.
		idle();
	}
}
