/*
 * MomentDay keeps per-day data for the host's location and moment: the local date and weekday, sun
 * and moon rise/set times, moon phase, a temperature range built from forecast and current
 * weather, and a season id. Enabling it subscribes to location changes and to a DateChangeMonitor,
 * and either event calls invalidate, which marks the data stale and flags the day in the host's
 * delta. apply then runs validate, which drops every cached value and, when the local date has
 * moved, stores the new date and dispatches onChange. The getters compute on first call after
 * validate and keep the result until the next one; the season id depends on the temperature
 * range's maximum.
 */
package yo.lib.model.location.moment;

import android.text.format.Time;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import rs.lib.D;
import rs.lib.astro.AstroEvents;
import rs.lib.astro.RiseSetTime;
import rs.lib.astro.SunMoonStateComputer;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.time.DateChangeMonitor;
import rs.lib.time.Moment;
import rs.lib.time.TimeAndNumber;
import rs.lib.time.TimeUtil;
import rs.lib.util.StringUtil;

import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.climate.SeasonMap;
import yo.lib.model.location.climate.SeasonMapItem;
import yo.lib.model.location.weather.CurrentWeather;
import yo.lib.model.location.weather.ForecastPoint;
import yo.lib.model.location.weather.ForecastWeather;
import yo.lib.model.location.weather.TemperaturePointRange;
import yo.lib.model.yodata.YoNumber;

/**
 * Dispatches onChange signal when day has changed.
 * Contains convenience method to access data like astro, temperature on the loaded day.
 *
 */
public class MomentDay {
	/**
	 * Dispatched by validate, with null, only when the stored local date differs from the moment's
	 * current local date.
	 */
	public Signal onChange;
	/**
	 * Local date of the day, created at the first enable and set to null by dispose; the getters
	 * clone it before converting it to GMT.
	 */
	private Date myDate;
	private RiseSetTime mySunRiseSetTime;
	private RiseSetTime myMoonRiseSetTime;
	private float myMoonPhase;
	private DateChangeMonitor myDateChangeMonitor;
	private TemperaturePointRange myTemperatureRange = null;
	/**
	 * Kept apart from the range itself because null is a valid cached result.
	 */
	private boolean myIsTemperatureRangeValid = false;
	private static final String DEFAULT_SEASON_ID = SeasonMap.SEASON_SUMMER;
	private String mySeasonId = null;
	private String myDebugSeasonId;
	/**
	 * Starts false, so invalidate does nothing until the first apply.
	 */
	private boolean myIsValid = false;
	private boolean myIsEnabled = false;
	private MomentModel myHost;
	private int myWeekDay;

	/**
	 * Nothing is subscribed here; the host's moment and location are only read once
	 * setEnabled(true) is called.
	 */
	public MomentDay (MomentModel host) {
		myHost = host;
		onChange = new Signal();
	}

	/**
	 * Disables first, so the listeners are removed while the monitor still exists; a later enable
	 * creates a new monitor and date.
	 */
	public void dispose () {
		setEnabled(false);
		if(myDateChangeMonitor != null) {
			myDateChangeMonitor.dispose();
			myDateChangeMonitor = null;
			myDate = null;
		}
	}

	/**
	 * Repeated calls with the same value return at once, so the first real toggle is always an
	 * enable, and that is when the monitor and myDate are created.
	 */
	public void setEnabled (boolean value) {
		if(myIsEnabled == value) return;
		myIsEnabled = value;
		if(myDateChangeMonitor == null) {
			myDateChangeMonitor = new DateChangeMonitor(myHost.moment);
			myDate = myHost.moment.createLocalDate();
		}
		if(!value) {
			myHost.location.onChange.remove(onLocationChange);
			myDateChangeMonitor.onChange.remove(onDateChange);
		} else {
			myHost.location.onChange.add(onLocationChange);
			myDateChangeMonitor.onChange.add(onDateChange);
		}
	}

	private EventListener onLocationChange = new EventListener() {

		public void onEvent (Event event) {
			TimeUtil.clear();
			invalidate();
		}
	};

	/**
	 * Handles a date change exactly like a location change.
	 */
	private EventListener onDateChange = new EventListener() {

		public void onEvent (Event e) {
			TimeUtil.clear();
			invalidate();
		}
	};

	/**
	 * Builds the range from the forecast points between a start and the local end of the day (hour
	 * 24, converted to GMT), converts it to local time, then folds in current weather if its
	 * update time falls on the same local day.
	 */
	private TemperaturePointRange findTemperatureRange (Date fineDate) {
		if (getLocation() == null) {
			D.severe("MomentDay.findForecastTemperatureRange(), getLocation() is null, skipped");
			return null;
		}
		LocationInfo info = getLocation().getInfo();
		if (info == null) {
			D.severe("MomentDay.findForecastTemperatureRange(), getLocation().getInfo() is null, skipped, id="
				+ getLocation().getConcreteId());
			return null;
		}
		float timezoneHrs = info.getTimeZone();
		Date today = TimeUtil.createGmt();
		TemperaturePointRange range = null;
		ForecastWeather forecast = getLocation().weather.forecast;
		List<ForecastPoint> forecastPoints = forecast.forecastPoints;
		if (forecastPoints == null) {
			D.severeStackTrace("MomentDay.findTemperatureRange(), date=" + fineDate + ", locationId=" + getLocation().getConcreteId());
			return range;
		}
		int index = 0;
		Date dayBegin = null;
		// Compares the location's local time, not the device time, with the date.
		boolean isDateToday = TimeUtil.getDayDelta(TimeUtil.createLocalTime(timezoneHrs), fineDate) == 0l;
		if (isDateToday && forecastPoints.size() > 0) {
			// For today only forecast points after the one covering GMT now are used.
			int currInd = forecast.findForecastPointIndexForGmt(today);
			index = currInd + 1;
			// Today's range has no forecast point to start from, so only current weather can still
			// supply a range: dayBegin stays null.
			if (index >= forecastPoints.size()) {
				D.severe("indexStart is out of bounds, indexStart=" + index + ", forecastPoints.size()=" + forecastPoints.size()
					+ ", gmtNow=" + today);
			} else {
				ForecastPoint expectedBeginPoint = forecastPoints.get(index);
				dayBegin = expectedBeginPoint.start;
			}
		} else {
			// Any other day starts at local midnight, converted to GMT.
			dayBegin = TimeUtil.clone(fineDate);
			TimeUtil.setRealHour(dayBegin, 0);
			TimeUtil.toGmt(dayBegin, timezoneHrs);
		}

		// Skips the forecast when the start, shifted back by the zone offset, lies more than 24
		// hours after fineDate.
		boolean isDayBeginBeforeMoment = dayBegin != null && dayBegin.getTime() + (long)(3600 * 1000 * timezoneHrs) <= fineDate.getTime() + 86400 * 1000l;

		if (isDayBeginBeforeMoment) {
			Date dayEnd = TimeUtil.clone(fineDate);
			TimeUtil.setRealHour(dayEnd, 24);
			TimeUtil.toGmt(dayEnd, timezoneHrs);
			range = findForecastTemperatureRangeGmtForGmtRange(dayBegin, dayEnd);
			if (range != null) {
				range.toLocalTime(timezoneHrs);
			}
		}
		CurrentWeather current = getLocation().weather.current;
		if (current.have()) {
			Date currentUpdateTime = TimeUtil.toLocalTime(TimeUtil.clone(current.getWeather().updateTime.value), timezoneHrs);
			boolean isCurrentDate = TimeUtil.getDayDelta(currentUpdateTime, fineDate) == 0l;
			if (isCurrentDate) {
				float t = current.weather.temperature.getValue();
				if (range == null) { // we have only current point info
					TimeAndNumber point = new TimeAndNumber(currentUpdateTime, t);
					range = new TemperaturePointRange(point, point);
				} else {
					range.expand(currentUpdateTime, t);
				}
			}
		}
		return range;
	}

	/**
	 * Same as the range lookup below, but for local hours 0 to 23 of the date.
	 */
	private TemperaturePointRange findForecastTemperatureRangeGmt (Date date) {
		float timezoneHrs = getLocation().getInfo().getTimeZone();
		Date dayStart = TimeUtil.clone(date);
		TimeUtil.setRealHour(dayStart, 0);
		TimeUtil.toGmt(dayStart, timezoneHrs);
		Date dayEnd = TimeUtil.clone(date);
		TimeUtil.setRealHour(dayEnd, 23);
		TimeUtil.toGmt(dayEnd, timezoneHrs);
		return findForecastTemperatureRangeGmtForGmtRange(dayStart, dayEnd);
	}

	/**
	 * Returns the forecast temperature range for the given GMT interval, or null when the forecast doesn't cover it.
	 * @param dateFrom forecast GMT dates are expected
	 * @param dateTo forecast GMT dates are expected
	 */
	public TemperaturePointRange findForecastTemperatureRangeGmtForGmtRange (Date dateFrom, Date dateTo) {
		// Starts with empty endpoints that expand fills in. Returns null only when neither end
		// falls inside the forecast.
		TemperaturePointRange range = null;
		range = new TemperaturePointRange(null, null);
		ForecastWeather forecast = getLocation().weather.forecast;
		List<ForecastPoint> forecastPoints = forecast.forecastPoints;
		// An index of -1 means that end lies outside the forecast.
		int fromInd = forecast.findForecastPointIndexForGmt(dateFrom);
		int toInd = forecast.findForecastPointIndexForGmt(dateTo);
		if (fromInd == -1 && toInd == -1) {
			// completely out of bounds, the day is not covered
			return null;
		}

		int i = 0;
		// A covered start contributes an interpolated value at dateFrom, and the loop then begins
		// after it; if that is the last point, only this value is returned. An uncovered start
		// leaves i at 0, so the loop begins at the first point.
		if (fromInd != -1) {
			ForecastPoint beforePoint = forecastPoints.get(fromInd);
			float temperature = findForecastTemperatureAt(dateFrom, beforePoint);
			range.expand(dateFrom, temperature);
			i = fromInd + 1;
			if (i == forecastPoints.size()) {
				return range;
			}
		}
		if (toInd != -1) {
			ForecastPoint afterPoint = forecastPoints.get(toInd);
			float temperature = findForecastTemperatureAt(dateTo, afterPoint);
			range.expand(dateTo, temperature);
		} else {
			// An uncovered end makes the loop run through the last point.
			toInd = forecastPoints.size() - 1;
		}
		// Each whole forecast point in between adds its own start time and temperature.
		for (; i <= toInd; i++) {
			ForecastPoint point = forecastPoints.get(i);
			float t = point.getWeather().temperature.getValue();
			range.expand(point.start, t);
		}
		range.min.time = TimeUtil.clone(range.min.time);
		range.max.time = TimeUtil.clone(range.max.time);
		return range;
	}

	/**
	 * Interpolates the forecast temperature between the given point and the next one.
	 * @param d GMT date
	 */
	private float findForecastTemperatureAt (Date d, ForecastPoint beforePointAt) {
		float t;
		if (beforePointAt == null) {
			t = Float.NaN;
		} else {
			ForecastPoint afterPointAt = beforePointAt.next;
			if (afterPointAt == null) {
				// last point
				t = beforePointAt.getWeather().temperature.getValue();
			} else {
				Date pretime = beforePointAt.start;
				Date posttime = afterPointAt.start;
				// Linear position of d between the two point starts: points at 12:00 and 15:00
				// with d at 13:00 give 1/3, so temperatures 9 and 12 yield 10.
				float ratio = (float)(d.getTime() - pretime.getTime()) / (float)(posttime.getTime() - pretime.getTime());
				t = interpolateNumber(beforePointAt.getWeather().temperature, afterPointAt.getWeather().temperature,
					ratio);
			}
		}
		return t;
	}

	private float interpolateNumber (YoNumber field1, YoNumber field2, float x) {
		float v1 = field1.getValue();
		float v2 = field2.getValue();
		// A missing temperature at either point makes the result NaN.
		if (Float.isNaN(v1) || Float.isNaN(v2)) {
			return Float.NaN;
		}
		return v1 + (v2 - v1) * x;
	}

	/**
	 * Precedence: no info gives the default; an explicit info.seasonId wins; an empty map gives
	 * summer; a single-item map is returned as is. Otherwise snow forces winter, a map winter with
	 * no snow or a maximum of at least 5 degrees becomes the closest other season, and a maximum
	 * of -5 or less forces winter. Comparisons with NaN are false, so with no snow data and no
	 * range the map's season stands.
	 */
	private String findSeasonId (Date date, float maxTemp) {
		LocationInfo info = myHost.location.getInfo();
		if (info == null) {
			return DEFAULT_SEASON_ID;
		}
		if (info.seasonId != null) {
			return info.seasonId;
		}
		SeasonMap seasonMap = info.getSeasonMap();

		List<SeasonMapItem> seq = seasonMap.getSequence();
		if (seq.size() == 0) {
			D.severe(new RuntimeException("seq.size()=0, seasonMap=" + seasonMap));
			return SeasonMap.SEASON_SUMMER;
		}
		int index = seasonMap.findSeasonIndex(date);
		SeasonMapItem seasonMapItem = seq.get(index);
		String seasonId = seasonMapItem.seasonId;
		if (seq.size() == 1) {
			return seasonId;
		}

		// find snow level
		float snowLevel = findDateSnowLevel(date);
		if (snowLevel > 0)
			return SeasonMap.SEASON_WINTER;

		// check if we are really in winter time
		if (SeasonMap.SEASON_WINTER.equals(seasonId) && (snowLevel == 0 || maxTemp >= 5)) {
			SeasonMapItem betterOption = seasonMap.findClosestSeasonToDate(index, date);
			return betterOption.seasonId;
		}

		if(maxTemp <= -5) {
			return SeasonMap.SEASON_WINTER;
		}

		return seasonId;
	}

	/**
	 * Returns NaN unless current weather exists and compareDatesSlow finds date equal to now, in
	 * which case the current snow level is used.
	 */
	private float findDateSnowLevel (Date date) {
		float snowLevel = Float.NaN;
		float timezoneHrs = getLocation().getInfo().getTimeZone();
		Calendar c = Calendar.getInstance();
		if (!Float.isNaN(timezoneHrs)) {
			String[] ids = TimeZone.getAvailableIDs((int)timezoneHrs);
			if (ids != null && ids.length > 0) {
				c.setTimeZone(TimeZone.getTimeZone(ids[0]));
			}
		}
		Date now = c.getTime();
		CurrentWeather current = getLocation().weather.current;
		boolean isNow = current.have();
		if (isNow && TimeUtil.compareDatesSlow(now, date, false) == 0) {
			snowLevel = current.getWeather().sky.precipitation.snow.level;
		}
		return snowLevel;
	}

	/**
	 * Only the first call after a valid state requests a delta; further calls return at once.
	 */
	public void invalidate () {
		if (!myIsValid) {
			return;
		}
		myIsValid = false;
		MomentModelDelta deltaObject = myHost.requestDelta();
		deltaObject.day = true;
	}

	/**
	 *  Makes current data valid
	 */
	public void apply () {
		if (!myIsValid) {
			validate();
			myIsValid = true;
		}
	}

	/**
	 * Clears every cache so the getters recompute. Without location info it returns before
	 * updating the date or weekday, yet apply still marks the data valid.
	 */
	private void validate () {
		myIsTemperatureRangeValid = false;
		mySeasonId = null;
		mySunRiseSetTime = null;
		myMoonRiseSetTime = null;
		myMoonPhase = Float.NaN;
		LocationInfo locationInfo = getLocation().getInfo();
		if (locationInfo == null) {
			return;
		}
		Date nowDate = getMoment().createLocalDate();
		boolean isAnotherDay = TimeUtil.getDayDelta(myDate, nowDate) != 0;
		if (isAnotherDay) {
			myDate = nowDate;
		}

		Time time = new Time();
		time.set(myDate.getTime());
		myWeekDay = time.weekDay;

		// Dispatched after the weekday is updated, so listeners read the new day's values.
		if (isAnotherDay) {
			onChange.dispatch(null);
		}
	}

	public RiseSetTime getSunRiseSetTime () {
		LocationInfo info = getLocation().getInfo();
		if (info == null) {
			return null;
		}

		if(mySunRiseSetTime == null) {
			float timezoneHrs = getLocation().getInfo().getTimeZone();
			// Cloned because the GMT conversion changes the Date it is given.
			Date dateGmt = TimeUtil.toGmt((Date)myDate.clone(), timezoneHrs);
			mySunRiseSetTime = new RiseSetTime(info.getEarthPosition(), dateGmt, info.getTimeZone(), AstroEvents.SUN_RISE_SET);
		}

		return mySunRiseSetTime;
	}

	public RiseSetTime getMoonRiseSetTime () {
		LocationInfo info = getLocation().getInfo();
		if (info == null) {
			return null;
		}

		if(myMoonRiseSetTime == null) {
			myMoonRiseSetTime = new RiseSetTime(info.getEarthPosition(), TimeUtil.toGmt((Date)myDate.clone(), info.getTimeZone()), info.getTimeZone(), AstroEvents.MOON_RISE_SET);
		}

		return myMoonRiseSetTime;
	}

	public float getMoonPhase () {
		LocationInfo info = getLocation().getInfo();
		if (info == null) {
			return Float.NaN;
		}

		// The cache test is NaN, so a NaN phase is computed again on every call.
		if (Float.isNaN(myMoonPhase)) {
			Date d = (Date)myDate.clone();
			// The phase is taken at local midnight of the day.
			d.setHours(0);
			d.setMinutes(0);
			d.setSeconds(0);
			float timezoneHrs = info.getTimeZone();
			Date dateGmt = TimeUtil.toGmt(d, timezoneHrs);
			SunMoonStateComputer moon = SunMoonStateComputer.geti();
			moon.setGmt(dateGmt);
			myMoonPhase = moon.update(info.getEarthPosition()).moonPhase;
		}

		return myMoonPhase;
	}

	public TemperaturePointRange getTemperatureRange () {
		if (!myIsTemperatureRangeValid) {
			// The flag is set before the lookup, so a null range is cached too.
			myIsTemperatureRangeValid = true;
			myTemperatureRange = findTemperatureRange(myDate);
		}
		return myTemperatureRange;
	}

	public String getSeasonId () {
		if (myDebugSeasonId != null) {
			return myDebugSeasonId;
		}
		if (mySeasonId == null) {
			// Stays NaN when there is no range, which leaves the temperature tests in findSeasonId
			// false.
			float maxTemp = Float.NaN;
			TemperaturePointRange range = getTemperatureRange();
			if (range != null) {
				maxTemp = range.max.number;
			}
			mySeasonId = findSeasonId(myDate, maxTemp);
		}
		return mySeasonId;
	}

	private Moment getMoment () {
		return myHost.moment;
	}

	private Location getLocation () {
		return myHost.location;
	}

	public void setDebugSeasonId (String seasonId) {
		// Compared by reference; a new value invalidates so the host delta reports a day change.
		if (myDebugSeasonId == seasonId) {
			return;
		}
		myDebugSeasonId = seasonId;
		invalidate();
	}

	public boolean isWeekend () {
		// Valid only after a validate that reached the weekday step.
		return myWeekDay == Time.SATURDAY || myWeekDay == Time.SUNDAY;
	}

	public int getWeekDay () {
		return myWeekDay;
	}

	@Override
	public String toString () {
		StringBuilder b = new StringBuilder();
		// Calling the getters here computes and caches any missing values.
		b.append("temperature range  ").append(getTemperatureRange());
		b.append("\nseasonId=").append(getSeasonId());
		if(getSunRiseSetTime() != null) {
			b.append("\nSun...\n").append(StringUtil.shift(getSunRiseSetTime().toString()));
		}
		if(getMoonRiseSetTime() != null) {
			b.append("\nMoon...\n").append(StringUtil.shift(getMoonRiseSetTime().toString()));
		}
		return b.toString();
	}
}
