package yo.lib.stage.landscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import gl.GLSurfaceStandIn;
import rs.lib.DeviceProfile;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Sprite;
import rs.lib.time.TimeUtil;

import yo.host.TestHost;
import yo.lib.animals.horse.Horse;
import yo.lib.effects.smoke.Smoke;
import yo.lib.landscape.NativeLandscapes;
import yo.lib.landscape.valley.Firs;
import yo.lib.landscape.village.VillageLandscape;
import yo.lib.landscape.village.VillageWalkingHorsesPart;
import yo.lib.model.location.climate.SeasonMap;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.weather.model.Weather;
import yo.lib.stage.YoStageScene;
import yo.lib.stage.landscape.parts.AirCoveredPart;
import yo.lib.stage.landscape.parts.ClassicWaterPart;
import yo.lib.stage.landscape.parts.StaticObjectPart;

/**
 * The built-in landscapes on a YoStage, with their placeholder art.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NativeLandscapesTest {

	@After
	public void tearDown() {
		GLSurfaceStandIn.stopAll();
		// debugGmt is static; left set, it would pin the clock of every later test.
		TimeUtil.debugGmt = null;
	}

	/**
	 * Each part that tints the art found its node there, and the water parts made waves.
	 */
	private static void assertPartsFoundTheirArt(LandscapePart part) {
		// Depth-first over the whole subtree below the given part; the part passed in is not
		// checked itself.
		for (LandscapePart child : part.myChildren) {
			DisplayObject dob = child.getDob();
			if (child instanceof StaticObjectPart || child instanceof AirCoveredPart) {
				// A dob that is not a Sprite is cast to a container, so it must be one and must
				// hold at least one child.
				assertTrue(child.toString(), dob instanceof Sprite || !((DisplayObjectContainer)dob).children.isEmpty());
			}
			if (child instanceof ClassicWaterPart) {
				assertTrue(child.toString(), !((ClassicWaterPart)child).getWater().getWaveSheet().children.isEmpty());
			}
			assertPartsFoundTheirArt(child);
		}
	}

	/**
	 * Pre-order search: each child is returned if it matches, otherwise its own subtree is
	 * searched before the next sibling. The first match wins, the root is never tested, and null
	 * means no match.
	 */
	private static LandscapePart findPart(LandscapePart part, Class<?> type) {
		for (LandscapePart child : part.myChildren) {
			LandscapePart found = type.isInstance(child) ? child : findPart(child, type);
			if (found != null) return found;
		}
		return null;
	}

	/**
	 * Direct children only, in display order; descendants are not searched.
	 */
	private static List<Object> childrenOf(DisplayObjectContainer container, Class<?> type) {
		List<Object> result = new ArrayList<Object>();
		for (Object child : container.children) {
			if (type.isInstance(child)) result.add(child);
		}
		return result;
	}

	@Test
	public void everyNativeLandscapeLoadsAndAttaches() {
		YoStageScene scene = new YoStageScene();
		scene.gl.call(() -> {
			// Play is on before any landscape is selected, so each one is attached to a playing
			// stage.
			scene.stage.setPlay(true);
			return null;
		}, 5000);
		// One scene for all items, so each select replaces the landscape of the previous item.
		for (NativeLandscapes.Item item : NativeLandscapes.ALL) {
			LandscapeInfo info = NativeLandscapes.createInfo("landscape", item);
			final Landscape landscape = scene.select(info);
			scene.gl.call(() -> {
				// Checked before the null test, so a stub item must still leave a landscape of its
				// class on the stage.
				assertTrue(info.id, item.landscapeClass.isInstance(scene.stage.getLandscape()));
				// The owner initialises the stage's boxes once: landscape container, sun glow, cover.
				assertEquals(3, scene.stage.children.size());
				// The shared sky goes to the landscape selected.
				assertSame(scene.stage.getLandscape(), scene.stage.getClassicSky().parent.parent);
				// The stub stops here; the checks below need the returned landscape.
				if (landscape == null) return null;
				assertSame(landscape, scene.stage.getLandscape());
				// Exact match (delta 0) with the land width the info gives for the current screen
				// type.
				assertEquals(info.getLandWidth(DeviceProfile.screenType), landscape.getLand().getWidth(), 0);
				assertPartsFoundTheirArt(landscape.getRootPart());
				return null;
			}, 5000);
			if (landscape instanceof VillageLandscape) {
				// The horse and the cow come when their atlases have loaded; the chimney smokes.
				DisplayObjectContainer field = findPart(landscape.getRootPart(), VillageWalkingHorsesPart.class).getContentDob();
				// The first Smoke among the house content's direct children; get(0) throws if
				// there is none.
				Smoke smoke = (Smoke)childrenOf(((VillageLandscape)landscape).house.getContentDob(), Smoke.class).get(0);
				long end = System.currentTimeMillis() + 5000;
				// Wall-clock limit of 5 s, drawing one frame at a time until there are two horses
				// and the smoke has particles.
				while (System.currentTimeMillis() < end && (childrenOf(field, Horse.class).size() < 2 || smoke.children.isEmpty())) {
					scene.gl.drawFrames(1, 5000);
				}
				assertEquals(2, childrenOf(field, Horse.class).size());
				// the stage keeps the horse's clips for the next request
				assertNotNull(scene.stage.getHorseSource(0));
				assertFalse(smoke.children.isEmpty());
			}
		}
	}

	@Test
	public void aChangeOfSeasonSwapsTheLandsArt() {
		YoStageScene scene = new YoStageScene();
		// Relies on ALL[0] being the village; the cast throws otherwise.
		final VillageLandscape landscape = (VillageLandscape)scene.select(NativeLandscapes.createInfo("landscape", NativeLandscapes.ALL[0]));
		final LandscapePart book = landscape.getLand().myChildren.get(0);
		final MomentModel momentModel = scene.stage.getStageModel().momentModel;
		final DisplayObjectContainer before = scene.gl.call(() -> {
			String season = momentModel.day.getSeasonId();
			// Picks summer if it is winter and winter otherwise, so the season changes whatever
			// the date.
			momentModel.day.setDebugSeasonId(SeasonMap.SEASON_WINTER.equals(season) ? SeasonMap.SEASON_SUMMER : SeasonMap.SEASON_WINTER);
			momentModel.apply();
			return book.getContentDob();
		}, 5000);
		// Up to 200 frames until the content node is replaced by a different object.
		for (int i = 0; i < 200 && book.getContentDob() == before; i++) {
			scene.gl.drawFrames(1, 5000);
		}
		scene.gl.call(() -> {
			DisplayObjectContainer after = book.getContentDob();
			assertNotSame(before, after);
			// The old tree has been detached, not just hidden.
			assertNull(before.parent);
			// The parts hold the nodes of the new season's tree.
			assertSame(after, landscape.house.getDob().parent);
			return null;
		}, 5000);
	}

	/**
	 * From noon to dusk of a live moment only the light changes, and the valley's firs follow it.
	 */
	@Test
	public void theValleysFirsFollowTheLightAtDusk() throws Exception {
		// 17:00 GMT on a February day is 12:00 in New York (UTC-5); the second time below, 23:00
		// GMT, is 18:00 there.
		TimeUtil.debugGmt = TimeUtil.parseIsoDateAndTime("2024-02-20T17:00:00");
		YoStageScene scene = new YoStageScene();
		final MomentModel momentModel = scene.stage.getStageModel().momentModel;
		// ALL[4] has to contain a Firs part; findPart returns null and the next line throws
		// otherwise.
		Landscape landscape = scene.select(NativeLandscapes.createInfo("landscape", NativeLandscapes.ALL[4]));
		DisplayObjectContainer tree = (DisplayObjectContainer)findPart(landscape.getRootPart(), Firs.class).getContentDob().getChildByName("treeSmall");
		Sprite body = (Sprite)((DisplayObjectContainer)tree.getChildAt(0)).getChildByName("body");
		// myLights is private, so it is read by reflection.
		Field lights = Sprite.class.getDeclaredField("myLights");
		lights.setAccessible(true);
		// Turned into a string at once, so the comparison holds even if the same array is later
		// changed in place.
		String noon = Arrays.toString((float[])lights.get(body));
		TimeUtil.debugGmt = TimeUtil.parseIsoDateAndTime("2024-02-20T23:00:00");
		scene.gl.call(() -> {
			// what the live moment's minute tick does
			momentModel.requestDelta().astro = true;
			momentModel.apply();
			return null;
		}, 5000);
		// Two frames so the new light reaches the sprite before it is read again.
		scene.gl.drawFrames(2, 5000);
		assertNotEquals(noon, Arrays.toString((float[])lights.get(body)));
	}

	/**
	 * While it rains, the village's sound controller plays its rain loop on a looping media player.
	 */
	@Test
	public void theVillagePlaysItsRainWhileItRains() throws Exception {
		final List<MediaPlayer> playing = new ArrayList<MediaPlayer>();
		// Every media player made from now on gets an event 1 ms into playback that records it, so
		// a player appears in the list only once it is actually playing.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo();
			info.scheduleEventAtOffset(1, (player, shadow) -> playing.add(player));
			return info;
		});
		YoStageScene scene = new YoStageScene();
		// Rain and play are set before the village is selected, so its sound controller starts
		// under rain.
		scene.gl.call(() -> {
			Weather rain = new Weather();
			rain.have = true;
			rain.sky.precipitation.reflectJson(new JSONObject("{mode: 'rain', intensity: 'light'}"));
			scene.stage.getStageModel().momentModel.weatherController.setDebugWeather(rain);
			scene.stage.getStageModel().apply();
			scene.stage.setPlay(true);
			return null;
		}, 5000);
		scene.select(NativeLandscapes.createInfo("landscape", NativeLandscapes.ALL[0]));
		// the clock moves on while the main looper runs, so that the player reaches its first event
		TestHost.pumpUntil(() -> {
			// Each pass moves the main looper on by 10 ms.
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			return !playing.isEmpty();
		});
		// Only the first player to reach its event is checked.
		assertTrue(playing.get(0).isLooping());
		// centred: both channels at the same volume
		assertEquals(shadowOf(playing.get(0)).getLeftVolume(), shadowOf(playing.get(0)).getRightVolume(), 0);
	}
}
