/*
 * Drives the main activity through the fixture's helpers and checks what the stage shows and how
 * it reacts to touches and pauses. The start test waits for the home weather to arrive, formats
 * its temperature with UnitManager, and looks for that text in the inspector, the header and the
 * indicator. The touch tests send down, move and up events at stage coordinates, then read the
 * model's Moment for time shifts and live state, or the HUD's y for its slide. A recursive search
 * of the display tree finds the site label to tap. The pause test steps the main looper's clock to
 * compare a 30-second pause with a 61-second one.
 */
package yo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import rs.lib.pixi.BitmapText;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.time.Moment;
import rs.lib.unit.UnitManager;

import yo.app.view.phone.AppPhoneScreen;
import yo.host.model.options.OptionsUi;

/**
 * The main activity: its start, the stage's touches, the site link and a long pause.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppTest extends AppFixture {

	@Test
	public void startShowsTheHomeLandscapeSkyAndTemperature() {
		// New York, the home, with its weather from the server
		waitFor(() -> !Float.isNaN(myApp.getModel().getMomentModel().weather.temperature.getValue()));
		assertEquals("#home", myApp.getModel().getLocation().getLocationId());
		assertEquals("com.yowindow.airport", onGl(() -> myScreen.yostage.getLandscape().info.id));
		assertTrue(onGl(() -> myScreen.yostage.getClassicSky().isVisible() && myScreen.yostage.isPlay()));
		// The temperature is formatted on the GL side with the same UnitManager call, so the
		// expected string uses the selected unit system.
		String temperature = onGl(() -> UnitManager.geti().formatAspect("temperature", myApp.getModel().getMomentModel().weather.temperature.getValue()));
		// The pipes on both sides make this match one whole text entry, not part of a longer one.
		waitFor(() -> texts(((AppPhoneScreen) myScreen).inspector).contains("|" + temperature + "|"));
		String header = onGl(() -> texts(myScreen.header));
		assertTrue(header, header.contains("New York City|"));
		String indicator = onGl(() -> texts(myScreen.temperatureIndicator));
		// The C is stripped from both sides, so the check passes whether or not the indicator
		// shows the unit letter.
		assertEquals(temperature.replace("C", "") + "|", indicator.replace("C", ""));
		assertFalse(myApp.findViewById(R.id.splash_view).isShown());
	}

	@Test
	public void draggingTheStageMovesTheTimeAndLiveBringsItBack() {
		Moment moment = myApp.getModel().getMomentModel().moment;
		long before = moment.requestLocalTime().getTime();
		float y = stageY();
		touch(MotionEvent.ACTION_DOWN, 50, y);
		// The finger moves in 20 px steps from x 50 to 210, 160 px in all.
		for (int x = 70; x <= 210; x += 20) touch(MotionEvent.ACTION_MOVE, x, y);
		touch(MotionEvent.ACTION_UP, 210, y);
		// 160 px are an inch at 160 dpi, five hours
		assertFalse(moment.isLive());
		long moved = moment.requestLocalTime().getTime() - before;
		// Five hours is 18,000,000 ms; the bounds accept anything between four and six hours,
		// 3,600,000 ms each.
		assertTrue("moved " + moved, moved > 4 * 3600000L && moved < 6 * 3600000L);

		waitFor(() -> myScreen.getLiveButtonController().getView() != null
			&& myScreen.getLiveButtonController().getView().isWorldVisible());
		// Entries 2 and 5 of the cloned world transform are used as the button's x and y offsets
		// on screen.
		float[] w = onGl(() -> myScreen.getLiveButtonController().getView().getWorldTransform().clone());
		float[] size = onGl(() -> new float[] {myScreen.getLiveButtonController().getView().getWidth(), myScreen.getLiveButtonController().getView().getHeight()});
		assertTrue(onGl(() -> texts(myScreen.getLiveButtonController().getView())).contains("LIVE"));
		// The tap lands at the button's centre: offset plus half of width and half of height.
		tap(w[2] + size[0] / 2, w[5] + size[1] / 2);
		assertTrue(moment.isLive());
		waitFor(() -> !myScreen.getLiveButtonController().getView().isVisible());
	}

	@Test
	public void aTapHidesAndShowsTheHud() {
		float y = stageY();
		// The full HUD starts at y 0, fully shown.
		assertEquals(0, onGl(() -> myScreen.getFullHud().getY()), 0);
		// At w360dp and mdpi the screen is 360 px wide, so x 180 is its horizontal middle.
		tap(180, y);
		// after the double tap's time, the full HUD slides up out of the screen
		waitFor(() -> myScreen.getFullHud().getY() <= -myScreen.getFullHud().getHeight());
		assertFalse(OptionsUi.isFullHud());
		tap(180, y);
		waitFor(() -> myScreen.getFullHud().getY() == 0);
		assertTrue(OptionsUi.isFullHud());
		// Hiding and showing the HUD leaves the moment live.
		assertTrue(myApp.getModel().getMomentModel().moment.isLive());
	}

	@Test
	public void aTapOnTheSiteLabelOpensTheSiteAndAPressReleasedOverTheStageDoesNot() {
		BitmapText label = onGl(() -> find(myScreen, "WeatherApp.example"));
		float[] w = onGl(() -> label.getWorldTransform().clone());
		// The press starts 10 px right and 5 px below the label's origin, but the release is 200
		// px above the stage point, away from the label.
		touch(MotionEvent.ACTION_DOWN, w[2] + 10, w[5] + 5);
		touch(MotionEvent.ACTION_UP, 180, stageY() - 200);
		// The looper is idled so that any started activity is recorded before the check.
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		tap(label);
		ShadowLooper.idleMainLooper();
		Intent site = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://weatherapp.example?ref=android", site.getDataString());
	}

	/**
	 * Depth-first search returning the first BitmapText whose text equals the given one; null when
	 * nothing matches.
	 */
	private static BitmapText find(DisplayObject d, String text) {
		if (d instanceof BitmapText) return text.equals(((BitmapText) d).getText()) ? (BitmapText) d : null;
		// Any node that is neither text nor container ends this branch.
		if (!(d instanceof DisplayObjectContainer)) return null;
		for (Object child : ((DisplayObjectContainer) d).children) {
			BitmapText found = find((DisplayObject) child, text);
			if (found != null) return found;
		}
		return null;
	}

	@Test
	public void aLongPauseBringsTheMomentBackToLive() {
		final Moment moment = myApp.getModel().getMomentModel().moment;
		// Moves the local time three hours ahead and applies it, which should take the moment off
		// live.
		Callable<Boolean> later = () -> {
			moment.setLocalTimeMs(moment.requestLocalTime().getTime() + 3 * 3600000L);
			moment.apply();
			return moment.isLive();
		};
		assertFalse(onGl(later));
		// a short pause changes nothing
		myActivity.pause();
		// Thirty seconds paused, then sixty resumed: time spent resumed does not count towards the
		// pause.
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		myActivity.resume();
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertFalse(onGl(() -> moment.isLive()));

		myActivity.pause();
		// Sixty-one seconds in one pause is enough to bring the moment back to live, with no
		// resume needed.
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		assertTrue(onGl(() -> moment.isLive()));
		myActivity.resume();
		// The player still exists after resuming from the long pause.
		assertNotNull(myApp.getPlayer());
	}
}
