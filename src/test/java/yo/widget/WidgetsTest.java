/*
 * Adds home-screen widgets the way a launcher does: an id from Robolectric's AppWidgetManager, the
 * configuration activity, then its create button. Each test then waits until the widget's rendered
 * views show a temperature and checks names, icons, taps, updates and deletion. Widget infos,
 * favourites, options and WeatherManager outlive a test, so setUp clears leftover widget infos and
 * tearDown waits for downloads and disposes each widget controller. Tests that change shared state
 * put it back before they end. Views are fetched again from the shadow manager at each poll, so
 * every check sees the latest update.
 */
package yo.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static yo.host.TestHost.pumpUntil;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import rs.lib.json.JsonUtil;
import rs.lib.time.Moment;
import rs.lib.time.TimeUtil;
import rs.lib.unit.UnitManager;

import yo.app.App;
import yo.app.R;
import yo.host.Host;
import yo.host.model.options.Options;
import yo.lib.model.location.FavoriteLocations;
import yo.lib.model.location.LocationConstants;
import yo.lib.model.weather.WeatherManager;
import yo.widget.forecast.ForecastWidgetConfigurationActivity;
import yo.widget.forecast.ForecastWidgetProvider;
import yo.widget.small.MiniWidgetConfigurationActivity;
import yo.widget.small.MiniWidgetProvider;
import yo.widget.small.NanoWidgetConfigurationActivity;
import yo.widget.small.NanoWidgetProvider;

/**
 * Home-screen widgets as a launcher adds, updates, taps and deletes them (Robolectric's
 * AppWidgetManager; the weather comes from the server stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	/**
	 * A whole-degree temperature, optionally negative, such as "-7°" or "21°".
	 */
	private static final String TEMPERATURE = "-?\\d+\u00B0";
	private Context myContext;
	private ShadowAppWidgetManager myManager;

	@Before
	public void setUp() {
		myContext = RuntimeEnvironment.getApplication();
		myManager = shadowOf(AppWidgetManager.getInstance(myContext));
		// Metric units, so the served -7.2 below shows as "-7°".
		UnitManager.geti().selectUnitSystem("metric");
		// the options, one per process, keep the widgets of the tests before
		for (WidgetInfo info : infos().getAll()) infos().remove(info.id);
		// Robolectric gives an addressed broadcast also to the other receivers whose filter matches;
		// a device only to the addressee
		Application app = RuntimeEnvironment.getApplication();
		// Each WidgetProvider receiver is registered again with an empty filter, which matches no
		// action, so broadcasts no longer reach it through the application.
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			if (!(w.broadcastReceiver instanceof WidgetProvider)) continue;
			app.unregisterReceiver(w.broadcastReceiver);
			app.registerReceiver(w.broadcastReceiver, new IntentFilter(), Context.RECEIVER_NOT_EXPORTED);
		}
	}

	@After
	public void tearDown() throws Exception {
		// a download left running would hold later requests of its location (the pool outlives the test)
		waitForDownloads();
		// Disposes every controller the host still holds so none keeps rendering into the next
		// test.
		WidgetHost host = Host.geti().getWidgetHost();
		for (int i = 0; i < host.idToWidgetController.size(); i++) {
			host.idToWidgetController.valueAt(i).dispose();
		}
		// Runs the main-looper tasks that disposing posted.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void smallWidgetsShowTheWeatherOfHomeOrAFavourite() throws Exception {
		// a favourite picked, then home again
		int nano = addWidget(NanoWidgetProvider.class, R.layout.nano_widget_layout, NanoWidgetConfigurationActivity.class, "Los Angeles", "Home (New York City)");
		int mini = addWidget(MiniWidgetProvider.class, R.layout.mini_widget_layout, MiniWidgetConfigurationActivity.class, "Los Angeles");
		View view = waitForWeather(nano, R.id.temperature);
		assertEquals("New York City", text(view, R.id.location_name));
		assertIcon(view, R.id.weather_icon, R.drawable.weather_icons_00);
		view = waitForWeather(mini, R.id.temperature);
		assertEquals("Los Angeles", text(view, R.id.location_name));
		assertIcon(view, R.id.weather_icon, R.drawable.weather_icons_large_00);
		// The mini widget's stored info holds the id of the location picked.
		assertEquals(LocationConstants.ID_LA, infos().get(mini).locationId);
		// not the selection: the plain background
		assertEquals(R.drawable.widget_background, shadowOf(view.getBackground()).getCreatedFromResId());
	}

	@Test
	public void theConfigurationScreenOpensWithNoFavourites() {
		FavoriteLocations favourites = Host.geti().getModel().getFavoriteLocations();
		// The ids are copied before clearing so they can be added back in finally.
		ArrayList<String> ids = new ArrayList<String>(favourites.getIds());
		favourites.clear();
		try {
			Activity activity = Robolectric.buildActivity(NanoWidgetConfigurationActivity.class).setup().get();
			// With no favourites left the radio group still opens, with a single radio.
			assertEquals(1, ((ViewGroup) activity.findViewById(R.id.widget_locations_radio_group)).getChildCount());
		} finally {
			for (String id : ids) favourites.add(id);
		}
	}

	@Test
	public void forecastWidgetShowsTodayAndTheNextDays() throws Exception {
		// No radios picked, so the forecast widget shows home.
		int id = addWidget(ForecastWidgetProvider.class, R.layout.forecast_widget_layout, ForecastWidgetConfigurationActivity.class);
		View view = waitForWeather(id, R.id.day4_temperature);
		assertEquals("New York City", text(view, R.id.location_name));
		assertEquals("Today", text(view, R.id.today_name));
		assertTrue(text(view, R.id.live_temperature).matches(TEMPERATURE));
		assertIcon(view, R.id.live_weather_icon, R.drawable.weather_icons_00);
		int[] names = {R.id.day1_name, R.id.day2_name, R.id.day3_name, R.id.day4_name};
		int[] temperatures = {R.id.day1_temperature, R.id.day2_temperature, R.id.day3_temperature, R.id.day4_temperature};
		int[] icons = {R.id.day1_weather_icon, R.id.day2_weather_icon, R.id.day3_weather_icon, R.id.day4_weather_icon};
		for (int i = 0; i < 4; i++) {
			// Day names such as "Mon 12": three word characters, a space and a number.
			assertTrue(text(view, names[i]).matches("\\w{3} \\d+"));
			assertTrue(text(view, temperatures[i]).matches(TEMPERATURE));
			assertIcon(view, icons[i], R.drawable.weather_icons_00);
		}
		// the time bar: the hours of today, from now on
		assertTrue(text(view, R.id.t0).matches(TEMPERATURE));
		assertIcon(view, R.id.i8, R.drawable.weather_icons_00);
	}

	@Test
	public void tappingASmallWidgetOpensTheAppAtItsLocation() throws Exception {
		int id = addWidget(NanoWidgetProvider.class, R.layout.nano_widget_layout, NanoWidgetConfigurationActivity.class, "Los Angeles");
		// Clicking the view fires its click intent; the looper then runs so the app start is
		// recorded.
		waitForWeather(id, R.id.temperature).performClick();
		ShadowLooper.idleMainLooper();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(App.class.getName(), intent.getComponent().getClassName());
		assertEquals("open", intent.getAction());
		assertEquals(LocationConstants.ID_LA, intent.getStringExtra("locationId"));
	}

	@Test
	public void tappingAForecastDaySelectsThatDayAndTappingItAgainOpensTheApp() throws Exception {
		int id = addWidget(ForecastWidgetProvider.class, R.layout.forecast_widget_layout, ForecastWidgetConfigurationActivity.class);
		// Day 2 is two days after today, so its selection gives a day delta of 2 between the
		// selected local time and today's date.
		waitForWeather(id, R.id.day2_temperature).findViewById(R.id.day2).performClick();
		ShadowLooper.idleMainLooper();
		Moment moment = Host.geti().getWidgetSelectionController().getMoment();
		assertEquals(2, TimeUtil.getDayDelta(moment.requestLocalTime(), moment.requestTodayDate()));
		// the time bar shows that day, its 15:00 cell holds the selected moment
		assertTrue(text(myManager.getViewFor(id), R.id.time5).matches("15|3pm"));

		// A second tap on the already selected day opens the app, passing the selected date in ISO
		// form.
		myManager.getViewFor(id).findViewById(R.id.day2).performClick();
		ShadowLooper.idleMainLooper();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TimeUtil.formatIsoDate(moment.requestLocalTime()), intent.getStringExtra("date"));
	}

	@Test
	public void aWeatherUpdateReRendersTheWidgets() throws Exception {
		int nano = addWidget(NanoWidgetProvider.class, R.layout.nano_widget_layout, NanoWidgetConfigurationActivity.class);
		int forecast = addWidget(ForecastWidgetProvider.class, R.layout.forecast_widget_layout, ForecastWidgetConfigurationActivity.class);
		waitForWeather(nano, R.id.temperature);
		waitForWeather(forecast, R.id.live_temperature);
		// the update comes after the downloads that the widgets' start asked for
		waitForDownloads();
		String id = LocationConstants.ID_NEW_YORK;
		JSONObject served = WeatherManager.geti().getRequestNode(id, "current", false);
		// Copied through its string form so served stays as it was and can be put back at the end.
		JSONObject update = new JSONObject(served.toString());
		update.put("temperature", new JSONObject("{'value':'-7.2'}"));
		update.put("sky", new JSONObject("{'description':{'value':'Overcast'},'clouds':{'value':'overcast'}}"));
		WeatherManager.geti().setWeatherNode(id, "current", update);
		pumpUntil(() -> text(myManager.getViewFor(nano), R.id.temperature).equals("-7\u00B0"));
		ImageView icon = myManager.getViewFor(nano).findViewById(R.id.weather_icon);
		// The overcast sky gives icon 09 on the nano widget.
		assertEquals(R.drawable.weather_icons_09, shadowOf(icon.getDrawable()).getCreatedFromResId());
		pumpUntil(() -> text(myManager.getViewFor(forecast), R.id.live_temperature).equals("-7\u00B0"));
		// WeatherManager is shared, so the served node is restored for later tests.
		WeatherManager.geti().setWeatherNode(id, "current", served);
	}

	@Test
	public void deletingAWidgetForgetsIt() throws Exception {
		int id = addWidget(MiniWidgetProvider.class, R.layout.mini_widget_layout, MiniWidgetConfigurationActivity.class);
		ShadowLooper.idleMainLooper();
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		// The deletion broadcast goes straight to a fresh provider instance rather than through
		// the system.
		new MiniWidgetProvider().onReceive(myContext, intent);
		assertNull(infos().get(id));
		assertNull(Host.geti().getWidgetHost().idToWidgetController.get(id));
		// Applying writes the options JSON, whose widget list must then be empty.
		Options.geti().apply();
		assertEquals(0, JsonUtil.getArray(Options.geti().getJson(), "widgets/widget").length());
	}

	/**
	 * After a restart the widget's info comes from the options; its first update builds its
	 * controller through the update service (on its worker thread).
	 */
	@Test
	public void aKnownWidgetComesBackThroughTheUpdateService() throws Exception {
		// Only the id is registered; with no configuration no controller is built.
		int id = myManager.createWidget(NanoWidgetProvider.class, R.layout.nano_widget_layout);
		assertNull(Host.geti().getWidgetHost().idToWidgetController.get(id));
		// The info has no location of its own, and the widget is later expected to show home.
		infos().add(new WidgetInfo(id, WidgetProvider.NANO, null));
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		WidgetProvider.UpdateService service = Robolectric.buildIntentService(WidgetProvider.UpdateService.class, intent).create().get();
		// onHandleIntent is run on its own thread and joined, so the controller is built off the
		// main thread as on a device.
		Thread worker = new Thread(() -> service.onHandleIntent(intent));
		worker.start();
		worker.join();
		assertEquals("New York City", text(waitForWeather(id, R.id.temperature), R.id.location_name));
	}

	/**
	 * Adds a widget as a launcher does, through its configuration screen, picking the radios named
	 * in turn (none: home).
	 */
	private int addWidget(Class<? extends AppWidgetProvider> provider, int layout, Class<? extends Activity> configuration, String... picks) {
		// The id comes from the shadow manager, which also records every update rendered for it.
		int id = myManager.createWidget(provider, layout);
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		Activity activity = Robolectric.buildActivity(configuration, intent).setup().get();
		ViewGroup radios = activity.findViewById(R.id.widget_locations_radio_group);
		for (String pick : picks) {
			for (int i = 0; i < radios.getChildCount(); i++) {
				RadioButton radio = (RadioButton) radios.getChildAt(i);
				// Every radio whose text equals the pick is clicked; a pick with no matching radio
				// is passed over.
				if (radio.getText().toString().equals(pick)) radio.performClick();
			}
		}
		activity.findViewById(R.id.create_widget_button).performClick();
		// RESULT_OK tells the launcher the widget was configured and should be kept.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		return id;
	}

	private static void waitForDownloads() throws Exception {
		WeatherManager wm = WeatherManager.geti();
		// each widget's start queues a download of its current weather
		ShadowLooper.idleMainLooper();
		pumpUntil(() -> {
			// Only New York and Los Angeles are checked, the locations the widgets in these tests
			// show.
			for (String id : new String[]{LocationConstants.ID_NEW_YORK, LocationConstants.ID_LA}) {
				if (wm.isLoading(id, "current") || wm.isLoading(id, "forecast")) return false;
			}
			return true;
		});
	}

	private View waitForWeather(int id, int temperatureId) throws Exception {
		// The view is fetched anew on each poll, as each widget update renders a new one.
		pumpUntil(() -> text(myManager.getViewFor(id), temperatureId).matches(TEMPERATURE));
		return myManager.getViewFor(id);
	}

	private static void assertIcon(View view, int iconId, int firstIcon) {
		ImageView icon = view.findViewById(iconId);
		assertEquals(View.VISIBLE, icon.getVisibility());
		int resId = shadowOf(icon.getDrawable()).getCreatedFromResId();
		// Accepts the 18 resource ids after the set's first icon, relying on the icon drawables
		// having consecutive ids; the first itself is rejected.
		assertTrue(resId + " not an icon", resId > firstIcon && resId <= firstIcon + 18);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static WidgetInfos infos() {
		// The infos belong to the host's model, shared by the whole process.
		return Host.geti().getModel().getWidgetInfos();
	}
}
