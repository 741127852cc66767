/*
 * Checks that a stick under a constant wind force settles at its start rotation plus force divided
 * by tension. After stopping and reset, it checks the rotation is back at the start value.
 */
package rs.lib.physics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rs.lib.pixi.DisplayObject;

@RunWith(RobolectricTestRunner.class)
public class VerticalStickTest {

	@Test
	public void windBendsStickUntilTensionHoldsIt() {
		DisplayObject flower = new DisplayObject();
		flower.setRotation(0.1f);
		VerticalStick stick = new VerticalStick(flower);
		stick.setTensionK(8);
		// The test expects a negative force from this wind.
		float force = PhysicsUtil.computeWindForce(-10, 1.5f);
		stick.setForce(force);
		stick.setPlay(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// After 10 s of looper time the stick rests at the balance point: 0.1 + force / 8.
		assertEquals(0.1f + force / 8, flower.getRotation(), 0.001);
		assertTrue(force < 0);

		stick.setPlay(false);
		stick.reset();
		assertEquals(0.1f, flower.getRotation(), 0);
	}
}
