/*
 * Sends accelerometer readings straight to the listeners registered with the shadow SensorManager
 * and checks the controller's shake count and parallax angle. The fields share the shadow manager,
 * the sensor and the shake counter between the test and its send helper. setPlay(false) at the end
 * must leave no listener registered.
 */
package yo.host.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import rs.lib.RsSystemContext;

@RunWith(RobolectricTestRunner.class)
public class AccelerometerControllerTest {
	private ShadowSensorManager mySensors;
	private Sensor mySensor;
	private int myShakes;

	@Test
	public void shakeIsToldOnceAndTiltMovesTheParallax() {
		Context context = RsSystemContext.geti().getContext();
		SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mySensors = shadowOf(manager);
		mySensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		mySensors.addSensor(mySensor);
		AccelerometerController c = new AccelerometerController();
		c.onShake.add(e -> myShakes++);
		c.setPlay(true);

		float g = SensorManager.GRAVITY_EARTH;
		// A reading at rest, with gravity along y, comes before the swings.
		send(0, g, 0, 1000);
		send(30, g, 10, 1100);
		// Two swings along x, 100 and 200 ms after rest, count as one shake.
		send(-30, g, 10, 1300);
		assertEquals(1, myShakes);
		// A swing 1.2 s after the last one counts as a second shake.
		send(30, g, 10, 2500);
		assertEquals(2, myShakes);
		assertEquals(0, c.getParallaxRotationX(), 0);

		c.setParallaxEnabled(true);
		send(g / 2, g * 0.8f, 0, 3000);
		// With x at half of g, the expected angle π/6 equals asin(0.5).
		assertEquals(Math.PI / 6, c.getParallaxRotationX(), 0.001);
		c.setParallaxEnabled(false);
		assertEquals(0, c.getParallaxRotationX(), 0);

		c.setPlay(false);
		assertTrue(mySensors.getListeners().isEmpty());
	}

	private void send(float x, float y, float z, long ms) {
		// Timestamps are in nanoseconds, so 1100 ms becomes 1,100,000,000.
		mySensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(mySensor)
			.setValues(new float[] {x, y, z}).setTimestamp(ms * 1000000).build());
	}
}
