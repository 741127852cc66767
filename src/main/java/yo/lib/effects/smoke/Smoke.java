package yo.lib.effects.smoke;

import java.util.ArrayList;

import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Quad;
import rs.lib.util.Timer;

/**
 * Chimney smoke: puffs rise from the origin, grow, drift with the wind and fade. The wind is
 * followed smoothly; the smoke fades in when it first plays.
 */
public class Smoke extends DisplayObjectContainer {
	private static final long PUFF_PERIOD_MS = 600;
	private static final long PUFF_LIFE_MS = 6000;
	private static final float RISE = 60;
	/**
	 * Sideways drift, pixels per second for each m/s of wind
	 */
	private static final float DRIFT_PER_MS = 3;

	long myCurrentMs = -1;
	Timer myTickTimer = new Timer(40);
	float myVisibility = 1;
	/**
	 * NaN: no fade running
	 */
	float myVisibilityStep = Float.NaN;
	boolean myIsSmoothWind = true;
	private float myWindSpeed = 0;
	private float mySmoothWindSpeed = 0;
	private float myDriftX = 0;
	private int myColor = 0xd8d8d8;
	private long myLastPuffMs = -PUFF_PERIOD_MS;
	private ArrayList<Quad> myPuffs = new ArrayList<Quad>();
	private ArrayList<Long> myBirths = new ArrayList<Long>();

	public Smoke() {
		myTickTimer.onTick.add(new SmokeTickListener(this));
	}

	public void setPlay(boolean value) {
		if (value == myTickTimer.isRunning()) return;
		if (!value) {
			myTickTimer.stop();
			return;
		}
		if (myCurrentMs == -1) {
			myCurrentMs = 0;
			myVisibility = 0;
			myVisibilityStep = 0.05f;
			setAlpha(0);
		}
		myTickTimer.start();
	}

	/**
	 * m/s, signed: positive blows to the right; NaN is calm.
	 */
	public void setWindSpeed(float value) {
		myWindSpeed = Float.isNaN(value) ? 0 : value;
		if (!myIsSmoothWind) {
			mySmoothWindSpeed = myWindSpeed;
			update();
		}
	}

	public void setColor(int rgb) {
		myColor = rgb;
		for (Quad puff : myPuffs) {
			puff.setColor(0xff000000 | rgb);
		}
	}

	public void dispose() {
		myTickTimer.stop();
		removeChildren();
		myPuffs.clear();
		myBirths.clear();
	}

	/**
	 * Moves the smooth wind a step towards the wind.
	 * @return true when it changed
	 */
	boolean updateSmoothWindSpeed() {
		float d = myWindSpeed - mySmoothWindSpeed;
		if (d == 0) return false;
		mySmoothWindSpeed = Math.abs(d) < 0.1f ? myWindSpeed : mySmoothWindSpeed + d * 0.2f;
		return true;
	}

	void update() {
		myDriftX = mySmoothWindSpeed * DRIFT_PER_MS;
	}

	/**
	 * Places the puffs for the smoke's time ms, adding one each period and dropping the old.
	 */
	void tickPuffs(long ms) {
		if (ms - myLastPuffMs >= PUFF_PERIOD_MS) {
			myLastPuffMs = ms;
			Quad puff = new Quad();
			puff.setColor(0xff000000 | myColor);
			addChild(puff);
			myPuffs.add(puff);
			myBirths.add(ms);
		}
		for (int i = myPuffs.size() - 1; i >= 0; i--) {
			Quad puff = myPuffs.get(i);
			float age = (ms - myBirths.get(i)) / (float)PUFF_LIFE_MS;
			if (age >= 1) {
				removeChild(puff);
				myPuffs.remove(i);
				myBirths.remove(i);
				continue;
			}
			float size = 4 + 16 * age;
			puff.setSize(size, size);
			puff.setX(myDriftX * age * PUFF_LIFE_MS / 1000f - size / 2);
			puff.setY(-RISE * age - size / 2);
			puff.setAlpha(0.7f * (1 - age));
		}
	}
}
