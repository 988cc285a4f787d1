/*
 * Shared steps for the records and shows tests: buying codes through the cart and pay endpoints,
 * winning a whole term and having it shipped, and driving screens with Robolectric. Purchases go
 * through HttpUtils as the logged-in user, while the server's store supplies term ids and forces
 * reveals and shipping. The screen helpers click through MainActivity's "mine" tab and check each
 * intent it fires. They also flatten a view tree into bracketed text for contains checks.
 */
package com.galrevo.duobao.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrevo.duobao.AppTestBase;
import com.galrevo.duobao.MainActivity;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.FlipInfo;
import com.galrevo.duobao.entity.MCart;
import com.galrevo.duobao.entity.ReturnStatus;
import com.galrevo.duobao.entity.User;
import com.galrevo.framework.util.HttpUtils;
import com.google.gson.reflect.TypeToken;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** Buying, winning and screen helpers shared by the records and shows tests. */
public abstract class RecordsTestBase extends AppTestBase {

	/** Pays, as the logged-in user, for that many codes of the item's running term; returns its id. */
	protected static String buy(String itemID, long times) throws Exception {
		String termID = server.store().currentTermID(itemID);
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("itemTermID", termID);
		assertTrue(HttpUtils.requestPost("cart/insert", m, ReturnStatus.class).isSuccess());
		FlipInfo<MCart> cart = HttpUtils.requestPost("cart/page", new HashMap<String, Object>(),
				new TypeToken<FlipInfo<MCart>>() {}.getType());
		// Only the first cart row is paid, so the cart must hold nothing but the row just
		// inserted. Both fields go as JSON array strings; for example, times 3 becomes "[3]".
		m.clear();
		m.put("cartIDs", "[\"" + cart.getRows().get(0).getCartID() + "\"]");
		m.put("duobaobis", "[" + times + "]");
		ReturnStatus paid = HttpUtils.requestPost("order/pay", m, ReturnStatus.class);
		assertTrue(paid.getErrorMsg(), paid.isSuccess());
		return termID;
	}

	/** The logged-in user buys every code of the item's (unbought) running term, which is then revealed. */
	protected static String win(String itemID) throws Exception {
		String termID = server.store().currentTermID(itemID);
		// Buying every left code sells out the term, so at revealNow this user holds all of its
		// codes.
		buy(itemID, (long) server.store().termCopy(termID).getLeftTimes());
		server.store().revealNow(termID);
		return termID;
	}

	/** Posts as the logged-in user and expects success. */
	protected static void post(String path, Object... kv) throws Exception {
		Map<String, Object> m = new HashMap<String, Object>();
		// kv alternates keys and values, and each key must be a String. An odd count throws
		// ArrayIndexOutOfBoundsException when reading the last key's value.
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		ReturnStatus rs = HttpUtils.requestPost(path, m, ReturnStatus.class);
		assertTrue(rs.getErrorMsg(), rs.isSuccess());
	}

	/** win(itemID) for a physical item, then an address confirmed for it and the prize shipped. */
	protected static String winShipped(String itemID) throws Exception {
		server.store().setRevealDelayMillis(3600000);
		server.store().setShipDelayMillis(-1);
		String termID = win(itemID);
		post("user/address/insert", "receiverName", "张三", "receiverPhone", "13912345678", "areaName", "北京市 东城区", "street", "1号");
		User me = HttpUtils.requestPost("user/address/find", User.class);
		// Binds the won term to the first address the user has stored.
		post("reward/address/insert", "itemTermID", termID, "addressID", me.getAddress().get(0).getAddressID());
		// shipNow must report true, or the helper fails before any caller reaches the show steps.
		assertTrue(server.store().shipNow(termID));
		return termID;
	}

	protected static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Tab5's menu line → the screen it starts (its intent). */
	protected static Intent fromMine(MainActivity main, int lineId) {
		main.findViewById(R.id.Btn_tab_my).performClick();
		// idle runs the main looper so the tab's fragment is showing before its menu line is
		// looked up and clicked.
		idle();
		main.findViewById(lineId).performClick();
		// Gives null if the click started no activity.
		return shadowOf(main).getNextStartedActivity();
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// Fails at once if the intent targets a different screen than the one expected.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The visible texts of a view tree, each in brackets. */
	protected static String texts(View v) {
		StringBuilder out = new StringBuilder();
		texts(v, out);
		return out.toString();
	}

	private static void texts(View v, StringBuilder out) {
		// Any view that is not VISIBLE (INVISIBLE or GONE) is skipped together with its whole
		// subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews add nothing. Buttons extend TextView, so their labels count too: a
		// visible "A" next to a gone "B" gives "[A]".
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append('[').append(((TextView) v).getText()).append(']');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** Row i of a list, bound by its adapter. */
	protected static View row(android.widget.AdapterView<?> list, int i) {
		// Passing no convertView means the adapter has no earlier view to rebind.
		return list.getAdapter().getView(i, null, list);
	}
}
