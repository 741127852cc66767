/*
 * Checks the pixi renderer inside a Robolectric GL surface. setUp starts a PixiRenderer through
 * GLSurfaceStandIn and waits for one frame. Each test then does one of three things: loads the
 * "clip/ui" texture atlas by drawing frames until its load task finishes, builds a display tree
 * and counts the quads drawn, or feeds MotionEvents to the stage's interaction manager and records
 * which interactive containers receive a press. Code that reads or changes renderer or stage state
 * runs through myGl.call with a limit of 5000, and results come back as return values or through
 * lists that listeners fill. tearDown stops every surface with GLSurfaceStandIn.stopAll.
 */
package rs.lib.pixi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import gl.GLSurfaceStandIn;
import rs.lib.bitmap.BitmapLoadTask;
import rs.lib.bitmap.BitmapManager;
import rs.lib.bitmap.BitmapRequestLoadTask;
import rs.lib.bitmap.PixelBuffer;
import rs.lib.texture.TextureAtlas;
import rs.lib.texture.TextureAtlasLoadTask;
import rs.lib.thread.AbstractGLThreadController;
import yo.host.TestHost;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StageTest {
	/**
	 * Taken from the surface's renderer in setUp, so it is the renderer behind myGl; the tests
	 * read its counters after drawn frames.
	 */
	private PixiRenderer myRenderer;
	private GLSurfaceStandIn myGl;

	/**
	 * A PixiRenderer on a view of the GL stand-in, as the app sets one up; its first frame is drawn.
	 */
	public static GLSurfaceStandIn startRenderer() {
		final GLSurfaceView view = new GLSurfaceView(RuntimeEnvironment.getApplication());
		// GLSurfaceView accepts the client version only before a renderer is set, so this call
		// must stay above setRenderer.
		view.setEGLContextClientVersion(2);
		// The controller's queueEvent hands work to the view, so anything the renderer queues runs
		// on the view's GL thread.
		view.setRenderer(new PixiRenderer(new AbstractGLThreadController() {
			public void queueEvent(Runnable r) {
				view.queueEvent(r);
			}
		}));
		GLSurfaceStandIn gl = GLSurfaceStandIn.of(view);
		// Waits for one drawn frame, with a limit of 5000, before handing the surface to the
		// caller.
		gl.drawFrames(1, 5000);
		return gl;
	}

	@Before
	public void setUp() {
		myGl = startRenderer();
		myRenderer = (PixiRenderer) myGl.getRenderer();
	}

	@After
	public void tearDown() {
		GLSurfaceStandIn.stopAll();
	}

	/**
	 * Creates and starts the atlas load task on the GL thread, draws frames until it finishes (at
	 * most 500), then asks the task for its atlas on the GL thread again.
	 */
	private TextureAtlas loadAtlas() {
		final TextureAtlasLoadTask task = myGl.call(() -> {
			TextureAtlasLoadTask t = new TextureAtlasLoadTask(myRenderer, "clip/ui");
			t.start();
			return t;
		}, 5000);
		// Each drawn frame gives the GL thread a turn to move the load on; if the 500 frames run
		// out first, the request below may hand back null.
		for (int i = 0; i < 500 && !task.isFinished(); i++) {
			myGl.drawFrames(1, 5000);
		}
		return myGl.call(() -> {
			// The one-element array lets the lambda store the atlas; reading it straight after
			// requestAtlas means the callback is expected to have run during that call, which the
			// caller's assertNotNull checks.
			TextureAtlas[] atlas = new TextureAtlas[1];
			task.requestAtlas(a -> atlas[0] = a);
			return atlas[0];
		}, 5000);
	}

	@Test
	public void atlasHandsOutItsFramesByName() {
		TextureAtlas atlas = loadAtlas();
		assertNotNull(atlas);
		// Rectangle.equal compares the frame by value against the expected position and size in
		// the atlas.
		assertTrue(new Rectangle(472, 658, 16, 16).equal(atlas.createTexture("rect").getFrame()));
		assertNull(atlas.createTexture("missing"));
		// weather_icon_00.._18 in their order, not weather_icons_large_NN
		Texture[] icons = atlas.createTextures("weather_icon");
		assertEquals(19, icons.length);
		// A delta of 0 makes the float comparison exact.
		assertEquals(232, icons[1].getFrame().x, 0);
	}

	@Test
	public void anAssetThatDoesNotDecodeFailsItsLoad() throws Exception {
		// The request names a path whose content does not decode as an image.
		BitmapRequestLoadTask task = new BitmapRequestLoadTask("clip/ui.js");
		task.start();
		// pumpUntil keeps the host running until the task reports finished; the outcome checked is
		// an error rather than a bitmap.
		TestHost.pumpUntil(() -> task.isFinished());
		assertNotNull(task.getError());
	}

	@Test
	public void aLoadThatEndsAfterItsLastReleaseFreesItsPixels() throws Exception {
		BitmapRequestLoadTask request = new BitmapRequestLoadTask("clip/ui.png");
		// Starting the request starts a shared BitmapLoadTask for the path; idling the main looper
		// lets the manager register it so findLoadTask can find it.
		request.start();
		ShadowLooper.idleMainLooper();
		BitmapLoadTask load = BitmapManager.geti().findLoadTask("clip/ui.png");
		PixelBuffer[] loaded = new PixelBuffer[1];
		// The finish listener keeps the PixelBuffer handed out at completion, so the test can look
		// at it after the release.
		load.onFinishSignal.add(e -> loaded[0] = load.getBitmap());
		// The load's result is queued on the main thread before the cancel of the release.
		for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			// Sleeps in 10 ms steps, at most 500 times, while the main looper has nothing queued,
			// that is until the background load has posted its result.
			Thread.sleep(10);
		}
		// Cancelling the only request is the last release; because it is queued after the finished
		// result, the load completes first and is then freed.
		request.cancel();
		ShadowLooper.idleMainLooper();
		// Null pixels show that the buffer given to the finish listener was freed by the late
		// release.
		assertNull(loaded[0].getPixels());
	}

	@Test
	public void stageWithAtlasSpritesDrawsFrames() {
		final TextureAtlas atlas = loadAtlas();
		// Built on the GL thread: a scaled and rotated container holding two atlas images and the
		// result of createImage for an unknown name, a MovieClip of the weather icons, and a
		// BitmapText.
		myGl.call(() -> {
			Stage stage = myRenderer.stage;
			DisplayObjectContainer box = new DisplayObjectContainer();
			box.setScaleX(2);
			box.setRotation(0.3f);
			stage.addChild(box);
			box.addChild(atlas.createImage("rect"));
			Sprite round = atlas.createImage("round-rect");
			round.setX(20);
			// The round rect uses the stage's tmpCtv as its color transform; it must still count
			// as a drawn quad.
			round.setColorTransform(stage.tmpCtv);
			box.addChild(round);
			box.addChild(atlas.createImage("missing"));
			MovieClip mc = new MovieClip(atlas.createTextures("weather_icon"));
			mc.gotoAndStop(1);
			stage.addChild(mc);
			BitmapText text = new BitmapText(new Paint());
			text.setText("Hello");
			stage.addChild(text);
			return null;
		}, 5000);
		// The counters are read after these frames, outside the GL thread.
		myGl.drawFrames(3, 5000);
		// the rect, the round rect, the icon and the text's sprite; the missing frame draws nothing.
		assertEquals(4, myRenderer.getTotalQuadCount());
		// A positive GPU figure shows memory was counted for what was drawn.
		assertTrue(myRenderer.getConsumedGpuMb() > 0);
	}

	@Test
	public void touchReachesTheDeepestVisibleInteractiveChild() {
		final List<String> hits = new ArrayList<String>();
		// outer covers world x 10..210 and y 0..200 (a 100 hit area at x 10 and scale 2); inner,
		// at local x 10 with a hit area of 20, covers world x 30..70 and y 0..40.
		myGl.call(() -> {
			DisplayObjectContainer outer = target("outer", 100, hits);
			outer.setX(10);
			outer.setScaleX(2);
			outer.setScaleY(2);
			DisplayObjectContainer inner = target("inner", 20, hits);
			inner.setX(10);
			outer.addChild(inner);
			// Plain containers in between are looked through.
			DisplayObjectContainer plain = new DisplayObjectContainer();
			plain.addChild(outer);
			myRenderer.stage.addChild(plain);
			// hidden would cover every touch here, but it is invisible, so it must receive none.
			DisplayObjectContainer hidden = target("hidden", 500, hits);
			hidden.setVisible(false);
			myRenderer.stage.addChild(hidden);
			return null;
		}, 5000);
		// (50,10) lies inside inner, so only inner logs a press; (150,10) lies only in outer;
		// (300,300) lies in no visible target. This gives [inner, outer].
		touch(50, 10);
		touch(150, 10);
		touch(300, 300);
		assertEquals("[inner, outer]", hits.toString());
	}

	@Test
	public void aSecondFingerPressesAndLiftsToo() {
		final List<String> hits = new ArrayList<String>();
		myGl.call(() -> {
			DisplayObjectContainer c = target("down", 100, hits);
			c.onMotion.add(e -> {
				if (((RsMotionEvent) e).isUp()) {
					hits.add("up");
				}
			});
			myRenderer.stage.addChild(c);
			return null;
		}, 5000);
		// Pointer actions carry the pointer index in the bits above ACTION_POINTER_INDEX_SHIFT;
		// index 1 is the second finger.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		long now = SystemClock.uptimeMillis();
		final MotionEvent[] events = {
			MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0),
			MotionEvent.obtain(now, now, MotionEvent.ACTION_POINTER_DOWN | second, 20, 20, 0),
			MotionEvent.obtain(now, now, MotionEvent.ACTION_POINTER_UP | second, 20, 20, 0),
			MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0)};
		// All four events go through the interaction manager in one GL-thread call, in press,
		// press, lift, lift order.
		myGl.call(() -> {
			for (MotionEvent e : events) {
				myRenderer.stage.getInteractionManager().onTouchEvent(e, now);
			}
			return null;
		}, 5000);
		// Each press logs "down" and each lift logs "up", so two fingers give two of each.
		assertEquals("[down, down, up, up]", hits.toString());
	}

	/**
	 * Makes an interactive container whose hit area is a size by size square at its origin, and
	 * adds name to hits for every press event (isDown) it receives.
	 */
	private static DisplayObjectContainer target(final String name, float size, final List<String> hits) {
		DisplayObjectContainer c = new DisplayObjectContainer();
		c.setInteractive(true);
		c.hitArea = new Rectangle(0, 0, size, size);
		c.onMotion.add(e -> {
			if (((RsMotionEvent) e).isDown()) {
				hits.add(name);
			}
		});
		return c;
	}

	/**
	 * Sends a press and then a lift at one stage point straight to the interaction manager on the
	 * GL thread; both events carry the same uptime.
	 */
	private void touch(float x, float y) {
		long now = SystemClock.uptimeMillis();
		final MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		final MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0);
		myGl.call(() -> {
			myRenderer.stage.getInteractionManager().onTouchEvent(down, now);
			myRenderer.stage.getInteractionManager().onTouchEvent(up, now);
			return null;
		}, 5000);
	}
}
