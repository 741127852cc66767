/*
 * Renders a forecast widget of ten tiles, a live "Today" tile followed by nine day tiles, each
 * showing a short date, an afternoon temperature and a weather icon, and then pushes the
 * RemoteViews to AppWidgetManager. updateRemoteViews runs once on start and again on every
 * moment-model change. Each tile and its two gap views share one background marking the selected
 * day and one broadcast PendingIntent. A tap returns through onReceive, which moves the shared
 * moment and then either launches the app or publishes a new widget selection.
 * MomentChangeListener keeps the moment in step with selections made elsewhere.
 */
package yo.widget.forecast;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Date;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.locale.RsLocale;
import rs.lib.time.Moment;
import rs.lib.time.TimeUtil;
import rs.lib.unit.UnitManager;
import rs.lib.util.RsUtil;

import yo.app.R;
import yo.host.Host;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.location.weather.ForecastPoint;
import yo.lib.model.location.weather.ForecastWeather;
import yo.lib.model.weather.model.Weather;
import yo.lib.model.yodata.YoNumber;
import yo.lib.ui.weather.SkyImageIdPicker;
import yo.widget.WidgetController;
import yo.widget.WidgetInfo;

public class ForecastWidgetController extends WidgetController {
	private static int HOLIDAY_RED = 0xf7665e;
	/**
	 * Tile i owns GAPS[2i] and GAPS[2i+1], so this array must stay exactly twice as long as
	 * DAY_TILES.
	 */
	private static final int[] GAPS = new int[]{R.id.gap0, R.id.gap1, R.id.gap2, R.id.gap3, R.id.gap4, R.id.gap5, R.id.gap6, R.id.gap7,
			R.id.gap8, R.id.gap9, R.id.gap10, R.id.gap11, R.id.gap12, R.id.gap13, R.id.gap14, R.id.gap15, R.id.gap16, R.id.gap17, R.id.gap18, R.id.gap19};
	/**
	 * Index 0 is the live tile and indices 1 to 9 are days after today; the same index picks the
	 * matching entries in DAY_NAMES, DAY_TEMPERATURES and DAY_WEATHER_ICONS.
	 */
	private static final int[] DAY_TILES = new int[]{R.id.live, R.id.day1, R.id.day2, R.id.day3, R.id.day4, R.id.day5, R.id.day6, R.id.day7, R.id.day8, R.id.day9};
	private static final int[] DAY_NAMES = new int[]{R.id.today_name,R.id.day1_name, R.id.day2_name, R.id.day3_name, R.id.day4_name, R.id.day5_name,
			R.id.day6_name, R.id.day7_name, R.id.day8_name, R.id.day9_name};
	private static final int[] DAY_TEMPERATURES = new int[]{R.id.live_temperature, R.id.day1_temperature, R.id.day2_temperature, R.id.day3_temperature, R.id.day4_temperature, R.id.day5_temperature,
			R.id.day6_temperature, R.id.day7_temperature, R.id.day8_temperature, R.id.day9_temperature};
	private static final int[] DAY_WEATHER_ICONS = new int[]{R.id.live_weather_icon, R.id.day1_weather_icon, R.id.day2_weather_icon, R.id.day3_weather_icon, R.id.day4_weather_icon, R.id.day5_weather_icon,
			R.id.day6_weather_icon, R.id.day7_weather_icon, R.id.day8_weather_icon, R.id.day9_weather_icon};
	private EventListener onMomentModelChange = new EventListener() {
		@Override
		public void onEvent(Event event) {
			updateRemoteViews();
		}
	};
	/**
	 * Reacts to selection changes published by the host, which may concern other locations.
	 */
	private EventListener onWidgetSelectionChange = new MomentChangeListener(this);

	private TimeBarController myTimeBarController;

	public ForecastWidgetController(Context context, WidgetInfo info) {
		super(context, info);
		myTimeBarController = new TimeBarController(context, myModel);
	}

	@Override
	protected void doStart() {
		// Renders before subscribing so the widget has content at once; doDispose removes exactly
		// these two listeners.
		updateRemoteViews();
		myModel.getMomentModel().onChange.add(onMomentModelChange);
		Host.geti().getWidgetSelectionController().onSelectionChange.add(onWidgetSelectionChange);
	}
	
	@Override
	protected void doDispose() {
		myModel.getMomentModel().onChange.remove(onMomentModelChange);
		Host.geti().getWidgetSelectionController().onSelectionChange.remove(onWidgetSelectionChange);
	}

	final void updateRemoteViews() {
		String locationId = myModel.getLocation().getConcreteId();
		LocationInfo info = LocationInfoCollection.geti().get(locationId);
		// Without location info nothing can be drawn, so the widget keeps its previous views.
		if (info == null) {
			D.severe("WidgetController.updateRemoteViews(), info is null, locationId=" + locationId + ", skipped");
			return;
		}
		RemoteViews views = new RemoteViews(myContext.getPackageName(), R.layout.forecast_widget_layout);

		MomentModel mm = myModel.getMomentModel();
		Date todayDate = mm.moment.requestTodayDate();
		Moment localMoment = myModel.getMomentModel().moment;
		Date localTime = localMoment.requestLocalTime();
		Date date = new Date();

		int n = DAY_TILES.length;
		for (int i=0; i < n; i++) {
			int id = DAY_TILES[i];
			boolean selected;
			if (id == R.id.live) {
				updateLiveTile(views, info);
				selected = localMoment.isToday();
			}
			else {
				// 15:00 of the i-th day after today
				date.setTime(TimeUtil.getDateMs(todayDate) + 15*60*60*1000 + 24*60*60*1000*i);
				updateDayTile(views, info, i, date);
				// A day tile is selected when the moment's local time falls on its calendar day;
				// for example, i=2 gives 15:00 two days after today's date.
				selected = TimeUtil.getDayDelta(date, localTime) == 0;
			}
			PendingIntent pendingIntent;
			if (id == R.id.live) {
				// The live tile's intent carries no day, while day tiles carry the 15:00 date
				// computed above.
				pendingIntent = createDayPendingIntent(views, info, null);
			}
			else {
				pendingIntent = createDayPendingIntent(views, info, date);
			}
			int resId;
			if (selected) {
				resId = R.drawable.widget_selected_day_background;
			} else {
				resId = R.drawable.widget_background;
			}
			views.setInt(id, "setBackgroundResource", resId);
			views.setOnClickPendingIntent(id, pendingIntent);
			// For example, tile 3 colours and wires GAPS[6] and GAPS[7] together with the tile, so
			// a tap anywhere in that column acts the same.
			int id0 = GAPS[i * 2];
			views.setInt(id0, "setBackgroundResource", resId);
			views.setOnClickPendingIntent(id0, pendingIntent);
			int id1 = GAPS[i * 2 + 1];
			views.setInt(id1, "setBackgroundResource", resId);
			views.setOnClickPendingIntent(id1, pendingIntent);
		}
		// The time bar is drawn into the same views before they are pushed, so one update carries
		// everything.
		myTimeBarController.update(views);

		AppWidgetManager awm = AppWidgetManager.getInstance(myContext);
		awm.updateAppWidget(getId(), views);
	}
	
	private void updateLiveTile(RemoteViews views, LocationInfo info) {
		String text = RsLocale.get("Today");
		views.setTextViewText(R.id.today_name, text);

		text = info.getName();
		views.setTextViewText(R.id.location_name, text);
	}

	private void updateDayTile(RemoteViews views, LocationInfo info, int i, Date date) {
		Weather d = null;
		YoNumber temperature = null;
		Location location = myModel.getLocation();
		ForecastWeather forecast = location.weather.forecast;
		float timezone = location.getInfo().getTimeZone();
		Date start = TimeUtil.clone(date);
		TimeUtil.floorToDate(start);
		// Converts 15:00 local to GMT; with a timezone of +3 it adds 12 hours, giving 12:00 GMT.
		start.setTime(start.getTime() + (long)((15 - timezone)*60*60*1000));
		ForecastPoint fp = forecast.findForecastPointForGmt(start);
		if (fp != null) {
			d = fp.getWeather();
			temperature = new YoNumber();
			temperature.setValue(d.temperature.getValue());
			if (fp.next != null) {
				// This is the position of start inside the point's interval; a 12:00 to 18:00
				// point with start at 15:00 gives 0.5 toward the next point's temperature.
				float fraction = (float)(start.getTime() - fp.start.getTime()) / (fp.end.getTime() - fp.start.getTime());
				temperature.interpolate(fp.next.getWeather().temperature, fraction);
			}
		}

		// Indices 1 to 4 always stay laid out; later tiles collapse with GONE unless their weather
		// is present.
		boolean isVisible = i < 5 || d != null && d.have;
		views.setViewVisibility(DAY_TILES[i], isVisible ? View.VISIBLE : View.GONE);
		// With no forecast point the tile keeps its layout defaults for name, temperature and
		// icon.
		if (d == null) {
			return;
		}

		int nameId = DAY_NAMES[i];
		String lang = RsLocale.getLocaleLang(RsLocale.getLocale());
		String text = TimeUtil.formatDateShort(date, lang);
		// Weekend names are red and other days white; ORing in 0xff000000 makes either colour
		// fully opaque.
		int color = 0xff000000 | (TimeUtil.isWeekend(date) ? HOLIDAY_RED : 0xffffff);
		views.setTextColor(nameId, color);
		views.setTextViewText(nameId, text);

		int temperatureId = DAY_TEMPERATURES[i];
		text = formatTemperature(temperature, d.isExpired());
		views.setTextViewText(temperatureId, text);
		// An alpha of 0xcc renders the temperature as slightly translucent white.
		color = 0xccffffff;
		views.setTextColor(temperatureId, color);


		boolean isIconVisible = d.have && !d.isExpired();
		int iconId = DAY_WEATHER_ICONS[i];
		// INVISIBLE rather than GONE keeps the icon's space, so tiles stay aligned when an icon is
		// hidden.
		int v = isIconVisible ? View.VISIBLE : View.INVISIBLE;
		views.setViewVisibility(iconId, v);
		if (!isIconVisible) return;
		int resId = pickWeatherIconId(d, false);
		views.setImageViewResource(iconId, resId);
	}

	private String formatTemperature(YoNumber temperature, boolean isExpired) {
		float value = temperature.getValue();
		String text;
		// Expired or errored values show "?" instead of a number.
		if (temperature == null || isExpired || temperature.error != null) {
			text = "?";
		}
		else {
			text = UnitManager.geti().formatAspect("temperature", value, false) + "\u00B0";
		}
		return text;
	}
	
	private int pickWeatherIconId(Weather d, boolean isNight) {
		SkyImageIdPicker idPicker = myModel.getSkyImageIdPicker();
		String id = idPicker.pickForDayTime(d, isNight);
		if (id == null) {
			return -1;
		}
		int index = idPicker.getSkyIconIndex(id);
		// Maps the picker's sky index onto drawable ids counted from weather_icons_00, so those
		// resources must be consecutive in index order.
		return R.drawable.weather_icons_00 + index;
	}

	private PendingIntent createDayPendingIntent(RemoteViews views, LocationInfo info, Date date) {
		Intent intent = new Intent(myContext, ForecastWidgetProvider.class);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, myModel.getInfo().id);
		intent.putExtra("locationId", myModel.getLocation().getLocationId());
		intent.putExtra("date", TimeUtil.formatIsoDate(date));
		requestCounter++;
		// Android treats PendingIntents that differ only in extras as the same one, so a fresh
		// request code per tile stops FLAG_UPDATE_CURRENT from overwriting another tile's extras.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(myContext, requestCounter, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return pendingIntent;
	}
	
	@Override
	public void onReceive(Intent intent) {
		Bundle bundle = intent.getExtras();
		String locationId = bundle.getString("locationId");
		// Broadcasts without a locationId are not from these tiles and are ignored.
		if (locationId == null) {
			return;
		}
		String date = bundle.getString("date");
		Date dateGmt = TimeUtil.parseIsoDate(date);

		String time = bundle.getString("time");
		Date timeLocal = TimeUtil.parseIsoDateAndTime(time);
		
		if (myModel == null) {
			return;
		}
		
		MomentModel mm = myModel.getMomentModel();
		Moment moment = mm.moment;
		// A day from a tapped tile wins over an explicit time; with neither, the moment goes live.
		if (dateGmt != null) {
			moment.setLocalDay(dateGmt);
		}
		else if (timeLocal != null) {
			moment.setLocalTime(timeLocal);
		}
		else {
			moment.goLive();
		}
		String controllerLocationId = Host.geti().getWidgetSelectionController().getLocationId();
		String favoriteLocationId = Host.geti().getModel().getFavoriteLocations().resolveId(controllerLocationId);
		
		// When the moment is valid and the tapped location already is the selection, either
		// directly or through favorite resolution, a tap opens the app; otherwise the moment is
		// committed and broadcast as the new selection.
		if (moment.isValid() && (RsUtil.equal(controllerLocationId, locationId) || RsUtil.equal(favoriteLocationId, locationId))) {
			launchApp(date, time);
		} else {
			moment.apply();
			mm.invalidateAll();
			mm.apply();
			Host.geti().getWidgetSelectionController().setSelection(locationId, moment);
		}
		
	}

	/**
	 * Redraws here are driven by moment-model events rather than by update calls.
	 */
	@Override
	public void onUpdate() {
	}

}
