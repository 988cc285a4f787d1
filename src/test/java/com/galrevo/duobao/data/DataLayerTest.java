/*
 * Checks how AsyncLoader, started from a bare activity the way screens start it, reacts to
 * HttpUtils answers. A refused status ends as a toast. An unknown token clears the login and
 * starts AccountActivity. A token dropped from DataCache stays absent once the caches are rebuilt.
 * Each case wraps its request in load, which returns only after onDataFinish has fired, so the
 * assertions see toasts, login state and started intents after the loader has finished reacting.
 */
package com.galrevo.duobao.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galrevo.duobao.AppTestBase;
import com.galrevo.duobao.MyApplication;
import com.galrevo.duobao.account.AccountActivity;
import com.galrevo.duobao.entity.ReturnStatus;
import com.galrevo.duobao.entity.User;
import com.galrevo.entity.AccessToken;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.cache.DataCache;
import com.galrevo.framework.util.HttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** AsyncLoader's handling of HttpUtils' answers from the server stand-in, and the kept token. */
public class DataLayerTest extends AppTestBase {

	/** Runs one AsyncLoader from an activity, as the screens do, and waits for its end. */
	private Activity load(final Loading work) {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A one-element array lets the anonymous listener set a flag that this method then reads;
		// a plain local would have to be final and could not be assigned.
		final boolean[] done = {false};
		new AsyncLoader<Object>(activity, new AsyncLoader.OnLoadListener<Object>() {
			public void onDataStart(AsyncLoader<Object> l) {
			}

			public Object doInBackground(AsyncLoader<Object> l, Object... params) throws Exception {
				// The request runs on the loader's background path and the listener's data
				// callbacks are empty, so any toast or screen change the tests see comes from
				// AsyncLoader's own handling of the result or exception.
				return work.run();
			}

			public void onDataProgress(AsyncLoader<Object> l, Object... values) {
			}

			public void onDataGet(AsyncLoader<Object> l, Object result) {
			}

			public void onDataFail(AsyncLoader<Object> l, Exception e) {
			}

			public void onDataFinish(AsyncLoader<Object> l) {
				done[0] = true;
			}
		}).execute();
		// Polls until onDataFinish has run; returning any earlier would let the assertions race
		// the loader.
		waitFor(() -> done[0]);
		// The activity is handed back so a test can ask its shadow which intent the loader's
		// reaction started.
		return activity;
	}

	interface Loading {
		Object run() throws Exception;
	}

	@Test
	public void aRefusedReturnStatusIsShownToTheUser() {
		load(() -> {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("phone", "13700000009");
			map.put("pwd", "x");
			// Only checks that some non-empty toast follows a refused login, not its wording.
			return HttpUtils.requestPost("user/login", map, ReturnStatus.class);
		});
		assertNotNull(ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
	}

	@Test
	public void anUnknownTokenLogsOutAndOpensTheLoginScreen() throws Exception {
		loginNewUser(0);
		AccessToken stale = new AccessToken();
		stale.setAccess_token("no-such-token");
		// Swaps in a token the server has never issued while the app still counts as logged in, as
		// the next line asserts, so the logout that follows can only come from the server's
		// answer.
		DataCache.getInstance().keepToken(stale);
		assertTrue(MyApplication.getInstance().isLogined());

		Activity activity = load(() -> HttpUtils.requestPost("user/get", new HashMap<String, Object>(), User.class));
		assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
		assertFalse(MyApplication.getInstance().isLogined());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void aDroppedTokenIsNotReadBackFromTheStore() throws Exception {
		loginNewUser(0);
		// Drops the kept token, then rebuilds the caches before reading, so the null checked comes
		// back through a fresh cache rather than from a value still held in memory.
		DataCache.getInstance().keepToken(null);
		freshCaches();
		assertNull(DataCache.getInstance().readToken());
	}
}
