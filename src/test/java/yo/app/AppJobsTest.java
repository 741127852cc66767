/*
 * Drives the real App activity from AppFixture on a small phone configuration and checks its jobs
 * by their effects. Started intents are read from the shadow activity, dialogs and toasts from
 * Robolectric's shadows, texts from the stage, and option values once the job is done. Because
 * results arrive after drawn frames or turns of the main looper, most checks poll with waitFor or
 * nextStarted. Some tests reach private fields by reflection to swap the server or call an ad
 * listener. Several call tearDown and start to test a cold start, putting changed options back in
 * finally blocks or at the end.
 */
package yo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.support.v4.preference.PreferenceFragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import rs.lib.RsSystemContext;
import rs.lib.event.Signal;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.time.Moment;
import rs.lib.time.TimeUtil;

import yo.app.ui.FacebookShareActivity;
import yo.app.view.ads.InterstitialController;
import yo.app.view.phone.AppPhoneScreen;
import yo.app.view.tablet.AppTabletScreen;
import yo.host.Host;
import yo.host.model.options.Options;
import yo.host.model.options.OptionsGeneral;
import yo.host.model.options.OptionsInspector;
import yo.host.model.options.OptionsUi;
import yo.host.ui.options.DebugSettingsActivity;
import yo.host.ui.options.SettingsActivity;
import yo.host.view.LandscapeOrganizerActivity;
import yo.lib.effects.birds.BirdHost;
import yo.lib.landscape.NativeLandscapes;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.climate.SeasonMap;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.server.YoServer;
import yo.lib.model.weather.WeatherManager;
import yo.lib.model.weather.model.Weather;
import yo.lib.ui.locationOrganizer.LocationOrganizerActivity;

/**
 * The main activity's jobs beside the scene: the drawer and its actions, sharing, codes, ads,
 * launch intents, tutorials, the rate offer, shaking, calls and the debug tools.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppJobsTest extends AppFixture {
	/**
	 * Location ids for cities other than the home, used to switch away from it.
	 */
	private static final String BERLIN = "gn:2950159";
	private static final String PARIS = "gn:2988507";

	/**
	 * Pumps until the app starts another activity.
	 */
	private Intent nextStarted() {
		// Fails once 500 frames have passed with no started activity.
		for (int i = 0; i < 500; i++) {
			Intent intent = shadowOf(myApp).getNextStartedActivity();
			if (intent != null) return intent;
			myGl.drawFrames(1, 5000);
		}
		throw new AssertionError("nothing started");
	}

	/**
	 * Opens the drawer and clicks the row whose adapter item equals label, then checks that the
	 * drawer has closed. It returns the intent that row started; "Update weather" starts none, so
	 * null is returned for it.
	 */
	private Intent clickDrawerRow(String label) {
		myApp.getController().getNavigationDrawerController().open();
		ListView list = (ListView) myApp.findViewById(R.id.left_drawer);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (label.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				assertFalse(list.isShown());
				return label.equals("Update weather") ? null : nextStarted();
			}
		}
		// A label matching no adapter item fails the test.
		throw new AssertionError("no row " + label);
	}

	@Test
	public void theDrawerOpensFromTheHeaderAndEachRowDoesItsAction() {
		View drawer = myApp.findViewById(R.id.left_drawer);
		assertFalse(drawer.isShown());
		// The header's options button opens the drawer; back closes it again without finishing the
		// app.
		tap(onGl(() -> myScreen.header.optionsButton));
		assertTrue(drawer.isShown());
		myApp.onBackPressed();
		assertFalse(drawer.isShown());
		assertFalse(myApp.isFinishing());

		assertEquals(LocationOrganizerActivity.class.getName(), clickDrawerRow("Locations").getComponent().getClassName());
		Intent landscapes = clickDrawerRow("Landscapes");
		assertEquals(LandscapeOrganizerActivity.class.getName(), landscapes.getComponent().getClassName());
		// the Sky, whose load finishes as soon as it starts, then the home's airport again: its info outlives the test
		for (String id : new String[] {NativeLandscapes.ID_LANDSCAPE_SKY, "com.yowindow.airport"}) {
			// Each result is given as if the landscape organizer returned a selectedId; the loop
			// waits until the stage shows that landscape.
			shadowOf(myApp).receiveResult(landscapes, Activity.RESULT_OK, new Intent().putExtra("selectedId", id));
			waitFor(() -> id.equals(myScreen.yostage.getLandscape().info.id));
		}
		assertEquals(SettingsActivity.class.getName(), clickDrawerRow("Options").getComponent().getClassName());
		assertEquals("market://details?id=yo.app.unlimited", clickDrawerRow("Get Full Version").getDataString());

		AtomicInteger tasks = new AtomicInteger();
		String id = myApp.getModel().getLocation().getConcreteId();
		// Waiting for the forecast load to settle first means the task counted below comes from
		// the drawer row and not from the app's start.
		waitFor(() -> !WeatherManager.geti().isLoading(id, "forecast"));
		myApp.getModel().getLocation().weather.onNewTask.add(e -> tasks.incrementAndGet());
		clickDrawerRow("Update weather");
		waitFor(() -> tasks.get() > 0);
	}

	@Test
	public void shareHandsAPictureAndTextToTheChooserAndFacebookPostsThroughTheStandIn() {
		// The Share row starts a chooser around a JPEG stream intent; its picture file must not be
		// empty, and its text starts with the home's name.
		Intent chooser = clickDrawerRow("Share");
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", share.getType());
		File picture = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(picture.length() > 0);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).startsWith("New York City"));

		Intent facebook = clickDrawerRow("Facebook");
		assertEquals(FacebookShareActivity.class.getName(), facebook.getComponent().getClassName());
		ActivityController<FacebookShareActivity> post = Robolectric.buildActivity(FacebookShareActivity.class, facebook).setup();
		// Filling the weather copies the share text into the post box.
		post.get().findViewById(R.id.button_fill_weather).performClick();
		assertEquals(share.getStringExtra(Intent.EXTRA_TEXT), ((EditText) post.get().findViewById(R.id.postText)).getText().toString());
		post.get().findViewById(R.id.button_post).performClick();
		// Idles the main looper up to 100 times until the activity finishes after posting.
		for (int i = 0; i < 100 && !post.get().isFinishing(); i++) ShadowLooper.idleMainLooper();
		assertTrue(post.get().isFinishing());
		// the request's answer comes from a background thread
		for (int i = 0; i < 300 && !ShadowToast.getTextOfLatestToast().startsWith("Error"); i++) myGl.drawFrames(1, 5000);
		// The toast's text is passed as the message, so a failure shows what was toasted instead.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Error"));
		post.pause().stop().destroy();

		// a picture with no text
		facebook.removeExtra(Intent.EXTRA_TEXT);
		// With both text extras removed, the post must still finish.
		facebook.removeExtra("selectedText");
		post = Robolectric.buildActivity(FacebookShareActivity.class, facebook).setup();
		post.get().findViewById(R.id.button_fill_weather).performClick();
		post.get().findViewById(R.id.button_post).performClick();
		for (int i = 0; i < 100 && !post.get().isFinishing(); i++) ShadowLooper.idleMainLooper();
		assertTrue(post.get().isFinishing());
		post.pause().stop().destroy();
	}

	@Test
	public void aRedeemCodeAndARestoreAreRefusedAndTheAppStaysFree() {
		// The options activity is opened only so that it has a result to answer.
		// RESULT_REDEEM_CODE brings up the code dialog.
		myApp.getController().getViewController().openOptionsActivity();
		Intent options = shadowOf(myApp).getNextStartedActivity();
		shadowOf(myApp).receiveResult(options, SettingsActivity.RESULT_REDEEM_CODE, null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editText)).setText(" FULL-VERSION ");
		// The typed code, padded with spaces, is refused with "Unexpected code".
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Unexpected code", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		myApp.getController().getViewController().openOptionsActivity();
		options = shadowOf(myApp).getNextStartedActivity();
		// A restore request ends in an "Error" dialog.
		shadowOf(myApp).receiveResult(options, SettingsActivity.RESULT_RESTORE_PRIVILEGES_CODE, null);
		ShadowLooper.idleMainLooper();
		assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// After both attempts, the license manager still reports a free app.
		assertTrue(Host.geti().getModel().getLicenseManager().isFree());
		assertEquals(3, Host.geti().getModel().getLicenseManager().getLimitedDaysCount());
	}

	@Test
	public void theFreeEditionReservesTheBannerAndShowsAnInterstitialOnALocationChangeAtMostEveryFiveMinutes() throws Exception {
		View ads = myApp.findViewById(R.id.ads_container);
		assertTrue(ads.isShown());
		// The container reserves the smart banner's height for this screen, and the banner is its
		// child with id 1.
		assertEquals(AdSize.SMART_BANNER.getHeightInPixels(myApp), ads.getLayoutParams().height);
		AdView banner = (AdView) ads.findViewById(1);
		assertTrue(banner.isShown());

		AtomicInteger shows = new AtomicInteger();
		// Counts only the changes that make the interstitial visible.
		myApp.getController().getViewController().getInterstitialController().onVisibleChange.add(e -> {
			if (myApp.getController().getViewController().getInterstitialController().getVisible()) shows.incrementAndGet();
		});
		// Berlin shows one interstitial. Paris, right after and inside the five minutes, shows
		// none. Once the looper clock moves five minutes on, Berlin shows a second.
		selectLocation(BERLIN);
		assertEquals(1, shows.get());
		selectLocation(PARIS);
		assertEquals(1, shows.get());
		ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
		selectLocation(BERLIN);
		assertEquals(2, shows.get());

		// a load that finds no ad is tried again once the wait is over
		Field listener = InterstitialController.class.getDeclaredField("myAdListener");
		// myAdListener is private, so it is reached by reflection in order to report a no-fill
		// failure.
		listener.setAccessible(true);
		((AdListener) listener.get(myApp.getController().getViewController().getInterstitialController())).onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
		ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
		selectLocation(PARIS);
		assertEquals(3, shows.get());

		// a rotation puts a new banner in the old one's place, and the old one is destroyed
		RuntimeEnvironment.setQualifiers("+land");
		// configurationChange rebuilds the views for landscape. The wait ends when a different
		// banner sits under id 1, and the old banner has no children left.
		myActivity.configurationChange();
		waitFor(() -> ads.findViewById(1) != banner);
		assertEquals(0, banner.getChildCount());
	}

	/**
	 * Selects the location on the GL thread, then waits until the model reports it and the wait
	 * screen is gone.
	 */
	private void selectLocation(String id) {
		onGl(() -> {
			myApp.getController().atomicSelectLocation(id);
			return null;
		});
		waitFor(() -> id.equals(myApp.getModel().getLocation().getLocationId()) && !myApp.getView().waitScreen.isVisible());
	}

	@Test
	public void anErrorAnswerOrAnUnreachableServerLeavesTheAppRunningWithTheErrorShown() throws Exception {
		// a location that the app knows and the server does not: its answers hold only an error
		LocationInfoCollection.geti().readServerInfoFromJson(new JSONObject("{'id':'gn:999001','name':'Atlantis','path':'1/2/999001',"
			+ "'latitude':'10','longitude':'20','e_time_zone':'1:00','season_map':'01.01:summer','icao':'XXXX','e_digest':'d'}"));
		// Selecting it shows "Network error" among the stage texts, and the moment model has no
		// weather.
		selectLocation("gn:999001");
		waitFor(() -> texts(myScreen).contains("Network error|"));
		assertFalse(onGl(() -> myApp.getModel().getMomentModel().weather.have));
		// Going back home clears the error text.
		selectLocation(Location.ID_HOME);
		waitFor(() -> !texts(myScreen).contains("Network error|"));

		// The private singleton is swapped by reflection for a server on a port taken from a
		// socket that is closed at once, so nothing listens there. The finally block restores the
		// old server.
		Field server = YoServer.class.getDeclaredField("ourInstance");
		server.setAccessible(true);
		Object served = server.get(null);
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		server.set(null, new YoServer("http://127.0.0.1:" + socket.getLocalPort()));
		try {
			// a city whose info cannot be had is not selected
			onGl(() -> {
				myApp.getController().atomicSelectLocation("gn:3435910");
				return null;
			});
			waitFor(() -> !myApp.getView().waitScreen.isVisible());
			// The favorites still point at the home.
			assertEquals(Location.ID_HOME, Host.geti().getModel().getFavoriteLocations().getSelectedId());
			// Updating without a server shows the error but keeps the weather already loaded.
			clickDrawerRow("Update weather");
			waitFor(() -> texts(myScreen).contains("Network error|"));
			assertTrue(onGl(() -> myApp.getModel().getMomentModel().weather.have));
		} finally {
			server.set(null, served);
		}
	}

	@Test
	public void anOpenIntentOfAWidgetSelectsItsLocationAndDay() {
		// Tomorrow by the device clock, as an ISO date.
		String tomorrow = TimeUtil.formatIsoDate(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L));
		Intent intent = new Intent(myApp, App.class).setAction("open").putExtra("locationId", BERLIN).putExtra("date", tomorrow);
		// newIntent reaches the running activity. The widget's locationId and date select Berlin
		// on that day, so the moment is no longer live, and Berlin becomes the selected favorite.
		myActivity.newIntent(intent);
		waitFor(() -> BERLIN.equals(myApp.getModel().getLocation().getLocationId()) && !myApp.getView().waitScreen.isVisible());
		Moment moment = myApp.getModel().getMomentModel().moment;
		assertFalse(moment.isLive());
		assertEquals(tomorrow, onGl(() -> TimeUtil.formatIsoDate(moment.requestLocalTime())));
		assertEquals(BERLIN, Host.geti().getModel().getFavoriteLocations().getSelectedId());

		// a cold start from a widget at the home
		tearDown();
		// Starting with an open intent for the home shows the home's name first in the header.
		start(new Intent(myApp, App.class).setAction("open").putExtra("locationId", Location.ID_HOME));
		assertEquals(Location.ID_HOME, myApp.getModel().getLocation().getLocationId());
		String header = onGl(() -> texts(myScreen.header));
		assertTrue(header, header.startsWith("New York City|"));
		assertEquals(Location.ID_HOME, Host.geti().getModel().getFavoriteLocations().getSelectedId());

		// a cold start at a location whose info is not known stays at the selection
		tearDown();
		start(new Intent(myApp, App.class).setAction("open").putExtra("locationId", "gn:999999"));
		waitFor(() -> !myApp.getView().waitScreen.isVisible());
		// The extra frames give a late switch a chance to show before the home is checked again.
		myGl.drawFrames(5, 5000);
		assertEquals(Location.ID_HOME, myApp.getModel().getLocation().getLocationId());
		assertEquals(Location.ID_HOME, Host.geti().getModel().getFavoriteLocations().getSelectedId());
	}

	@Test
	public void aLongPauseAwayFromHomeGoesBackHome() {
		selectLocation(BERLIN);
		myActivity.pause();
		// 121 seconds of paused time on the looper clock are followed by a resume that returns the
		// app to the home location and selects it in the favorites.
		ShadowLooper.idleMainLooper(121, TimeUnit.SECONDS);
		myActivity.resume();
		waitFor(() -> Location.ID_HOME.equals(myApp.getModel().getLocation().getLocationId()) && !myApp.getView().waitScreen.isVisible());
		assertEquals(Location.ID_HOME, Host.geti().getModel().getFavoriteLocations().getSelectedId());
	}

	@Test
	public void theFirstStartRunsTheTutorialAndTheInspectorTutorialAfterIt() {
		tearDown();
		// Both tutorial flags are cleared before a fresh start, undoing what the fixture's setUp
		// set.
		OptionsGeneral.setTutorialComplete(false);
		OptionsGeneral.setTutorialInspectorComplete(false);
		start(null);
		// While the first tutorial shows, the forecast panel is not interactive and the ad
		// container is hidden.
		assertTrue(onGl(() -> texts(myScreen)).contains("Swipe the landscape to change the time|"));
		assertFalse(onGl(() -> myScreen.forecastPanel.isInteractive()));
		assertFalse(myApp.findViewById(R.id.ads_container).isShown());

		// The swipe ends the first tutorial and starts the inspector tutorial, which makes the
		// panels interactive; the ads show once the main looper runs.
		swipeStage();
		assertTrue(OptionsGeneral.isTutorialComplete());
		String texts = onGl(() -> texts(myScreen));
		assertFalse(texts.contains("Swipe the landscape"));
		assertTrue(texts, texts.contains("Touch the inspector to fold it|"));
		assertTrue(onGl(() -> myScreen.forecastPanel.isInteractive() && myScreen.timeBar.isInteractive()));
		ShadowLooper.idleMainLooper();
		assertTrue(myApp.findViewById(R.id.ads_container).isShown());

		// Tapping the inspector folds it, turning its option off, and ends its tutorial.
		tap(onGl(() -> ((AppPhoneScreen) myScreen).inspector));
		assertFalse(OptionsInspector.isVisible());
		assertTrue(OptionsGeneral.isTutorialInspectorComplete());
		assertFalse(onGl(() -> texts(myScreen)).contains("Touch the inspector"));
		// the temperature indicator takes the inspector's place, and a touch opens it again
		waitFor(() -> myScreen.temperatureIndicator.getY() > 0 && !((AppPhoneScreen) myScreen).inspector.isVisible());
		tap(onGl(() -> myScreen.temperatureIndicator));
		assertTrue(OptionsInspector.isVisible());
		waitFor(() -> ((AppPhoneScreen) myScreen).inspector.isVisible());
	}

	@Test
	public void theTutorialRunsWithTheTimeBarHidden() {
		tutorialWithTheTimeBarHidden();
	}

	@Test
	@Config(qualifiers = "w800dp-h1280dp-large-mdpi")
	public void theTutorialRunsWithTheTimeBarHiddenOnATablet() {
		assertTrue(myScreen instanceof AppTabletScreen);
		tutorialWithTheTimeBarHidden();
	}

	/**
	 * Restarts with the first tutorial due and the time bar option off, so the screen has no time
	 * bar, and checks that a swipe still ends the tutorial. The finally block turns both options
	 * back on because options outlive the app.
	 */
	private void tutorialWithTheTimeBarHidden() {
		tearDown();
		OptionsGeneral.setTutorialComplete(false);
		OptionsUi.setComponentVisible("timeBar", false);
		try {
			start(null);
			assertNull(myScreen.timeBar);
			swipeStage();
			assertTrue(OptionsGeneral.isTutorialComplete());
		} finally {
			OptionsUi.setComponentVisible("timeBar", true);
			OptionsGeneral.setTutorialComplete(true);
		}
	}

	@Test
	public void aRestartLeavesNoListenerOfTheOldAppOnTheOptions() throws Exception {
		// Reads the size of the private listener list of Options.onChange by reflection before and
		// after a restart; the two sizes must match.
		Field listeners = Signal.class.getDeclaredField("myListeners");
		listeners.setAccessible(true);
		int before = ((List<?>) listeners.get(Options.geti().onChange)).size();
		tearDown();
		start(null);
		assertEquals(before, ((List<?>) listeners.get(Options.geti().onChange)).size());
	}

	@Test
	public void theRateOfferComesFromTheFifthStartOn() {
		tearDown();
		// The first start raises the count from 3 to 4 and brings no offer; the second start makes
		// 5 and shows it.
		OptionsGeneral.setLaunchCount(3);
		OptionsGeneral.setRateOfferSeen(false);
		start(null);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		tearDown();
		start(null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		// Accepting the offer starts the store page and marks the offer as seen.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("market://details?id=yo.app", shadowOf(myApp).getNextStartedActivity().getDataString());
		assertTrue(OptionsGeneral.isRateOfferSeen());
	}

	/**
	 * Adds up the children of every BirdHost in the tree. A BirdHost's subtree is not searched
	 * further.
	 */
	private static int countBirds(DisplayObject d) {
		if (d instanceof BirdHost) return ((BirdHost) d).children.size();
		int count = 0;
		if (d instanceof DisplayObjectContainer) {
			for (Object child : ((DisplayObjectContainer) d).children) count += countBirds((DisplayObject) child);
		}
		return count;
	}

	@Test
	public void shakingSendsAFlockOfBirdsInFairWeather() {
		// On the GL thread, sets noon tomorrow and fair skies as debug weather, applies the
		// models, then counts the birds.
		int before = onGl(() -> {
			MomentModel momentModel = myApp.getModel().getMomentModel();
			momentModel.moment.setLocalTime(TimeUtil.parseIsoDateAndTime(TimeUtil.formatIsoDate(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L)) + "T12:00:00"));
			momentModel.moment.apply();
			Weather weather = new Weather();
			weather.sky.reflectJson(new JSONObject("{clouds: {value: 'fair'}}"));
			momentModel.weatherController.setDebugWeather(weather);
			momentModel.apply();
			myScreen.yostage.getStageModel().apply();
			return countBirds(myScreen.yostage);
		});
		SensorManager manager = (SensorManager) RsSystemContext.geti().getContext().getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager sensors = shadowOf(manager);
		float g = SensorManager.GRAVITY_EARTH;
		// An acceleration of (30, g, 10) on the accelerometer from setUp counts as a shake; two
		// frames later there must be at least ten more birds.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(manager.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER))
			.setValues(new float[] {30, g, 10}).setTimestamp(System.nanoTime()).build());
		myGl.drawFrames(2, 5000);
		int after = onGl(() -> countBirds(myScreen.yostage));
		assertTrue(before + " -> " + after, after >= before + 10);
	}

	@Test
	public void soundIsMutedDuringACall() {
		TelephonyManager telephony = (TelephonyManager) myApp.getSystemService(Context.TELEPHONY_SERVICE);
		assertEquals(1, myApp.getSoundManager().getVolume(), 0);
		// Ringing brings the sound volume to 0, and idle brings it back to 1; each change is seen
		// after the main looper runs.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "555");
		ShadowLooper.idleMainLooper();
		assertEquals(0, myApp.getSoundManager().getVolume(), 0);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		ShadowLooper.idleMainLooper();
		assertEquals(1, myApp.getSoundManager().getVolume(), 0);
	}

	/**
	 * Turns the debug panel and the FPS counter on or off in the debug settings, which apply them as they pause.
	 */
	private void debugSettings(boolean on) {
		ActivityController<DebugSettingsActivity> settings = Robolectric.buildActivity(DebugSettingsActivity.class).setup();
		// The preference fragment sits in android.R.id.content, and its two checkboxes are set
		// directly.
		PreferenceFragment f = (PreferenceFragment) settings.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
		((CheckBoxPreference) f.findPreference("debug_panel")).setChecked(on);
		((CheckBoxPreference) f.findPreference("fps_counter")).setChecked(on);
		settings.pause().stop().destroy();
	}

	@Test
	public void theDebugSettingsShowThePanelAndTheFpsCounterAndThePanelsAButtonShowsThePromoWeather() {
		debugSettings(true);
		waitFor(() -> myScreen.getDebugPanelController().getView() != null && myScreen.getDebugPanelController().getView().isWorldVisible());
		DisplayObjectContainer panel = myScreen.getDebugPanelController().getView();
		// The panel's texts in child order. Child 0 opens a dialog, and child 3 sets summer with
		// the inspector showing 27°C.
		assertEquals("M|Tu|GC|a|b|", onGl(() -> texts(panel)));
		// The FPS view shows a total once a few frames have run.
		waitFor(() -> ((TextView) myApp.findViewById(R.id.fpsTextView)).getText().toString().contains("Total: "));
		assertTrue(myApp.findViewById(R.id.fpsTextView).isShown());

		tap((DisplayObject) panel.children.get(0));
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

		tap((DisplayObject) panel.children.get(3));
		MomentModel momentModel = myApp.getModel().getMomentModel();
		assertEquals(SeasonMap.SEASON_SUMMER, onGl(() -> momentModel.day.getSeasonId()));
		waitFor(() -> texts(((AppPhoneScreen) myScreen).inspector).contains("|27°C|"));

		// the options outlive the app: off again for the tests after this one
		debugSettings(false);
		waitFor(() -> !panel.isVisible());
		ShadowLooper.idleMainLooper();
		// With both options off again, the FPS view is hidden as well.
		assertFalse(myApp.findViewById(R.id.fpsTextView).isShown());
	}
}
