/*
 * Drives a MomentModel over a Location and checks the weather source, the limited-day flag, day
 * and night, today's temperature range and which LocationInfo a home location follows. Each test
 * sets up the pair, changes the moment or the location's data, and reads results only after
 * MomentModel.apply. Deferred work is delivered by idling Robolectric's main looper or by
 * TestHost.pumpUntil. The @After method disposes the model before the location and then flushes
 * the looper, so every test must leave myModel and myLocation set.
 */
package yo.lib.model.location.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static yo.host.TestHost.pumpUntil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import rs.lib.event.DeltaEvent;
import rs.lib.time.TimeUtil;

import yo.lib.model.location.FavoriteLocations;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationConstants;
import yo.lib.model.location.LocationDelta;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.ServerLocationInfoLoadTask;
import yo.lib.model.location.ServerLocationInfoRequest;

/**
 * A location's weather and sky at a moment, with the server stand-in (TestHost points the app at
 * it).
 */
@RunWith(RobolectricTestRunner.class)
public class MomentModelTest {
	private static final String BERLIN = "2950159";
	/**
	 * One day is 86,400,000 ms, used to step the local day forward.
	 */
	private static final long DAY_MS = 24 * 60 * 60 * 1000;
	private Location myLocation;
	private MomentModel myModel;

	private void create(String locationId) {
		myLocation = new Location("test");
		// Built before the location has an id, as the app's models are.
		myModel = new MomentModel(myLocation, "test");
		myLocation.setLocationId(locationId);
		myModel.apply();
	}

	@After
	public void dispose() {
		// The model is disposed before the location it observes.
		myModel.dispose();
		myLocation.dispose();
		// Runs the pending deferred work, which the next test's looper would drop.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void loadsWeatherAndGivesTheForecastOfALaterDay() throws Exception {
		final LocationInfoCollection infos = LocationInfoCollection.geti();
		// The location's info is loaded and awaited first, so the model is created with a known
		// time zone.
		new ServerLocationInfoLoadTask(new ServerLocationInfoRequest(BERLIN)).start();
		pumpUntil(() -> infos.get(BERLIN) != null);
		create(BERLIN);
		assertEquals(infos.get(BERLIN).getTimeZone(), myModel.moment.getTimeZone(), 0);
		final List<MomentModelDelta> deltas = new ArrayList<MomentModelDelta>();
		// Records each MomentModelDelta so the day change below can be checked for its weather and
		// astro flags.
		myModel.onChange.add(e -> deltas.add((MomentModelDelta)((DeltaEvent)e).delta));

		// Current weather and forecast are both requested; the wait ends only when the model has
		// weather and the forecast has data.
		myLocation.weather.current.reload(true);
		myLocation.weather.forecast.reload(true);
		pumpUntil(() -> myModel.weather.have && myLocation.weather.forecast.have());
		assertEquals("current", myModel.weather.getSource());
		assertEquals(myLocation.weather.current.weather.temperature.getValue(), myModel.weather.temperature.getValue(), 0);

		deltas.clear();
		// Moves the local day 3 * 86,400,000 ms past today, after which the weather source is
		// expected to be the forecast rather than current.
		myModel.moment.setLocalDay(new Date(myModel.moment.requestTodayDate().getTime() + 3 * DAY_MS));
		myModel.apply();
		// The first delta after apply flags both weather and astro.
		assertTrue(deltas.get(0).weather && deltas.get(0).astro);
		assertEquals("forecast", myModel.weather.getSource());
		// The expected value is the forecast at the moment's GMT; requiring it not to be NaN makes
		// sure the forecast covers that day, so the check is not between two NaNs.
		float expected = myLocation.weather.forecast.findTemperatureForGmt(myModel.moment.requestGmt());
		assertFalse(Float.isNaN(expected));
		assertEquals(expected, myModel.weather.temperature.getValue(), 0.01);
	}

	@Test
	public void momentPastTheLimitedDaysIsLimited() {
		create(LocationConstants.ID_NEW_YORK);
		// As AppController.reflectLicense passes the licence's count
		myModel.weatherController.setLimitedDaysCount(3);
		Date today = myModel.moment.requestTodayDate();
		myModel.moment.setLocalDay(new Date(today.getTime() + 2 * DAY_MS));
		myModel.apply();
		assertFalse(myModel.weather.getLimited());
		myModel.moment.setLocalDay(new Date(today.getTime() + 3 * DAY_MS));
		myModel.apply();
		assertTrue(myModel.weather.getLimited());
		// -1: not the free edition
		myModel.weatherController.setLimitedDaysCount(-1);
		// The new count reaches weather.getLimited only through apply.
		myModel.apply();
		assertFalse(myModel.weather.getLimited());
	}

	@Test
	public void sunIsUpAtLocalNoonAndDownAtMidnight() {
		create(LocationConstants.ID_NEW_YORK);
		assertEquals(myLocation.getInfo().getTimeZone(), myModel.moment.getTimeZone(), 0);
		// Noon and midnight are set on today's local date, in the time zone the model takes from
		// the location's info.
		Date time = myModel.moment.requestTodayDate();
		TimeUtil.setRealHour(time, 12);
		myModel.moment.setLocalTime(time);
		myModel.apply();
		assertFalse(myModel.isNight());
		TimeUtil.setRealHour(time, 0);
		myModel.moment.setLocalTime(time);
		myModel.apply();
		assertTrue(myModel.isNight());
	}

	@Test
	public void todaysRangeIsTheCurrentReadingWhenNoForecastPointFollows() throws Exception {
		create(LocationConstants.ID_NEW_YORK);
		Date now = TimeUtil.createGmt();
		// One forecast interval from an hour before now to an hour after, 3,600,000 ms each way,
		// at 3 degrees, and a METAR reading of 7 taken now.
		myLocation.weather.forecast.setDebugJson(new JSONObject("{'intervals':{'interval':[{'temperature':{'value':'3'},'start':'"
			+ TimeUtil.formatIsoDateAndTime(new Date(now.getTime() - 3600000)) + "','finish':'"
			+ TimeUtil.formatIsoDateAndTime(new Date(now.getTime() + 3600000)) + "'}]}}"));
		myLocation.weather.current.metar.setDebugJson(new JSONObject("{'temperature':{'value':'7'},'updateTime':{'value':'"
			+ TimeUtil.formatIsoDateAndTime(now) + "'}}"));
		// invalidate makes the day recompute its range on the next apply; the max is expected to
		// be the current 7, not the forecast's 3.
		myModel.day.invalidate();
		myModel.apply();
		assertEquals(7, myModel.day.getTemperatureRange().max.number, 0);
	}

	@Test
	public void homeListensToTheInfoOfTheLocationItMovesTo() {
		// Home starts as New York and moves to SPB before anything is observed; favorites.apply
		// and idling the looper let the location resolve its concrete id.
		FavoriteLocations favorites = new FavoriteLocations(null);
		favorites.setUserHomeId(LocationConstants.ID_NEW_YORK);
		myLocation = new Location("test");
		myModel = new MomentModel(myLocation, "test");
		myLocation.setLocationManager(favorites);
		myLocation.setLocationId(Location.ID_HOME);
		favorites.setUserHomeId(LocationConstants.ID_SPB);
		favorites.apply();
		ShadowLooper.idleMainLooper();
		assertEquals(LocationConstants.ID_SPB, myLocation.getConcreteId());
		final List<LocationDelta> deltas = new ArrayList<LocationDelta>();
		myLocation.onChange.add(e -> deltas.add((LocationDelta)((DeltaEvent)e).delta));
		// A change to the new home's info reaches the location as exactly one delta with the info
		// flag; a later change to New York's info adds none, so the location no longer listens to
		// the info it left.
		changeInfo(LocationConstants.ID_SPB);
		assertTrue(deltas.size() == 1 && deltas.get(0).info);
		changeInfo(LocationConstants.ID_NEW_YORK);
		assertEquals(1, deltas.size());
	}

	private static void changeInfo(String id) {
		// requestDelta then apply publishes a change of the info; idling the looper runs any
		// deferred handling before the caller checks.
		LocationInfo info = LocationInfoCollection.geti().get(id);
		info.requestDelta();
		info.apply();
		ShadowLooper.idleMainLooper();
	}
}
