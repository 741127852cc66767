package yo.lib.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import gl.GLSurfaceStandIn;
import rs.lib.Range;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.PixiRenderer;
import rs.lib.pixi.Sprite;
import rs.lib.sound.RsSoundManager;
import rs.lib.task.Task;
import rs.lib.thread.AbstractGLThreadController;

import yo.lib.model.location.Location;
import yo.lib.model.location.LocationConstants;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.stage.landscape.Landscape;
import yo.lib.stage.landscape.LandscapeClassLoadTask;
import yo.lib.stage.landscape.LandscapeInfo;
import yo.lib.stage.landscape.parts.AirCoveredPart;
import yo.lib.stage.landscape.parts.LandSeasonBook;
import yo.lib.stage.landscape.parts.StaticObjectPart;
import yo.lib.stage.sky.ClassicSkyLandscapePart;

/**
 * A landscape of placeholder art on a YoStage, created, loaded and attached as the host does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YoStageTest {
	private GLSurfaceStandIn myGl;

	/**
	 * The village art with a few of its parts
	 */
	public static class TestLandscape extends Landscape {
		StaticObjectPart house = new StaticObjectPart("house_mc", 300);
		AirCoveredPart ground = new AirCoveredPart("leftArea_mc/ground_mc", 50, 500);
		StaticObjectPart missing = new StaticObjectPart("missing_mc", 300);

		@Override
		protected void doInit() {
			getRootPart().add(new ClassicSkyLandscapePart("sky", "land"));
			LandSeasonBook book = new LandSeasonBook("landSeasonBook");
			getLand().add(book);
			house.setParallaxDistance(300);
			book.add(house);
			book.add(ground);
			book.add(missing);
		}
	}

	@After
	public void tearDown() {
		GLSurfaceStandIn.stopAll();
	}

	/**
	 * A YoStage of New York on the GL stand-in, with sound, built as the host builds it: stage, core
	 * textures, init, on the renderer's stage; select() loads and selects a landscape.
	 */
	public static class Scene {
		public final GLSurfaceStandIn gl;
		public final PixiRenderer renderer;
		public final YoStage stage;

		public Scene() {
			final GLSurfaceView view = new GLSurfaceView(RuntimeEnvironment.getApplication());
			renderer = new PixiRenderer(new AbstractGLThreadController() {
				public void queueEvent(Runnable r) {
					view.queueEvent(r);
				}
			});
			view.setEGLContextClientVersion(2);
			view.setRenderer(renderer);
			gl = GLSurfaceStandIn.of(view);
			gl.drawFrames(1, 5000);
			stage = gl.call(() -> {
				Location location = new Location("test");
				MomentModel momentModel = new MomentModel(location, "test");
				location.setLocationId(LocationConstants.ID_NEW_YORK);
				momentModel.apply();
				return new YoStage(momentModel, renderer, new Range(800, 1600), new RsSoundManager());
			}, 5000);
			Task preload = gl.call(() -> {
				Task t = stage.getStageModel().getCoreTextures().createPreloadTask();
				t.start();
				return t;
			}, 5000);
			waitFor(preload, () -> {
				stage.init();
				renderer.stage.addChild(stage);
				stage.setSize(480, 800);
				return null;
			});
		}

		public <T> T waitFor(Task task, java.util.concurrent.Callable<T> then) {
			for (int i = 0; i < 500 && !task.isFinished(); i++) {
				gl.drawFrames(1, 5000);
			}
			assertTrue(task.isFinished());
			return gl.call(then, 5000);
		}

		/**
		 * The landscape of the info, loaded and selected (null for the stub)
		 */
		public Landscape select(final LandscapeInfo info) {
			final LandscapeClassLoadTask load = gl.call(() -> {
				LandscapeClassLoadTask t = new LandscapeClassLoadTask(stage.getStageModel(), info);
				t.start();
				return t;
			}, 5000);
			Landscape landscape = waitFor(load, () -> {
				stage.selectLandscape(load.landscape);
				return load.landscape;
			});
			assertNull(load.getError());
			gl.drawFrames(3, 5000);
			return landscape;
		}
	}

	@Test
	public void landscapeOfPlaceholderArtAttachesAndItsPartsFindTheirNodes() throws Exception {
		Scene scene = new Scene();
		myGl = scene.gl;
		final YoStage stage = scene.stage;
		LandscapeInfo info = new LandscapeInfo();
		info.readYwlJson(new JSONObject("{id: 'test', type: 'plugin', name: 'Test', data: {screen: {"
			+ "width: '1280', height: '1280', horizonLevel: '1046', skyLevelRange: {min: '0', max: '1280'}}}}"));
		info.class1 = TestLandscape.class;
		info.path = "landscape/village";
		final TestLandscape landscape = (TestLandscape)scene.select(info);

		myGl.call(() -> {
			assertSame(landscape, stage.getLandscape());
			// The parts took hold of the nodes of the season's sprite tree.
			DisplayObjectContainer house = (DisplayObjectContainer)landscape.house.getDob();
			assertEquals("house_mc", house.name);
			assertNotNull(house.getChildByName("body_mc"));
			assertTrue(landscape.ground.getDob() instanceof Sprite);
			assertEquals("leftArea_mc", landscape.ground.getDob().parent.name);
			// A node the art lacks becomes an empty container in it.
			assertSame(house.parent, landscape.missing.getDob().parent);
			// The shared sky sits in its container below the land.
			DisplayObjectContainer sky = (DisplayObjectContainer)landscape.getChildByName("sky");
			assertSame(stage.getClassicSky(), sky.getChildAt(0));
			assertTrue(landscape.children.indexOf(sky) < landscape.children.indexOf(landscape.getChildByName("land")));
			assertTrue(landscape.getWidth() > 0);
			// The owner initialises the stage's boxes once: landscape container, sun glow, cover.
			assertEquals(3, stage.children.size());

			// Back to the stub: the landscape lets go of its nodes and the stub takes the sky.
			stage.selectLandscape(null);
			assertFalse(landscape.house.isAttached());
			assertEquals(null, house.parent == null ? null : house.getChildByName("missing_mc"));
			assertSame(stage.getLandscape().getChildByName("sky"), stage.getClassicSky().parent);
			return null;
		}, 5000);
		myGl.drawFrames(2, 5000);
	}
}
