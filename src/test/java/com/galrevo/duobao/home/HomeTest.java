/*
 * Drives the main activity's home and hall tabs and the screens they open, against the seeded
 * local server. start and startIn create the activity and store it in main, which every helper
 * reads, so one of them must run before tab, grid or cell is used. Screens launched with
 * startActivity are opened by open, which takes the intent the shadow recorded and builds that
 * activity. Waits poll on adapter counts and view state because loads answer asynchronously.
 */
package com.galrevo.duobao.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrevo.duobao.AppTestBase;
import com.galrevo.duobao.ImageActivity;
import com.galrevo.duobao.MainActivity;
import com.galrevo.duobao.R;
import com.galrevo.duobao.account.AccountActivity;
import com.galrevo.duobao.entity.City;
import com.galrevo.duobao.entity.MItemTerm;
import com.galrevo.duobao.entity.ReturnStatus;
import com.galrevo.duobao.search.CategoryActivity;
import com.galrevo.duobao.search.CategorySearchActivity;
import com.galrevo.duobao.search.CategoryShangpinListActivity;
import com.galrevo.duobao.shangpin.ShangpinDetailActivity;
import com.galrevo.duobao.shangpin.ShangpinListActivity;
import com.galrevo.duobao.tab1.BannerImageFragment;
import com.galrevo.duobao.tab1.ChooseCityActivity;
import com.galrevo.duobao.tab2.Tab2Fragment;
import com.galrevo.framework.cache.DataCache;
import com.galrevo.framework.ui.UIScrollView;
import com.galrevo.framework.util.HttpUtils;
import com.galrevo.framework.util.JSONUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Home and hall tabs: city, banners, sort tabs, categories, search, banner topics, add to list (paging: HomePagingTest). */
public class HomeTest extends AppTestBase {

	/**
	 * Set by start, startIn or the recreate test, and read by tab, grid, cell and chooseCity.
	 */
	private MainActivity main;

	private MainActivity start() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home fragment's view is created asynchronously, and the grid lookups need it.
		waitFor(() -> main.mFragments[0].getView() != null);
		return main;
	}

	/** A city chosen on an earlier run (kept by the app in DataCache "CITY"). */
	private MainActivity startIn(String py, String name, String code) throws Exception {
		DataCache.getInstance().keep("CITY", JSONUtil.toJSON(new City(py, name, code)));
		start();
		// Waits for the first load of the stored city's items.
		waitFor(() -> count(grid(0)) > 0);
		return main;
	}

	private View tab(int i) {
		return main.mFragments[i].getView();
	}

	private AbsListView grid(int i) {
		return (AbsListView) tab(i).findViewById(R.id.grid);
	}

	/** Rows in the adapter (the view's own count follows only after it is told). */
	private static int count(AbsListView list) {
		return list.getAdapter().getCount();
	}

	/**
	 * Reads the entities from the adapter, so rows that are not laid out are included too.
	 */
	private static List<MItemTerm> rows(AbsListView list) {
		List<MItemTerm> out = new ArrayList<MItemTerm>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add((MItemTerm) list.getAdapter().getItem(i));
		}
		return out;
	}

	private static Set<String> cities(AbsListView list) {
		Set<String> out = new HashSet<String>();
		for (MItemTerm t : rows(list)) {
			out.add(t.getCityCode());
		}
		return out;
	}

	private static Set<String> names(AbsListView list) {
		Set<String> out = new HashSet<String>();
		for (MItemTerm t : rows(list)) {
			out.add(t.getItem().getItemName());
		}
		return out;
	}

	/**
	 * Takes the recorded intent off the queue and checks its target class before building the
	 * activity with setup.
	 */
	private static <T extends Activity> T open(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		// Looks up ids from the window's decor view, so views in fragments and in the title bar
		// are found too.
		return text(a.getWindow().getDecorView(), id);
	}

	/** Taps the city label and picks the city in ChooseCityActivity, whose result comes back. */
	private void chooseCity(String name) {
		main.findViewById(R.id.btn_choose_city).performClick();
		// Peeked rather than taken, because the same request intent is needed to hand back the
		// result.
		Intent asked = shadowOf(main).peekNextStartedActivity();
		ChooseCityActivity choose = open(main, ChooseCityActivity.class);
		ListView list = (ListView) choose.findViewById(R.id.list);
		waitFor(() -> count(list) > 0);
		int at = -1;
		for (int i = 0; i < count(list); i++) {
			if (name.equals(((City) list.getItemAtPosition(i)).getName())) {
				at = i;
			}
		}
		// If no row matches, at stays -1 and the click finds no city.
		list.performItemClick(null, at, at);
		assertTrue(choose.isFinishing());
		// Robolectric does not pass a finished activity's result back on its own, so it is handed
		// to main explicitly.
		shadowOf(main).receiveResult(asked, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
	}

	@Test
	public void homeShowsBannersAndItemsOfChosenCity() {
		start();
		// With no city chosen yet, the home grid stays empty.
		assertEquals(0, count(grid(0)));
		chooseCity("深圳市");
		waitFor(() -> count(grid(0)) > 0);
		assertEquals("深圳市", text(main, R.id.city));
		// The seed's running terms of Shenzhen and the nationwide ones.
		assertEquals(8, count(grid(0)));
		// Only the chosen city's terms and the nationwide ones, with code 100000, are listed.
		assertEquals(new HashSet<String>(Arrays.asList("440300", "100000")), cities(grid(0)));
		assertTrue(names(grid(0)).contains("华为 Mate 8 全网通 32G"));
		// Two nationwide banners and Shenzhen's, a dot for each.
		ViewPager pager = (ViewPager) tab(0).findViewById(R.id.viewpager);
		// The banners arrive after the items, so the pager count is polled.
		waitFor(() -> pager.getAdapter().getCount() == 3);
		assertEquals(View.VISIBLE, tab(0).findViewById(R.id.dian3).getVisibility());
		assertEquals(View.GONE, tab(0).findViewById(R.id.dian4).getVisibility());
		// The latest revealed terms in the three slots; a slot opens its term.
		assertEquals("已经开奖", text(tab(0), R.id.countdown3));
		// The first of the three latest-reveal slots starts the detail screen of the term it
		// shows.
		tab(0).findViewById(R.id.jiexiao1).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(ShangpinDetailActivity.class.getName(), detail.getComponent().getClassName());
		MItemTerm slot = server.store().termCopy(detail.getStringExtra("itemTermID"));
		assertEquals(text(tab(0), R.id.title1), slot.getItem().getItemName());
	}

	@Test
	public void eachSortTabReordersTheItems() throws Exception {
		startIn("shenzhen", "深圳市", "440300");
		// The tabs are visited in the order 3, 4, 2, 1. No first item is pinned for tab 2, which
		// sorts by start time.
		int[] tabs = { R.id.tab3, R.id.tab4, R.id.tab2, R.id.tab1 };
		int[] texts = { R.id.txt3, R.id.txt4, R.id.txt2, R.id.txt1 };
		String[] firsts = { "苹果 MacBook Air 13英寸", "腾讯QQ会员 3个月", null, "中国移动 50元话费充值" };
		for (int k = 0; k < tabs.length; k++) {
			main.findViewById(tabs[k]).performClick();
			// The old rows go at once; the new order comes from the server.
			assertEquals(0, count(grid(0)));
			// The adapter is cleared synchronously on the click, and the sorted rows arrive later.
			waitFor(() -> count(grid(0)) == 8);
			assertTrue(tab(0).findViewById(texts[k]).isSelected());
			List<MItemTerm> r = rows(grid(0));
			if (firsts[k] != null) {
				assertEquals(firsts[k], r.get(0).getItem().getItemName());
			}
			for (int i = 1; i < r.size(); i++) {
				MItemTerm a = r.get(i - 1), b = r.get(i);
				switch (k) {
				// Tab 3 sorts by need, largest first; tab 4 by need, smallest first; tab 2 by
				// start time, newest first; tab 1 by the sold share of the need, largest first.
				case 0: assertTrue(a.getNeedTimes() >= b.getNeedTimes()); break;
				case 1: assertTrue(a.getNeedTimes() <= b.getNeedTimes()); break;
				case 2: assertTrue(!a.getStartTime().before(b.getStartTime())); break;
				default: assertTrue((a.getNeedTimes() - a.getLeftTimes()) / a.getNeedTimes()
						>= (b.getNeedTimes() - b.getLeftTimes()) / b.getNeedTimes());
				}
			}
		}
	}

	@Test
	public void choosingAnotherCityReloadsForThatCity() throws Exception {
		startIn("shenzhen", "深圳市", "440300");
		chooseCity("北京市");
		// Waits for a Beijing-only item, so the check does not pass on Shenzhen rows still held
		// from before.
		waitFor(() -> names(grid(0)).contains("苹果 iPad mini 4 64G"));
		assertEquals(new HashSet<String>(Arrays.asList("110100", "100000")), cities(grid(0)));
		// Beijing's seeded terms plus the nationwide ones.
		assertEquals(7, count(grid(0)));
		assertEquals("北京市", text(main, R.id.city));
		waitFor(() -> ((ViewPager) tab(0).findViewById(R.id.viewpager)).getAdapter().getCount() >= 2
				&& tab(0).findViewById(R.id.dian3).getVisibility() == View.GONE);
		// The choice is written to DataCache under CITY, where startIn puts it and from where a
		// later start reads it.
		assertTrue(DataCache.getInstance().read("CITY").contains("110100"));
	}

	@Test
	public void hallTabShowsAllCitiesItems() throws Exception {
		startIn("shenzhen", "深圳市", "440300");
		main.findViewById(R.id.Btn_tab_new).performClick();
		// The hall fragment's view is checked only once mFragments[1] is a Tab2Fragment with a
		// view, since its view is filled asynchronously.
		waitFor(() -> main.mFragments[1] instanceof Tab2Fragment && tab(1) != null && count(grid(1)) > 0);
		assertEquals("夺宝大厅", text(tab(1), R.id.tv_main_title));
		assertEquals(View.GONE, tab(1).findViewById(R.id.btn_choose_city).getVisibility());
		// The hall lists every city's running terms, 12 in the seed, and shows no city chooser.
		assertEquals(12, count(grid(1)));
		assertEquals(new HashSet<String>(Arrays.asList("100000", "110100", "310100", "330100", "440100", "440300")),
				cities(grid(1)));
		waitFor(() -> ((ViewPager) tab(1).findViewById(R.id.viewpager2)).getAdapter().getCount() == 3);
	}

	@Test
	public void aCategoryOpensItsItems() {
		start();
		main.findViewById(R.id.btn_right).performClick();
		CategoryActivity category = open(main, CategoryActivity.class);
		category.findViewById(R.id.btn_apple).performClick();
		CategoryShangpinListActivity items = open(category, CategoryShangpinListActivity.class);
		assertEquals("手机数码", text(items, R.id.tv_main_title));
		ListView list = (ListView) items.findViewById(R.id.list);
		waitFor(() -> count(list) > 0);
		assertEquals(new HashSet<String>(Arrays.asList("苹果 iPhone 6s 16G 玫瑰金", "华为 Mate 8 全网通 32G",
				"小米手环2 心率版")), names(list));
	}

	@Test
	public void searchFindsANameAndAWordMatchingNothingShowsNone() {
		start();
		main.findViewById(R.id.btn_right).performClick();
		CategoryActivity category = open(main, CategoryActivity.class);
		category.findViewById(R.id.btn_right).performClick();
		CategorySearchActivity search = open(category, CategorySearchActivity.class);
		EditText word = (EditText) search.findViewById(R.id.txt_search);
		ListView results = (ListView) search.findViewById(R.id.list2);
		word.setText("iphone");
		// The search button sends the word; the editor's search action further down must do the
		// same.
		search.findViewById(R.id.tv_right).performClick();
		waitFor(() -> count(results) > 0);
		assertEquals(View.VISIBLE, results.getVisibility());
		assertEquals(1, count(results));
		assertEquals("苹果 iPhone 6s 16G 玫瑰金", rows(results).get(0).getItem().getItemName());

		word.setText("潜水艇");
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> count(results) == 0);
		// A search with no results hides the results list rather than showing it empty.
		assertEquals(View.INVISIBLE, results.getVisibility());
	}

	/** The hot words, back from results to them, and an empty search that asks nothing. */
	@Test
	public void hotWordSearchesAndBackReturnsToTheHotList() {
		CategorySearchActivity search = Robolectric.buildActivity(CategorySearchActivity.class).setup().get();
		ListView hot = (ListView) search.findViewById(R.id.list);
		ListView results = (ListView) search.findViewById(R.id.list2);
		// With the search field empty, tapping search keeps the hot words showing and the results
		// list hidden.
		search.findViewById(R.id.tv_right).performClick();
		assertEquals(View.VISIBLE, hot.getVisibility());
		assertEquals(View.GONE, results.getVisibility());
		assertEquals(3, count(hot));
		hot.performItemClick(null, 2, 2);
		// Tapping a hot word copies it into the search field and searches for it.
		assertEquals("数码", text(search, R.id.txt_search));
		waitFor(() -> count(results) > 0);
		// "数码" names the categories 手机数码 and 潮流数码.
		for (MItemTerm t : rows(results)) {
			// A hot word matches category names as well as item names, so items of both categories
			// are found.
			assertTrue(t.getItem().getSmallType().equals("100001") || t.getItem().getSmallType().equals("100003"));
		}
		assertEquals(5, count(results));
		assertEquals(View.GONE, hot.getVisibility());
		// The first back leaves the results and clears the field; only a second back finishes the
		// screen.
		search.findViewById(R.id.ll_back).performClick();
		assertFalse(search.isFinishing());
		assertEquals(View.VISIBLE, hot.getVisibility());
		assertEquals("", text(search, R.id.txt_search));
		search.findViewById(R.id.ll_back).performClick();
		assertTrue(search.isFinishing());
	}

	@Test
	public void addToListLoggedOutOpensTheLogin() throws Exception {
		startIn("shenzhen", "深圳市", "440300");
		cell(0).findViewById(R.id.add_shoppingcar).performClick();
		assertEquals(AccountActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** Adding the same term again adds no second entry; the list holds at most 10 (then the refusal shows). */
	@Test
	public void addToListMergesTheSameTermAndRefusesAnEleventh() throws Exception {
		loginNewUser(0);
		start();
		TextView badge = (TextView) main.findViewById(R.id.main_list_num);
		main.findViewById(R.id.Btn_tab_new).performClick();
		waitFor(() -> tab(1) != null && count(grid(1)) == 12);
		// Cells 0, 0 again, 2 .. 10 fill the list; cell 11 is one too many.
		for (int i = 0; i < 12; i++) {
			int toasts = ShadowToast.shownToastCount();
			// The second pass taps cell 0 again, so the badge expects max(1, i): 1, 1, 2, 3 … 10
			// for i = 0 to 10. At i = 11 the list already holds 10 and the add is refused.
			int pos = i == 1 ? 0 : i;
			grid(1).setSelection(pos);
			// setSelection scrolls the cell into view, and cellOf can only find it among the
			// laid-out children.
			waitFor(() -> cellOf(grid(1), pos) != null);
			cellOf(grid(1), pos).findViewById(R.id.add_shoppingcar).performClick();
			if (i < 11) {
				// One new toast per tap marks the end of the add request, whether it succeeds or
				// is refused.
				waitFor(() -> ShadowToast.shownToastCount() == toasts + 1);
				String expect = String.valueOf(Math.max(1, i));
				waitFor(() -> expect.equals(badge.getText().toString()));
			} else {
				waitFor(() -> ShadowToast.shownToastCount() == toasts + 1);
				assertEquals("清单最多容纳10件奖品", ShadowToast.getTextOfLatestToast());
				// Lets any pending main-looper work run, so a late badge update would show before
				// the count is checked.
				idle();
				assertEquals("10", badge.getText().toString());
			}
		}
	}

	@Test
	public void aTopicBannerOpensItsItemsAndAnImageBannerItsPictures() throws Exception {
		startIn("shenzhen", "深圳市", "440300");
		ViewPager pager = (ViewPager) tab(0).findViewById(R.id.viewpager);
		// The banner views exist only after their fragments are created, so both are polled before
		// the first click.
		waitFor(() -> pager.getAdapter().getCount() == 3 && banner(pager, 0) != null && banner(pager, 1) != null);
		banner(pager, 0).performClick();
		ShangpinListActivity topic = open(main, ShangpinListActivity.class);
		AbsListView list = (AbsListView) topic.findViewById(R.id.grid);
		waitFor(() -> count(list) > 0);
		assertEquals(new HashSet<String>(Arrays.asList("苹果 iPhone 6s 16G 玫瑰金", "苹果 iPad mini 4 64G",
				"苹果 MacBook Air 13英寸")), names(list));

		banner(pager, 1).performClick();
		ImageActivity images = open(main, ImageActivity.class);
		assertEquals("图文详情", text(images, R.id.tv_main_title));
		// The image banner's screen shows one child view per picture, two here.
		assertEquals(2, ((LinearLayout) images.findViewById(R.id.images)).getChildCount());
	}

	/** A turn of the phone re-creates the screen: the banner pages come back and still open their topic. */
	@Test
	public void bannersComeBackWhenTheScreenIsRecreated() throws Exception {
		DataCache.getInstance().keep("CITY", JSONUtil.toJSON(new City("shenzhen", "深圳市", "440300")));
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		main = c.get();
		waitFor(() -> main.mFragments[0].getView() != null);
		ViewPager before = (ViewPager) tab(0).findViewById(R.id.viewpager);
		waitFor(() -> before.getAdapter().getCount() == 3 && banner(before, 0) != null);
		// The activity is rebuilt and its pager fragments are restored by the fragment manager, so
		// main must be read again from the controller.
		c.recreate();
		main = c.get();
		idle();
		// The pager's first page, under the tag its adapter gave it.
		BannerImageFragment first = (BannerImageFragment) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
		// The restored first banner page must still open its topic's three items.
		first.getView().findViewById(R.id.banner).performClick();
		ShangpinListActivity topic = open(main, ShangpinListActivity.class);
		waitFor(() -> count((AbsListView) topic.findViewById(R.id.grid)) == 3);
	}

	@Test
	public void chooseCityListsOpenCitiesByPinyinAndFiltersByName() {
		Intent intent = new Intent().putExtra("city", "深圳市");
		ChooseCityActivity choose = Robolectric.buildActivity(ChooseCityActivity.class, intent).setup().get();
		ListView list = (ListView) choose.findViewById(R.id.list);
		waitFor(() -> count(list) > 0);
		// The city passed in the intent is shown as the current one.
		assertEquals("深圳市", text(choose, R.id.city));
		List<String> all = new ArrayList<String>();
		for (int i = 0; i < count(list); i++) {
			all.add(((City) list.getItemAtPosition(i)).getName());
		}
		// 宁波市 is not open.
		assertEquals(Arrays.asList("北京市", "广州市", "杭州市", "上海市", "深圳市"), all);
		// The list holds only open cities, in pinyin order of their names.
		EditText word = (EditText) choose.findViewById(R.id.txt_search);
		word.setText("州");
		// Typing filters the list at once, with no request: two names contain 州.
		assertEquals(2, count(list));
		assertEquals(View.VISIBLE, choose.findViewById(R.id.btn_cancel).getVisibility());
		choose.findViewById(R.id.btn_cancel).performClick();
		// Cancel clears the filter and brings all five back.
		assertEquals(5, count(list));
		assertEquals(View.GONE, choose.findViewById(R.id.btn_cancel).getVisibility());
	}

	/** Home and hall open at their top, their grids as tall as all their cells. */
	@Test
	public void gridsShowEveryCellAndTheTabsOpenAtTheirTop() throws Exception {
		startIn("shenzhen", "深圳市", "440300");
		main.findViewById(R.id.Btn_tab_new).performClick();
		waitFor(() -> tab(1) != null && count(grid(1)) == 12);
		for (int i = 0; i < 2; i++) {
			AbsListView g = grid(i);
			// Each grid is laid out in full inside its scroll view, so its child count equals the
			// adapter count once every cell has been measured.
			waitFor(() -> g.getChildCount() == count(g));
			// Each tab must open scrolled to its top.
			assertEquals(0, ((UIScrollView) tab(i).findViewById(R.id.scroll)).getScrollY());
		}
	}

	/** Two in the server's list at the start, one added from the home grid, one deleted in the list tab. */
	@Test
	public void theBadgeFollowsTheListFromTheStart() throws Exception {
		loginNewUser(0);
		for (String itemID : new String[] { "1004", "1006" }) {
			String termID = server.store().currentTermID(itemID);
			// These two are added over HTTP before the activity starts, so the badge can only
			// learn of them from the server when the screen opens.
			HttpUtils.requestPost("cart/insert", Collections.singletonMap("itemTermID", termID), ReturnStatus.class);
		}
		startIn("shenzhen", "深圳市", "440300");
		TextView badge = (TextView) main.findViewById(R.id.main_list_num);
		waitFor(() -> badge.getVisibility() == View.VISIBLE && "2".equals(badge.getText().toString()));
		cell(0).findViewById(R.id.add_shoppingcar).performClick();
		waitFor(() -> "3".equals(badge.getText().toString()));
		main.findViewById(R.id.Btn_tab_list).performClick();
		ListView list = (ListView) tab(3).findViewById(R.id.list);
		// Footer views are counted by the ListView adapter but are not list entries, so they are
		// subtracted; at least one laid-out child is needed to find a delete button.
		waitFor(() -> count(list) - list.getFooterViewsCount() == 3 && list.getChildCount() > 0);
		list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
		PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The delete only happens after the confirmation popup's ok.
		confirm.getContentView().findViewById(R.id.ok).performClick();
		waitFor(() -> "2".equals(badge.getText().toString()));
	}

	@Test
	public void hotWordAppleFindsTheAppleItems() {
		start();
		main.findViewById(R.id.btn_right).performClick();
		CategoryActivity category = open(main, CategoryActivity.class);
		category.findViewById(R.id.btn_right).performClick();
		CategorySearchActivity search = open(category, CategorySearchActivity.class);
		ListView results = (ListView) search.findViewById(R.id.list2);
		((ListView) search.findViewById(R.id.list)).performItemClick(null, 1, 1);
		// Tapping the hot word at index 1 fills in that word and searches for it.
		assertEquals("苹果", text(search, R.id.txt_search));
		waitFor(() -> count(results) > 0);
		assertEquals(new HashSet<String>(Arrays.asList("苹果 iPhone 6s 16G 玫瑰金", "苹果 iPad mini 4 64G",
				"苹果 MacBook Air 13英寸")), names(results));
	}

	private View cell(int pos) {
		// Polls until the cell is laid out, since the grid fills asynchronously.
		waitFor(() -> cellOf(grid(0), pos) != null);
		return cellOf(grid(0), pos);
	}

	private static View cellOf(AbsListView grid, int pos) {
		// Positions are turned into child indexes relative to the first visible cell; getChildAt
		// returns null for a cell that is not laid out.
		return grid.getChildAt(pos - grid.getFirstVisiblePosition());
	}

	private static View banner(ViewPager pager, int i) {
		// Returns null while the page fragment has no view yet, so callers poll until it has one.
		View v = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
		return v == null ? null : v.findViewById(R.id.banner);
	}
}
