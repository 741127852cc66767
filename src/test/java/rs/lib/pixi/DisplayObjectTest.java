package rs.lib.pixi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class DisplayObjectTest {

	private static float[] map(DisplayObject d, float x, float y) {
		float[] w = d.getWorldTransform();
		return new float[] {w[0] * x + w[1] * y + w[2], w[3] * x + w[4] * y + w[5]};
	}

	private static void assertPoint(float x, float y, float[] p) {
		assertEquals(x, p[0], 0.001f);
		assertEquals(y, p[1], 0.001f);
	}

	@Test
	public void nestedScaledRotatedTransformsFollowTheirParents() {
		DisplayObjectContainer parent = new DisplayObjectContainer();
		parent.setX(100);
		parent.setY(50);
		parent.setScaleX(2);
		parent.setScaleY(2);
		Sprite child = new Sprite(null);
		child.setX(10);
		child.setPivotX(5);
		child.setPivotY(5);
		child.setRotation((float) (Math.PI / 2));
		parent.addChild(child);

		// The pivot sits at the child's position; a point 1 px right of it turns to 1 px below.
		assertPoint(120, 50, map(child, 5, 5));
		assertPoint(120, 52, map(child, 6, 5));

		// A cached child follows a parent that moves, scales or flips later.
		parent.setX(0);
		parent.setScaleX(-1);
		assertPoint(-10, 50, map(child, 5, 5));
	}

	@Test
	public void clipRectsMapToTheScreenAndIntersect() {
		DisplayObjectContainer parent = new DisplayObjectContainer();
		DisplayObjectContainer child = new DisplayObjectContainer();
		parent.addChild(child);
		assertEquals(0, child.getWorldClipRect().area(), 0);

		parent.setX(100);
		parent.setY(50);
		parent.setScaleX(2);
		parent.setScaleY(2);
		Rectangle r = new Rectangle(0, 0, 50, 50);
		parent.setClipRect(r);
		// The clip is copied: changing the caller's rectangle later changes nothing.
		r.width = 1;
		assertTrue(new Rectangle(100, 50, 100, 100).equal(child.getWorldClipRect()));

		child.setX(25);
		child.setClipRect(new Rectangle(0, 10, 100, 10));
		assertTrue(new Rectangle(150, 70, 50, 20).equal(child.getWorldClipRect()));

		// Rotated a quarter turn, the clip's bounding box turns with it.
		parent.setClipRect(null);
		child.setRotation((float) (Math.PI / 2));
		Rectangle c = child.getWorldClipRect();
		assertEquals(110, c.x, 0.01f);
		assertEquals(50, c.y, 0.01f);
		assertEquals(20, c.width, 0.01f);
		assertEquals(200, c.height, 0.01f);
	}

	@Test
	public void hiddenParentHidesItsSubtreeAndAlphaMultiplies() {
		DisplayObjectContainer parent = new DisplayObjectContainer();
		Sprite child = new Sprite(null);
		parent.addChild(child);
		parent.setAlpha(0.5f);
		child.setAlpha(0.5f);
		assertEquals(0.25f, child.getWorldAlpha(), 0);
		assertTrue(child.isWorldVisible());
		parent.setVisible(false);
		assertFalse(child.isWorldVisible());
		parent.setVisible(true);
		assertTrue(child.isWorldVisible());
	}

	@Test
	public void childMovedToALaterIndexGoesBeforeTheChildThere() {
		DisplayObjectContainer parent = new DisplayObjectContainer();
		Sprite a = new Sprite(null);
		Sprite b = new Sprite(null);
		Sprite c = new Sprite(null);
		parent.addChild(a);
		parent.addChild(b);
		parent.addChild(c);
		parent.addChildAt(a, 2);
		assertEquals(Arrays.asList(b, a, c), parent.children);
		// An index equal to the child count moves it to the end.
		parent.addChildAt(b, 3);
		assertEquals(Arrays.asList(a, c, b), parent.children);
	}
}
