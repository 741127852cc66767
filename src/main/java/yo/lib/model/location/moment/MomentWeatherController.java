/*
 * Keeps one live Weather object in step with a host's moment and location. While enabled, it
 * listens to location, moment and location-weather task signals and flags a weather delta on the
 * host. Recomputing is lazy: apply() runs update() only after invalidate() has cleared myIsValid.
 * It picks current weather, a blend of current weather toward the next forecast point, a forecast
 * point interpolated toward its successor, or a cleared weather. A debug Weather, when set, then
 * overrides the fields it provides before the result is applied.
 */
package yo.lib.model.location.moment;

import java.util.Date;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.task.NewTaskEvent;
import rs.lib.task.Task;
import rs.lib.time.TimeUtil;

import yo.lib.model.location.weather.CurrentWeather;
import yo.lib.model.location.weather.ForecastPoint;
import yo.lib.model.location.weather.ForecastWeather;
import yo.lib.model.location.weather.LocationWeather;
import yo.lib.model.weather.model.Weather;
import yo.lib.model.weather.model.Wind;

public class MomentWeatherController {
	private MomentModel myHost;
	private Weather myWeather;
	private EventListener onLocationChange = new EventListener() {
		public void onEvent(Event e) {
			invalidate();
		}
	};
	/**
	 * Only flags a weather delta and leaves myIsValid untouched, so apply() recomputes only if
	 * something else has invalidated.
	 */
	private EventListener onMomentChange = new EventListener() {
		public void onEvent(Event e) {
			myHost.requestDelta().weather = true;
		}
	};
	/**
	 * Hands each new location-weather download task to the host delta.
	 */
	private EventListener onLocationWeatherTaskLaunch = new EventListener() {
		public void onEvent(Event e) {
			Task task = ((NewTaskEvent)e).task;
			myHost.requestDelta().addWeatherDownloadTask(task);
		}
	};

	private EventListener onDebugWeatherChange = new EventListener() {
		@Override
		public void onEvent(Event event) {
			invalidate();
		}
	};
	/**
	 * False until apply() has recomputed; invalidate() resets it to false.
	 */
	private boolean myIsValid = false;
	private boolean myIsEnabled = false;
	/**
	 * -1 means no limit; any other value is compared against the day delta when setting the
	 * limited flag.
	 */
	private int myLimitedDaysCount = -1;
	private Weather myDebugWeather;

	public MomentWeatherController(MomentModel host, Weather liveWeather) {
		myHost = host;
		myWeather = liveWeather;
	}
	
	public void dispose() {
	    // Runs first, while myHost is still set, so the host listeners are detached.
	    setEnabled(false);
		myWeather = null;
		if (myDebugWeather != null) {
            myDebugWeather.onChange.remove(onDebugWeatherChange);
			myDebugWeather = null;
		}
	}
	
	/**
	 * Repeated calls with the same value do nothing, so listeners are never added twice.
	 */
	public void setEnabled(boolean isEnabled) {
		if (myIsEnabled == isEnabled) return;
		myIsEnabled = isEnabled;
		if (!isEnabled) {
			myHost.location.onChange.remove(onLocationChange);
			myHost.location.weather.onNewTask.remove(onLocationWeatherTaskLaunch);
			myHost.moment.onChange.remove(onMomentChange);
			return;
		}

		myHost.location.onChange.add(onLocationChange);
		myHost.location.weather.onNewTask.add(onLocationWeatherTaskLaunch);
		myHost.moment.onChange.add(onMomentChange);
		// Changes made while disabled were not heard, so enabling forces a recompute.
		invalidate();
	}
	
	void invalidate() {
		myIsValid = false;
		myHost.requestDelta().weather = true;
	}
	
	public void apply() {
		if (myIsValid) return;
		update();
		myIsValid  = true;
	}

	/**
	 * Recomputes the weather for the current moment and applies it
	 */
	private void update() {
		updateWeather();
        debugOverrideWeather();
		myWeather.apply();
	}

	private void updateWeather() {
		LocationWeather lw = myHost.location.weather;
		CurrentWeather cw = lw.current;

		Date currentMoment = myHost.moment.requestGmt();
		Date clocktime = TimeUtil.createGmt();
		Date today = myHost.moment.requestTodayDate();
		Date currentDay = myHost.moment.requestLocalTime();

		// With a limit of 3, a day delta of 3 or more from getDayDelta(currentDay, today) marks
		// the weather limited; with -1 it is never limited.
		myWeather.setLimited(myLimitedDaysCount != -1 && TimeUtil.getDayDelta(currentDay, today) >= myLimitedDaysCount);
		// in case we are traveling live time
		if (myHost.moment.isLive()) {
			reflectCurrent();
			return;
		}

		// here we will calculate if current weather will or will not be used
		float momentToNowDistanceHrs = (float)((currentMoment.getTime() - clocktime.getTime())/1000/60/60);
		ForecastWeather fw = lw.forecast;
		ForecastPoint fp = fw != null ? fw.findForecastPointForGmt(currentMoment) : null;
		ForecastPoint firstForecastPoint = null;
		if (fw.forecastPoints.size() != 0) {
			firstForecastPoint = fw.forecastPoints.get(0);
		}
		// A future moment that no point covers and that comes before the first point's start falls
		// in the gap before the forecast, which current weather fills.
		boolean isBeforeForecastPeriod = (momentToNowDistanceHrs > 0 && fp == null &&
				firstForecastPoint != null && currentMoment.getTime() < firstForecastPoint.start.getTime());
		boolean toUseCurrentWeather = Math.abs(momentToNowDistanceHrs) < Weather.CURRENT_WEATHER_ADVANTAGE_RADIUS_HOURS || isBeforeForecastPeriod;
		if (toUseCurrentWeather) {
			reflectCurrent();
			return;
		}
		
		// here we check if forecast is still relevant
		boolean forecastIsActive = fw.have();
		// Moments in the past beyond the current-weather radius, or with no forecast, give an
		// empty weather.
		if (momentToNowDistanceHrs < 0 || !forecastIsActive) {
			myWeather.clear();
			return;
		}
		
		// check if we are closer to point_i or point_i+1 of forecast
		boolean toUseNextForecastPoint;
		ForecastPoint point = fw.findForecastPointForGmt(currentMoment);
		if (point != null) {
			// A point that started before clock time is swapped for its successor, which may be
			// null and then leads to clearing below.
			if (point.start.getTime() < clocktime.getTime()) {
				// dont use old forecast
				toUseNextForecastPoint = true;
				point = point.next;
			}
			else {
				toUseNextForecastPoint = false;
			}
		}
		else {
			// the moment is outside of the forecast points,
			// in any case we need the earliest forecast point
			point = fw.forecastPoints.get(0);
			// If the first point starts after the moment, blend toward it; otherwise the moment
			// lies past every point and the weather is cleared.
			if (point.start.getTime() > currentMoment.getTime()) {
				toUseNextForecastPoint = true;
			}
			else {
				toUseNextForecastPoint = false;
				point = null;
			}
		}
		
		// Blending needs current weather as the starting value; without it the chosen point is
		// shown as a plain forecast.
		if (toUseNextForecastPoint && cw.have() && point != null) {
			reflectCurrent();
			// get weight coefficient between 0 (at current weather)
			// and 1.0 (at next forecast point)
			float coef = (float)(currentMoment.getTime() - clocktime.getTime())/(point.start.getTime() - clocktime.getTime());
			Weather weather = myWeather;
			interpolateWeather(coef, weather, point.getWeather());
			// Clouds are a string and cannot be interpolated, so they are taken from the point as
			// is.
			weather.sky.clouds.setString(point.getWeather().sky.clouds);
		}
		else {
			if (point == null) {
				myWeather.clear();
				return;
			}
			reflectForecast(currentMoment, point);
		}
	}

	/**
	 * Copies content, expired state, the source label "current" and the provider id from the
	 * location's current weather.
	 */
	private void reflectCurrent() {
		CurrentWeather cw = myHost.location.weather.current;
		Weather aw = myWeather;
		aw.setContent(cw.getWeather());
		aw.setExpired(cw.isExpired());
		aw.setSource("current");
		aw.providerId = cw.getProviderId();
	}

	private void reflectForecast(Date currentMoment, ForecastPoint point) {
		ForecastWeather fw = myHost.location.weather.forecast;

		String error = fw.error;
		// Any forecast error is set on the weather, and the content is still applied.
		if (error != null) {
			myWeather.setError(error);
		}
		
		myWeather.setContent(point.getWeather());
		myWeather.setExpired(false);
		myWeather.updateTime.value = fw.getUpdateTime();
		myWeather.setSource("forecast");
		myWeather.providerId = fw.getKnownProviderId();

		if (point.next != null) {
			// For a point from 12:00 to 15:00 and a moment at 13:30, interpolation is 1.5/3 = 0.5
			// toward the next point.
			float interpolation = (currentMoment.getTime() - point.start.getTime())/((float)(point.end.getTime() - point.start.getTime()));
			Weather weather = point.next.getWeather();
			interpolateWeather(interpolation, myWeather, weather);
		}
	}

	/**
	 * Only temperature, wind speed, gusts, wind direction, pressure and humidity move toward the
	 * target; sky and visibility keep the values of thisWeather.
	 */
	private void interpolateWeather(float interpolation, Weather thisWeather, Weather weather) {
		thisWeather.temperature.interpolate(weather.temperature, interpolation);
		Wind wind = thisWeather.wind;
		wind.speed.interpolate(weather.wind.speed, interpolation);
		wind.gustsSpeed.interpolate(weather.wind.gustsSpeed, interpolation);
		wind.direction.interpolate(weather.wind.direction, interpolation);
		thisWeather.pressure.interpolate(weather.pressure, interpolation);
		thisWeather.humidity.interpolate(weather.humidity, interpolation);
	}

	private void debugOverrideWeather()
	{
		// Each field is overwritten only when the debug weather provides it.
		if (myDebugWeather != null) {
			Weather w = myWeather;
			Weather dw = myDebugWeather;
			if (dw.have) w.have = true;
			if(dw.temperature.isProvided())
				w.temperature.setNumber(dw.temperature);

			if(dw.sky.clouds.getValue() != null)
				w.sky.clouds.setString(dw.sky.clouds);

			if(dw.sky.precipitation.isProvided()) {
				w.sky.precipitation.setContent(dw.sky.precipitation);
			}

			// A provided thunderstorm also sets the description and, when a thunderstorm is
			// present, overcast clouds.
			if (dw.sky.thunderstorm.isProvided()) {
				w.sky.thunderstorm.setContent(dw.sky.thunderstorm);
				w.sky.description.setValue("Thunderstorm");
				if (dw.sky.thunderstorm.have()) {
					w.sky.clouds.setValue("overcast");
				}
			}

			if(dw.wind.speed.isProvided())
			{
				w.wind.speed.setNumber(dw.wind.speed);
				w.wind.speed.calm = dw.wind.speed.calm;
				w.wind.gustsSpeed.setNumber(dw.wind.gustsSpeed);
			}
			
			if(dw.wind.direction.isProvided()) {
				w.wind.direction.setNumber(dw.wind.direction);
				w.wind.direction.variable = dw.wind.direction.variable;
			}
			
			if(dw.visibility.raw.isProvided())
				w.visibility.raw.setNumber(dw.visibility.raw);
			
			if(dw.humidity.isProvided())
				w.humidity.setNumber(dw.humidity);
			
		}
	}

	public void setDebugWeather(Weather value) {
        myDebugWeather = value;
        if (value != null) {
            myDebugWeather.onChange.add(onDebugWeatherChange);
        }
		// Invalidates so the next apply() runs the debug overrides.
		invalidate();
	}
	
	public void setLimitedDaysCount(int limitedDaysCount) {
		if (myLimitedDaysCount == limitedDaysCount) return;
		myLimitedDaysCount = limitedDaysCount;
		invalidate();
	}

    /**
     * Lazily creates an empty debug weather and subscribes to it, so its later edits invalidate
     * this controller.
     */
    public Weather getDebugWeather() {
        if (myDebugWeather == null) {
            myDebugWeather = new Weather();
            myDebugWeather.onChange.add(onDebugWeatherChange);
        }
        return myDebugWeather;
    }
}
