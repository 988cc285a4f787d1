/*
 * Shared base for the app's Robolectric tests. Each test class gets its own server on port 8090.
 * Before each test the static DataCache instance is dropped. After each test, the AsyncTask pool
 * and any thread running app, HTTP or image code must go idle before the next test begins.
 * Subclasses log in through the server's store, then drive the UI with idle, waitFor, settle and
 * drag, which pump the main looper while background threads run in real time.
 */
package com.galrevo.duobao;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galrevo.duobao.entity.User;
import com.galrevo.entity.AccessToken;
import com.galrevo.framework.cache.DataCache;
import com.galrevo.framework.util.HttpUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import stubserver.StubServer;

/**
 * Runs the app in Robolectric against the server stand-in, started once in-process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static StubServer server;

	/**
	 * Counter shared by every test class in the JVM, so each new account gets a distinct phone.
	 */
	private static int phones;

	/** A fresh server, with the seed's data, for each test class. */
	@BeforeClass
	public static void startServer() {
		server = StubServer.start(8090);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * Lets the loaders, requests and downloads that a test left running end in it: one that posts to the
	 * main looper while the next test starts runs before that test has an application.
	 */
	@After
	public void finishLoaders() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && !backgroundWorkRunning());
	}

	/** Whether another thread runs the app's code, a request or an image load. */
	private static boolean backgroundWorkRunning() {
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			// The test thread is skipped, since it is itself running this package's code.
			for (StackTraceElement frame : t.getKey() == Thread.currentThread() ? new StackTraceElement[0] : t.getValue()) {
				String c = frame.getClassName();
				if (c.startsWith("com.galrevo.") || c.startsWith("com.loopj.") || c.endsWith(".LoadAndDisplayImageTask")) {
					return true;
				}
			}
		}
		return false;
	}

	/** Registers a new account in the stand-in and logs the app in as it; returns its phone. */
	protected static String loginNewUser(double coins) throws Exception {
		// The first call yields "13900000001": the counter padded to eight digits after 139.
		String phone = String.format("139%08d", ++phones);
		server.store().addUser(phone, "123456", "用户" + phones, coins);
		loginAs(phone);
		return phone;
	}

	protected static void loginAs(String phone) throws Exception {
		AccessToken token = new AccessToken();
		token.setAccess_token(server.store().login(phone));
		DataCache.getInstance().keepToken(token);
		// The cached user is what user/get returns for the new account, not one built locally.
		DataCache.getInstance().keepUser(HttpUtils.requestPost("user/get", new HashMap<String, Object>(), User.class));
	}

	@Before
	public void freshCaches() throws Exception {
		// DataCache keeps the preferences of the application it was first made with.
		Field cache = DataCache.class.getDeclaredField("cache");
		cache.setAccessible(true);
		// Setting the static field to null drops the old instance; if the field is renamed,
		// getDeclaredField throws and every test fails here.
		cache.set(null, null);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, waiting for background loaders (15 s at most). */
	protected static void waitFor(Callable<Boolean> condition) {
		// Counted in steps: inside Robolectric System.currentTimeMillis is the paused fake clock.
		try {
			for (int step = 0; !Boolean.TRUE.equals(condition.call()); step++) {
				// Gives up after 1501 sleeps of 10 ms, about 15 s.
				if (step > 1500) {
					throw new AssertionError("timed out waiting");
				}
				Thread.sleep(10);
				// The sleep lets real background threads make progress; idle then runs what they
				// posted to the main looper.
				idle();
			}
		} catch (RuntimeException | Error e) {
			// Assertion failures and runtime errors keep their type; only checked exceptions from
			// the condition are wrapped.
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Lets background work and the main looper run for about that long. */
	protected static void settle(long millis) {
		int[] steps = {0};
		// The array lets the lambda keep a count. For 1500 ms the condition holds on its 150th
		// call, after 149 steps; 10 ms or less returns at once.
		waitFor(() -> ++steps[0] * 10 >= millis);
	}

	/** A finger drag on the view from one height to another: a pull to refresh or to load more. */
	protected static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten evenly spaced moves, 1 ms apart: a drag from 100 to 600 lands at 150, 200 and so
			// on up to 600.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 100, toY, 0));
		idle();
	}
}
