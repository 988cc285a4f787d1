/*
 * Covers the settings screen and the three message lists reached from the my tab. Tests open
 * screens through fromMyTab, then follow each click to the next started activity and check what it
 * shows. Web pages are checked by finding the screen's WebView, reading the address it last loaded
 * and fetching that address's content. The update check and logout change shared state (the
 * server's latest version, the login), so the test puts the version back and checks the my tab
 * after logging out.
 */
package com.galrevo.duobao.mine;

import static com.galrevo.duobao.mine.MineTest.map;
import static com.galrevo.duobao.mine.MineTest.next;
import static com.galrevo.duobao.mine.MineTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrevo.duobao.AppTestBase;
import com.galrevo.duobao.ImageActivity;
import com.galrevo.duobao.MainActivity;
import com.galrevo.duobao.MyApplication;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.FlipInfo;
import com.galrevo.duobao.tab5.message.MessageActivity;
import com.galrevo.duobao.tab5.message.activity.HuodongActivity;
import com.galrevo.duobao.tab5.message.activity.WuliuActivity;
import com.galrevo.duobao.tab5.message.activity.XitongxiaoxiActivity;
import com.galrevo.duobao.tab5.message.activity.XitongxiaoxiDetailActivity;
import com.galrevo.duobao.tab5.setting.SettingActivity;
import com.galrevo.framework.base.BaseActivity;
import com.galrevo.framework.util.HttpUtils;
import com.galrevo.framework.webview.WebviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The settings screen and the message centre. */
public class SettingMessageTest extends AppTestBase {

	/**
	 * Assigned by fromMyTab and read after logout to check which region the my tab shows.
	 */
	private MainActivity main;

	/**
	 * Builds a fresh MainActivity each time, switches to the my tab, presses the given button and
	 * returns the activity that click started, cast to the expected class.
	 */
	private <T extends Activity> T fromMyTab(int button, Class<T> cls) {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.Btn_tab_my).performClick();
		idle();
		main.findViewById(button).performClick();
		return next(main, cls);
	}

	private static String rowText(ListView list, int row, int id) {
		// Builds a new row view through the adapter with no recycled view, so the text read is
		// what the adapter produces, independent of what is on screen.
		View v = list.getAdapter().getView(row, null, list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void clickRow(ListView list, int row) {
		// Passes the row index as both the position and the id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	/** Opens the page behind a settings row and returns what the server serves at the loaded address. */
	private static String page(SettingActivity set, int region, String title) throws Exception {
		set.findViewById(region).performClick();
		WebviewActivity web = next(set, WebviewActivity.class);
		assertEquals(title, ((TextView) web.findViewById(R.id.tv_main_title)).getText().toString());
		// Robolectric's WebView does not fetch pages, but its shadow records the last loaded URL;
		// fetching that URL here checks the content actually served.
		WebView view = findWebView(web.getWindow().getDecorView());
		String url = shadowOf(view).getLastLoadedUrl();
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Depth-first search that returns the first WebView in child order, or null if the tree has
	 * none.
	 */
	private static WebView findWebView(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				WebView w = findWebView(((android.view.ViewGroup) v).getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}

	@Test
	public void settingsOpenTheirPagesCheckForUpdatesAndLogOut() throws Exception {
		loginNewUser(0);
		SettingActivity set = fromMyTab(R.id.btn_set, SettingActivity.class);
		// The settings screen shows the installed version after a fixed prefix.
		assertTrue(text(set, R.id.txt_update_version).startsWith("当前版本:"));
		assertTrue(page(set, R.id.questionRegion, "常见问题").contains("常见问题"));
		assertTrue(page(set, R.id.serveRegion, "服务协议").contains("用户服务协议"));
		assertTrue(page(set, R.id.aboutRegion, "关于我们").contains("关于我们"));

		// With the latest version set to 1.0 the app reports that it is up to date; raising it to
		// 9.0 brings up the new-version dialog. The version is put back to 1.0 afterwards so later
		// requests see no update.
		server.store().setLatestVersion("1.0", null, false);
		set.findViewById(R.id.updateRegion).performClick();
		waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		server.store().setLatestVersion("9.0", null, false);
		set.findViewById(R.id.updateRegion).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检查到新版本!", ((ShadowAlertDialog) Shadow.extract(dialog)).getMessage().toString());
		server.store().setLatestVersion("1.0", null, false);

		assertEquals(View.VISIBLE, set.findViewById(R.id.btn_quit).getVisibility());
		set.findViewById(R.id.btn_quit).performClick();
		// The logout confirmation popup is a private field of BaseActivity, read by reflection.
		Field f = BaseActivity.class.getDeclaredField("popupWindow_confirm");
		f.setAccessible(true);
		PopupWindow confirm = (PopupWindow) f.get(set);
		assertTrue(confirm.isShowing());
		confirm.getContentView().findViewById(R.id.ok).performClick();
		// Confirming logs the user out, finishes settings and starts the account screen.
		assertFalse(MyApplication.getInstance().isLogined());
		assertTrue(set.isFinishing());
		assertEquals(com.galrevo.duobao.account.AccountActivity.class.getName(),
				shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		// Lets main process the logout so that it switches to the not-logged-in region.
		idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.regionNotLogined).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.regionLogined).getVisibility());
	}

	@Test
	public void messageScreensListActivitiesSystemMessagesAndDeliveries() throws Exception {
		// A seeded winner, whose prize was shipped and received.
		String winner = null;
		// Logs in each seeded account in turn and stops at the first one with delivery rows; that
		// account stays logged in for the rest of the test.
		for (String phone : new String[] {"13800000000", "13800000001", "13800000002", "13800000003"}) {
			loginAs(phone);
			FlipInfo<?> devs = HttpUtils.requestPost("dev/page", map("offset", 0, "limit", 10), FlipInfo.class);
			if (!devs.getRows().isEmpty()) {
				winner = phone;
				break;
			}
		}
		assertTrue(winner != null);
		MessageActivity msg = fromMyTab(R.id.btn_mess, MessageActivity.class);

		msg.findViewById(R.id.huodongRegion).performClick();
		HuodongActivity huodong = next(msg, HuodongActivity.class);
		ListView acts = huodong.findViewById(R.id.list);
		// Two activities are listed; clicking the second starts the image viewer with that
		// activity's detail images as an extra.
		waitFor(() -> acts.getAdapter().getCount() == 2);
		assertEquals("新用户注册送积分", rowText(acts, 0, R.id.txt_title));
		assertEquals("晒单有奖，最高送50夺宝币", rowText(acts, 1, R.id.txt_title));
		clickRow(acts, 1);
		Intent images = shadowOf(huodong).getNextStartedActivity();
		assertEquals(ImageActivity.class.getName(), images.getComponent().getClassName());
		assertEquals("[act-2-d1, act-2-d2]", String.valueOf(images.getExtras().get("images")));

		msg.findViewById(R.id.xitongxiaoxiRegion).performClick();
		XitongxiaoxiActivity sys = next(msg, XitongxiaoxiActivity.class);
		ListView msgs = sys.findViewById(R.id.list);
		// Three system messages are listed; the first opens a detail screen whose date is in the
		// form yyyy-MM-dd HH:mm.
		waitFor(() -> msgs.getAdapter().getCount() == 3);
		clickRow(msgs, 0);
		XitongxiaoxiDetailActivity detail = next(sys, XitongxiaoxiDetailActivity.class);
		assertEquals("系统维护通知", text(detail, R.id.txt_title));
		assertTrue(text(detail, R.id.txt_content).contains("系统维护"));
		assertTrue(text(detail, R.id.txt_date).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

		msg.findViewById(R.id.wuliuRegion).performClick();
		WuliuActivity wuliu = next(msg, WuliuActivity.class);
		ListView devs = wuliu.findViewById(R.id.list);
		waitFor(() -> devs.getAdapter().getCount() > 0);
		// The deliveries screen must list as many rows as the server's first page of up to 10
		// returns for the same user.
		List<?> rows = HttpUtils.requestPost("dev/page", map("offset", 0, "limit", 10), FlipInfo.class).getRows();
		assertEquals(rows.size(), devs.getAdapter().getCount());
		assertEquals("您购买的宝贝已成功签收", rowText(devs, 0, R.id.txt_title));
		clickRow(devs, 0);
		Intent track = shadowOf(wuliu).getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), track.getComponent().getClassName());
		// The tracking page's address ends with the delivery code of the row that was clicked.
		String code = ((com.selvario.api.item.entity.Delivery) devs.getAdapter().getItem(0)).getDeliveryCode();
		assertEquals("http://m.kuaidi100.com/result.jsp?nu=" + code, track.getStringExtra("url"));
	}
}
