package rs.lib.physics;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;
import rs.lib.util.Timer;

/**
 * A stick standing on its pivot (a flower stem) that the wind bends: a damped spring on its angle.
 * The force turns it, the tension pulls it back upright, and the speed drag factor takes part of
 * its angular speed away at each step. While playing it steps on a timer of the thread that starts
 * it and turns the sprite by the angle.
 */
public class VerticalStick {
	private static final long STEP_MS = 33;
	private static final float STEP_S = STEP_MS / 1000f;

	private DisplayObject mySprite;
	private String myName;
	private float myRestRotation;
	private float myTensionK = 8;
	private float mySpeedDragFactor = 0.9f;
	private float myForce = 0;
	private float myAngle = 0;
	private float mySpeed = 0;
	private Timer myTimer;
	private EventListener onTick = new EventListener() {
		public void onEvent(Event e) {
			step();
		}
	};

	public VerticalStick(DisplayObject dob) {
		mySprite = dob;
		myRestRotation = dob.getRotation();
	}

	public void setName(String name) {
		myName = name;
	}

	public void setTensionK(float value) {
		myTensionK = value;
	}

	public void setSpeedDragFactor(float value) {
		mySpeedDragFactor = value;
	}

	public void setForce(float value) {
		myForce = value;
	}

	public void setPlay(boolean play) {
		if (play && myTimer == null) {
			myTimer = new Timer(STEP_MS);
			myTimer.onTick.add(onTick);
		}
		if (myTimer != null) myTimer.setPlay(play);
	}

	/**
	 * Back upright and still.
	 */
	public void reset() {
		myAngle = 0;
		mySpeed = 0;
		mySprite.setRotation(myRestRotation);
	}

	public DisplayObject getSprite() {
		return mySprite;
	}

	public void dispose() {
		if (myTimer != null) {
			myTimer.stop();
			myTimer.onTick.remove(onTick);
			myTimer = null;
		}
	}

	private void step() {
		mySpeed = (mySpeed + (myForce - myTensionK * myAngle) * STEP_S) * mySpeedDragFactor;
		myAngle += mySpeed * STEP_S;
		mySprite.setRotation(myRestRotation + myAngle);
	}

	@Override
	public String toString() {
		return "VerticalStick " + myName + ", angle=" + myAngle;
	}
}
