/*
 * Drives the order-records screen end to end against the test server. Orders are bought through
 * the shared helpers, the records screen is opened from the "mine" tab, and each pager tab's
 * ListView is read through its adapter. As the assertions show, tab 0 lists every order, tab 1 the
 * terms still running and tab 2 the revealed ones. A long reveal delay keeps a term running until
 * revealNow is called, so each test decides when an order moves between tabs. Other tests cover
 * another user's records, rebuilding the screen, and adding to the cart from a row.
 */
package com.galrevo.duobao.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrevo.duobao.R;
import com.galrevo.duobao.dingdan.DingdanActivity;
import com.galrevo.duobao.entity.FlipInfo;
import com.galrevo.duobao.entity.MCart;
import com.galrevo.duobao.shoppingcar.ShoppingCarActivity;
import com.galrevo.duobao.user.UserActivity;
import com.galrevo.framework.util.HttpUtils;
import com.google.gson.reflect.TypeToken;
import com.selvario.api.order.entity.Order;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** 订单记录: the three tabs, the codes popup and 追加. */
public class OrderRecordsTest extends RecordsTestBase {

	/**
	 * Finds the page fragment by the tag FragmentPagerAdapter gives it: "android:switcher:", the
	 * pager id and the position. If that page was never created, the lookup gives null and getView
	 * throws a NullPointerException.
	 */
	static ListView tab(DingdanActivity a, int position) {
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
		return (ListView) f.getView().findViewById(R.id.list);
	}

	@Test
	public void paidOrderShowsUnderAllAndRunningWithItsCodesThenMovesToRevealed() throws Exception {
		loginNewUser(100);
		// The long reveal delay keeps the bought term running, so the order first appears under
		// tabs 0 and 1 and moves only after revealNow.
		server.store().setRevealDelayMillis(3600000);
		String termID = buy("1011", 3);
		DingdanActivity records = start(DingdanActivity.class, fromMine(main(), R.id.mine_list_line));
		waitFor(() -> tab(records, 0).getAdapter().getCount() == 1 && tab(records, 1).getAdapter().getCount() == 1);
		assertEquals(0, tab(records, 2).getAdapter().getCount());
		String row = texts(row(tab(records, 1), 0));
		// texts brackets each visible label. "[3]" is therefore the bought count, and "[揭晓中]" is
		// the status label of a term that has not been revealed yet.
		assertTrue(row, row.contains("(第1期)小米手环2 心率版") && row.contains("[3]") && row.contains("[揭晓中]"));

		row(tab(records, 0), 0).findViewById(R.id.btn_num).performClick();
		waitFor(() -> popup() != null && popup().isShowing());
		GridView grid = (GridView) popup().getContentView().findViewById(R.id.grid);
		assertEquals("3", ((TextView) popup().getContentView().findViewById(R.id.playTimes)).getText().toString());
		// Each grid cell is bound with no reused view. The codes are sorted before the comparison,
		// so the popup's cell order does not matter; three codes on a fresh term come out as
		// 10000001 to 10000003.
		List<String> codes = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			codes.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.txt_code)).getText().toString());
		}
		codes.sort(null);
		assertEquals(Arrays.asList("10000001", "10000002", "10000003"), codes);
		popup().getContentView().findViewById(R.id.ok).performClick();

		// A new records screen is started after the reveal so its lists load again from the
		// server.
		server.store().revealNow(termID);
		DingdanActivity after = start(DingdanActivity.class, fromMine(main(), R.id.mine_list_line));
		waitFor(() -> tab(after, 0).getAdapter().getCount() == 1 && tab(after, 2).getAdapter().getCount() == 1);
		assertEquals(0, tab(after, 1).getAdapter().getCount());
		row = texts(row(tab(after, 2), 0));
		assertTrue(row, row.contains("用户") && row.contains("[3]"));
	}

	@Test
	public void anotherUsersRecordsListTheirOrdersAndBuyingMoreFillsMyList() throws Exception {
		// The buyer's phone is kept, and then a second new user is logged in. The records opened
		// next therefore belong to someone other than the viewer.
		String other = loginNewUser(100);
		String termID = buy("1006", 2);
		loginNewUser(0);
		Intent toUser = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class);
		toUser.putExtra("personID", server.store().personID(other));
		UserActivity user = Robolectric.buildActivity(UserActivity.class, toUser).setup().get();
		user.findViewById(R.id.btn_dingdan).performClick();
		// The user page's records button fires the intent, and start replays it into a built
		// DingdanActivity after checking its target.
		DingdanActivity records = start(DingdanActivity.class, shadowOf(user).getNextStartedActivity());
		waitFor(() -> tab(records, 0).getAdapter().getCount() == 1 && tab(records, 1).getAdapter().getCount() == 1);
		assertEquals(0, tab(records, 2).getAdapter().getCount());
		String row = texts(row(tab(records, 0), 0));
		assertTrue(row, row.contains("小米 空气净化器2") && row.contains("[2]") && row.contains("[13]"));

		// Tapping the row's going button on another user's order starts the cart screen. It also
		// puts that order's term into the viewer's own cart, which cart/page then confirms.
		row(tab(records, 0), 0).findViewById(R.id.going).performClick();
		waitFor(() -> shadowOf(records).peekNextStartedActivity() != null);
		assertEquals(ShoppingCarActivity.class.getName(), shadowOf(records).getNextStartedActivity().getComponent().getClassName());
		FlipInfo<MCart> cart = HttpUtils.requestPost("cart/page", new HashMap<String, Object>(), new TypeToken<FlipInfo<MCart>>() {}.getType());
		assertEquals(1, cart.getRows().size());
		assertEquals(termID, cart.getRows().get(0).getItemTermID());
	}

	@Test
	public void afterRecreationEachTabStillListsItsOwnOrders() throws Exception {
		loginNewUser(100);
		server.store().setRevealDelayMillis(3600000);
		// One order is revealed at once and one stays running, so tab 0 should hold 2 rows and
		// tabs 1 and 2 one row each.
		server.store().revealNow(buy("1007", 5));
		buy("1008", 2);
		ActivityController<DingdanActivity> controller = Robolectric.buildActivity(DingdanActivity.class,
				fromMine(main(), R.id.mine_list_line)).setup();
		waitFor(() -> tab(controller.get(), 0).getAdapter().getCount() == 2);
		// recreate destroys the activity and rebuilds it from saved state, which restores the
		// pager's fragments. Each restored tab must still list its own orders and not another
		// tab's.
		DingdanActivity records = controller.recreate().get();
		waitFor(() -> tab(records, 0).getAdapter().getCount() == 2 && tab(records, 1).getAdapter().getCount() == 1
				&& tab(records, 2).getAdapter().getCount() == 1);
		assertTrue(texts(row(tab(records, 1), 0)).contains("小米 移动电源 10000mAh"));
		assertTrue(texts(row(tab(records, 2), 0)).contains("三只松鼠 坚果大礼包"));
	}

	@Test
	public void aRowRevealingReusingAnOpenRowsViewAddsNothingToTheCart() throws Exception {
		loginNewUser(100);
		server.store().setRevealDelayMillis(3600000);
		buy("1012", 2);
		buy("1005", 2);
		DingdanActivity records = start(DingdanActivity.class, fromMine(main(), R.id.mine_list_line));
		ListView list = tab(records, 0);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Adapter order is not assumed. open is the index whose term status is "1", and 1 - open
		// is the other order, which the next assertion expects to show the revealing label.
		int open = "1".equals(((Order) list.getAdapter().getItem(0)).getItemTerm().getItemTermStatus()) ? 0 : 1;
		// Binds the other order into the view first built for the open order, as ListView
		// recycling does. Any listener left over from the open row would now fire for the
		// revealing order.
		View reused = list.getAdapter().getView(1 - open, list.getAdapter().getView(open, null, list), list);
		assertTrue(texts(reused), texts(reused).contains("[揭晓中]"));

		reused.findViewById(R.id.going).performClick();
		// Waits a fixed 500 ms because nothing should happen: no cart screen may start and the
		// cart must stay empty.
		settle(500);
		assertEquals(null, shadowOf(records).getNextStartedActivity());
		FlipInfo<MCart> cart = HttpUtils.requestPost("cart/page", new HashMap<String, Object>(), new TypeToken<FlipInfo<MCart>>() {}.getType());
		assertEquals(0, cart.getRows().size());
	}
}
