/*
 * Checks paging where a list is longer than one page of 24. The home grid, inside a UIScrollView,
 * asks for its next page when scrolled to the bottom and stops once the server reports nothing
 * further. The category list loads more on a pull up at its end and goes back to one page on a
 * pull down at its top. The extra items added in moreItems are shared by both tests.
 */
package com.galrevo.duobao.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.galrevo.duobao.AppTestBase;
import com.galrevo.duobao.MainActivity;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.City;
import com.galrevo.duobao.entity.MItemTerm;
import com.galrevo.duobao.search.CategoryShangpinListActivity;
import com.galrevo.framework.cache.DataCache;
import com.galrevo.framework.ui.UIScrollView;
import com.galrevo.framework.util.JSONUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashSet;
import java.util.Set;

/** Lists longer than a page (24): the home grid and a category list load the rest on demand. */
public class HomePagingTest extends AppTestBase {

	/** 30 more items on sale in Shenzhen, all in the category 其他商品 (with the seed's 1008: 31). */
	@BeforeClass
	public static void moreItems() {
		// Adds items with IDs 90 to 929 and needs of 10 to 39, all in city 440300.
		for (int i = 0; i < 30; i++) {
			server.store().addItem("9" + i, "新品" + i, "440300", 10 + i);
		}
	}

	private static int count(AbsListView list) {
		return list.getAdapter().getCount();
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageUntilNoneIsLeft() throws Exception {
		// The stored city makes the home tab load city 440300 as soon as it starts.
		DataCache.getInstance().keep("CITY", JSONUtil.toJSON(new City("shenzhen", "深圳市", "440300")));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> main.mFragments[0].getView() != null);
		View home = main.mFragments[0].getView();
		AbsListView grid = (AbsListView) home.findViewById(R.id.grid);
		waitFor(() -> count(grid) > 0);
		// Only the first page is loaded before any scrolling.
		assertEquals(24, count(grid));
		UIScrollView scroll = (UIScrollView) home.findViewById(R.id.scroll);
		waitFor(() -> scroll.getHeight() > 0);
		scroll.scrollTo(0, 100000);
		// The seed's 8 of Shenzhen and the nationwide ones, and the 30 new ones.
		waitFor(() -> count(grid) == 38);
		// 38 rows come as a full page of 24 followed by 14; distinct IDs show the two pages do not
		// overlap.
		Set<String> ids = new HashSet<String>();
		for (int i = 0; i < count(grid); i++) {
			ids.add(((MItemTerm) grid.getAdapter().getItem(i)).getItemTermID());
		}
		assertEquals(38, ids.size());
		// No further page is asked for once the server said there is none.
		scroll.scrollTo(0, 0);
		// Scrolling down again after the last page must send no further request.
		scroll.scrollTo(0, 100000);
		// A while (the test clock stands still), for an answer that should not come.
		int[] steps = { 0 };
		// The predicate counts its own calls and turns true on the 81st, so this waits a fixed
		// number of polls, since waiting on time alone would never end.
		waitFor(() -> ++steps[0] > 80);
		assertEquals(38, count(grid));
	}

	/** Pulling up at the end loads the rest, pulling down starts again from the first page. */
	@Test
	public void categoryListLoadsMoreOnPullUpAndRefreshesOnPullDown() {
		Intent intent = new Intent().putExtra("title", "其它商品").putExtra("smallType", "100007");
		CategoryShangpinListActivity items = Robolectric.buildActivity(CategoryShangpinListActivity.class, intent).setup().get();
		ListView list = (ListView) items.findViewById(R.id.list);
		View pull = items.findViewById(R.id.refresh_view);
		waitFor(() -> count(list) == 24);
		// Selecting the last loaded row puts the list at its end, where a pull up means load more.
		list.setSelection(23);
		waitFor(() -> list.getLastVisiblePosition() == 23);
		// Dragging from y 400 up to y 100 is a pull up; it loads the remaining 7 of the 31 items.
		drag(pull, 400, 100);
		waitFor(() -> count(list) == 31);
		list.setSelection(0);
		waitFor(() -> list.getFirstVisiblePosition() == 0);
		// Dragging from y 100 down to y 400 at the top refreshes, which starts again from one page
		// of 24.
		drag(pull, 100, 400);
		waitFor(() -> count(list) == 24);
	}
}
