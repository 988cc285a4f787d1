/*
 * Drives the account screens end to end against the test server. Each test builds real activities
 * with Robolectric, types into their fields by view ID and clicks, then checks toasts,
 * MyApplication's logged-in state and the server's store. The helpers chain together: mainOnMyTab
 * opens the my tab, openAccount clicks its login button, and follow turns the Intent just started
 * into a running activity. page then finds the register or login fragment, and register or login
 * fill it in and submit it. Steps that talk to the server end in waitToast or waitFor, because the
 * answer comes later; plain clicks end in idle so the main looper runs what they posted.
 */
package com.galrevo.duobao.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrevo.duobao.AppTestBase;
import com.galrevo.duobao.MainActivity;
import com.galrevo.duobao.MyApplication;
import com.galrevo.duobao.R;
import com.galrevo.duobao.tab5.score.ScoreActivity;
import com.galrevo.duobao.tab5.setting.SettingActivity;
import com.galrevo.entity.AccessToken;
import com.galrevo.framework.base.BaseActivity;
import com.galrevo.framework.cache.DataCache;
import com.galrevo.framework.webview.WebviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

/** Register, log in, reset the password, log out, and the re-login on a stale token. */
public class AccountTest extends AppTestBase {

	/**
	 * Shared by all tests in the class, so each newPhone call in one run gives a number no earlier
	 * test has registered.
	 */
	private static int phones;

	private static String newPhone() {
		// Pads the counter to eight digits after a three-digit prefix, giving 11 digits: the first
		// call returns "13700000001", the second "13700000002".
		return String.format("137%08d", ++phones);
	}

	private static MyApplication app() {
		return MyApplication.getInstance();
	}

	/** MainActivity on the my tab. */
	private static MainActivity mainOnMyTab() {
		// setup() takes the activity through create, start and resume so its views exist; the tab
		// click still needs idle() for the fragment switch to run.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.Btn_tab_my).performClick();
		idle();
		return main;
	}

	private static <T extends Activity> T follow(Activity from, Class<T> type) {
		// getNextStartedActivity removes the Intent from the shadow's queue, so a second follow on
		// the same activity sees the next start, or fails the assertNotNull if there is none.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
		assertEquals(type.getName(), next.getComponent().getClassName());
		// The new activity gets the very Intent the source started, so extras set by the source
		// reach it.
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** The account screen as the my tab's login button opens it. */
	private static AccountActivity openAccount(MainActivity main) {
		// Index 4 of mFragments is the my tab; the button is looked up in that fragment's view.
		main.mFragments[4].getView().findViewById(R.id.btn_login).performClick();
		AccountActivity account = follow(main, AccountActivity.class);
		idle();
		return account;
	}

	private static View page(FragmentActivity a, Class<? extends Fragment> type) {
		// Returns the first fragment of the wanted class held by the support manager. Throwing
		// AssertionError instead of returning null makes a missing page fail here rather than as a
		// NullPointerException later.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	private static void click(View root, int id) {
		root.findViewById(id).performClick();
		idle();
	}

	private static void waitToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Asserts the logged-in region shows before reading the nick, so a call made while logged out
	 * fails with a clear assertion.
	 */
	private static String nick(MainActivity main) {
		View tab = main.mFragments[4].getView();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.regionLogined).getVisibility());
		return ((TextView) tab.findViewById(R.id.txt_nick)).getText().toString();
	}

	/** Fills the register page with the sent code (or one digit off it) and submits it. */
	private static void register(AccountActivity account, String phone, boolean rightCode, String pwd) {
		View regist = page(account, RegistFragment.class);
		type(regist, R.id.txt_phone, phone);
		click(regist, R.id.btn_veryficode);
		waitToast("验证码发送成功，请注意查收！");
		// The code is read from the server's store, because the test has no phone to receive the
		// SMS.
		String code = server.store().lastSmsCode(phone);
		if (!rightCode) {
			// Changes only the sixth digit, adding one modulo 10, so the wrong code keeps its
			// length: "482917" becomes "482918" and "482919" becomes "482910". This needs a code
			// with a digit at index 5.
			code = code.substring(0, 5) + (code.charAt(5) - '0' + 1) % 10;
		}
		type(regist, R.id.txt_verifycode, code);
		type(regist, R.id.txt_password, pwd);
		((CheckBox) regist.findViewById(R.id.chk_agree)).setChecked(true);
		click(regist, R.id.btn_ok);
	}

	private static void login(AccountActivity account, String phone, String pwd) {
		// Switches to the login page first, since the account screen opens on the register page.
		account.findViewById(R.id.txt_login).performClick();
		idle();
		View login = page(account, LoginFragment.class);
		type(login, R.id.txt_phone, phone);
		type(login, R.id.txt_password, pwd);
		click(login, R.id.btn_ok);
	}

	@Test
	public void newPhoneRegistersWithSentCodeAndEndsLoggedIn() {
		MainActivity main = mainOnMyTab();
		AccountActivity account = openAccount(main);
		String phone = newPhone();
		register(account, phone, true, "secret1");
		// The account screen finishes itself once registration has logged the user in; waiting for
		// that lets the asserts below see the new user.
		waitFor(account::isFinishing);
		assertTrue(app().isLogined());
		assertEquals(phone, MyApplication.currentUser().getPhone());
		assertEquals(server.store().personID(phone), MyApplication.currentUser().getPersonID());
		// The default nick is the prefix plus the last four of the 11 digits: for "13700000001" it
		// is "夺宝0001".
		assertEquals("夺宝" + phone.substring(7), nick(main));
	}

	@Test
	public void afterRecreationRegisteringStillLogsIn() {
		ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class).setup();
		// recreate() destroys and rebuilds the activity as a configuration change does, so this
		// checks that the restored register page still completes the flow.
		AccountActivity account = controller.recreate().get();
		idle();
		String phone = newPhone();
		register(account, phone, true, "secret1");
		waitFor(account::isFinishing);
		assertEquals(phone, MyApplication.currentUser().getPhone());
	}

	@Test
	public void wrongCodeIsRefusedWithServerMessage() {
		AccountActivity account = openAccount(mainOnMyTab());
		String phone = newPhone();
		register(account, phone, false, "secret1");
		waitToast("验证码错误或已过期");
		assertFalse(account.isFinishing());
		assertFalse(app().isLogined());
		// No person was made for the phone, so the refused code left the server unchanged.
		assertNull(server.store().personID(phone));
	}

	@Test
	public void emptyPhoneOrPasswordIsRefusedBeforeAnyRequest() {
		AccountActivity account = openAccount(mainOnMyTab());
		// The login fragment's view already exists before the switch to it, so the clicks below
		// reach it.
		View login = page(account, LoginFragment.class);
		account.findViewById(R.id.txt_login).performClick();
		click(login, R.id.btn_ok);
		assertEquals("请输入正确的手机号!", ShadowToast.getTextOfLatestToast());
		type(login, R.id.txt_phone, newPhone());
		click(login, R.id.btn_ok);
		assertEquals("请输入6~20位登录密码", ShadowToast.getTextOfLatestToast());

		account.findViewById(R.id.txt_regist).performClick();
		idle();
		View regist = page(account, RegistFragment.class);
		click(regist, R.id.btn_veryficode);
		assertEquals("请输入正确的手机号!", ShadowToast.getTextOfLatestToast());
		type(regist, R.id.txt_phone, newPhone());
		type(regist, R.id.txt_verifycode, "123456");
		((CheckBox) regist.findViewById(R.id.chk_agree)).setChecked(true);
		click(regist, R.id.btn_ok);
		assertEquals("请输入6~20位登录密码", ShadowToast.getTextOfLatestToast());
		// No loader ran: it would have shown its "请稍后" dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void logOutFromSettingsThenLogInAgainWithPassword() throws Exception {
		// loginNewUser returns the phone it registered; the later login uses "123456", the
		// password this test expects that helper to have set.
		String phone = loginNewUser(0);
		MainActivity main = mainOnMyTab();
		assertTrue(nick(main).startsWith("用户"));

		main.mFragments[4].getView().findViewById(R.id.btn_set).performClick();
		SettingActivity setting = follow(main, SettingActivity.class);
		setting.findViewById(R.id.btn_quit).performClick();
		// The quit button opens BaseActivity's confirm popup; its ok button logs out, and the
		// settings screen then starts the account screen, which follow picks up below.
		confirmPopup(setting).getContentView().findViewById(R.id.ok).performClick();
		idle();
		assertFalse(app().isLogined());
		assertEquals(View.VISIBLE, main.mFragments[4].getView().findViewById(R.id.regionNotLogined).getVisibility());
		AccountActivity account = follow(setting, AccountActivity.class);

		login(account, phone, "123456");
		waitFor(account::isFinishing);
		assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(app().isLogined());
		assertEquals(phone, MyApplication.currentUser().getPhone());
		assertEquals(View.VISIBLE, main.mFragments[4].getView().findViewById(R.id.regionLogined).getVisibility());
	}

	private static PopupWindow confirmPopup(BaseActivity a) throws Exception {
		// Reads the private field by reflection, since no call used here returns the popup; if the
		// field is renamed this throws NoSuchFieldException.
		Field f = BaseActivity.class.getDeclaredField("popupWindow_confirm");
		f.setAccessible(true);
		PopupWindow popup = (PopupWindow) f.get(a);
		assertTrue(popup.isShowing());
		return popup;
	}

	@Test
	public void resetPasswordWithCodeThenOnlyTheNewOneLogsIn() {
		String phone = newPhone();
		// The user exists only on the server, with the old password; no screen registered it.
		server.store().addUser(phone, "oldpass", null, 0);
		AccountActivity account = openAccount(mainOnMyTab());
		account.findViewById(R.id.txt_login).performClick();
		idle();
		click(page(account, LoginFragment.class), R.id.btn_forget);
		Forget1Activity forget1 = follow(account, Forget1Activity.class);
		View f1 = forget1.getWindow().getDecorView();
		type(f1, R.id.txt_phone, phone);
		click(f1, R.id.btn_veryficode);
		waitToast("验证码发送成功，请注意查收！");
		type(f1, R.id.txt_verifycode, server.store().lastSmsCode(phone));
		click(f1, R.id.btn_ok);
		// Forget1 finishes once the server accepts the code and starts Forget2, which follow takes
		// next.
		waitFor(forget1::isFinishing);
		Forget2Activity forget2 = follow(forget1, Forget2Activity.class);
		View f2 = forget2.getWindow().getDecorView();
		type(f2, R.id.txt_password, "newpass");
		type(f2, R.id.txt_password2, "newpass");
		click(f2, R.id.btn_ok);
		waitFor(forget2::isFinishing);
		assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());

		// Back on the account screen, still open under the reset screens: the old password must
		// now be refused and only the new one accepted.
		login(account, phone, "oldpass");
		waitToast("手机号或密码错误");
		assertFalse(app().isLogined());
		login(account, phone, "newpass");
		waitFor(account::isFinishing);
		assertEquals(phone, MyApplication.currentUser().getPhone());
	}

	@Test
	public void staleTokenBringsTheLoginScreen() throws Exception {
		loginNewUser(0);
		// The server never issued this token; keeping it in DataCache in place of the real one
		// makes the next authorised request be refused.
		AccessToken stale = new AccessToken();
		stale.setAccess_token("stale-token");
		DataCache.getInstance().keepToken(stale);
		MainActivity main = mainOnMyTab();
		main.mFragments[4].getView().findViewById(R.id.mine_score_line).performClick();
		ScoreActivity score = follow(main, ScoreActivity.class);
		// After the refusal the score screen finishes, shows the re-login toast, logs out and
		// starts the account screen.
		waitFor(score::isFinishing);
		assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
		assertFalse(app().isLogined());
		assertEquals(AccountActivity.class.getName(), shadowOf(score).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerRefusesTakenPhoneAndMissingAgreement() {
		String taken = newPhone();
		server.store().addUser(taken, "123456", null, 0);
		AccountActivity account = openAccount(mainOnMyTab());
		View regist = page(account, RegistFragment.class);
		type(regist, R.id.txt_phone, taken);
		click(regist, R.id.btn_veryficode);
		waitToast("该手机号已注册");
		// No code was stored for the taken phone, so the server refused before sending any SMS.
		assertNull(server.store().lastSmsCode(taken));

		// A fresh phone with a code and password but the agreement box left unticked, so the
		// refusal comes from the box alone.
		type(regist, R.id.txt_phone, newPhone());
		type(regist, R.id.txt_verifycode, "123456");
		type(regist, R.id.txt_password, "secret1");
		click(regist, R.id.btn_ok);
		assertEquals("请阅读并同意《同城夺宝》协议!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void agreementLinkOpensTheServedProtocolPage() throws Exception {
		AccountActivity account = openAccount(mainOnMyTab());
		click(page(account, RegistFragment.class), R.id.btn_protocol);
		WebviewActivity web = follow(account, WebviewActivity.class);
		assertEquals("服务协议", ((TextView) web.findViewById(R.id.tv_main_title)).getText().toString());
		String url = shadowOf(web.getWebView()).getLastLoadedUrl();
		assertEquals("http://127.0.0.1:8090/protocol.html?platform=android", url);
		// Fetches the page over real HTTP to prove the server serves it: status 200 and an HTML
		// content type; disconnect releases the connection.
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, page.getResponseCode());
		assertTrue(page.getContentType().startsWith("text/html"));
		page.disconnect();
	}

	@Test
	public void resetResendsTheCodeAfterItsCountdownAndRefusesMismatchedPasswords() {
		Forget1Activity forget1 = Robolectric.buildActivity(Forget1Activity.class).setup().get();
		View f1 = forget1.getWindow().getDecorView();
		String phone = newPhone();
		server.store().addUser(phone, "oldpass", null, 0);
		type(f1, R.id.txt_phone, phone);
		click(f1, R.id.btn_veryficode);
		waitToast("验证码发送成功，请注意查收！");
		// The send button stays disabled during the countdown that follows a successful send.
		assertFalse(f1.findViewById(R.id.btn_veryficode).isEnabled());
		// Advances the main looper's clock by 60 seconds, running the countdown's delayed steps,
		// so the button is enabled again without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(f1.findViewById(R.id.btn_veryficode).isEnabled());

		// Builds Forget2 directly with the phone and verifyCode extras it reads, to test its own
		// check alone.
		Intent step2 = new Intent().putExtra("phone", phone).putExtra("verifyCode", server.store().lastSmsCode(phone));
		Forget2Activity forget2 = Robolectric.buildActivity(Forget2Activity.class, step2).setup().get();
		View f2 = forget2.getWindow().getDecorView();
		type(f2, R.id.txt_password, "newpass");
		// "newpas" differs from "newpass" by one letter; the mismatch is caught before any
		// request, and the screen stays open.
		type(f2, R.id.txt_password2, "newpas");
		click(f2, R.id.btn_ok);
		assertEquals("两个口令不一致!", ShadowToast.getTextOfLatestToast());
		assertFalse(forget2.isFinishing());
	}
}
