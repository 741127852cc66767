/*
 * Runs the live wallpaper engine under Robolectric with native graphics on a fixed 360x640 dp mdpi
 * screen. setUp creates the engine, makes it visible and draws frames until the screen, its logo
 * box and the wait screen controller exist and the wait screen is hidden. Tests read and poll
 * stage state only through onGl, which runs a Callable on the GL thread and returns its value. The
 * wallpaper is driven by taps as MotionEvents at a control's centre, by the host's widget
 * selection and by the settings activity. Results are checked on the stage, in the model and in
 * the process-wide options, and tearDown destroys the engine and stops every GL thread.
 */
package yo.wallpaper.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.Preference;
import android.support.v4.preference.PreferenceFragment;
import android.view.MotionEvent;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import gl.GLSurfaceStandIn;
import rs.lib.controls.RsControl;
import rs.lib.time.Moment;

import yo.host.Host;
import yo.host.model.options.Options;
import yo.host.view.LandscapeOrganizerActivity;
import yo.lib.model.location.FavoriteLocations;
import yo.lib.model.location.Location;
import yo.lib.model.location.ServerLocationInfoLoadTask;
import yo.lib.model.location.ServerLocationInfoRequest;
import yo.wallpaper.Wallpaper;
import yo.wallpaper.model.options.OptionsWallpaper;
import yo.wallpaper.ui.options.WallpaperSettingsActivity;

/**
 * The live wallpaper as the system binds it, with the server and GL stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class WallpaperTest {
	/**
	 * The location id the selection tests use; the indicator later shows it as "Paris".
	 */
	private static final String PARIS = "2988507";
	/**
	 * Created afresh in each setUp and destroyed in tearDown.
	 */
	private Wallpaper.Engine myEngine;
	/**
	 * Wraps the engine's GL view; every GL-thread call and every drawn frame goes through it.
	 */
	private GLSurfaceStandIn myGl;
	/**
	 * Taken only after setUp's wait, as the view's screen is null until the scene is built.
	 */
	private WallpaperScreen myScreen;

	@Before
	public void setUp() {
		// the options live as long as the process
		OptionsWallpaper.setSelectedLandscape(null);
		// The widgets box is switched on so that the widgets offer exists for the tap test.
		OptionsWallpaper.setShowWidgetsBox(true);
		// setupService creates the service; the engine then gets its surface and is made visible,
		// which starts it drawing.
		myEngine = (Wallpaper.Engine) Robolectric.setupService(Wallpaper.class).onCreateEngine();
		myEngine.onCreate(myEngine.getSurfaceHolder());
		myEngine.onVisibilityChanged(true);
		myGl = GLSurfaceStandIn.of(myEngine.getView().glView);
		waitFor(() -> myEngine.getView().screen != null && myEngine.getView().screen.myLogoBox != null
			&& myEngine.getController().getViewController().getWaitScreenController() != null
			&& !myEngine.getView().waitScreen.isVisible());
		myScreen = myEngine.getView().screen;
	}

	@After
	public void tearDown() {
		// The engine goes first; then all GL threads stop and queued main-looper tasks run, so
		// nothing carries into the next test.
		myEngine.onDestroy();
		GLSurfaceStandIn.stopAll();
		ShadowLooper.idleMainLooper();
	}

	private <T> T onGl(Callable<T> c) {
		// Runs c on the GL thread and waits at most 5000 ms for its value.
		return myGl.call(c, 5000);
	}

	/**
	 * Frames are asked for, as the wallpaper draws only on request while hidden.
	 */
	private void waitFor(Callable<Boolean> condition) {
		// At most 1000 rounds: the condition is checked on the GL thread, and while false one
		// frame is requested and drawn; then the test fails.
		for (int i = 0; i < 1000; i++) {
			if (onGl(condition)) return;
			myEngine.requestRender();
			myGl.drawFrames(1, 5000);
		}
		throw new AssertionError("timed out");
	}

	private String landscapeId() {
		// Read on the GL thread, where the stage's landscape is changed.
		return onGl(() -> myScreen.yostage.getLandscape().info.id);
	}

	private void tapCentreOf(Callable<RsControl> target) {
		// Elements 2 and 5 of the world transform are taken as the control's x and y offset;
		// adding half its size gives the centre to touch.
		float[] p = onGl(() -> {
			RsControl c = target.call();
			float[] w = c.getWorldTransform();
			return new float[] {w[2] + c.getWidth() / 2, w[5] + c.getHeight() / 2};
		});
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			long now = SystemClock.uptimeMillis();
			// the finger moves a little, as on a device
			float slip = action == MotionEvent.ACTION_UP ? 3 : 0;
			// Each event is followed by two drawn frames, so the stage has handled the down before
			// the up arrives.
			myEngine.onTouchEvent(MotionEvent.obtain(now, now, action, p[0] + slip, p[1], 0));
			myGl.drawFrames(2, 5000);
		}
	}

	/**
	 * A widget's location is known, as its configuration screen offers only known ones.
	 */
	private void selectOnWidget(String locationId, Moment moment) {
		// The location's info is loaded first, drawing frames while the task runs, so the
		// selection names a location that is already known.
		ServerLocationInfoLoadTask info = new ServerLocationInfoLoadTask(new ServerLocationInfoRequest(locationId));
		info.start();
		while (!info.isFinished()) myGl.drawFrames(1, 5000);
		Host.geti().getWidgetSelectionController().setSelection(locationId, moment);
		// Done only when both the model's location is the new one and the stage has a landscape,
		// so callers can read either at once.
		waitFor(() -> locationId.equals(myEngine.getModel().getLocation().getLocationId()) && myScreen.yostage.getLandscape() != null);
	}

	@Test
	public void theEngineShowsTheHomeScene() {
		// After setUp the engine is visible, so the host reports the wallpaper as playing.
		assertTrue(Host.geti().isWallpaperPlaying());
		assertEquals(Location.ID_HOME, myEngine.getModel().getLocation().getLocationId());
		// New York, the home, with its own landscape
		assertEquals("com.yowindow.airport", landscapeId());
		assertTrue(onGl(() -> myScreen.yostage.getClassicSky().isVisible() && myScreen.yostage.isPlay()));
		// The temperature is NaN until the weather has arrived, so this waits for the first
		// weather data.
		waitFor(() -> !Float.isNaN(myEngine.getModel().getMomentModel().weather.temperature.getValue()));
	}

	@Test
	public void hiddenLongerThanTheResetTimeItReturnsToLiveTimeAtHome() {
		Moment later = new Moment();
		// Three hours after local now, 3 * 3600000 = 10800000 ms, so the selected moment is not
		// live.
		later.setLocalTimeMs(later.requestLocalTime().getTime() + 3 * 3600000L);
		later.apply();
		selectOnWidget(PARIS, later);
		waitFor(() -> !myEngine.getModel().getMomentModel().moment.isLive());
		// a short absence changes nothing
		myEngine.onVisibilityChanged(false);
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		myEngine.onVisibilityChanged(true);
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		myGl.drawFrames(2, 5000);
		assertEquals(PARIS, myEngine.getModel().getLocation().getLocationId());

		myEngine.onVisibilityChanged(false);
		// Hiding stops play at once, before any reset time has passed.
		assertFalse(Host.geti().isWallpaperPlaying());
		// Six seconds hidden, unlike the four before, is long enough for the wallpaper to return
		// home at live time.
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		waitFor(() -> Location.ID_HOME.equals(myEngine.getModel().getLocation().getLocationId())
			&& myEngine.getModel().getMomentModel().moment.isLive());
		// the widgets' selection went home too, so a change in the settings keeps the wallpaper there
		assertEquals(Location.ID_HOME, Host.geti().getWidgetSelectionController().getLocationId());
		// Invalidating and applying the options makes the wallpaper read its settings again; it
		// stays at home since the widget selection is home too.
		Options.geti().invalidate();
		Options.geti().apply();
		assertEquals(Location.ID_HOME, onGl(() -> myEngine.getModel().getLocation().getLocationId()));
	}

	@Test
	public void aTapOnTheLogoBoxRemovesItAndOnTheWidgetsOfferOpensItsScreen() {
		// The box is held here so that after the tap it can be checked as detached, its parent
		// null, not only dropped by the screen.
		WallpaperLogoBox logo = myScreen.myLogoBox;
		tapCentreOf(() -> logo);
		waitFor(() -> myScreen.myLogoBox == null && logo.parent == null);

		tapCentreOf(() -> myScreen.myWidgetsOfferBox);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WidgetsOfferActivity.class.getName(), intent.getComponent().getClassName());
		// The activity is started from the wallpaper service, not from an activity, which Android
		// allows only with FLAG_ACTIVITY_NEW_TASK.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// once seen, the offer can be closed
		Robolectric.buildActivity(WidgetsOfferActivity.class, intent).setup();
		// The close control is taken as the offer box's second child, and it is tapped only once
		// it shows.
		RsControl close = (RsControl) myScreen.myWidgetsOfferBox.children.get(1);
		waitFor(() -> close.isWorldVisible());
		tapCentreOf(() -> close);
		waitFor(() -> !myScreen.myWidgetsOfferBox.isVisible());
	}

	@Test
	public void aWidgetSelectionOfAnotherLocationShowsItWithItsName() {
		// A new Moment is the live time, so only the location changes here.
		selectOnWidget(PARIS, new Moment());
		waitFor(() -> "Paris".equals(myScreen.mySelectionIndicator.locationTxt.getText()) && myScreen.mySelectionIndicator.isVisible());
		// Paris has no landscape of its own
		waitFor(() -> "com.yowindow.village".equals(myScreen.yostage.getLandscape().info.id));
	}

	@Test
	public void theSettingsSaveAChosenLandscapeAndTheWallpaperSwitchesToIt() {
		ActivityController<WallpaperSettingsActivity> settings = Robolectric.buildActivity(WallpaperSettingsActivity.class).setup();
		// The settings' preference fragment sits in the activity's content view.
		PreferenceFragment fragment = (PreferenceFragment) settings.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
		Preference landscape = fragment.findPreference("landscape");
		// The click listener is called directly; it starts the landscape organizer for a result.
		landscape.getOnPreferenceClickListener().onPreferenceClick(landscape);
		Intent organizer = shadowOf(settings.get()).getNextStartedActivity();
		assertEquals(LandscapeOrganizerActivity.class.getName(), organizer.getComponent().getClassName());
		// An OK result with selectedId is delivered as if the organizer had returned it; the
		// preference summary then shows the landscape's name.
		shadowOf(settings.get()).receiveResult(organizer, Activity.RESULT_OK, new Intent().putExtra("selectedId", "com.yowindow.seaside"));
		assertEquals("Seaside", landscape.getSummary().toString());
		// Back in the landscape list leaves the choice as it was
		landscape.getOnPreferenceClickListener().onPreferenceClick(landscape);
		organizer = shadowOf(settings.get()).getNextStartedActivity();
		Activity list = Robolectric.buildActivity(LandscapeOrganizerActivity.class, organizer).setup().get();
		list.onBackPressed();
		// This time the organizer's own result after Back is passed on, and the saved landscape is
		// checked to be unchanged.
		shadowOf(settings.get()).receiveResult(organizer, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		settings.pause();
		assertEquals("com.yowindow.seaside", OptionsWallpaper.getSelectedLandscape());
		// The wallpaper reads the saved option and loads the new landscape on its GL thread, so
		// this is polled, not asserted once.
		waitFor(() -> "com.yowindow.seaside".equals(myScreen.yostage.getLandscape().info.id));
	}

	@Test
	public void theSettingsKeepTheirValuesWhileTheHomeIsUnknown() {
		FavoriteLocations favourites = Host.geti().getModel().getFavoriteLocations();
		String home = favourites.getUserHomeId();
		// Favourites are shared by the process, so the real home id is saved and put back in
		// finally, with parallax switched off again.
		favourites.setUserHomeId("1");
		OptionsWallpaper.setParallaxEnabled(true);
		try {
			Robolectric.buildActivity(WallpaperSettingsActivity.class).setup().pause();
			// Leaving the settings while the home is "1" must keep parallax as it was set.
			assertTrue(OptionsWallpaper.isParallaxEnabled());
		} finally {
			favourites.setUserHomeId(home);
			OptionsWallpaper.setParallaxEnabled(false);
		}
	}
}
