/*
 * Exercises WeatherManager's downloads: two requests sharing one download, the cache a finished
 * load leaves, the auto updater and a location's current weather reloading only when due, work
 * pending after disposal, purging an empty cache and loading location info. A listener added in
 * setUp records every task the manager announces, so download counts are read from myDownloads.
 * Tests wait with TestHost.pumpUntil and move time with TimeUtil.debugGmt together with
 * Robolectric's main looper.
 */
package yo.lib.model.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static yo.host.TestHost.pumpUntil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.task.NewTaskEvent;
import rs.lib.task.Task;
import rs.lib.time.TimeUtil;

import yo.lib.model.location.Location;
import yo.lib.model.location.LocationConstants;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.ServerLocationInfoLoadTask;
import yo.lib.model.location.ServerLocationInfoRequest;
import yo.lib.model.weather.model.Weather;

/**
 * Weather and location info downloaded from the server stand-in (TestHost points the app at it).
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherLoadTaskTest {
	/**
	 * Tasks announced by WeatherManager.onNewTask, in order; the n-th download sits at index n-1.
	 */
	private final List<Task> myDownloads = new ArrayList<Task>();

	@Before
	public void setUp() {
		WeatherManager.geti().onNewTask.add(new EventListener() {
			public void onEvent(Event e) {
				myDownloads.add(((NewTaskEvent)e).task);
			}
		});
	}

	@Test
	public void loadFillsCacheAndSecondRequestAttaches() throws Exception {
		WeatherLoadTask first = new WeatherLoadTask(new WeatherRequest("5128581", "current"));
		// The same location asked with and without the gn: prefix; one download is expected for
		// both, and both tasks end with the same JSON object.
		WeatherLoadTask second = new WeatherLoadTask(new WeatherRequest("gn:5128581", "current"));
		first.start();
		second.start();
		pumpUntil(second::isFinished);
		assertTrue(first.isSuccess());
		assertTrue(second.isSuccess());
		assertEquals(1, myDownloads.size());
		assertSame(first.getJson(), second.getJson());

		WeatherManager manager = WeatherManager.geti();
		// After the load the cached answer is fresh, and the stored node carries a downloadTime
		// alongside the weather.
		assertFalse(manager.needWeatherUpdate("5128581", "current"));
		JSONObject node = manager.getRequestNode("5128581", "current", false);
		assertNotNull(node.getString("downloadTime"));
		Weather w = new Weather();
		w.reflectJson(node);
		w.apply();
		assertTrue(w.have);
		assertTrue(w.temperature.isProvided() && !Float.isNaN(w.temperature.getValue()));
		assertTrue(w.wind.speed.isProvided() && w.pressure.isProvided() && w.sky.clouds.isProvided());
		String mode = w.sky.precipitation.mode;
		// mode is compared with ==, so it must be one of the interned constants no, rain or snow.
		assertTrue(mode == "no" || mode == "rain" || mode == "snow");
	}

	@Test
	public void autoUpdaterLoadsOnlyWhenDue() throws Exception {
		WeatherRequestAutoUpdater updater = new WeatherRequestAutoUpdater();
		updater.setRequest(new WeatherRequest("2988507", "forecast"));
		// The first run starts one download; once it finishes the forecast is no longer due.
		updater.run(true);
		assertEquals(1, myDownloads.size());
		pumpUntil(myDownloads.get(0)::isFinished);
		assertFalse(WeatherManager.geti().needWeatherUpdate("2988507", "forecast"));
		// Neither later call starts a download while the cached forecast is fresh; idling the
		// looper lets any deferred work run before counting.
		updater.run(false);
		updater.run(true);
		ShadowLooper.idleMainLooper();
		assertEquals(1, myDownloads.size());
		updater.dispose();
	}

	@Test
	public void currentWeatherReloadsWhenDueUntilDisposed() throws Exception {
		Location location = new Location("test");
		location.setLocationId("1835848");
		// Turning on auto update starts the first current download; the wait covers both its
		// announcement and its end.
		location.weather.current.setAutoUpdate(true);
		pumpUntil(() -> myDownloads.size() == 1 && myDownloads.get(0).isFinished());
		try {
			// an hour later, on the app's clock and its timers: the server's answer is due within half an hour
			laterByAnHour();
			// An hour later a second download, for current, has started.
			assertEquals(2, myDownloads.size());
			assertEquals("current", ((WeatherLoadTask)myDownloads.get(1)).getRequest().requestId);
			pumpUntil(myDownloads.get(1)::isFinished);
			// After dispose, another hour passes with no new download.
			location.dispose();
			laterByAnHour();
			assertEquals(2, myDownloads.size());
		} finally {
			// Resets the app's clock so later tests see real time.
			TimeUtil.debugGmt = null;
		}
	}

	@Test
	public void workQueuedBeforeDisposeIsDropped() throws Exception {
		Location location = new Location("test");
		location.setLocationId(LocationConstants.ID_NEW_YORK);
		location.weather.forecast.reload(true);
		pumpUntil(location.weather.forecast::have);
		// a cache load and an info change, both handled after the location is gone
		location.getInfo().requestDelta();
		location.getInfo().apply();
		WeatherManager.geti().onWeatherReceived.dispatch(new WeatherManagerEvent(WeatherManagerEvent.WEATHER_RECEIVED));
		location.dispose();
		// Runs the queued info change and weather-received handling after dispose; the test passes
		// when neither throws.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void purgeOfAnEmptyCache() {
		// Passes when removing a location from a new, empty cache throws nothing.
		new WeatherCache().purgeLocations(new ArrayList<String>(List.of("5128581")));
	}

	private static void laterByAnHour() {
		// The app's clock moves an hour past now and the main looper advances an hour, so
		// scheduled timers fire and their due checks see the later time.
		TimeUtil.debugGmt = new Date(TimeUtil.createGmt().getTime() + 3600 * 1000);
		ShadowLooper.idleMainLooper(1, TimeUnit.HOURS);
	}

	@Test
	public void locationInfoLoadsFromServer() throws Exception {
		final List<Event> ready = new ArrayList<Event>();
		// Counts LocationInfoReadyEvents; one is expected for the successful load.
		LocationInfoCollection.geti().addEventListener(LocationInfoCollection.LocationInfoReadyEvent.TYPE, new EventListener() {
			public void onEvent(Event e) {
				ready.add(e);
			}
		});
		ServerLocationInfoLoadTask task = new ServerLocationInfoLoadTask(new ServerLocationInfoRequest("gn:1275339"));
		task.start();
		pumpUntil(task::isFinished);
		assertTrue(task.isSuccess());
		assertEquals(1, ready.size());
		// The gn: prefixed request is stored under the bare number, with a 5.5-hour time zone and
		// a non-empty season map.
		LocationInfo info = LocationInfoCollection.geti().get("1275339");
		assertEquals("Mumbai", info.getName());
		assertEquals(5.5f, info.getTimeZone(), 0);
		assertFalse(info.getSeasonMap().getSequence().isEmpty());

		// An id the server cannot resolve finishes the task with an error set.
		task = new ServerLocationInfoLoadTask(new ServerLocationInfoRequest("999"));
		task.start();
		pumpUntil(task::isFinished);
		assertNotNull(task.getError());
	}
}
