/*
 * Tests YoStageModel on its own, over a New York moment, without the renderer and sound the stage
 * would supply. setUp builds and applies location, moment model and stage model in that order, and
 * tearDown disposes them in reverse. groundTransformAtHour sets the moment's local hour, reapplies
 * the model and reads an 8-value colour transform. The first three values are used as the ground's
 * colour and the values at 4 to 6 as the air cover's. Weather changes reach the model as change
 * events dispatched by hand on the moment model, not through apply.
 */
package yo.lib.stage.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Date;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import rs.lib.Range;
import rs.lib.color.ColorModelConverter;
import rs.lib.color.ColorUtil;
import rs.lib.event.DeltaEvent;
import rs.lib.time.TimeUtil;

import yo.lib.model.location.Location;
import yo.lib.model.location.LocationConstants;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.location.moment.MomentModelDelta;

/**
 * The stage's light and air over a location's moment.
 */
@RunWith(RobolectricTestRunner.class)
public class YoStageModelTest {
	private Location myLocation;
	private MomentModel myMomentModel;
	private YoStageModel myModel;

	@Before
	public void setUp() {
		myLocation = new Location("test");
		myMomentModel = new MomentModel(myLocation, "test");
		myLocation.setLocationId(LocationConstants.ID_NEW_YORK);
		myMomentModel.apply();
		// Same moment model and range as the scene gives YoStage, with null for the other two
		// arguments.
		myModel = new YoStageModel(myMomentModel, null, new Range(800, 1600), null);
		myModel.apply();
	}

	@After
	public void tearDown() {
		// Disposed in the reverse order of creation, then the main looper is drained of anything
		// still queued.
		myModel.dispose();
		myMomentModel.dispose();
		myLocation.dispose();
		ShadowLooper.idleMainLooper();
	}

	private float[] groundTransformAtHour(int hour) {
		// Keeps today's date and replaces only the hour, so noon and midnight compare within one
		// day.
		Date time = myMomentModel.moment.requestTodayDate();
		TimeUtil.setRealHour(time, hour);
		myMomentModel.moment.setLocalTime(time);
		myModel.apply();
		float[] v = new float[8];
		myModel.findColorTransform(v, 500);
		return v;
	}

	@Test
	public void noonIsLighterThanMidnight() {
		float[] noon = groundTransformAtHour(12);
		int noonLight = myModel.light.getAmbientLightColor();
		float[] midnight = groundTransformAtHour(0);
		int midnightLight = myModel.light.getAmbientLightColor();
		assertTrue(ColorUtil.getHumanLuminance(noonLight) > ColorUtil.getHumanLuminance(midnightLight));
		// By now the model holds midnight's light, so this checks midnight, not noon.
		assertTrue(myModel.light.isDarkForHuman());
		assertTrue(noon[0] + noon[1] + noon[2] > midnight[0] + midnight[1] + midnight[2]);
	}

	@Test
	public void mistGreysTheAmbientLightAtDusk() {
		// 17:30 local, at dusk, where mist makes a visible difference.
		myMomentModel.moment.setLocalTime(TimeUtil.parseIsoDateAndTime("2024-02-20T17:30:00"));
		myModel.apply();
		int clear = myModel.light.getAmbientLightColor();
		// 2 km of visibility
		myModel.getWeather().visibility.setValue(2000);
		MomentModelDelta delta = new MomentModelDelta();
		delta.weather = true;
		// Tells the model only the weather changed, which is how it learns of the new visibility.
		myMomentModel.onChange.dispatch(new DeltaEvent("change", delta));
		int misty = myModel.light.getAmbientLightColor();
		// Compares HSL saturation: misty light must be greyer than clear light.
		assertTrue(ColorModelConverter.colorToHsl(misty).getS() < ColorModelConverter.colorToHsl(clear).getS());
	}

	@Test
	public void thunderFlashWhitensTheAir() {
		float[] before = groundTransformAtHour(0);
		// A thunderstorm arrives with the weather
		myModel.getWeather().sky.thunderstorm.reflectJson(new JSONObject());
		MomentModelDelta delta = new MomentModelDelta();
		delta.weather = true;
		myMomentModel.onChange.dispatch(new DeltaEvent("change", delta));
		// A one-element array so the listener can write to it; |= keeps it true once any change
		// carried light.
		final boolean[] lightChanged = new boolean[1];
		myModel.onChange.add(e -> lightChanged[0] |= ((YoStageModelDelta)((DeltaEvent)e).delta).light);
		myModel.setPlay(true);
		// At most 300 steps of 100 ms, so up to 30 s of simulated time for the storm to flash.
		for (int i = 0; i < 300 && !myModel.thunder.isFlash(); i++) {
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
		assertTrue(myModel.thunder.isFlash());
		float[] flash = new float[8];
		myModel.findColorTransform(flash, 500);
		assertNotEquals(Arrays.toString(before), Arrays.toString(flash));
		// The air cover is whiter in the flash.
		assertTrue(flash[4] + flash[5] + flash[6] > before[4] + before[5] + before[6]);
		// Delivers change events still queued before the flag is checked.
		ShadowLooper.idleMainLooper();
		assertTrue(lightChanged[0]);
		// The flash ends within a second.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertFalse(myModel.thunder.isFlash());
	}
}
