/*
 * Checks how the weather model reads server JSON into typed values and derived quantities, and how
 * a forecast takes new interval JSON in place of what it held. It also checks how season maps pick
 * a season for a date, and how location info is parsed, stored, read back and updated. Weather
 * values become readable only after reflectJson is followed by apply. The location info test works
 * through the shared LocationInfoCollection singleton, so the info it reads stays registered and
 * is later updated in place.
 */
package yo.lib.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.time.TimeUtil;

import yo.lib.model.location.Location;
import yo.lib.model.location.LocationConstants;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.climate.SeasonMap;
import yo.lib.model.location.weather.ForecastWeather;
import yo.lib.model.weather.model.Weather;
import yo.lib.model.weather.model.Wind;
import yo.lib.model.yodata.YoNumber;

/**
 * Weather values, season maps and location info read from the server's JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherModelTest {

	/**
	 * Reads a full weather node and then a node holding only an error into the same Weather, so
	 * the second half also shows that a new node replaces the earlier values rather than merging
	 * with them.
	 */
	@Test
	public void weatherNodeReadsIntoValues() throws Exception {
		Weather w = new Weather();
		w.reflectJson(new JSONObject("{'temperature':{'value':'-5'},'humidity':{'value':'0.8'},"
			+ "'pressure':{'value':'1013.2','trend':'0.3'},'uv':{'error':'noData'},"
			+ "'wind':{'speed':{'value':'8','calm':'false'},'gusts':{'value':'12'},'direction':{'value':'350','variable':'true'}},"
			+ "'sky':{'description':{'value':'Light snow'},'clouds':{'value':'partlyCloudy'},"
			+ "'precipitation':{'mode':'snow','intensity':'light','probability':'0.4','snow':{'level':'3'}},'thunderstorm':{}}}"));
		// reflectJson only takes in the node; have and the values are set by apply, so every
		// assertion below depends on this call.
		w.apply();
		assertTrue(w.have);
		assertEquals(-5, w.temperature.getValue(), 0);
		assertEquals(null, w.temperature.error);
		assertEquals(1013.2f, w.pressure.getValue(), 0.01);
		assertEquals(0.3f, w.pressure.trend, 0.001);
		assertEquals(12, w.wind.gustsSpeed.getValue(), 0);
		assertTrue(w.wind.direction.variable);
		// The stage compares these strings with ==.
		assertSame("snow", w.sky.precipitation.mode);
		// assertSame passes only for the very instance of the literal, and Java interns literals,
		// so mode and intensity must come back as those constants rather than as fresh parsed
		// strings.
		assertSame("light", w.sky.precipitation.intensity);
		assertTrue(w.sky.precipitation.have());
		assertEquals(3, w.sky.precipitation.snow.level, 0);
		assertTrue(w.sky.thunderstorm.have());
		// isOvercast is expected to hold although the clouds node says partlyCloudy.
		assertTrue(w.sky.isOvercast());
		// Derived: wind chill and dew point
		assertEquals(-12.9, w.feelsLikeTemperature.getValue(), 0.2);
		// Dew point -7.9 follows from -5 degrees at humidity 0.8; both derived values come out of
		// apply and are checked within 0.2.
		assertEquals(-7.9, w.dewPoint.getValue(), 0.2);
		// A missing node is "notProvided", a node with an error attribute is provided with its error.
		assertFalse(w.visibility.raw.isProvided());
		// The error is compared by identity too, so a missing node gets the shared notProvided
		// constant.
		assertSame("notProvided", w.visibility.raw.error);
		assertTrue(w.ultraVioletIndex.isProvided());
		assertSame("noData", w.ultraVioletIndex.error);

		// The error node carries no values; after apply, have turns false, getError returns the id
		// and the readings from the first node no longer count as provided.
		w.reflectJson(new JSONObject("{'error':{'id':'noStation'}}"));
		w.apply();
		assertFalse(w.have);
		assertEquals("noStation", w.getError());
		assertFalse(w.temperature.isProvided());
		assertFalse(w.sky.precipitation.have());
	}

	@Test
	public void windDirectionInterpolatesTheShortWay() {
		// Interpolating from 350 toward 30 at half way gives 10: the short arc crosses north and
		// spans 40 degrees, so half of it is 350 + 20 = 370, which wraps to 10; the long way round
		// would land on 190.
		Wind.Direction d = new Wind.Direction();
		d.setValue(350);
		YoNumber to = new YoNumber();
		to.setValue(30);
		d.interpolate(to, 0.5f);
		assertEquals(10, d.getValue(), 0.001);
	}

	@Test
	public void forecastReadsItsIntervalsAgain() throws Exception {
		Location location = new Location("test");
		location.setLocationId(LocationConstants.ID_NEW_YORK);
		ForecastWeather forecast = location.weather.forecast;
		try {
			forecast.setDebugJson(forecast("10/20/30"));
			// The second load, 10/20, ends at 06:00; 04:00 falls in its interval from 03:00 to
			// 06:00 at 20, and exactly 20 is expected, so the 30 from the first load plays no
			// part.
			forecast.setDebugJson(forecast("10/20"));
			// The last point leads to no point of the earlier forecast.
			assertEquals(20, forecast.findTemperatureForGmt(TimeUtil.parseIsoDateAndTime("2020-01-01T04:00:00")), 0);
			// An interval with no start, finish or values leaves the forecast without data.
			forecast.setDebugJson(new JSONObject("{'intervals':{'interval':[{'unknown':'true'}]}}"));
			assertFalse(forecast.have());
			// Without the finish of the last interval the forecast has no time range.
			forecast.setDebugJson(new JSONObject("{'intervals':{'interval':[{'start':'2020-01-01T00:00:00','temperature':{'value':'1'}}]}}"));
			assertEquals(null, forecast.findWeatherForGmt(TimeUtil.parseIsoDateAndTime("2020-01-01T01:00:00")));
		} finally {
			// Disposing in finally releases the location even when an assertion fails.
			location.dispose();
		}
	}

	/**
	 * Three-hour intervals from 2020-01-01T00:00 with the given temperatures.
	 */
	private static JSONObject forecast(String temperatures) throws Exception {
		// For 10/20 the loop builds 00:00 to 03:00 at 10 and 03:00 to 06:00 at 20, and the outer
		// finish is 06:00, three hours times the interval count; each hour is written as one digit
		// after T0.
		JSONArray intervals = new JSONArray();
		String[] t = temperatures.split("/");
		for (int i = 0; i < t.length; i++) {
			intervals.put(new JSONObject("{'start':'2020-01-01T0" + 3 * i + ":00:00','finish':'2020-01-01T0" + 3 * (i + 1)
				+ ":00:00','temperature':{'value':'" + t[i] + "'}}"));
		}
		return new JSONObject().put("intervals", new JSONObject().put("interval", intervals).put("finish", "2020-01-01T0" + 3 * t.length + ":00:00"));
	}

	@Test
	public void seasonOfDateInBothHemispheres() {
		// Entries are month.day:season; the assertions show a date taking the entry with the
		// latest start on or before it, and a date before the first entry wrapping round to the
		// last one.
		String northText = "02.25:naked/04.02:spring/05.02:summer/10.17:autumn/11.22:naked/12.17:winter";
		SeasonMap north = new SeasonMap(northText);
		SeasonMap south = new SeasonMap("03.01:autumn/06.01:winter/09.01:spring/12.01:summer");
		assertEquals("summer", season(north, 7, 1));
		// January 10 comes before 02.25, so it wraps to 12.17 winter; February 25 lands exactly on
		// 02.25 and already counts as naked.
		assertEquals("winter", season(north, 1, 10));
		assertEquals("naked", season(north, 2, 25));
		// The southern map gives July 1 to 06.01 winter and wraps January 10 to 12.01 summer.
		assertEquals("winter", season(south, 7, 1));
		assertEquals("summer", season(south, 1, 10));
		// A winter without snow takes the nearest season that is not winter.
		Date date = new Date(115, 0, 10);
		// new Date(115, 0, 10) is January 10, 2015, as the deprecated constructor counts years
		// from 1900 and months from 0; it falls in winter, and both neighbouring seasons, 11.22
		// and 02.25, are naked.
		assertEquals("naked", north.findClosestSeasonToDate(north.findSeasonIndex(date), date).seasonId);
		// toString writes the map back in the same text it was parsed from.
		assertEquals(northText, north.toString());
	}

	private static String season(SeasonMap map, int month, int day) {
		// Builds the date in 2015 with the month turned 0-based, finds its index in the sequence
		// and returns that entry's season id.
		return map.getSequence().get(map.findSeasonIndex(new Date(115, month - 1, day))).seasonId;
	}

	@Test
	public void locationInfoReadsFromServerNode() throws Exception {
		// The id carries a gn: prefix, yet the collection stores the info under the bare number;
		// e_time_zone 10:30 is read as 10.5 hours.
		String l = "{'id':'gn:2147714','name':'Sydney','path':'2077456/2155400/2147714','latitude':'-33.87',"
			+ "'longitude':'151.21','e_time_zone':'10:30','season_map':'03.01:autumn/06.01:winter','icao':'YSSY','e_digest':'d1'}";
		LocationInfoCollection collection = LocationInfoCollection.geti();
		LocationInfo info = collection.readServerInfoFromJson(new JSONObject(l));
		// readServerInfoFromJson registers the info in the collection and returns that same
		// object.
		assertSame(info, collection.get("2147714"));
		assertEquals("Sydney", info.getName());
		assertEquals(10.5f, info.getTimeZone(), 0);
		assertEquals(-33.87f, info.getEarthPosition().getLatitude(), 0.001);
		assertEquals("YSSY", info.getResolvedIcao());
		assertFalse(info.isUsa());
		// New York's info is expected to be in the collection already, with no load in this test.
		LocationInfo newYork = collection.get(LocationConstants.ID_NEW_YORK);
		assertTrue(newYork.isUsa());
		assertEquals(-5f, newYork.getTimeZone(), 0);

		// Stored as Options stores it and read back
		JSONObject stored = new JSONObject();
		// writeJson and readJson round trip the time zone, season map and server digest; readJson
		// reports success with true.
		info.writeJson(stored);
		LocationInfo copy = new LocationInfo(null);
		assertTrue(copy.readJson(stored));
		assertEquals(10.5f, copy.getTimeZone(), 0);
		assertEquals("03.01:autumn/06.01:winter", copy.getSeasonMap().toString());
		assertEquals("d1", copy.getServerInfo().getDigest());

		// New server info for a known location changes it in place and tells its listeners.
		final int[] changes = {0};
		info.onChange.add(new EventListener() {
			public void onEvent(Event e) {
				changes[0]++;
			}
		});
		// Reading the same id again with time zone -3:30 updates the existing object, fires
		// exactly one change and gives -3.5, the minutes taking the sign of the hours.
		collection.readServerInfoFromJson(new JSONObject(l.replace("10:30", "-3:30")));
		assertEquals(1, changes[0]);
		assertEquals(-3.5f, info.getTimeZone(), 0);
	}
}
