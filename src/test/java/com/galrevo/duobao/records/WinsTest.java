/*
 * Covers the wins screens: my own wins with the address-confirmation step, another user's wins,
 * and the win notice shown when the main screen starts. Wins are made with the shared helpers
 * under a held-back reveal. Each screen's ListView is read through its adapter, and address
 * choosers are started from the intents the wins screen fires for a result. Results are handed
 * back with receiveResult, since Robolectric does not deliver them. Server-side effects are
 * checked through rewardStatus, which reads the store and not the screen.
 */
package com.galrevo.duobao.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrevo.duobao.MainActivity;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.FlipInfo;
import com.galrevo.duobao.entity.MItemTerm;
import com.galrevo.duobao.tab5.address.AddressActivity;
import com.galrevo.duobao.tab5.address.activity.AddressShiwuActivity;
import com.galrevo.duobao.tab5.zhongjiang.MyZhongJiangActivity;
import com.galrevo.duobao.user.UserActivity;
import com.galrevo.duobao.zhongjiang.ZhongJiangActivity;
import com.galrevo.duobao.zhongjiang.ZhongJiangRecordActivity;
import com.galrevo.framework.cache.RuntimeCache;
import com.galrevo.framework.util.HttpUtils;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** 中奖: my wins with the address step, another user's wins, the win notice. */
public class WinsTest extends RecordsTestBase {

	/**
	 * Reads the reward status from the server's own copy of the term, so the assertions check what
	 * the server stored.
	 */
	static String rewardStatus(String termID) {
		return server.store().termCopy(termID).getReward().getRewardStatus();
	}

	@Test
	public void winnerConfirmsAnAddressInMyWinsAndTheStateMovesOn() throws Exception {
		String phone = loginNewUser(100);
		// The address is saved before the win so the chooser has a row to pick; the same user is
		// then logged in again by phone.
		post("user/address/insert", "receiverName", "张三", "receiverPhone", "13912345678", "areaName", "广东省 深圳市", "street", "科技园1号");
		loginAs(phone);
		server.store().setRevealDelayMillis(3600000);
		server.store().setShipDelayMillis(-1);
		String termID = win("1011");

		Intent toWins = fromMine(main(), R.id.mine_win_line);
		MyZhongJiangActivity wins = start(MyZhongJiangActivity.class, toWins);
		ListView list = (ListView) wins.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = row(list, 0);
		// A fresh win with no address yet shows the confirm-address action on its row.
		assertTrue(texts(row), texts(row).contains("[小米手环2 心率版]") && texts(row).contains("[确认地址]"));

		row.findViewById(R.id.confirm).performClick();
		// Confirm starts the chooser for a result with isChoose set. The intent is kept so the
		// result can be delivered back to the wins screen later.
		Intent choose = shadowOf(wins).getNextStartedActivityForResult().intent;
		assertTrue(choose.getBooleanExtra("isChoose", false));
		AddressActivity addresses = start(AddressActivity.class, choose);
		ListView rows = (ListView) addresses.findViewById(R.id.list);
		assertTrue(texts(row(rows, 0)), texts(row(rows, 0)).contains("[张三]"));
		row(rows, 0).findViewById(R.id.choose).performClick();
		addresses.findViewById(R.id.confirm).performClick();
		// Confirming finishes the chooser with RESULT_OK, shows the success toast and moves the
		// server's reward status to "2".
		waitFor(addresses::isFinishing);
		assertEquals("确认收货地址成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(addresses).getResultCode());
		assertEquals("2", rewardStatus(termID));

		// The result has to be handed back by hand. Once it arrives, the wins list reloads and the
		// row moves on to the awaiting-shipment step.
		shadowOf(wins).receiveResult(choose, Activity.RESULT_OK, null);
		waitFor(() -> texts(row(list, 0)).contains("[等待发货]"));
	}

	@Test
	public void confirmingAnAddressAfterLoadingMoreReloadsTheFirstPage() throws Exception {
		loginNewUser(100);
		post("user/virtualAddress/update", "phoneNumber", "13912345678", "qqNumber", "123456789");
		server.store().setRevealDelayMillis(3600000);
		// With a virtual account already saved, 25 wins are made. The first page lists 24, so the
		// 25th row comes only from loading more.
		for (int i = 0; i < 25; i++) {
			win("1012");
		}
		MyZhongJiangActivity wins = start(MyZhongJiangActivity.class, fromMine(main(), R.id.mine_win_line));
		ListView list = (ListView) wins.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 24);
		// Scrolls to the last loaded row before dragging the refresh view, then waits for the next
		// page to add the 25th row.
		list.setSelection(23);
		waitFor(() -> list.getLastVisiblePosition() == 23);
		drag(wins.findViewById(R.id.refresh_view), 400, 100);
		waitFor(() -> list.getAdapter().getCount() == 25);

		row(list, 0).findViewById(R.id.confirm).performClick();
		Intent choose = shadowOf(wins).getNextStartedActivityForResult().intent;
		// The address is bound straight through the endpoint and not through the chooser; only the
		// result handed back below matters here.
		post("reward/address/insert", "itemTermID", ((MItemTerm) list.getAdapter().getItem(0)).getItemTermID(), "addressID", "0");
		shadowOf(wins).receiveResult(choose, Activity.RESULT_OK, null);
		waitFor(() -> texts(row(list, 0)).contains("[等待发货]"));
		// After the result the list holds 24 rows again. Confirming reloads from the first page
		// and drops the row that loading more had added.
		assertEquals(24, list.getAdapter().getCount());
	}

	@Test
	public void aRowReusedForAnUnshippedWinDropsTheShippedStep() throws Exception {
		loginNewUser(100);
		winShipped("1011");
		win("1012");
		MyZhongJiangActivity wins = start(MyZhongJiangActivity.class, fromMine(main(), R.id.mine_win_line));
		ListView list = (ListView) wins.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Adapter order is not assumed; the shipped win is the one in state 3.
		int shipped = ((MItemTerm) list.getAdapter().getItem(0)).getState() == 3 ? 0 : 1;
		// The shipped row's view must offer the show action, proving it was bound in the shipped
		// styling.
		View recycled = list.getAdapter().getView(shipped, null, list);
		assertTrue(texts(recycled), texts(recycled).contains("[晒单]"));
		// Rebinds that same view for the unshipped win. Step 3's text color and icon must then
		// match a freshly built view, so no shipped styling may carry over.
		list.getAdapter().getView(1 - shipped, recycled, list);
		View fresh = list.getAdapter().getView(1 - shipped, null, list);
		assertEquals(((TextView) fresh.findViewById(R.id.step3_txt)).getCurrentTextColor(),
				((TextView) recycled.findViewById(R.id.step3_txt)).getCurrentTextColor());
		assertEquals(shadowOf(((ImageView) fresh.findViewById(R.id.step3_img)).getDrawable()).getCreatedFromResId(),
				shadowOf(((ImageView) recycled.findViewById(R.id.step3_img)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void anotherUsersPageListsTheirWinsWithTheirCodes() throws Exception {
		String winner = loginNewUser(100);
		server.store().setRevealDelayMillis(3600000);
		// win buys every left code, and the popup below expects 2, so this term has two codes in
		// total.
		String termID = win("1012");
		loginNewUser(0);

		Intent toUser = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), UserActivity.class);
		toUser.putExtra("personID", server.store().personID(winner));
		UserActivity user = Robolectric.buildActivity(UserActivity.class, toUser).setup().get();
		user.findViewById(R.id.btn_zhongjiang).performClick();
		ZhongJiangRecordActivity record = start(ZhongJiangRecordActivity.class, shadowOf(user).getNextStartedActivity());
		ListView list = (ListView) record.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = row(list, 0);
		assertTrue(texts(row), texts(row).contains("[(第" + server.store().termCopy(termID).getTermNumber() + "期)腾讯QQ会员 3个月]"));
		// The show button is hidden on another user's wins.
		assertEquals(View.GONE, row.findViewById(R.id.btn_show).getVisibility());

		row.findViewById(R.id.btn_num).performClick();
		waitFor(() -> popup() != null && popup().isShowing());
		assertEquals("2", ((TextView) popup().getContentView().findViewById(R.id.playTimes)).getText().toString());
		assertEquals(2, ((GridView) popup().getContentView().findViewById(R.id.grid)).getAdapter().getCount());
	}

	@Test
	public void winNoticeShowsTheTermAndLeadsToChoosingTheRechargeAccount() throws Exception {
		String phone = loginNewUser(100);
		// Only a virtual account is saved (a phone and a QQ number) and no physical address.
		post("user/virtualAddress/update", "phoneNumber", "13912345678", "qqNumber", "123456789");
		loginAs(phone);
		server.store().setRevealDelayMillis(3600000);
		String termID = win("1012");
		FlipInfo<MItemTerm> mine = HttpUtils.requestPost("reward/my", new HashMap<String, Object>(),
				new TypeToken<FlipInfo<MItemTerm>>() {}.getType());
		// The first reward/my row is cached under "itemTerm". With that entry in place, building
		// MainActivity starts the win notice as its next activity.
		RuntimeCache.putCache("itemTerm", mine.getRows().get(0));

		MainActivity main = main();
		ZhongJiangActivity notice = start(ZhongJiangActivity.class, shadowOf(main).getNextStartedActivity());
		assertEquals("第" + server.store().termCopy(termID).getTermNumber() + "期", ((TextView) notice.findViewById(R.id.termNumber)).getText().toString());
		assertEquals("腾讯QQ会员 3个月", ((TextView) notice.findViewById(R.id.name)).getText().toString());

		notice.findViewById(R.id.ok).performClick();
		// Ok finishes the notice and starts the address chooser.
		assertTrue(notice.isFinishing());
		AddressActivity addresses = start(AddressActivity.class, shadowOf(notice).getNextStartedActivity());
		ListView rows = (ListView) addresses.findViewById(R.id.list);
		// The adapter count includes footer views, so they are subtracted. Only the virtual
		// account is listed, showing its QQ number.
		assertEquals(1, rows.getAdapter().getCount() - rows.getFooterViewsCount());
		assertTrue(texts(row(rows, 0)), texts(row(rows, 0)).contains("[123456789]"));
		// Confirm succeeds without a row being tapped and sets the status to "2".
		addresses.findViewById(R.id.confirm).performClick();
		waitFor(addresses::isFinishing);
		assertEquals("2", rewardStatus(termID));
	}

	@Test
	public void choosingListsOnlyMatchingAddressesAndASecondConfirmIsRefused() throws Exception {
		String phone = loginNewUser(100);
		post("user/address/insert", "receiverName", "张三", "receiverPhone", "13912345678", "areaName", "北京市 东城区", "street", "1号");
		post("user/virtualAddress/update", "phoneNumber", "13912345678", "qqNumber", "123456789");
		loginAs(phone);
		server.store().setRevealDelayMillis(3600000);
		server.store().setShipDelayMillis(-1);
		String termID = win("1011");
		MyZhongJiangActivity wins = start(MyZhongJiangActivity.class, fromMine(main(), R.id.mine_win_line));
		ListView list = (ListView) wins.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		row(list, 0).findViewById(R.id.confirm).performClick();
		Intent choose = shadowOf(wins).getNextStartedActivityForResult().intent;

		// Two choosers are built from the same intent. The second loads before the first confirms,
		// so it holds a stale list.
		AddressActivity first = start(AddressActivity.class, choose);
		AddressActivity stale = start(AddressActivity.class, choose);
		ListView rows = (ListView) first.findViewById(R.id.list);
		// Only the physical address is listed for this item, even though a virtual account is also
		// saved.
		assertEquals(1, rows.getAdapter().getCount() - rows.getFooterViewsCount());
		assertTrue(texts(row(rows, 0)).contains("[张三]"));
		// The right button opens the form for adding a physical address.
		first.findViewById(R.id.btn_right).performClick();
		assertEquals(AddressShiwuActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

		row(rows, 0).findViewById(R.id.choose).performClick();
		first.findViewById(R.id.confirm).performClick();
		waitFor(first::isFinishing);
		ListView staleRows = (ListView) stale.findViewById(R.id.list);
		row(staleRows, 0).findViewById(R.id.choose).performClick();
		stale.findViewById(R.id.confirm).performClick();
		// The server refuses the stale confirm with a toast. The chooser stays open and the status
		// is still "2".
		waitFor(() -> "已经确认过地址了".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!stale.isFinishing());
		assertEquals("2", rewardStatus(termID));
	}
}
