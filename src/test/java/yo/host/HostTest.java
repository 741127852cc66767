/*
 * Runs against the application Robolectric creates, reading posted notifications through the
 * shadow NotificationManager and driving the weather cache and options directly. The notification
 * test clears the cached current weather for New York, waits until the first notification's small
 * icon matches the one computed from the served temperature, then pushes an edited copy of the
 * node and waits for icon and title to follow. The options test writes two values, restarts Host
 * with its in-memory options cleared, and expects both back from the file. Helpers map a rounded
 * temperature to a drawable name, pump the looper until the first notification meets a predicate,
 * and walk a bitmap's creation chain back to its resource id.
 */
package yo.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static yo.host.TestHost.pumpUntil;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import rs.lib.RsSystemContext;
import rs.lib.json.JsonUtil;
import rs.lib.unit.UnitManager;

import yo.app.R;
import yo.host.model.options.Options;
import yo.host.model.options.OptionsDebug;
import yo.host.model.options.OptionsNotification;
import yo.host.model.options.OptionsSound;
import yo.lib.model.location.LocationConstants;
import yo.lib.model.weather.WeatherManager;

/**
 * The application as Robolectric starts it (TestHost: Host with the server stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class HostTest {

	@Test
	public void temperatureNotificationShowsHomeWeatherAndFollowsUpdates() throws Exception {
		// Home is the first default favourite, New York; its weather comes from the server.
		final String id = LocationConstants.ID_NEW_YORK;
		// The cached current node is cleared first, so the wait below needs getRequestNode to
		// return a node again.
		WeatherManager.geti().getCache().setNode(id, "current", null);
		// Metric keeps the small icon in Celsius, the scale temperatureIcon assumes.
		UnitManager.geti().selectUnitSystem("metric");
		OptionsNotification.setTemperatureEnabled(true);
		Options.geti().apply();
		Notification n = waitForNotification(it -> {
			JSONObject node = WeatherManager.geti().getRequestNode(id, "current", false);
			// While no node is returned the predicate is false and pumping goes on.
			return node != null && it.getSmallIcon().getResId() == temperatureIcon(node);
		});
		assertTrue(n.extras.getString(Notification.EXTRA_TITLE).endsWith(". New York City"));
		int sky = drawableOf(n.getLargeIcon().getBitmap());
		// Icon 00 itself is excluded; the large icon must lead back to one of 01 to 18.
		assertTrue(sky > R.drawable.notification_weather_icons_00 && sky <= R.drawable.notification_weather_icons_18);

		JSONObject served = WeatherManager.geti().getRequestNode(id, "current", false);
		// The copy goes through toString so that served stays untouched and can be put back at the
		// end.
		JSONObject update = new JSONObject(served.toString());
		// -7.2 rounds to -7, so the expected small icon is the drawable named t_7.
		update.put("temperature", new JSONObject("{'value':'-7.2'}"));
		update.put("sky", new JSONObject("{'description':{'value':'Overcast'},'clouds':{'value':'overcast'}}"));
		WeatherManager.geti().setWeatherNode(id, "current", update);
		n = waitForNotification(it -> it.getSmallIcon().getResId() == temperatureIcon(update));
		assertEquals("Overcast. New York City", n.extras.getString(Notification.EXTRA_TITLE));
		// The new sky values must give icon 09 as the large icon.
		assertEquals(R.drawable.notification_weather_icons_09, drawableOf(n.getLargeIcon().getBitmap()));

		OptionsNotification.setTemperatureEnabled(false);
		Options.geti().apply();
		// No pumping is done: the notification is gone right after apply.
		assertTrue(notifications().isEmpty());
		// Puts the original served node back into the weather manager.
		WeatherManager.geti().setWeatherNode(id, "current", served);
	}

	@Test
	public void optionsAreReadBackFromTheirFileAfterARestart() throws Exception {
		OptionsSound.setVolume(0.25f);
		OptionsDebug.setFpsCounterVisible(true);
		Options.geti().apply();
		final File file = new File(Options.geti().path);
		// The file is written later, so the looper is pumped until it exists and holds the fps
		// setting.
		pumpUntil(() -> file.exists() && read(file).contains("fps"));

		Host host = Host.geti();
		host.onTerminate();
		// the notification's minute timer ends with it
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		// Clearing the in-memory options makes the asserted values come only from the file that
		// onCreate reads.
		Options.geti().clear();
		host.onCreate();
		assertEquals(0.25f, OptionsSound.getVolume(), 0);
		assertTrue(OptionsDebug.isFpsCounterVisible());
		assertTrue(host.getPreloadTask().isFinished());
	}

	/**
	 * The small icon for the rounded temperature of a current weather node, in degrees Celsius.
	 */
	private static int temperatureIcon(JSONObject weatherNode) {
		// The value is a string, for example "-7.2" becomes -7 and "3.6" becomes 4.
		int t = Math.round(Float.parseFloat(JsonUtil.getAttribute(JsonUtil.getJson(weatherNode, "temperature"), "value")));
		Context context = RsSystemContext.geti().getContext();
		// Names are t followed by the degrees, with t_ and the magnitude below zero: 4 gives t4,
		// -7 gives t_7.
		String name = t >= 0 ? "t" + t : "t_" + -t;
		// getIdentifier returns 0 when no drawable has that name, which fails the icon comparison.
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	private static Notification waitForNotification(Predicate<Notification> condition) throws Exception {
		// A one-element array lets the lambda hand the notification back out.
		final Notification[] result = {null};
		pumpUntil(() -> {
			List<Notification> list = notifications();
			// Only the first notification is checked.
			result[0] = list.isEmpty() ? null : list.get(0);
			return result[0] != null && condition.test(result[0]);
		});
		// pumpUntil fails the test after ten seconds, so a return means the condition held.
		return result[0];
	}

	/**
	 * The notification keeps a scaled copy of its large icon; the copies lead back to the drawable.
	 */
	private static int drawableOf(Bitmap b) {
		// A resource id of -1 means the bitmap was made from another bitmap, so the chain is
		// followed until one came from a resource or has no source.
		while (shadowOf(b).getCreatedFromResId() == -1 && shadowOf(b).getCreatedFromBitmap() != null) {
			b = shadowOf(b).getCreatedFromBitmap();
		}
		return shadowOf(b).getCreatedFromResId();
	}

	private static List<Notification> notifications() {
		Context context = RsSystemContext.geti().getContext();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getAllNotifications();
	}

	private static String read(File file) {
		try {
			// A missing or unreadable file gives an empty string, so pumpUntil keeps polling
			// instead of failing.
			return new String(Files.readAllBytes(file.toPath()), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
