package yo.lib.stage.model;

import java.util.Random;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.util.Timer;

/**
 * Lightning flashes during a thunderstorm. While the weather has a thunderstorm and the model plays,
 * a flash comes every 4 to 20 seconds; a flash is 1 to 3 pulses of about a quarter of a second.
 * Each change of the flash state relights the stage model and is sent through onChange.
 */
public class ThunderModel {
	private static final long STEP_MS = 80;
	/**
	 * Cover alpha of the steps of one pulse: a bright stroke, an afterglow, then dark.
	 */
	private static final float[] PULSE = {1f, 0.5f, 0f};

	public Signal onChange = new Signal();
	private YoStageModel myModel;
	private boolean myIsPlay = false;
	private boolean myIsThunderstorm = false;
	private Timer myWaitTimer;
	private Timer myStepTimer;
	private int myStep = 0;
	private int myStepCount = 0;
	private float myFlashAlpha = 0;
	private Random myRandom = new Random();

	private EventListener onWaitTick = new EventListener() {
		public void onEvent(Event e) {
			startFlash();
		}
	};

	private EventListener onStepTick = new EventListener() {
		public void onEvent(Event e) {
			step();
		}
	};

	public ThunderModel(YoStageModel model) {
		myModel = model;
		myWaitTimer = new Timer(1000, 1);
		myWaitTimer.onTick.add(onWaitTick);
		myStepTimer = new Timer(STEP_MS);
		myStepTimer.onTick.add(onStepTick);
	}

	public void dispose() {
		myWaitTimer.stop();
		myWaitTimer.onTick.remove(onWaitTick);
		myStepTimer.stop();
		myStepTimer.onTick.remove(onStepTick);
	}

	void onMomentModelChange(Object ignored) {
		myIsThunderstorm = myModel.getWeather().sky.thunderstorm.have();
		update();
	}

	public void setPlay(boolean value) {
		if (myIsPlay == value) return;
		myIsPlay = value;
		update();
	}

	public boolean isFlash() {
		return myFlashAlpha > 0;
	}

	/**
	 * @return 0..1, how white the air is now
	 */
	public float findFlashCoverAlpha() {
		return myFlashAlpha;
	}

	private void update() {
		boolean active = myIsPlay && myIsThunderstorm;
		if (active) {
			if (!myWaitTimer.isRunning() && !myStepTimer.isRunning()) scheduleFlash();
			return;
		}
		myWaitTimer.stop();
		myStepTimer.stop();
		setFlashAlpha(0);
	}

	private void scheduleFlash() {
		myWaitTimer.reset();
		myWaitTimer.setDelay(4000 + myRandom.nextInt(16000));
		myWaitTimer.start();
	}

	private void startFlash() {
		myStep = 0;
		myStepCount = (1 + myRandom.nextInt(3)) * PULSE.length;
		setFlashAlpha(PULSE[0]);
		myStepTimer.reset();
		myStepTimer.start();
	}

	private void step() {
		myStep++;
		if (myStep >= myStepCount) {
			myStepTimer.stop();
			setFlashAlpha(0);
			scheduleFlash();
			return;
		}
		setFlashAlpha(PULSE[myStep % PULSE.length]);
	}

	private void setFlashAlpha(float value) {
		if (myFlashAlpha == value) return;
		myFlashAlpha = value;
		myModel.onThunderChange();
		onChange.dispatch(null);
	}
}
