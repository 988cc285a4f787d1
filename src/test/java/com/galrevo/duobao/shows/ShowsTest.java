/*
 * Covers posting a show for a shipped win and reading shows back. The flow runs from the wins row
 * through the intro to the editor, then adds photos through the menu, album or camera, crop and
 * upload chain. The platform side of that chain is played by hand: result intents are captured,
 * the expected files are written, and results are delivered with receiveResult. A media-store
 * provider and a gallery provider are registered on Robolectric's content resolver where the
 * editor needs them. Posted shows are then checked in the feed tab, in my shows, in an item's past
 * shows, in the detail screen and in the photo pager. Likes and the one-show-per-term rule are
 * checked against show/page on the server.
 */
package com.galrevo.duobao.shows;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrevo.duobao.MainActivity;
import com.galrevo.duobao.R;
import com.galrevo.duobao.cart.CartTest;
import com.galrevo.duobao.entity.FlipInfo;
import com.galrevo.duobao.entity.MItemTerm;
import com.galrevo.duobao.entity.MOrderShow;
import com.galrevo.duobao.records.RecordsTestBase;
import com.galrevo.duobao.shaidan.ShaidanActivity;
import com.galrevo.duobao.shaidan.ShaidanDetailActivity;
import com.galrevo.duobao.shaidan.ShaidanNewActivity;
import com.galrevo.duobao.shaidan.ShaidanNewYoujiangActivity;
import com.galrevo.duobao.shangpin.ShangpinDetailActivity;
import com.galrevo.duobao.tab5.zhongjiang.MyZhongJiangActivity;
import com.galrevo.duobao.user.UserActivity;
import com.galrevo.duobao.zhongjiang.ZhongJiangRecordActivity;
import com.galrevo.framework.image.ImagePagerActivity;
import com.galrevo.framework.ui.menu.UIMenu;
import com.galrevo.framework.util.HttpUtils;
import com.galrevo.framework.util.PathUtil;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

/** 晒单: writing a show with photos, the feed, my and an item's shows, likes, detail, photo pager. */
public class ShowsTest extends RecordsTestBase {

	/** A picture file as the album or the camera leaves it. */
	static void picture(File f, int color) throws Exception {
		// Writes a 40 by 30 JPEG of one solid color at quality 90. Parent directories are created
		// first, because the camera output path may not exist yet.
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** The device's media store, which the platform asks to scan a camera's file:// output. */
	static void mediaStore() {
		// Only call is answered: it returns a file Uri for arg under EXTRA_STREAM. The other
		// operations are not used here and return null or 0.
		ContentProvider media = new ContentProvider() {
			@Override
			public Bundle call(String method, String arg, Bundle extras) {
				Bundle out = new Bundle();
				out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
				return out;
			}

			@Override public boolean onCreate() { return true; }
			@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
			@Override public String getType(Uri u) { return null; }
			@Override public Uri insert(Uri u, ContentValues v) { return null; }
			@Override public int delete(Uri u, String s, String[] a) { return 0; }
			@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		};
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		media.attachInfo(RuntimeEnvironment.getApplication(), info);
		// attachInfo binds the provider to the application and the MediaStore authority.
		// Registering it then routes resolver calls for that authority to this provider.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
	}

	/** 晒单 on a shipped win in my wins, through the intro, to the editor. */
	static ShaidanNewActivity openEditor(MainActivity main) {
		MyZhongJiangActivity wins = start(MyZhongJiangActivity.class, fromMine(main, R.id.mine_win_line));
		ListView list = (ListView) wins.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() > 0);
		View row = row(list, 0);
		assertTrue(texts(row), texts(row).contains("[晒单]"));
		row.findViewById(R.id.confirm).performClick();
		ShaidanNewYoujiangActivity intro = start(ShaidanNewYoujiangActivity.class, shadowOf(wins).getNextStartedActivity());
		Intent next = shadowOf(intro).getNextStartedActivity();
		// If the intro has already forwarded to the editor, that intent is used as is; otherwise
		// its confirm is tapped. In both cases the intro must be finishing.
		if (next == null) {
			intro.findViewById(R.id.confirm).performClick();
			next = shadowOf(intro).getNextStartedActivity();
		}
		assertTrue(intro.isFinishing());
		return start(ShaidanNewActivity.class, next);
	}

	/** Adds a photo: the photo button → the menu (album or camera) → that app → the crop app → the upload. */
	static void addPhoto(ShaidanNewActivity form, boolean camera) throws Exception {
		form.findViewById(R.id.btn_choose).performClick();
		// The photo button opens UIMenu for a result, and that intent is kept so the menu's result
		// code can be handed back.
		Intent menuIntent = shadowOf(form).getNextStartedActivityForResult().intent;
		UIMenu menu = Robolectric.buildActivity(UIMenu.class, menuIntent).setup().get();
		// Menu item 1 is the camera and item 0 the album.
		shadowOf((ListView) menu.findViewById(R.id.list)).performItemClick(camera ? 1 : 0);
		shadowOf(form).receiveResult(menuIntent, shadowOf(menu).getResultCode(), null);
		Intent source = shadowOf(form).getNextStartedActivityForResult().intent;
		if (camera) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, source.getAction());
			// Fills the camera's EXTRA_OUTPUT path with a picture before returning RESULT_OK with
			// no data.
			picture(new File(((Uri) source.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 0xffcc6633);
			shadowOf(form).receiveResult(source, Activity.RESULT_OK, null);
		} else {
			assertEquals(Intent.ACTION_PICK, source.getAction());
			// nanoTime gives each album file its own name within a run.
			File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album-" + System.nanoTime() + ".jpg");
			picture(picked, 0xff3366cc);
			shadowOf(form).receiveResult(source, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		}
		Intent crop = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Copies the crop input to the crop output path, which is where a crop app would leave its
		// result.
		Files.copy(new File(crop.getData().getPath()).toPath(), new File(out.getPath()).toPath());
		ViewGroup region = (ViewGroup) form.findViewById(R.id.imgRegion);
		// The child count is taken before the crop result is delivered. The upload finishes later,
		// so the helper waits for exactly one more thumbnail and the upload toast.
		int before = region.getChildCount();
		shadowOf(form).receiveResult(crop, Activity.RESULT_OK, null);
		waitFor(() -> region.getChildCount() == before + 1);
		assertEquals("上传成功!", ShadowToast.getTextOfLatestToast());
	}

	/** Posts a show with the text and that many photos (album, then camera); returns the editor. */
	static ShaidanNewActivity post(MainActivity main, String text, int photos) throws Exception {
		// Storage is marked mounted and the media store registered so the camera branch of
		// addPhoto can run.
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		mediaStore();
		ShaidanNewActivity form = openEditor(main);
		for (int i = 0; i < photos; i++) {
			// Odd indexes use the camera, so photos alternate album then camera; two photos give
			// one of each.
			addPhoto(form, i % 2 == 1);
		}
		((TextView) form.findViewById(R.id.content)).setText(text);
		// Returns without waiting. Callers wait for the editor to finish or for a toast.
		form.findViewById(R.id.confirm).performClick();
		return form;
	}

	static ListView feed(MainActivity main) {
		main.findViewById(R.id.Btn_tab_find).performClick();
		idle();
		// The feed is the third fragment of the main screen.
		return (ListView) main.mFragments[2].getView().findViewById(R.id.list);
	}

	static byte[] get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// transferTo copies the whole body, so the bytes can be compared with the stored file.
			in.transferTo(out);
			return out.toByteArray();
		}
	}

	static List<MOrderShow> feedPage() throws Exception {
		FlipInfo<MOrderShow> page = HttpUtils.requestPost("show/page", new HashMap<String, Object>(),
				new TypeToken<FlipInfo<MOrderShow>>() {}.getType());
		// Only the first page's rows are returned.
		return page.getRows();
	}

	@Test
	public void aShowWithTwoPhotosIsPostedAndListedInTheFeedMyShowsAndTheItemsShows() throws Exception {
		loginNewUser(100);
		// The win must be shipped, because openEditor needs the wins row to offer the show action.
		winShipped("1011");
		MainActivity main = main();
		ShaidanNewActivity form = post(main, "手环到了，很好用", 2);
		waitFor(form::isFinishing);
		assertEquals("发布晒单成功！", ShadowToast.getTextOfLatestToast());

		ListView feed = feed(main);
		waitFor(() -> feed.getAdapter().getCount() > 0 && texts(row(feed, 0)).contains("[手环到了，很好用]"));
		View row = row(feed, 0);
		// Two photos make img2 visible and leave img3 gone.
		assertEquals(View.VISIBLE, row.findViewById(R.id.img2).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.img3).getVisibility());
		waitFor(() -> ((ImageView) row.findViewById(R.id.img1)).getDrawable() != null
				&& ((ImageView) row.findViewById(R.id.img2)).getDrawable() != null);
		// the thumbnails are the image host's pictures, as uploaded
		row.findViewById(R.id.img1).performClick();
		// Tapping a thumbnail opens the pager with every photo's URL.
		String[] urls = shadowOf(main).getNextStartedActivity().getStringArrayExtra("image_urls");
		assertEquals(2, urls.length);
		for (String url : urls) {
			// The id sits between the last '/' and "@!"; for example, ".../abc@!x" gives "abc".
			// The served bytes must equal the stored file named id plus "_style400".
			String id = url.substring(url.lastIndexOf('/') + 1, url.indexOf("@!"));
			assertArrayEquals(get(url), Files.readAllBytes(new File(PathUtil.getAvatarPath(), id + "_style400").toPath()));
		}

		ShaidanActivity mine = start(ShaidanActivity.class, fromMine(main, R.id.mine_copying_line));
		ListView mineList = (ListView) mine.findViewById(R.id.list);
		waitFor(() -> mineList.getAdapter().getCount() == 1);
		assertTrue(texts(row(mineList, 0)).contains("[手环到了，很好用]"));

		Intent toDetail = new Intent(RuntimeEnvironment.getApplication(), ShangpinDetailActivity.class);
		// After the win, currentTermID gives the item's next term. Its detail screen lists the
		// item's past shows, the new one among them.
		toDetail.putExtra("itemTermID", server.store().currentTermID("1011"));
		ShangpinDetailActivity detail = Robolectric.buildActivity(ShangpinDetailActivity.class, toDetail).setup().get();
		waitFor(() -> ((TextView) detail.findViewById(R.id.title)).getText().length() > 0);
		detail.findViewById(R.id.btn_shaidan).performClick();
		ShaidanActivity past = start(ShaidanActivity.class, shadowOf(detail).getNextStartedActivity());
		ListView pastList = (ListView) past.findViewById(R.id.list);
		waitFor(() -> pastList.getAdapter().getCount() > 0);
		assertTrue(texts(row(pastList, 0)).contains("[手环到了，很好用]"));
	}

	@Test
	public void anEmptyTextIsRefusedOnTheScreen() throws Exception {
		loginNewUser(100);
		winShipped("1011");
		ShaidanNewActivity form = openEditor(main());
		form.findViewById(R.id.confirm).performClick();
		// idle lets the toast post before it is read.
		idle();
		assertEquals("晒单之前说点儿什么吧!", ShadowToast.getTextOfLatestToast());
		assertTrue(!form.isFinishing());
	}

	/** A gallery whose answer has no file path: an empty answer, or a row without the path column. */
	@Test
	public void aPickedPictureWithoutAFilePathIsRefusedOnTheScreen() throws Exception {
		loginNewUser(100);
		winShipped("1011");
		ShaidanNewActivity form = openEditor(main());
		ContentProvider gallery = new ContentProvider() {
			@Override
			public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
				// "/empty" answers with a DATA column but no rows. Any other path answers with one
				// row that has no DATA column, so neither answer carries a file path.
				if (u.getPath().equals("/empty")) {
					return new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
				}
				MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DISPLAY_NAME });
				c.addRow(new Object[] { "a.jpg" });
				return c;
			}

			@Override public boolean onCreate() { return true; }
			@Override public String getType(Uri u) { return null; }
			@Override public Uri insert(Uri u, ContentValues v) { return null; }
			@Override public int delete(Uri u, String s, String[] a) { return 0; }
			@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		};
		ShadowContentResolver.registerProviderInternal("gallery", gallery);
		for (String picked : new String[] { "content://gallery/empty", "content://gallery/named" }) {
			form.findViewById(R.id.btn_choose).performClick();
			// The menu's result goes back with code 1. The form's next intent is then taken as the
			// pick request.
			shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, 1, null);
			Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
			shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(picked)));
			assertEquals("找不到图片", ShadowToast.getTextOfLatestToast());
			// The toast is reset so the second pick checks its own toast.
			ShadowToast.reset();
		}
	}

	@Test
	public void likingAShowRaisesItsCountOnce() throws Exception {
		loginNewUser(100);
		winShipped("1011");
		MainActivity main = main();
		waitFor(post(main, "第一次中奖", 1)::isFinishing);
		// A second user likes the show, so the liker is not its author.
		loginNewUser(0);
		ListView feed = feed(main);
		waitFor(() -> feed.getAdapter().getCount() > 0 && texts(row(feed, 0)).contains("[第一次中奖]"));
		View row = row(feed, 0);
		assertEquals("0", ((TextView) row.findViewById(R.id.zanCount)).getText().toString());
		row.findViewById(R.id.btn_zan).performClick();
		waitFor(() -> "点赞成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", ((TextView) row.findViewById(R.id.zanCount)).getText().toString());
		assertTrue(row.findViewById(R.id.zan_img).isSelected());
		// The server must record exactly one liker.
		assertEquals(1, feedPage().get(0).getPraisePeronIDs().size());
	}

	@Test
	public void theDetailShowsTheTextTheWinnerAndTheTermAndAPhotoOpensThePager() throws Exception {
		loginNewUser(100);
		String termID = winShipped("1011");
		MainActivity main = main();
		waitFor(post(main, "晒一晒", 2)::isFinishing);
		ListView feed = feed(main);
		waitFor(() -> feed.getAdapter().getCount() > 0 && texts(row(feed, 0)).contains("[晒一晒]"));
		// Clicking the feed row opens the show's detail.
		feed.performItemClick(row(feed, 0), 0, 0);
		ShaidanDetailActivity detail = start(ShaidanDetailActivity.class, shadowOf(main).getNextStartedActivity());
		MItemTerm term = server.store().termCopy(termID);
		waitFor(() -> ((TextView) detail.findViewById(R.id.title)).getText().length() > 0);
		// The title, winning code and nickname must all match the server's copy of the term.
		assertEquals("(第" + term.getTermNumber() + "期)小米手环2 心率版", ((TextView) detail.findViewById(R.id.title)).getText().toString());
		assertEquals("中奖号码:" + term.getReward().getRewardCode(), ((TextView) detail.findViewById(R.id.num)).getText().toString());
		assertEquals(term.getReward().getNickName(), ((TextView) detail.findViewById(R.id.name)).getText().toString());
		assertEquals("晒一晒", ((TextView) detail.findViewById(R.id.content)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.img1).getVisibility());


		// A freshly bound feed row is used to open the pager from its second thumbnail.
		View row = row(feed, 0);
		row.findViewById(R.id.img2).performClick();
		ImagePagerActivity pager = start(ImagePagerActivity.class, shadowOf(main).getNextStartedActivity());
		// The pager starts at index 1 and the indicator reads "2/2".
		assertEquals(1, ((ViewPager) pager.findViewById(R.id.pager)).getCurrentItem());
		assertEquals("2/2", ((TextView) pager.findViewById(R.id.indicator)).getText().toString());
	}

	@Test
	public void theIntroIsSkippedOnceConfirmedAndATermTakesOneShowOnly() throws Exception {
		loginNewUser(100);
		String termID = winShipped("1011");
		MainActivity main = main();
		waitFor(post(main, "第一篇", 1)::isFinishing);

		MyZhongJiangActivity wins = start(MyZhongJiangActivity.class, fromMine(main, R.id.mine_win_line));
		ListView list = (ListView) wins.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() > 0);
		row(list, 0).findViewById(R.id.confirm).performClick();
		ShaidanNewYoujiangActivity intro = start(ShaidanNewYoujiangActivity.class, shadowOf(wins).getNextStartedActivity());
		// With the intro confirmed once already, it finishes at once and forwards to the editor.
		assertTrue(intro.isFinishing());
		ShaidanNewActivity form = start(ShaidanNewActivity.class, shadowOf(intro).getNextStartedActivity());
		((TextView) form.findViewById(R.id.content)).setText("第二篇");
		form.findViewById(R.id.confirm).performClick();
		// A second show for the same term is refused with a toast, and the editor stays open.
		waitFor(() -> "该奖品已经晒过单了".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!form.isFinishing());
		// Counts the feed's shows for this term; exactly one must exist.
		int shows = 0;
		for (MOrderShow x : feedPage()) {
			shows += termID.equals(x.getItemTermID()) ? 1 : 0;
		}
		assertEquals(1, shows);
	}

	@Test
	public void aLikeFromAnOlderListCountsOnceAndTappingAgainTakesItBack() throws Exception {
		String winner = loginNewUser(100);
		winShipped("1011");
		MainActivity main = main();
		waitFor(post(main, "求点赞", 1)::isFinishing);
		loginNewUser(0);
		ListView feed = feed(main);
		waitFor(() -> feed.getAdapter().getCount() > 0 && texts(row(feed, 0)).contains("[求点赞]"));
		Intent toUser = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class);
		toUser.putExtra("personID", server.store().personID(winner));
		UserActivity user = Robolectric.buildActivity(UserActivity.class, toUser).setup().get();
		user.findViewById(R.id.btn_shaidan).performClick();
		ShaidanActivity theirs = start(ShaidanActivity.class, shadowOf(user).getNextStartedActivity());
		ListView theirList = (ListView) theirs.findViewById(R.id.list);
		// Their list loads before the like, so its row holds data from before the like.
		waitFor(() -> theirList.getAdapter().getCount() == 1);

		View row = row(feed, 0);
		row.findViewById(R.id.btn_zan).performClick();
		waitFor(() -> "1".equals(((TextView) row.findViewById(R.id.zanCount)).getText().toString()));
		View older = row(theirList, 0);
		// Liking again from that older row must not add a second like: the row shows 1 and the
		// server still holds one liker.
		older.findViewById(R.id.btn_zan).performClick();
		waitFor(() -> "1".equals(((TextView) older.findViewById(R.id.zanCount)).getText().toString()));
		assertEquals(1, feedPage().get(0).getPraisePeronIDs().size());

		// Tapping the feed row again takes the like back, leaving 0 on screen and on the server.
		row.findViewById(R.id.btn_zan).performClick();
		waitFor(() -> "成功取消点赞!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", ((TextView) row.findViewById(R.id.zanCount)).getText().toString());
		assertEquals(0, feedPage().get(0).getPraisePeronIDs().size());
	}

	@Test
	public void theFeedsButtonsOpenMyWinRecordsAndGoHome() throws Exception {
		loginNewUser(100);
		String termID = winShipped("1011");
		MainActivity main = main();
		feed(main);
		// The feed fragment's view holds its title-bar buttons.
		View tab3 = main.mFragments[2].getView();
		tab3.findViewById(R.id.btn_right).performClick();
		ZhongJiangRecordActivity records = start(ZhongJiangRecordActivity.class, shadowOf(main).getNextStartedActivity());
		ListView list = (ListView) records.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = row(list, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_show).getVisibility());
		row.findViewById(R.id.btn_show).performClick();
		Intent intro = shadowOf(records).getNextStartedActivity();
		assertEquals(ShaidanNewYoujiangActivity.class.getName(), intro.getComponent().getClassName());
		// The intro intent carries the won term's id.
		assertEquals(termID, intro.getStringExtra("itemTermID"));

		tab3.findViewById(R.id.btn_go).performClick();
		idle();
		// The go button shows the first fragment and hides the feed.
		assertTrue(main.mFragments[0].isVisible());
		assertTrue(main.mFragments[2].isHidden());
	}

	/** A main screen closed after its shows tab was opened: a new show reloads the open feed alone. */
	@Test
	public void aClosedScreensFeedReloadsNoMore() throws Exception {
		loginNewUser(100);
		winShipped("1011");
		ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
		feed(closed.get());
		// Lets the closed screen's loads complete before it is destroyed, so none is still pending
		// afterwards.
		finishLoaders();
		closed.pause().stop().destroy();
		MainActivity main = main();
		ListView feed = feed(main);
		finishLoaders();
		// pages[0] is checked after the post. Only the open feed's single reload may reach
		// show/page, and the destroyed screen must add none.
		int[] pages = CartTest.requests("show/page");
		// No photos are added, so the post needs no media chain.
		waitFor(post(main, "关掉的不再刷新", 0)::isFinishing);
		waitFor(() -> feed.getAdapter().getCount() > 0 && texts(row(feed, 0)).contains("[关掉的不再刷新]"));
		finishLoaders();
		assertEquals(1, pages[0]);
	}
}
