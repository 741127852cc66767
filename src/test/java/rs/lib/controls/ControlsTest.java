package rs.lib.controls;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gl.GLSurfaceStandIn;
import rs.lib.controls.layout.HorizontalLayout;
import rs.lib.controls.layout.VerticalLayout;
import rs.lib.display.RsBox;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Rectangle;
import rs.lib.pixi.PixiRenderer;
import rs.lib.pixi.Quad;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Stage;
import rs.lib.pixi.StageTest;
import rs.lib.ui.SwipeController;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
	private PixiRenderer myRenderer;
	private GLSurfaceStandIn myGl;

	@Before
	public void setUp() {
		myGl = StageTest.startRenderer();
		myRenderer = (PixiRenderer) myGl.getRenderer();
	}

	@After
	public void tearDown() {
		GLSurfaceStandIn.stopAll();
	}

	/**
	 * Runs on the GL thread, with a theme on the stage, and draws a frame after.
	 */
	private <T> T onStage(Function<Stage, T> f) {
		T result = myGl.call(() -> {
			Stage stage = myRenderer.stage;
			// A theme is set only if none is there yet, so a test can put in its own inside the
			// function.
			if (stage.getControlManager().theme == null) {
				stage.getControlManager().theme = new RsTheme();
			}
			return f.apply(stage);
		}, 5000);
		// Drawing a frame lets the invalidated controls lay out before the result is returned.
		myGl.drawFrames(1, 5000);
		return result;
	}

	private static Quad quad(float w, float h) {
		Quad q = new Quad();
		q.setSize(w, h);
		return q;
	}

	private String place(DisplayObject... items) {
		return myGl.call(() -> {
			StringBuilder b = new StringBuilder();
			for (DisplayObject d : items) {
				b.append(d.getX()).append(",").append(d.getY()).append(" ");
			}
			return b.toString().trim();
		}, 5000);
	}

	@Test
	public void flowLayoutsPlaceChildrenWithGapsAndAlignment() {
		final DisplayObject[] d = new DisplayObject[5];
		onStage(stage -> {
			HorizontalLayout h = new HorizontalLayout();
			h.setGap(5);
			h.setVerticalAlign(2);
			h.setPaddingLeft(3);
			h.setPaddingTop(2);
			h.setPaddingRight(4);
			h.setPaddingBottom(1);
			RsFlowContainer row = new RsFlowContainer(h);
			Quad hidden = quad(50, 50);
			hidden.setVisible(false);
			// Expected: d0 at the padding corner (3,2), and d1 at x 3+10+5 = 18, because the
			// hidden quad takes no room. d1 is centred in the 20 px line at y 2+(20-10)/2 = 7.
			row.addChild(d[0] = quad(10, 20));
			row.addChild(hidden);
			row.addChild(d[1] = quad(30, 10));
			VerticalLayout v = new VerticalLayout();
			v.setGap(4);
			v.setHorizontalAlign(5);
			RsFlowContainer column = new RsFlowContainer(v);
			column.addChild(d[2] = row);
			// Below the 23 px row and the 4 px gap, the small quad lands at y 27, centred at x
			// (52-10)/2 = 21.
			column.addChild(d[3] = quad(10, 10));
			stage.addChild(d[4] = column);
			return null;
		});
		// The row skips the hidden quad and centres the short one; the column centres the small
		// quad under the row.
		assertEquals("3.0,2.0 18.0,7.0 0.0,0.0 21.0,27.0", place(d[0], d[1], d[2], d[3]));
		RsControl row = (RsControl) d[2];
		RsControl column = (RsControl) d[4];
		// Row size: 3+10+5+30+4 = 52 wide and 2+20+1 = 23 high. Column height: 23+4+10 = 37.
		assertEquals("52.0x23.0 52.0x37.0", row.getWidth() + "x" + row.getHeight() + " " + column.getWidth() + "x" + column.getHeight());
		// A child that grows makes its container lay out again.
		onStage(stage -> {
			((Quad) d[0]).setSize(10, 40);
			// Only the row is invalidated, yet the column grows to 43+4+10 = 57 and the quad moves
			// to 43+4 = 47, so the change reaches the parent.
			row.invalidate();
			return null;
		});
		assertEquals("21.0,47.0 52.0x57.0", place(d[3]) + " " + column.getWidth() + "x" + column.getHeight());
	}

	/**
	 * Counts doLayout calls and records which theme initializers have run on it.
	 */
	static class CountingControl extends RsControl {
		int layouts = 0;
		String skin = "";

		protected void doLayout() {
			layouts++;
		}
	}

	@Test
	public void controlIsSkinnedOnceAndValidatedOncePerInvalidation() {
		final CountingControl c = onStage(stage -> {
			RsTheme theme = new RsTheme();
			theme.addInitializer(control -> ((CountingControl) control).skin += "any", RsControl.class);
			// This initializer is for the class and the name together. The test expects only it to
			// run ("named", not "anynamed"), and only once, even after the control is re-added.
			theme.addInitializer(control -> ((CountingControl) control).skin += "named", CountingControl.class, "counted");
			stage.getControlManager().theme = theme;
			CountingControl control = new CountingControl();
			control.name = "counted";
			stage.addChild(control);
			return control;
		});
		assertEquals(1, c.layouts);
		onStage(stage -> {
			c.invalidate();
			c.invalidate();
			// Two invalidations plus a remove and re-add in one call; after the frames, exactly
			// one more layout is expected.
			stage.removeChild(c);
			stage.addChild(c);
			return null;
		});
		myGl.drawFrames(2, 5000);
		assertEquals(2, c.layouts);
		assertEquals("named", c.skin);
	}

	@Test
	public void buttonActsOnlyWhenReleasedOverIt() {
		final int[] actions = new int[1];
		onStage(stage -> {
			RsButton button = new RsButton();
			button.setSize(100, 50);
			button.setX(10);
			button.setY(10);
			button.onAction.add(e -> actions[0]++);
			stage.addChild(button);
			return null;
		});
		// The button covers 10..110 by 10..60. A release inside it counts one action; a press
		// released at (300,300) counts none.
		touch(MotionEvent.ACTION_DOWN, 50, 30);
		touch(MotionEvent.ACTION_UP, 60, 40);
		assertEquals(1, actions[0]);
		touch(MotionEvent.ACTION_DOWN, 50, 30);
		touch(MotionEvent.ACTION_UP, 300, 300);
		assertEquals(1, actions[0]);
	}

	@Test
	public void buttonOfFixedWidthIsAsTallAsItsIconAndPlacesItOnTheRightWithoutALabel() {
		final Sprite icon = new Sprite(null);
		final RsButton button = onStage(stage -> {
			RsButton b = new RsButton();
			icon.setSize(20, 30);
			b.setDefaultIcon(icon);
			b.setIconAlign(RsButton.ICON_ALIGN_RIGHT);
			b.setPaddingLeft(3);
			b.setGap(5);
			b.setWidth(100);
			stage.addChild(b);
			return b;
		});
		// Height 30 comes from the icon. The icon's x of 8 is paddingLeft 3 plus the 5 px gap.
		assertEquals("30.0 8.0", myGl.call(() -> button.getHeight() + " " + icon.getX(), 5000));
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down and event time are the same instant, and the meta state is 0.
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		onStage(stage -> {
			// Events go straight to the stage's interaction manager on the GL thread.
			stage.getInteractionManager().onTouchEvent(e, now);
			return null;
		});
	}

	@Test
	public void swipePagesToTheNextCellAndTapActs() {
		final SwipeController swipe = new SwipeController();
		final int[] actions = new int[1];
		onStage(stage -> {
			DisplayObjectContainer pages = new DisplayObjectContainer();
			pages.setInteractive(true);
			// The hit area makes the empty container take touches over 400 by 100.
			pages.hitArea = new Rectangle(0, 0, 400, 100);
			stage.addChild(pages);
			swipe.setCellCount(2);
			swipe.setCellWidth(300);
			// One step is a cell plus a separator, 300+20 = 320, so the second cell rests at
			// scrollX -320. The 100 px drag is more than 300/5 = 60.
			swipe.setSeparatorWidth(20);
			swipe.onAction.add(e -> actions[0]++);
			swipe.startTouchListening(pages);
			return null;
		});
		// 100 px is more than a fifth of a cell: the row glides on to the second cell.
		touch(MotionEvent.ACTION_DOWN, 200, 50);
		touch(MotionEvent.ACTION_MOVE, 100, 50);
		touch(MotionEvent.ACTION_UP, 100, 50);
		// The glide runs frame by frame, so up to 100 frames are drawn until it arrives.
		for (int i = 0; i < 100 && swipe.getScrollX() != -320; i++) {
			myGl.drawFrames(1, 5000);
		}
		assertEquals(1, swipe.getSelectedIndex());
		assertEquals(-320, swipe.getScrollX(), 0);
		// Dragging further stops at the last cell; a tap acts and stays.
		touch(MotionEvent.ACTION_DOWN, 300, 50);
		touch(MotionEvent.ACTION_MOVE, 0, 50);
		// Dragging 300 px further left from the last cell keeps the scroll clamped at -320.
		assertEquals(-320, swipe.getScrollX(), 0);
		touch(MotionEvent.ACTION_UP, 0, 50);
		touch(MotionEvent.ACTION_DOWN, 300, 50);
		touch(MotionEvent.ACTION_UP, 300, 50);
		// The count of 1 shows the swipes fired no action and only the tap did.
		assertEquals("1 1", actions[0] + " " + swipe.getSelectedIndex());
	}

	static class Box extends RsBox {
		String log = "";

		/**
		 * Also logs whether the box had no stage when the call came.
		 */
		protected void doContentVisible(boolean value) {
			log += "visible=" + value + (stage == null ? " offstage" : "") + " ";
		}

		protected void doContentPlay(boolean value) {
			log += "play=" + value + " ";
		}
	}

	@Test
	public void boxContentPlaysWhileOnStageAndVisible() {
		final Box box = onStage(stage -> {
			RsBox parent = new RsBox();
			Box b = new Box();
			parent.addChild(b);
			stage.addChild(parent);
			// Expected calls: adding the parent gives visible and play true, and hiding it gives
			// both false. setPlay(false) while hidden logs nothing. Showing the parent gives
			// visible=true, setPlay(true) gives play=true, and removal gives both false while the
			// stage is still set.
			parent.setVisible(false);
			b.setPlay(false);
			parent.setVisible(true);
			b.setPlay(true);
			stage.removeChild(parent);
			return b;
		});
		assertEquals("visible=true play=true visible=false play=false visible=true play=true visible=false play=false ", box.log);
	}
}
