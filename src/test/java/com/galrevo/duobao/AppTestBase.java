package com.galrevo.duobao;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galrevo.framework.cache.DataCache;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Runs the app in Robolectric against the server stand-in, started once in-process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static StubServer server;

	@BeforeClass
	public static void startServer() {
		if (server == null) {
			server = StubServer.start(8090);
		}
	}

	@Before
	public void freshCaches() throws Exception {
		// DataCache keeps the preferences of the application it was first made with.
		Field cache = DataCache.class.getDeclaredField("cache");
		cache.setAccessible(true);
		cache.set(null, null);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, waiting for background loaders. */
	protected static void waitFor(Callable<Boolean> condition) {
		long deadline = System.currentTimeMillis() + 15000;
		try {
			while (!Boolean.TRUE.equals(condition.call())) {
				if (System.currentTimeMillis() > deadline) {
					throw new AssertionError("timed out waiting");
				}
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} catch (RuntimeException | Error e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
