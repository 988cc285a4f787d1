/*
 * Exercises the my tab, the profile screen and its editors, the avatar upload, password change and
 * the level screen, each against the test server's store. The static helpers are shared with
 * CoinTest. text reads a TextView. next consumes the intent a screen started and builds that
 * screen. choose answers a UIMenu by returning its result code to the screen that asked. map
 * builds request parameters. Profile changes are checked twice, on the screens and through
 * user/get, so a value shown but not saved, or saved but not shown, fails the test.
 */
package com.galrevo.duobao.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrevo.duobao.AppTestBase;
import com.galrevo.duobao.MainActivity;
import com.galrevo.duobao.MyApplication;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.ReturnStatus;
import com.galrevo.duobao.entity.User;
import com.galrevo.duobao.tab5.info.InfoActivity;
import com.galrevo.duobao.tab5.info.activity.AccountActivity;
import com.galrevo.duobao.tab5.info.activity.MyLevelActivity;
import com.galrevo.duobao.tab5.info.activity.NickActivity;
import com.galrevo.framework.ui.menu.UIMenu;
import com.galrevo.framework.util.DateUtil;
import com.galrevo.framework.util.HttpUtils;
import com.galrevo.framework.util.PathUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** The my tab, the profile screen and its editors, password and level. */
public class MineTest extends AppTestBase {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Starts the screen that the given one started last, with its intent. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity consumes the intent, so two calls for the same screen would fail.
		// The class check catches a screen that started something other than expected.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// setup() runs create, start and resume, so the returned screen has its views and has
		// begun its loads.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Picks a row in the UIMenu the screen opened and hands its result back to the screen. */
	static void choose(Activity from, int row) {
		// The original intent is peeked before next() consumes it, because receiveResult needs the
		// intent the request was made with to route the answer back.
		Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
		UIMenu menu = next(from, UIMenu.class);
		ListView list = menu.findViewById(R.id.list);
		// performItemClick gets a freshly built row view, with the row index as both position and
		// ID.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		assertTrue(menu.isFinishing());
		// Only the menu's result code is handed back, with null data, so the caller must work out
		// the choice from the code.
		shadowOf(from).receiveResult(intent, shadowOf(menu).getResultCode(), null);
	}

	/**
	 * Arguments are read as key, value pairs. Keys must be Strings, an odd count throws on the
	 * last key, and a repeated key keeps its later value.
	 */
	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** How many data-change listeners the application holds. */
	static int dataListeners() throws Exception {
		// Reads the private dataChangeListeners list of the application instance by reflection,
		// which gives tests a count to compare before and after a screen's lifecycle.
		java.lang.reflect.Field f = MyApplication.class.getDeclaredField("dataChangeListeners");
		f.setAccessible(true);
		return ((java.util.List<?>) f.get(MyApplication.getInstance())).size();
	}

	private InfoActivity openInfo(MainActivity main) {
		// idle() lets the my tab build its views before its avatar button is looked up.
		main.findViewById(R.id.Btn_tab_my).performClick();
		idle();
		main.findViewById(R.id.btn_avatar).performClick();
		return next(main, InfoActivity.class);
	}

	@Test
	public void myTabShowsNickCoinsAndPointsFromTheStore() throws Exception {
		// The user is created with nickname 小明 and 37 coins, and gets 1250 points. The tab must
		// show these as 小明, 37 and "(1250)".
		server.store().addUser("13700000001", "123456", "小明", 37);
		server.store().setJifen("13700000001", 1250);
		loginAs("13700000001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.Btn_tab_my).performClick();
		// The null check comes first because the tab's views may not exist yet when the wait
		// starts.
		waitFor(() -> main.findViewById(R.id.txt_score) != null && "(1250)".equals(text(main, R.id.txt_score)));
		assertEquals("小明", text(main, R.id.txt_nick));
		assertEquals("37", text(main, R.id.txt_duobaobi));
		assertEquals(View.VISIBLE, main.findViewById(R.id.regionLogined).getVisibility());
		assertEquals("签到0天", text(main, R.id.txt_qiandao));
	}

	/** The badges: an unclaimed prize shows 中奖, a missing address shows the hint. */
	@Test
	public void myTabShowsWinBadgeForAnUnclaimedPrize() throws Exception {
		// Starts with 5 coins and no address, which is why the address hint is expected to be
		// visible.
		String phone = loginNewUser(5);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.Btn_tab_my).performClick();
		waitFor(() -> main.findViewById(R.id.txt_nick) != null && text(main, R.id.txt_nick).length() > 0);
		// Lets the tab's loads finish, so that a hidden win badge means no prize, not a load still
		// under way.
		settle(500);
		assertEquals(View.GONE, main.findViewById(R.id.txt_zhongjiang).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.txt_location_invalid).getVisibility());

		// Buys out a two-place term alone and wins it.
		String term = server.store().currentTermID("1012");
		assertTrue(HttpUtils.requestPost("cart/insert", map("itemTermID", term), ReturnStatus.class).isSuccess());
		Map<?, ?> page = HttpUtils.requestPost("cart/page", map("offset", 0, "limit", 10), Map.class);
		Object cartID = ((Map<?, ?>) ((java.util.List<?>) page.get("rows")).get(0)).get("cartID");
		// Paying 2 coins buys both places of term 1012, so the reveal must pick this user.
		assertTrue(HttpUtils.requestPost("order/pay", map("cartIDs", "[\"" + cartID + "\"]", "duobaobis", "[2]"),
				ReturnStatus.class).isSuccess());
		server.store().revealNow(term);
		assertEquals(server.store().personID(phone), server.store().termCopy(term).getReward().getPersonID());

		// Switching to home and back makes the my tab load again, which is when the badge must
		// appear.
		main.findViewById(R.id.Btn_tab_home).performClick();
		main.findViewById(R.id.Btn_tab_my).performClick();
		waitFor(() -> main.findViewById(R.id.txt_zhongjiang).getVisibility() == View.VISIBLE);
	}

	@Test
	public void nickGenderAndBirthdayShowOnReturnAndInUserGet() throws Exception {
		loginNewUser(5);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		InfoActivity info = openInfo(main);
		assertEquals("保密", text(info, R.id.txt_sex));
		assertEquals("未设置", text(info, R.id.txt_birthday));

		info.findViewById(R.id.nickRegion).performClick();
		NickActivity nick = next(info, NickActivity.class);
		((EditText) nick.findViewById(R.id.txt_nick)).setText("新昵称");
		nick.findViewById(R.id.tv_right).performClick();
		waitFor(nick::isFinishing);
		assertEquals("新昵称", text(info, R.id.txt_nick));
		assertEquals("新昵称", text(main, R.id.txt_nick));

		info.findViewById(R.id.sexRegion).performClick();
		// Row 1 of the gender menu is expected to give 女.
		choose(info, 1);
		waitFor(() -> "女".equals(text(info, R.id.txt_sex)));

		info.findViewById(R.id.birthdayRegion).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so (1995, 5, 20) is 20 June, shown as "1995-06-20".
		picker.updateDate(1995, 5, 20);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "1995-06-20".equals(text(info, R.id.txt_birthday)));

		User u = HttpUtils.requestPost("user/get", User.class);
		assertEquals("新昵称", u.getNickName());
		assertEquals("女", u.getGender());
		assertEquals("1995-06-20", DateUtil.format(u.getBirthday()));
	}

	/** Server rules: an empty nickname or a future birthday is refused, and the screens keep the old value. */
	@Test
	public void refusedProfileChangesKeepTheOldValues() throws Exception {
		loginNewUser(0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		InfoActivity info = openInfo(main);
		String before = text(info, R.id.txt_nick);
		info.findViewById(R.id.nickRegion).performClick();
		NickActivity nick = next(info, NickActivity.class);
		((EditText) nick.findViewById(R.id.txt_nick)).setText("   ");
		nick.findViewById(R.id.tv_right).performClick();
		settle(1000);
		// The nickname screen stays open after the server refuses, and the stored nickname is
		// unchanged.
		assertFalse(nick.isFinishing());
		assertEquals(before, HttpUtils.requestPost("user/get", User.class).getNickName());

		info.findViewById(R.id.birthdayRegion).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 0 is January, so the date is 1 January 2100, a future birthday the server refuses.
		picker.updateDate(2100, 0, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(1000);
		// The screen still shows 未设置, and the server keeps a null birthday.
		assertEquals("未设置", text(info, R.id.txt_birthday));
		assertEquals(null, HttpUtils.requestPost("user/get", User.class).getBirthday());
	}

	@Test
	public void newAvatarIsUploadedAndShownFromTheImageHost() throws Exception {
		loginNewUser(0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		InfoActivity info = openInfo(main);
		android.widget.ImageView avatar = info.findViewById(R.id.avatar);
		android.graphics.drawable.Drawable placeholder = avatar.getDrawable();

		// A 40×40 red PNG in the temp path serves as the gallery photo the app receives.
		File photo = new File(PathUtil.getTempPath(), "photo.png");
		Bitmap bmp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		info.findViewById(R.id.avatarRegion).performClick();
		choose(info, 0); // 相册
		Intent pick = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answers the gallery pick with a file Uri, after which the app is expected to start a
		// crop on that same Uri.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		// The crop screen writes its output where the app asked.
		Intent crop = shadowOf(info).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.fromFile(photo), crop.getData());
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Acts as the crop screen by copying the photo to the output Uri the app supplied.
		// Files.copy throws if that file already exists.
		Files.copy(photo.toPath(), new File(out.getPath()).toPath());
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());

		waitFor(() -> "更新头像成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The face key comes from user/get and names both the hosted image and the local copies.
		String face = HttpUtils.requestPost("user/get", User.class).getFaceImage();
		assertTrue(face.startsWith("a"));
		byte[] served;
		try (InputStream in = new URL("http://127.0.0.1:8090/image/" + face).openStream()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			in.transferTo(b);
			served = b.toByteArray();
		}
		// The host keeps the bytes the app uploaded (the app keeps a copy under the same key).
		assertArrayEquals(Files.readAllBytes(new File(PathUtil.getAvatarPath(), face).toPath()), served);
		// The screen shows the picture it fetched from the image host.
		File shown = new File(PathUtil.getAvatarPath(), face + "_avatar");
		// The drawable must differ from the placeholder taken before the upload, which shows the
		// screen loaded the fetched picture.
		waitFor(() -> shown.length() > 0 && avatar.getDrawable() != placeholder);
		assertArrayEquals(served, Files.readAllBytes(shown.toPath()));
	}

	@Test
	public void passwordChangeRefusesWrongOldPasswordAndTakesTheRightOne() throws Exception {
		String phone = loginNewUser(0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		InfoActivity info = openInfo(main);
		info.findViewById(R.id.accountRegion).performClick();
		AccountActivity acc = next(info, AccountActivity.class);

		((EditText) acc.findViewById(R.id.txt_oldpwd)).setText("654321");
		((EditText) acc.findViewById(R.id.txt_pwd)).setText("abcdef");
		((EditText) acc.findViewById(R.id.txt_pwd2)).setText("abcdef");
		acc.findViewById(R.id.tv_right).performClick();
		settle(1000);
		assertFalse(acc.isFinishing());
		// The refused change leaves the old password working.
		assertTrue(HttpUtils.requestPost("user/login", map("phone", phone, "pwd", "123456"), ReturnStatus.class).isSuccess());

		((EditText) acc.findViewById(R.id.txt_oldpwd)).setText("123456");
		acc.findViewById(R.id.tv_right).performClick();
		waitFor(acc::isFinishing);
		assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());
		// After the change the old password fails and the new one logs in.
		assertFalse(HttpUtils.requestPost("user/login", map("phone", phone, "pwd", "123456"), ReturnStatus.class).isSuccess());
		assertTrue(HttpUtils.requestPost("user/login", map("phone", phone, "pwd", "abcdef"), ReturnStatus.class).isSuccess());
	}

	@Test
	public void levelScreenShowsLevelExperienceAndThresholds() throws Exception {
		loginNewUser(0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		InfoActivity info = openInfo(main);
		assertEquals("夺宝黄铜", text(info, R.id.txt_level));
		info.findViewById(R.id.levelRegion).performClick();
		MyLevelActivity level = next(info, MyLevelActivity.class);
		// txt_exp6 holds the last threshold, so waiting on its "50000" waits for the level data to
		// load.
		waitFor(() -> "50000".equals(text(level, R.id.txt_exp6)));
		assertEquals("夺宝黄铜", text(level, R.id.txt_level));
		// A new user has 0 experience at the lowest level, with 100 as the next threshold.
		assertEquals("0", text(level, R.id.txt_exp));
		assertEquals("/100", text(level, R.id.txt_exp_next));
		int[] ids = {R.id.txt_exp1, R.id.txt_exp2, R.id.txt_exp3, R.id.txt_exp4, R.id.txt_exp5};
		// Thresholds expected for levels 1 to 5, with level 6 at 50000 checked above.
		String[] scores = {"0", "100", "500", "2000", "10000"};
		for (int i = 0; i < ids.length; i++) {
			assertEquals(scores[i], text(level, ids[i]));
		}
		assertNotEquals(View.GONE, level.findViewById(R.id.txt_exp_next).getVisibility());
	}

	@Test
	public void aClosedProfileScreenLeavesNoListenerBehind() throws Exception {
		loginNewUser(0);
		int before = dataListeners();
		// Runs the profile screen through its whole lifecycle. The count must return to its
		// earlier value, so whatever the screen registers is removed by destroy.
		Robolectric.buildActivity(InfoActivity.class).setup().pause().stop().destroy();
		assertEquals(before, dataListeners());
	}

	/** A gallery that gives no file path column, as many do. */
	public static class NoPathProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Whatever projection is asked, the cursor has only a display name column and one row,
			// so no file path can be read from it.
			MatrixCursor c = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
			c.addRow(new Object[] {"photo.png"});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// Reports a PNG type for every Uri, so the picked item passes as an image.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void aPickedPictureWithoutAFilePathIsReportedNotFound() throws Exception {
		loginNewUser(0);
		// Registers the provider under the authority "gallery.test", so the content Uri below
		// resolves to it.
		Robolectric.buildContentProvider(NoPathProvider.class).create("gallery.test");
		InfoActivity info = openInfo(Robolectric.buildActivity(MainActivity.class).setup().get());
		info.findViewById(R.id.avatarRegion).performClick();
		choose(info, 0); // 相册
		Intent pick = shadowOf(info).getNextStartedActivity();
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/1")));
		// The app reports the picture as not found and starts no crop, which the null next intent
		// confirms.
		assertEquals("找不到图片", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(info).getNextStartedActivity());
	}
}
