/*
 * Renders a YoStage scene with the stub landscape and checks the classic sky and cover box against
 * the moment and its weather. It covers sun, stars and moon by time of day, the moon's dark side,
 * the overcast sheet and raindrops, and a plane's blinking light. Every model change and every
 * read of display objects runs on the GL thread through scene.gl.call, waiting up to 5000 ms. show
 * draws two frames after applying, so the boxes have taken in the new state before anything is
 * checked.
 */
package yo.lib.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import gl.GLSurfaceStandIn;
import rs.lib.astro.SunMoonState;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Sprite;
import rs.lib.time.TimeUtil;

import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.weather.model.Weather;
import yo.lib.stage.sky.ClassicSky;
import yo.lib.stage.sky.clouds.DoubleBitmapCloudSheet;
import yo.lib.stage.sky.planes.Plane;
import yo.lib.stage.sky.space.Moon;
import yo.lib.stage.sky.space.Sun;

/**
 * The sky and the weather cover of a YoStage over New York, as the moment and its weather say.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkyAndCoverTest {

	@After
	public void tearDown() {
		GLSurfaceStandIn.stopAll();
	}

	/**
	 * Sets the local time and the weather (null for none) and lets the models and boxes follow.
	 */
	private static void show(YoStageScene scene, String localTime, String skyJson) {
		// The moment is applied, then the debug weather is set and the moment, stage and sky
		// models are applied in this order, all in one call on the GL thread.
		scene.gl.call(() -> {
			MomentModel momentModel = scene.stage.getStageModel().momentModel;
			momentModel.moment.setLocalTime(TimeUtil.parseIsoDateAndTime(localTime));
			momentModel.moment.apply();
			Weather weather = null;
			// Only the sky part of the weather is filled from the JSON; with null the controller
			// is given no debug weather.
			if (skyJson != null) {
				weather = new Weather();
				weather.sky.reflectJson(new JSONObject(skyJson));
			}
			momentModel.weatherController.setDebugWeather(weather);
			momentModel.apply();
			scene.stage.getStageModel().apply();
			scene.stage.getSkyModel().apply();
			return null;
		}, 5000);
		scene.gl.drawFrames(2, 5000);
	}

	private static int countVisible(DisplayObjectContainer container) {
		int count = 0;
		// Counts only children that are both visible and Sprites; other visible display objects
		// are left out.
		for (Object child : container.children) {
			if (((DisplayObject)child).isVisible() && child instanceof Sprite) count++;
		}
		return count;
	}

	/**
	 * The scene with the stub landscape: nothing but the sky
	 */
	private static YoStageScene createScene() {
		YoStageScene scene = new YoStageScene();
		scene.gl.call(() -> {
			scene.stage.selectLandscape(null);
			return null;
		}, 5000);
		return scene;
	}

	@Test
	public void sunShowsByDayMoonAndStarsAtMidnight() {
		YoStageScene scene = createScene();
		ClassicSky sky = scene.stage.getClassicSky();
		show(scene, "2024-02-20T12:00:00", null);
		scene.gl.call(() -> {
			Sun sun = sky.sunBox.getSun();
			assertTrue(sun.isVisible());
			// High above the horizon, the bottom of the sky
			assertTrue(sun.getY() > 0 && sun.getY() < scene.stage.getSkyModel().getHeight() / 2);
			// At noon no star sprite is visible.
			assertEquals(0, countVisible(sky.starBox));
			return null;
		}, 5000);

		show(scene, "2024-02-20T00:00:00", null);
		scene.gl.call(() -> {
			assertFalse(sky.sunBox.getSun().isVisible());
			// At midnight more than ten star sprites are visible and the moon sits above the
			// bottom of the sky.
			assertTrue(countVisible(sky.starBox) > 10);
			Moon moon = sky.moonBox.getMoon();
			assertTrue(moon.isVisible());
			assertTrue(moon.getY() < scene.stage.getSkyModel().getHeight());
			// A waxing moon: its picture's left side is dark and points moonAngle degrees
			// counterclockwise from straight up.
			SunMoonState state = scene.stage.getStageModel().momentModel.astro.sunMoonState;
			assertTrue(state.moonPhase > 0.1f && state.moonPhase < 0.4f);
			// The moon's second child is its shadow; darkX is the shadow's centre on the moon's x
			// axis.
			Sprite shadow = (Sprite)moon.getChildAt(1);
			float darkX = shadow.getX() + shadow.getWidth() / 2;
			double r = moon.getRotation();
			double a = Math.toRadians(state.moonAngle);
			// Turning that offset by the moon's rotation r, in radians, gives its direction (dx,
			// dy) on the stage.
			double dx = darkX * Math.cos(r);
			double dy = darkX * Math.sin(r);
			// Straight up on screen is (0, -1); turned counterclockwise by a it becomes (-sin a,
			// -cos a), and its dot product with (dx, dy) must exceed 0.95 of the offset's length,
			// keeping the dark side within about 18 degrees of it.
			assertTrue(-dx * Math.sin(a) - dy * Math.cos(a) > 0.95 * Math.hypot(dx, dy));
			return null;
		}, 5000);
	}

	@Test
	public void overcastShowsTheSheetAndRainFillsTheCover() {
		YoStageScene scene = createScene();
		ClassicSky sky = scene.stage.getClassicSky();
		// The cover box's first child holds the drops, and the overcast box's first child is the
		// cloud sheet.
		DisplayObjectContainer drops = (DisplayObjectContainer)scene.stage.getCoverBox().getChildAt(0);
		DoubleBitmapCloudSheet sheet = (DoubleBitmapCloudSheet)sky.overcastBox.getChildAt(0);
		// Fair clouds with no precipitation hide the sheet and leave the drop container empty.
		show(scene, "2024-02-20T12:00:00", "{clouds: {value: 'fair'}}");
		scene.gl.call(() -> {
			assertFalse(sheet.isVisible());
			assertEquals(0, drops.children.size());
			return null;
		}, 5000);

		show(scene, "2024-02-20T12:00:00", "{clouds: {value: 'overcast'}, precipitation: {mode: 'rain', intensity: 'regular'}}");
		scene.gl.call(() -> {
			assertTrue(sheet.isVisible());
			// The sheet's back layer is tiled across the sky.
			assertTrue(countVisible((DisplayObjectContainer)sheet.getChildAt(0)) > 0);
			assertFalse(sky.sunBox.getSun().isVisible());
			// Regular rain fills the cover with more than fifty visible drops, and the first drop
			// lies within the cover's height.
			assertTrue(countVisible(drops) > 50);
			DisplayObject drop = (DisplayObject)drops.getChildAt(0);
			assertTrue(drop.getY() >= 0 && drop.getY() <= scene.stage.getCoverBox().getHeight());
			return null;
		}, 5000);
	}

	@Test
	public void aPlanesRedLightBlinksAtNight() {
		YoStageScene scene = createScene();
		show(scene, "2024-02-20T00:00:00", null);
		DisplayObject light = scene.gl.call(() -> {
			Plane plane = new Plane(scene.stage.getClassicSky().planeBox, "plane");
			// a plane at rest, which the box does not take off the sky
			plane.setSpeed(0);
			// The light is the second child of the plane sprite's first child.
			return ((DisplayObjectContainer)plane.getSprite().getChildAt(0)).getChildAt(1);
		}, 5000);
		// Draws one frame at a time for up to ten seconds of real time until the light has been
		// seen hidden and is visible again; hidden stays true once set.
		boolean hidden = false;
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end && !(hidden && light.isVisible())) {
			hidden |= !light.isVisible();
			scene.gl.drawFrames(1, 5000);
		}
		assertTrue(hidden && light.isVisible());
	}
}
