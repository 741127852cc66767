package rs.lib.ui;

import android.os.SystemClock;
import android.view.MotionEvent;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.util.Timer;

/**
 * Keeps a horizontal drag going after the finger lifts: the speed of the last moves is carried on
 * in steps (onStep) every TICK_MS, slowing down until it stops. A finger that rested before it
 * lifted gives no inertia.
 */
public class InertiaScrollHelper {

	/**
	 * One step; deltaX is the horizontal distance in pixels.
	 */
	public static class Step extends Event {
		public float deltaX;

		public Step(float delta) {
			super("step");
			deltaX = delta;
		}
	}

	private static final long TICK_MS = 16;
	private static final long REST_MS = 100;
	private static final float FRICTION = 0.9f;
	private static final float MIN_SPEED = 0.02f;

	public Signal onStep = new Signal();
	private Timer myTimer;
	/**
	 * Pixels per ms.
	 */
	private float mySpeed = 0;
	private float myLastX;
	private long myLastTime;

	private EventListener onTick = new EventListener() {
		public void onEvent(Event e) {
			mySpeed *= FRICTION;
			if (Math.abs(mySpeed) < MIN_SPEED) {
				stop();
			} else {
				onStep.dispatch(new Step(mySpeed * TICK_MS));
			}
		}
	};

	public void touchBegin(MotionEvent e) {
		stop();
		mySpeed = 0;
		myLastX = e.getX();
		myLastTime = e.getEventTime();
	}

	public void touchDrag(MotionEvent e) {
		long dt = e.getEventTime() - myLastTime;
		if (dt > 0) {
			mySpeed = (mySpeed + (e.getX() - myLastX) / dt) / 2;
			myLastX = e.getX();
			myLastTime = e.getEventTime();
		}
	}

	public void start() {
		if (SystemClock.uptimeMillis() - myLastTime > REST_MS || Math.abs(mySpeed) < MIN_SPEED) {
			return;
		}
		// Made on first use, so that it ticks on the thread that drives the touches.
		if (myTimer == null) {
			myTimer = new Timer(TICK_MS);
			myTimer.onTick.add(onTick);
		}
		myTimer.start();
	}

	public void stop() {
		if (myTimer != null) {
			myTimer.stop();
		}
	}

	public void dispose() {
		stop();
		if (myTimer != null) {
			myTimer.onTick.remove(onTick);
			myTimer = null;
		}
	}
}
