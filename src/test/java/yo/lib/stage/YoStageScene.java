package yo.lib.stage;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;

import org.robolectric.RuntimeEnvironment;

import gl.GLSurfaceStandIn;
import rs.lib.Range;
import rs.lib.pixi.PixiRenderer;
import rs.lib.sound.RsSoundManager;
import rs.lib.task.Task;
import rs.lib.thread.AbstractGLThreadController;

import yo.lib.model.location.Location;
import yo.lib.model.location.LocationConstants;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.stage.landscape.Landscape;
import yo.lib.stage.landscape.LandscapeClassLoadTask;
import yo.lib.stage.landscape.LandscapeInfo;

/**
 * A YoStage of New York on the GL stand-in, with sound, built as the host builds it: stage, core
 * textures, init, on the renderer's stage; select() loads and selects a landscape.
 */
public class YoStageScene {
	public final GLSurfaceStandIn gl;
	public final PixiRenderer renderer;
	public final YoStage stage;

	public YoStageScene() {
		final GLSurfaceView view = new GLSurfaceView(RuntimeEnvironment.getApplication());
		// Work the renderer queues is forwarded to the view, so it runs on the view's GL thread.
		renderer = new PixiRenderer(new AbstractGLThreadController() {
			public void queueEvent(Runnable r) {
				view.queueEvent(r);
			}
		});
		// GLSurfaceView needs the client version before setRenderer and rejects it afterwards.
		view.setEGLContextClientVersion(2);
		view.setRenderer(renderer);
		gl = GLSurfaceStandIn.of(view);
		gl.drawFrames(1, 5000);
		// The location id is set before apply so the moment is New York's when the stage reads it.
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
		// At most 500 frames, stopping early once the task finishes; a task still running after
		// that fails the assertion below.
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
		// Checked after the selection, so a failed load still reaches selectLandscape with
		// whatever load.landscape holds.
		assertNull(load.getError());
		// Three more frames so the selected landscape has been drawn before callers inspect it.
		gl.drawFrames(3, 5000);
		return landscape;
	}
}
