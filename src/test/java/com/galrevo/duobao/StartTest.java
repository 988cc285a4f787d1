/*
 * Starts MainActivity against the server and checks what a user sees first. The home tab fills
 * with the located city's items and the five bottom buttons show. Tab switching shows one fragment
 * and hides the rest, and the chosen tab survives recreation. The update dialog appears only for a
 * newer version. The located city comes from a system property that is set for the class and
 * cleared after it, together with the cached location.
 */
package com.galrevo.duobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.galrevo.duobao.tab1.Tab1Fragment;
import com.galrevo.duobao.tab2.Tab2Fragment;
import com.galrevo.duobao.tab3.Tab3Fragment;
import com.galrevo.duobao.tab4.Tab4Fragment;
import com.galrevo.duobao.tab5.Tab5Fragment;
import com.galrevo.framework.cache.RuntimeCache;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start: MyApplication and MainActivity with its bottom bar, tabs and version check. */
public class StartTest extends AppTestBase {

	/** The location stand-in's city: the README's start command sets it, the whole suite's run gets this one. */
	@BeforeClass
	public static void locate() {
		// Keeps a value already set outside the run; otherwise "深圳市" is used.
		System.setProperty("baidu.location.city", System.getProperty("baidu.location.city", "深圳市"));
	}

	@AfterClass
	public static void forgetLocation() {
		System.clearProperty("baidu.location.city");
		// The cached location is dropped too, so later classes locate afresh.
		RuntimeCache.removeCache("GPSLocation");
	}

	private MainActivity start() {
		// setup runs the activity through create, start and resume and makes it visible.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Also the README's start command: prints what the screen shows, the located city's items without a tap. */
	@Test
	public void startShowsHomeTabAndBottomBar() {
		// Version "1.0" raises no update dialog, as the last test checks, so none covers the home
		// screen.
		server.store().setLatestVersion("1.0", null, false);
		MainActivity main = start();
		waitFor(() -> main.mFragments[0].getView() != null);
		assertTrue(main.mFragments[0] instanceof Tab1Fragment);
		View home = main.mFragments[0].getView();
		// Items arrive from the server asynchronously, so the grid is polled until it holds at
		// least one.
		waitFor(() -> ((AbsListView) home.findViewById(R.id.grid)).getAdapter().getCount() > 0);
		assertTrue(((TextView) home.findViewById(R.id.city)).getText().toString().contains(System.getProperty("baidu.location.city")));
		for (int id : new int[] {R.id.Btn_tab_home, R.id.Btn_tab_new, R.id.Btn_tab_find, R.id.Btn_tab_list, R.id.Btn_tab_my}) {
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
		}
		StringBuilder screen = new StringBuilder();
		texts(main.getWindow().getDecorView(), screen);
		System.out.println("MainActivity shows:" + screen);
		assertTrue(screen.toString().contains("我的"));
	}

	@Test
	public void tabButtonsSwitchTheShownFragment() {
		MainActivity main = start();
		int[] buttons = {R.id.Btn_tab_new, R.id.Btn_tab_find, R.id.Btn_tab_list, R.id.Btn_tab_my, R.id.Btn_tab_home};
		Class<?>[] tabs = {Tab2Fragment.class, Tab3Fragment.class, Tab4Fragment.class, Tab5Fragment.class, Tab1Fragment.class};
		// Parallel to buttons and tabs: the slot in mFragments each button fills. Home comes last,
		// so the test returns to a tab made at start.
		int[] index = {1, 2, 3, 4, 0};
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			idle();
			assertTrue(tabs[i].isInstance(main.mFragments[index[i]]));
			assertTrue(main.mFragments[index[i]].isVisible());
			for (int j = 0; j < 5; j++) {
				// Slots still null have no fragment yet and are skipped.
				if (j != index[i] && main.mFragments[j] != null) {
					assertTrue(main.mFragments[j].isHidden());
				}
			}
		}
	}

	@Test
	public void afterRecreationTheShownTabStaysSelectedAndAnotherTabReplacesIt() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.get().findViewById(R.id.Btn_tab_find).performClick();
		idle();
		MainActivity main = controller.recreate().get();
		idle();
		assertTrue(main.findViewById(R.id.Btn_tab_find).isSelected());
		assertTrue(main.mFragments[2] instanceof Tab3Fragment);
		main.findViewById(R.id.Btn_tab_new).performClick();
		idle();
		assertTrue(main.mFragments[1].isVisible());
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			// Walks the fragment manager's list rather than mFragments, so a fragment restored by
			// recreation but not held in the array is also caught; null entries are skipped.
			if (f != null && f != main.mFragments[1] && f.getId() == R.id.contanierMain) {
				assertTrue(f.getClass().getSimpleName(), !f.isVisible());
			}
		}
	}

	@Test
	public void newerVersionShowsUpdateDialogAndSameVersionDoesNot() {
		server.store().setLatestVersion("1.0", null, false);
		start();
		// Gives the version check about 1.5 s to answer; a dialog after that would be one it
		// raised.
		settle(1500);
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		// If a dialog appeared, its message becomes the failure text.
		assertNull(first == null ? null : ((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(first)).getMessage().toString(), first);

		server.store().setLatestVersion("2.0", null, false);
		start();
		// The first start left no dialog, so any latest dialog now comes from the second start.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals("检查到新版本!", ((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(dialog)).getMessage());
		// Restored for the class's other tests, which share this server's store.
		server.store().setLatestVersion("1.0", null, false);
	}

	private static void texts(View v, StringBuilder out) {
		// A hidden or gone view is skipped together with its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			// Each non-empty text is added as " [text]" in depth-first order.
			out.append(" [").append(((TextView) v).getText()).append(']');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
