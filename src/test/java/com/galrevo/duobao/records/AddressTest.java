/*
 * Exercises the address book: adding, editing and deleting physical addresses, choosing a region
 * with three wheels in a popup, moving the default mark, and saving a recharge account that needs
 * an eleven-digit phone number. Editors are reached through menuChoice, which completes the
 * start-for-result round trip with the menu screen by hand. After each save the test waits for the
 * form to finish, runs the queued work, and reads the rows of the list that is still open.
 */
package com.galrevo.duobao.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.galrevo.duobao.R;
import com.galrevo.duobao.tab5.address.AddressActivity;
import com.galrevo.duobao.tab5.address.activity.AddressChongzhiActivity;
import com.galrevo.duobao.tab5.address.activity.AddressShiwuActivity;
import com.galrevo.framework.ui.menu.UIMenu;
import com.galrevo.framework.ui.wheel.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The address book: physical addresses with the region wheel, and the recharge account. */
public class AddressTest extends RecordsTestBase {

	/** Tab5 → 收货地址 → the address list. */
	static AddressActivity openAddressList() {
		// Opens the address list from the my tab's delivery-address row.
		return start(AddressActivity.class, fromMine(main(), R.id.mine_location_line));
	}

	/** The address list's right button → the menu → the chosen editor. */
	static Intent menuChoice(AddressActivity list, int position) {
		// The button starts the menu for a result. The test builds the menu from the recorded
		// intent, clicks a row, returns the menu's result code to the list (with no data) and
		// returns the editor the list then starts. Position 0 opens the physical-address form and
		// 1 the recharge form.
		list.findViewById(R.id.btn_right).performClick();
		Intent menuIntent = shadowOf(list).getNextStartedActivityForResult().intent;
		UIMenu menu = Robolectric.buildActivity(UIMenu.class, menuIntent).setup().get();
		ListView items = (ListView) menu.findViewById(R.id.list);
		shadowOf(items).performItemClick(position);
		shadowOf(list).receiveResult(menuIntent, shadowOf(menu).getResultCode(), null);
		return shadowOf(list).getNextStartedActivity();
	}

	static WheelView wheel(int id) {
		// Looks the wheel up in the popup currently showing, so it is only valid while the region
		// popup is open.
		return (WheelView) popup().getContentView().findViewById(id);
	}

	/**
	 * Sets the text directly, with no key events.
	 */
	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Fills and saves the physical-address form, picking a region with the wheels. */
	static void fillAndSave(AddressShiwuActivity form, String name, String province, String city, String area, boolean def) {
		form.findViewById(R.id.addrRegion).performClick();
		// The region popup opens asynchronously, so the wheels are only read once it is showing.
		waitFor(() -> popup() != null && popup().isShowing());
		choose(wheel(R.id.id_province), province);
		choose(wheel(R.id.id_city), city);
		choose(wheel(R.id.id_district), area);
		popup().getContentView().findViewById(R.id.ok).performClick();
		type(form, R.id.txt_name, name);
		type(form, R.id.txt_phone, "13912345678");
		type(form, R.id.txt_addr_detail, "科技园1号");
		((CheckBox) form.findViewById(R.id.chk_default)).setChecked(def);
		form.findViewById(R.id.btn_ok).performClick();
		// The form finishes only when the save is accepted, so this wait also confirms the save.
		waitFor(form::isFinishing);
	}

	/** Turns a wheel to the shown entry with that text, once it is loaded. */
	static void choose(WheelView w, String text) {
		// A one-element array lets the lambda hand the matching child's index back out.
		int[] row = {-1};
		waitFor(() -> {
			for (int i = 0; i < w.getChildCount(); i++) {
				View v = w.getChildAt(i);
				if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
					row[0] = i;
					return true;
				}
			}
			return false;
		});
		// Measures the offset from the middle visible child, taken as the current item: with 5
		// children, current item 10 and a match at child 4, the wheel is moved to 10 + 4 - 2 = 12.
		w.setCurrentItem(w.getCurrentItem() + row[0] - w.getChildCount() / 2);
		idle();
	}

	@Test
	public void addEditAndDeleteAPhysicalAddress() throws Exception {
		loginNewUser(0);
		AddressActivity list = openAddressList();
		ListView rows = (ListView) list.findViewById(R.id.list);
		// An empty list is hidden.
		assertEquals(View.GONE, rows.getVisibility());

		AddressShiwuActivity form = start(AddressShiwuActivity.class, menuChoice(list, 0));
		fillAndSave(form, "张三", "广东省", "深圳市", "南山区", false);
		// The region label joins the three picks with spaces.
		assertEquals("广东省 深圳市 南山区", ((TextView) form.findViewById(R.id.txt_addr)).getText().toString());
		idle();
		assertEquals(View.VISIBLE, rows.getVisibility());
		// The only address is marked default even though the default box was left unchecked, and
		// it is named with the number 1.
		assertEquals("[默认][实物收货地址1][张三][13912345678][广东省 深圳市 南山区 科技园1号][编辑]", texts(row(rows, 0)));

		// edit: the row's 编辑 opens the form filled in; a new name and region are saved
		row(rows, 0).findViewById(R.id.btn_edit).performClick();
		AddressShiwuActivity edit = start(AddressShiwuActivity.class, shadowOf(list).getNextStartedActivity());
		assertEquals("张三", ((TextView) edit.findViewById(R.id.txt_name)).getText().toString());
		// When the city has the same name as the province, the row shows that name only once.
		fillAndSave(edit, "李四", "北京市", "北京市", "西城区", false);
		idle();
		assertEquals("[默认][实物收货地址1][李四][13912345678][北京市 西城区 科技园1号][编辑]", texts(row(rows, 0)));

		// delete: 删除 asks first; confirming removes it from the list
		row(rows, 0).findViewById(R.id.btn_edit).performClick();
		AddressShiwuActivity del = start(AddressShiwuActivity.class, shadowOf(list).getNextStartedActivity());
		del.findViewById(R.id.tv_right).performClick();
		popup().getContentView().findViewById(R.id.ok).performClick();
		waitFor(del::isFinishing);
		idle();
		// With its last row gone, the list is hidden again.
		assertEquals(View.GONE, rows.getVisibility());
		assertEquals(0, rows.getAdapter().getCount());
	}

	@Test
	public void aClosedAddressListNoLongerFollowsChanges() throws Exception {
		loginNewUser(0);
		// This list is built and destroyed before the save; its adapter staying empty shows that
		// only the open list picks up the new address.
		ActivityController<AddressActivity> closed = Robolectric.buildActivity(AddressActivity.class,
				fromMine(main(), R.id.mine_location_line)).setup();
		closed.pause().stop().destroy();
		AddressActivity list = openAddressList();
		fillAndSave(start(AddressShiwuActivity.class, menuChoice(list, 0)), "张三", "广东省", "深圳市", "南山区", false);
		idle();
		assertEquals(1, ((ListView) list.findViewById(R.id.list)).getAdapter().getCount());
		assertEquals(0, ((ListView) closed.get().findViewById(R.id.list)).getAdapter().getCount());
	}

	@Test
	public void emptyReceiverNameIsRefusedOnTheScreen() throws Exception {
		loginNewUser(0);
		AddressActivity list = openAddressList();
		AddressShiwuActivity form = start(AddressShiwuActivity.class, menuChoice(list, 0));
		type(form, R.id.txt_phone, "13912345678");
		form.findViewById(R.id.btn_ok).performClick();
		idle();
		assertEquals("收货人不能为空", ShadowToast.getTextOfLatestToast());
		// The form stays open after the refusal.
		assertTrue(!form.isFinishing());
	}

	@Test
	public void rechargeAccountNeedsAnElevenDigitPhoneThenSavesPhoneAndQq() throws Exception {
		loginNewUser(0);
		AddressActivity list = openAddressList();
		AddressChongzhiActivity form = start(AddressChongzhiActivity.class, menuChoice(list, 1));
		// A ten-digit phone number is refused; the eleven-digit number entered below is accepted.
		type(form, R.id.txt_phone, "1391234567");
		type(form, R.id.txt_qq, "123456789");
		form.findViewById(R.id.btn_ok).performClick();
		idle();
		assertEquals("请输入正确的手机号!", ShadowToast.getTextOfLatestToast());
		assertTrue(!form.isFinishing());
		type(form, R.id.txt_phone, "13912345678");
		form.findViewById(R.id.btn_ok).performClick();
		waitFor(form::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		ListView rows = (ListView) list.findViewById(R.id.list);
		assertEquals(View.VISIBLE, rows.getVisibility());
		// The row texts are passed as the failure message, so a mismatch shows what the row
		// contained.
		assertTrue(texts(row(rows, 0)), texts(row(rows, 0)).contains("[13912345678][123456789]"));
	}

	@Test
	public void aNewDefaultAddressTakesTheMarkAndDeletingItPassesItBack() throws Exception {
		loginNewUser(0);
		AddressActivity list = openAddressList();
		ListView rows = (ListView) list.findViewById(R.id.list);
		fillAndSave(start(AddressShiwuActivity.class, menuChoice(list, 0)), "张三", "广东省", "深圳市", "南山区", false);
		idle();
		// The first address gets the default mark on its own.
		assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.txt_isDefault).getVisibility());
		fillAndSave(start(AddressShiwuActivity.class, menuChoice(list, 0)), "李四", "浙江省", "杭州市", "西湖区", true);
		idle();
		assertEquals(2, rows.getAdapter().getCount());
		// Saving a new address with the default box checked moves the mark from row 0 to the new
		// row 1.
		assertEquals(View.GONE, row(rows, 0).findViewById(R.id.txt_isDefault).getVisibility());
		assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.txt_isDefault).getVisibility());
		assertTrue(texts(row(rows, 1)).contains("[实物收货地址2][李四]"));

		row(rows, 1).findViewById(R.id.btn_edit).performClick();
		AddressShiwuActivity del = start(AddressShiwuActivity.class, shadowOf(list).getNextStartedActivity());
		del.findViewById(R.id.tv_right).performClick();
		popup().getContentView().findViewById(R.id.ok).performClick();
		waitFor(del::isFinishing);
		idle();
		assertEquals(1, rows.getAdapter().getCount());
		// Deleting the default address gives the mark back to the one that remains.
		assertTrue(texts(row(rows, 0)).contains("[默认][实物收货地址1][张三]"));
	}
}
