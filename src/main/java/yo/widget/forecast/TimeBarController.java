package yo.widget.forecast;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Date;

import rs.lib.RsSystemContext;
import rs.lib.astro.SunMoonStateComputer;
import rs.lib.time.Moment;
import rs.lib.time.TimeUtil;
import rs.lib.unit.UnitManager;

import yo.app.R;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.weather.ForecastWeather;
import yo.lib.model.weather.model.Weather;
import yo.lib.ui.weather.SkyImageIdPicker;
import yo.widget.WidgetController;
import yo.widget.WidgetModel;

/**
 * The hourly strip under the forecast widget's day tiles: a cell every HOUR_STEP hours of the
 * moment's day (today from the current hour), with its hour, weather icon and temperature. The
 * cell holding the moment is highlighted; tapping a cell sends its local time to
 * ForecastWidgetController.onReceive. Also puts the current weather on the live tile.
 */
public class TimeBarController {
	private static final int HOUR_STEP = 3;
	private static final long HOUR_MS = 60 * 60 * 1000;
	private static final int[] CELLS = new int[]{R.id.cell0, R.id.cell1, R.id.cell2, R.id.cell3, R.id.cell4, R.id.cell5, R.id.cell6, R.id.cell7, R.id.cell8};
	private static final int[] ICONS = new int[]{R.id.i0, R.id.i1, R.id.i2, R.id.i3, R.id.i4, R.id.i5, R.id.i6, R.id.i7, R.id.i8};
	private static final int[] TEMPERATURES = new int[]{R.id.t0, R.id.t1, R.id.t2, R.id.t3, R.id.t4, R.id.t5, R.id.t6, R.id.t7, R.id.t8};
	private static final int[] TIMES = new int[]{R.id.time0, R.id.time1, R.id.time2, R.id.time3, R.id.time4, R.id.time5, R.id.time6, R.id.time7, R.id.time8};

	private Context myContext;
	private WidgetModel myModel;

	public TimeBarController(Context context, WidgetModel model) {
		myContext = context;
		myModel = model;
	}

	public void update(RemoteViews views) {
		Location location = myModel.getLocation();
		LocationInfo info = location.getInfo();
		if (info == null) return;
		float timeZone = info.getTimeZone();
		Weather current = location.weather.current.weather;
		boolean expired = location.weather.current.isExpired();
		Date now = TimeUtil.createLocalTime(timeZone);
		updateWeather(views, R.id.live_weather_icon, R.id.live_temperature, current, expired, current.temperature.getValue(), TimeUtil.createGmt());

		Moment moment = myModel.getMomentModel().moment;
		Date start = moment.isToday() ? TimeUtil.clone(now) : moment.createLocalDate();
		TimeUtil.setRealHour(start, getHour(start) / HOUR_STEP * HOUR_STEP);
		ForecastWeather forecast = location.weather.forecast;
		boolean is24 = RsSystemContext.geti().getTimeFormat().is24Clock();
		for (int i = 0; i < CELLS.length; i++) {
			Date local = new Date(start.getTime() + i * HOUR_STEP * HOUR_MS);
			Date gmt = TimeUtil.toGmt(TimeUtil.clone(local), timeZone);
			int hour = getHour(local);
			views.setTextViewText(TIMES[i], is24 ? String.valueOf(hour) : (hour % 12 == 0 ? 12 : hour % 12) + (hour < 12 ? "am" : "pm"));
			// the cell of the current hour shows the current weather
			if (contains(local, now)) {
				updateWeather(views, ICONS[i], TEMPERATURES[i], current, expired, current.temperature.getValue(), TimeUtil.createGmt());
			} else {
				updateWeather(views, ICONS[i], TEMPERATURES[i], forecast.findWeatherForGmt(gmt), false, forecast.findTemperatureForGmt(gmt), gmt);
			}
			boolean selected = contains(local, moment.requestLocalTime());
			views.setInt(CELLS[i], "setBackgroundResource", selected ? R.drawable.widget_selected_day_background : R.drawable.widget_background);
			views.setOnClickPendingIntent(CELLS[i], createTimePendingIntent(local));
		}
	}

	private static boolean contains(Date cell, Date time) {
		return time.getTime() >= cell.getTime() && time.getTime() < cell.getTime() + HOUR_STEP * HOUR_MS;
	}

	private static int getHour(Date local) {
		return (int) (TimeUtil.getHourCount(local) % 24);
	}

	/**
	 * The icon and temperature show only for present, unexpired weather (the current weather's own
	 * expiry; the forecast's is not shown, as in the app); the icon by day or night after the sun
	 * at that time.
	 */
	private void updateWeather(RemoteViews views, int iconId, int temperatureId, Weather weather, boolean expired, float temperature, Date gmt) {
		boolean have = weather != null && weather.have && !expired;
		views.setTextViewText(temperatureId, have && !Float.isNaN(temperature) ? UnitManager.geti().formatAspect("temperature", temperature, false) + "\u00B0" : "?");
		SkyImageIdPicker picker = myModel.getSkyImageIdPicker();
		String skyId = have ? picker.pickForDayTime(weather, isNight(gmt)) : null;
		views.setViewVisibility(iconId, skyId == null ? View.INVISIBLE : View.VISIBLE);
		if (skyId == null) return;
		views.setImageViewResource(iconId, R.drawable.weather_icons_00 + picker.getSkyIconIndex(skyId));
	}

	private boolean isNight(Date gmt) {
		SunMoonStateComputer computer = SunMoonStateComputer.geti();
		computer.setGmt(gmt);
		return computer.update(myModel.getLocation().getInfo().getEarthPosition()).sunPosition.elevation < 0;
	}

	private PendingIntent createTimePendingIntent(Date local) {
		Intent intent = new Intent(myContext, ForecastWidgetProvider.class);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, myModel.getInfo().id);
		intent.putExtra("locationId", myModel.getLocation().getLocationId());
		intent.putExtra("time", TimeUtil.formatIsoDateAndTime(local));
		// Its own request code, so that FLAG_UPDATE_CURRENT keeps each cell's time.
		WidgetController.requestCounter++;
		return PendingIntent.getBroadcast(myContext, WidgetController.requestCounter, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
