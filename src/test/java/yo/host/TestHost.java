package yo.host;

import java.lang.reflect.Field;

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
}
