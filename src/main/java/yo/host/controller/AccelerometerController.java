package yo.host.controller;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import rs.lib.RsSystemContext;
import rs.lib.event.Signal;

/**
 * Listens to the accelerometer while playing: a shake dispatches onShake, and with parallax on,
 * the tilt of the device is published as rotation angles (radians) through onParallaxChange.
 * Sensor events, and so both signals, come on the main thread.
 */
public class AccelerometerController {
	/**
	 * Acceleration, in g, above which a reading counts as a shake.
	 */
	private static final float SHAKE_G = 2.5f;
	/**
	 * Shakes closer together than this are one shake.
	 */
	private static final long SHAKE_PAUSE_MS = 1000;

	public Signal onShake = new Signal();
	public Signal onParallaxChange = new Signal();
	private SensorManager mySensorManager;
	private Sensor mySensor;
	private boolean myIsPlay = false;
	private boolean myIsParallaxEnabled = false;
	private long myLastShakeMs = 0;
	private float myParallaxRotationX = 0;
	private float myParallaxRotationY = 0;

	private SensorEventListener myListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			onAcceleration(event.values[0], event.values[1], event.values[2], event.timestamp / 1000000);
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	public AccelerometerController() {
		Context context = RsSystemContext.geti().getContext();
		mySensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mySensor = mySensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}

	/**
	 * Without an accelerometer nothing is listened to.
	 */
	public void setPlay(boolean value) {
		if (myIsPlay == value) return;
		myIsPlay = value;
		if (mySensor == null) return;
		if (value) {
			mySensorManager.registerListener(myListener, mySensor, SensorManager.SENSOR_DELAY_UI);
		} else {
			mySensorManager.unregisterListener(myListener);
		}
	}

	public void setParallaxEnabled(boolean value) {
		if (myIsParallaxEnabled == value) return;
		myIsParallaxEnabled = value;
		if (!value) setParallaxRotation(0, 0);
	}

	public float getParallaxRotationX() {
		return myParallaxRotationX;
	}

	public float getParallaxRotationY() {
		return myParallaxRotationY;
	}

	private void onAcceleration(float x, float y, float z, long ms) {
		float g = SensorManager.GRAVITY_EARTH;
		double force = Math.sqrt(x * x + y * y + z * z) / g;
		if (force > SHAKE_G && ms - myLastShakeMs > SHAKE_PAUSE_MS) {
			myLastShakeMs = ms;
			onShake.dispatch(null);
		}
		if (myIsParallaxEnabled && force < SHAKE_G) {
			// Sideways tilt from x, forward tilt from z, the phone held upright.
			setParallaxRotation((float) Math.asin(clamp(x / g)), (float) Math.asin(clamp(z / g)));
		}
	}

	private void setParallaxRotation(float x, float y) {
		if (myParallaxRotationX == x && myParallaxRotationY == y) return;
		myParallaxRotationX = x;
		myParallaxRotationY = y;
		onParallaxChange.dispatch(null);
	}

	private static float clamp(float v) {
		return Math.max(-1, Math.min(1, v));
	}
}
