package rs.lib.pixi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.opengl.GLSurfaceView;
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

import gl.GLSurfaceStandIn;
import rs.lib.texture.TextureAtlas;
import rs.lib.texture.TextureAtlasLoadTask;
import rs.lib.thread.AbstractGLThreadController;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StageTest {
	private PixiRenderer myRenderer;
	private GLSurfaceStandIn myGl;

	/**
	 * A PixiRenderer on a view of the GL stand-in, as the app sets one up; its first frame is drawn.
	 */
	public static GLSurfaceStandIn startRenderer() {
		final GLSurfaceView view = new GLSurfaceView(RuntimeEnvironment.getApplication());
		view.setEGLContextClientVersion(2);
		view.setRenderer(new PixiRenderer(new AbstractGLThreadController() {
			public void queueEvent(Runnable r) {
				view.queueEvent(r);
			}
		}));
		GLSurfaceStandIn gl = GLSurfaceStandIn.of(view);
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

	private TextureAtlas loadAtlas() {
		final TextureAtlasLoadTask task = myGl.call(() -> {
			TextureAtlasLoadTask t = new TextureAtlasLoadTask(myRenderer, "clip/ui");
			t.start();
			return t;
		}, 5000);
		for (int i = 0; i < 500 && !task.isFinished(); i++) {
			myGl.drawFrames(1, 5000);
		}
		return myGl.call(() -> {
			TextureAtlas[] atlas = new TextureAtlas[1];
			task.requestAtlas(a -> atlas[0] = a);
			return atlas[0];
		}, 5000);
	}

	@Test
	public void atlasHandsOutItsFramesByName() {
		TextureAtlas atlas = loadAtlas();
		assertNotNull(atlas);
		assertTrue(new Rectangle(472, 658, 16, 16).equal(atlas.createTexture("rect").getFrame()));
		assertNull(atlas.createTexture("missing"));
		// weather_icon_00.._18 in their order, not weather_icons_large_NN
		Texture[] icons = atlas.createTextures("weather_icon");
		assertEquals(19, icons.length);
		assertEquals(232, icons[1].getFrame().x, 0);
	}

	@Test
	public void stageWithAtlasSpritesDrawsFrames() {
		final TextureAtlas atlas = loadAtlas();
		myGl.call(() -> {
			Stage stage = myRenderer.stage;
			DisplayObjectContainer box = new DisplayObjectContainer();
			box.setScaleX(2);
			box.setRotation(0.3f);
			stage.addChild(box);
			box.addChild(atlas.createImage("rect"));
			Sprite round = atlas.createImage("round-rect");
			round.setX(20);
			round.setColorTransform(stage.v);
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
		myGl.drawFrames(3, 5000);
		// the rect, the round rect, the icon and the text's sprite; the missing frame draws nothing.
		assertEquals(4, myRenderer.getTotalQuadCount());
		assertTrue(myRenderer.getConsumedGpuMb() > 0);
	}

	@Test
	public void touchReachesTheDeepestVisibleInteractiveChild() {
		final List<String> hits = new ArrayList<String>();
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
			DisplayObjectContainer hidden = target("hidden", 500, hits);
			hidden.setVisible(false);
			myRenderer.stage.addChild(hidden);
			return null;
		}, 5000);
		touch(50, 10);
		touch(150, 10);
		touch(300, 300);
		assertEquals("[inner, outer]", hits.toString());
	}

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
