/*
 * Drives the points screen end to end on Robolectric against the test server: signing in for the
 * day, sharing for points, exchanging points for coins and paging through the exchange log. Most
 * tests log in a fresh user, open the points screen through the my tab with openScore, press
 * buttons, and then check three things: the labels on that screen, the labels on the my tab, and
 * the totals the server store holds. Several tests also call the endpoints directly with HttpUtils
 * to show that the server keeps the same once-a-day and minimum-points rules as the screen.
 */
package com.galrevo.duobao.mine;

import static com.galrevo.duobao.mine.MineTest.dataListeners;
import static com.galrevo.duobao.mine.MineTest.next;
import static com.galrevo.duobao.mine.MineTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.galrevo.duobao.AppTestBase;
import com.galrevo.duobao.MainActivity;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.MExchangeLog;
import com.galrevo.duobao.entity.ReturnStatus;
import com.galrevo.duobao.tab5.score.ScoreActivity;
import com.galrevo.duobao.tab5.score.activity.ScoreRecordActivity;
import com.galrevo.framework.util.HttpUtils;
import com.selvario.api.person.entity.Person;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/** Points: signing in, exchanging points for coins and the exchange log. */
public class ScoreTest extends AppTestBase {

	/**
	 * Set by openScore (and directly in one test) so that a test can later check or press the my
	 * tab's own widgets; any test that touches main must assign it first.
	 */
	private MainActivity main;

	/**
	 * Builds a new MainActivity on every call, so a second call replaces main. It waits until the
	 * points label equals the expected text, which tells the caller the server data has loaded
	 * before any button is pressed.
	 */
	private ScoreActivity openScore(String expectPoints) {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.Btn_tab_my).performClick();
		// Lets the tab switch finish before the points row on the my tab is clicked.
		idle();
		main.findViewById(R.id.mine_score_line).performClick();
		ScoreActivity score = next(main, ScoreActivity.class);
		waitFor(() -> expectPoints.equals(text(score, R.id.jifen)));
		return score;
	}

	@Test
	public void signingInAddsTheDaysPointsOnceAndASecondSignInIsRefused() throws Exception {
		String phone = loginNewUser(0); // a new account starts with 50 points
		ScoreActivity score = openScore("50");
		assertFalse(score.findViewById(R.id.btn_qiandao).isSelected());
		score.findViewById(R.id.btn_qiandao).performClick();
		// A day's sign-in adds 50 points, so the total goes from 50 to 100.
		waitFor(() -> "100".equals(text(score, R.id.jifen)));
		assertEquals("签到成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(score.findViewById(R.id.btn_qiandao).isSelected());
		assertEquals(100.0, server.store().jifen(phone), 0);
		// The my tab's sign-in label updates too, showing a streak of one day.
		waitFor(() -> "签到1天".equals(text(main, R.id.txt_qiandao)));

		// A second tap sends nothing; the server refuses a second sign-in of the day too.
		score.findViewById(R.id.btn_qiandao).performClick();
		// Gives any request from the second tap time to reach the server, so the unchanged total
		// shows that nothing was sent.
		settle(300);
		assertEquals(100.0, server.store().jifen(phone), 0);
		// Posts with the logged-in session directly, bypassing the selected button, to prove the
		// server refuses on its own.
		ReturnStatus again = HttpUtils.requestPost("user/signToday", ReturnStatus.class);
		assertFalse(again.isSuccess());
		assertEquals("今天已经签到过了", again.getErrorMsg());
		assertEquals(100.0, server.store().jifen(phone), 0);

		// Opened again the same day, the screen shows the day as signed.
		ScoreActivity reopened = openScore("100");
		assertTrue(reopened.findViewById(R.id.btn_qiandao).isSelected());
	}

	@Test
	public void aStreakSignedTodayIsStillCurrent() throws Exception {
		Person p = new Person();
		p.setContinueSign(3);
		// With the last sign date set to now, the stored streak of 3 must come back unchanged.
		p.setLastSignDate(new Date());
		assertEquals(3, p.getContinueSignNumber());
	}

	@Test
	public void exchangingTurnsPointsIntoCoinsAtTheRateAndTheLogListsIt() throws Exception {
		// The argument sets the starting coins (3 here). At 1000 points per coin, 2500 points buy
		// 2 coins (the label shows 2), leaving 500 points and 3 + 2 = 5 coins.
		String phone = loginNewUser(3);
		server.store().setJifen(phone, 2500);
		ScoreActivity score = openScore("2500");
		assertEquals("2", text(score, R.id.duobaobi));
		score.findViewById(R.id.btn_duihuan).performClick();
		waitFor(() -> "500".equals(text(score, R.id.jifen)));
		assertEquals("兑换成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(500.0, server.store().jifen(phone), 0);
		assertEquals(5.0, server.store().coins(phone), 0);
		// The my tab's coin label follows the exchange without being reopened.
		waitFor(() -> "5".equals(text(main, R.id.txt_duobaobi)));

		// The right title button opens the log; its only row records 2000 points spent and 2 coins
		// gained.
		score.findViewById(R.id.tv_right).performClick();
		ScoreRecordActivity log = next(score, ScoreRecordActivity.class);
		ListView list = log.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("积分:2000", ((android.widget.TextView) row.findViewById(R.id.txt_score)).getText().toString());
		assertEquals("夺宝币:2", ((android.widget.TextView) row.findViewById(R.id.txt_duobaobi)).getText().toString());
	}

	@Test
	public void exchangeIsRefusedWithTooFewPoints() throws Exception {
		// Another user exchanges first, so the log holds a row that must not appear for the user
		// tested below.
		String other = loginNewUser(0);
		server.store().setJifen(other, 1000);
		assertTrue(HttpUtils.requestPost("user/jifen/exchange", ReturnStatus.class).isSuccess());
		String phone = loginNewUser(3);
		// 999 points is one short of the 1000 a coin costs. The toast is checked straight after
		// the click, with no wait, so the screen refuses before any request is made.
		server.store().setJifen(phone, 999);
		ScoreActivity score = openScore("999");
		score.findViewById(R.id.btn_duihuan).performClick();
		assertEquals("积分不足，不能兑换夺宝币！", ShadowToast.getTextOfLatestToast());
		// The server keeps the same rule when asked directly.
		ReturnStatus st = HttpUtils.requestPost("user/jifen/exchange", ReturnStatus.class);
		assertFalse(st.isSuccess());
		assertEquals(999.0, server.store().jifen(phone), 0);
		assertEquals(3.0, server.store().coins(phone), 0);

		// Only this user's exchanges are listed, not the other user's.
		score.findViewById(R.id.tv_right).performClick();
		ScoreRecordActivity log = next(score, ScoreRecordActivity.class);
		settle(500);
		assertEquals(0, ((ListView) log.findViewById(R.id.list)).getAdapter().getCount());
		// Opening the empty log must not start any further screen.
		assertNull(shadowOf(log).getNextStartedActivity());
	}

	/** Clicks WeChat in the share popup the screen opened. */
	private static void shareToWeChat() throws Exception {
		// The share popup is a private static field of UMengUtil, read by reflection, so it
		// belongs to whichever screen opened it last; call this only after a share button has been
		// pressed.
		java.lang.reflect.Field f = com.galrevo.framework.util.UMengUtil.class.getDeclaredField("popupWindow_share");
		f.setAccessible(true);
		android.widget.PopupWindow popup = (android.widget.PopupWindow) f.get(null);
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.btn_weichat).performClick();
	}

	@Test
	public void sharingTodayAddsPointsOnceFromEitherScreen() throws Exception {
		String phone = loginNewUser(0);
		ScoreActivity score = openScore("50");
		score.findViewById(R.id.btn_share).performClick();
		// Marks the next share as completed; the my-tab test further down leaves this out and gets
		// no points.
		ShareAction.setNextShared(true);
		shareToWeChat();
		// A share adds 50 points, 50 to 100, and the button switches to its shared, selected
		// state.
		waitFor(() -> "100".equals(text(score, R.id.jifen)));
		assertEquals("已分享", text(score, R.id.btn_share));
		assertTrue(score.findViewById(R.id.btn_share).isSelected());

		// The my tab's share button reports nothing more today; the server would refuse it.
		main.findViewById(R.id.btn_share).performClick();
		ShareAction.setNextShared(true);
		shareToWeChat();
		settle(300);
		assertEquals(100.0, server.store().jifen(phone), 0);
		ReturnStatus again = HttpUtils.requestPost("user/shareToday", ReturnStatus.class);
		assertFalse(again.isSuccess());
		assertEquals(100.0, server.store().jifen(phone), 0);
	}

	@Test
	public void aShareAfterTheScoreScreenClosedOpensThePanelOfTheSharingScreen() throws Exception {
		loginNewUser(0);
		ScoreActivity score = openScore("50");
		score.findViewById(R.id.btn_share).performClick();
		shareToWeChat();
		// With the points screen finished, the my tab's share must build its popup on main, which
		// is checked through the popup content's context.
		score.finish();
		main.findViewById(R.id.btn_share).performClick();
		java.lang.reflect.Field f = com.galrevo.framework.util.UMengUtil.class.getDeclaredField("popupWindow_share");
		f.setAccessible(true);
		assertEquals(main, ((android.widget.PopupWindow) f.get(null)).getContentView().getContext());
	}

	@Test
	public void aShareFromTheMyTabThatWasNotDoneGivesNoPoints() throws Exception {
		String phone = loginNewUser(0);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.Btn_tab_my).performClick();
		idle();
		// The my tab shows the points in brackets; waiting for "(50)" ensures the data has loaded
		// before sharing.
		waitFor(() -> "(50)".equals(text(main, R.id.txt_score)));
		main.findViewById(R.id.btn_share).performClick();
		shareToWeChat();
		settle(300);
		assertEquals(50.0, server.store().jifen(phone), 0);
		// No toast appears, so no success message was shown for the unfinished share.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aClosedPointsScreenLeavesNoListenerBehind() throws Exception {
		loginNewUser(0);
		// dataListeners counts the registered data listeners; a points screen that is fully
		// destroyed must bring the count back to the same number.
		int before = dataListeners();
		org.robolectric.android.controller.ActivityController<ScoreActivity> ctl =
				Robolectric.buildActivity(ScoreActivity.class).setup();
		waitFor(() -> "50".equals(text(ctl.get(), R.id.jifen)));
		ctl.pause().stop().destroy();
		assertEquals(before, dataListeners());
	}

	/** The log comes a page (24 rows) at a time; pulling up at its end adds the next page. */
	@Test
	public void exchangeLogLoadsTheNextPageOnPullUp() throws Exception {
		String phone = loginNewUser(0);
		// Each pass resets the points to 1000 so that every one of the 25 exchanges succeeds,
		// giving one row more than the 24-row page.
		for (int i = 0; i < 25; i++) {
			server.store().setJifen(phone, 1000);
			assertTrue(HttpUtils.requestPost("user/jifen/exchange", ReturnStatus.class).isSuccess());
		}
		ScoreRecordActivity log = Robolectric.buildActivity(ScoreRecordActivity.class).setup().get();
		ListView list = log.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() > 0);
		assertEquals(24, list.getAdapter().getCount());
		// Scrolls to the last row of the first page so that the pull-up happens at the end of the
		// list.
		list.setSelection(23);
		waitFor(() -> list.getLastVisiblePosition() == 23);
		drag(log.findViewById(R.id.refresh_view), 400, 100);
		waitFor(() -> list.getAdapter().getCount() == 25);
		// Collecting the 25 ids as a set proves the second page appended a new row instead of
		// repeating one from the first page.
		java.util.Set<String> ids = new java.util.HashSet<String>();
		for (int i = 0; i < 25; i++) {
			ids.add(((MExchangeLog) list.getAdapter().getItem(i)).getExchangeLogID());
		}
		assertEquals(25, ids.size());
	}
}
