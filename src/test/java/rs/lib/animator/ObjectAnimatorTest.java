/*
 * Checks that a float animator moves a property with a getY/setY pair from its current value to
 * the target, stays within that range on the way and ends exactly at the target. It also checks
 * that a cancel right after start leaves the value unchanged.
 */
package rs.lib.animator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class ObjectAnimatorTest {
	public static class Box {
		private float myY;

		public float getY() {
			return myY;
		}

		public void setY(float y) {
			myY = y;
		}
	}

	@Test
	public void movesPropertyToTarget() throws Exception {
		Box box = new Box();
		box.setY(-50);
		ObjectAnimator a = ObjectAnimator.ofFloat(box, "y").setDuration(100);
		a.setFloatValues(100);
		a.start();
		assertTrue(a.isRunning());
		long deadline = System.currentTimeMillis() + 5000;
		while (a.isRunning() && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
			// Each pass advances both the real clock and the paused main looper by 20 ms. The 5 s
			// deadline ends the loop if the animation never stops.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			assertTrue(box.getY() >= -50 && box.getY() <= 100);
		}
		assertFalse(a.isRunning());
		assertEquals(100, box.getY(), 0);

		a.setFloatValues(0);
		a.start();
		// Cancelled with no looper time in between, so even after 200 ms no step toward 0 is
		// expected and y stays 100.
		a.cancel();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(100, box.getY(), 0);
	}
}
