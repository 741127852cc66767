package rs.lib.animator;

import java.lang.reflect.Method;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.util.Timer;

/**
 * Moves a float property of an object ("x", "y", "alpha"... through its set/get methods) to a
 * value over a duration, easing in and out. It steps on the thread that calls start(), each
 * frame, and works on the GL thread where android.animation.ObjectAnimator can't (no Looper).
 */
public class ObjectAnimator {
	private static final long FRAME_MS = 16;

	private Object myTarget;
	private Method mySetter;
	private Method myGetter;
	private long myDuration = 300;
	private float[] myValues = new float[0];
	private float myStartValue;
	private float myEndValue;
	private long myStartTime;
	private Timer myTimer;
	private EventListener onTick = new EventListener() {
		public void onEvent(Event e) {
			step();
		}
	};

	private ObjectAnimator(Object target, String property) {
		myTarget = target;
		String name = Character.toUpperCase(property.charAt(0)) + property.substring(1);
		try {
			mySetter = target.getClass().getMethod("set" + name, float.class);
			myGetter = target.getClass().getMethod("get" + name);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException("No float property " + property + " in " + target.getClass().getName(), e);
		}
	}

	public static ObjectAnimator ofFloat(Object target, String property) {
		return new ObjectAnimator(target, property);
	}

	public ObjectAnimator setDuration(long ms) {
		myDuration = ms;
		return this;
	}

	/**
	 * One value is the end, starting from the property's value at start(); two or more give the
	 * start and the end.
	 */
	public void setFloatValues(float... values) {
		myValues = values;
	}

	public boolean isRunning() {
		return myTimer != null && myTimer.isRunning();
	}

	/**
	 * Stops where the property is now.
	 */
	public void cancel() {
		if (myTimer != null) myTimer.stop();
	}

	public void start() {
		if (myValues.length == 0) return;
		cancel();
		myStartValue = myValues.length == 1 ? get() : myValues[0];
		myEndValue = myValues[myValues.length - 1];
		myStartTime = System.currentTimeMillis();
		if (myTimer == null) {
			myTimer = new Timer(FRAME_MS);
			myTimer.onTick.add(onTick);
		}
		myTimer.start();
	}

	private void step() {
		float t = myDuration <= 0 ? 1 : Math.min(1, (System.currentTimeMillis() - myStartTime) / (float) myDuration);
		float eased = (float) (1 - Math.cos(t * Math.PI)) / 2;
		set(myStartValue + (myEndValue - myStartValue) * eased);
		if (t >= 1) myTimer.stop();
	}

	private float get() {
		try {
			return ((Number) myGetter.invoke(myTarget)).floatValue();
		} catch (Exception e) {
			D.severe("ObjectAnimator.get(), " + e);
			return myEndValue;
		}
	}

	private void set(float value) {
		try {
			mySetter.invoke(myTarget, value);
		} catch (Exception e) {
			D.severe("ObjectAnimator.set(), " + e);
		}
	}
}
