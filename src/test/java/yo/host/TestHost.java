package yo.host;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.function.Supplier;

import org.robolectric.shadows.ShadowLooper;

import rs.lib.RsSystemContext;
import server.WeatherServer;

/**
 * Robolectric makes each test's application from this class instead of the manifest's Host (the
 * "Test" + name rule). The server stand-in is started first, so that Host points YoServer at it
 * whichever test runs first, and the system context of the last test is dropped, so that this
 * test's application becomes it.
 */
public class TestHost extends Host {
	@Override
	public void onCreate() {
		WeatherServer.start();
		try {
			Field f = RsSystemContext.class.getDeclaredField("ourInstance");
			f.setAccessible(true);
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		super.onCreate();
	}

	/**
	 * Runs the main looper until the condition holds, for at most 10 s.
	 */
	public static void pumpUntil(Supplier<Boolean> condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.get()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
	}
}
