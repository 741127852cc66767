package yo.lib.stage.util;

import java.util.Random;

import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.util.Timer;

import yo.lib.stage.model.YoStageModel;
import yo.lib.stage.model.YoStageModelDelta;

/**
 * Wind of the stage with gusts: the stage model's 2d wind speed, and while playing a smoothed
 * random gust of up to 30 % on top of it. onChange is dispatched when the speed changes.
 */
public class DynamicWindModel {
	private static final long STEP_MS = 150;
	private static final float GUST_RATIO = 0.3f;

	public Signal onChange = new Signal();
	private YoStageModel myStageModel;
	private boolean myIsPlay = false;
	private float myBaseSpeed = Float.NaN;
	private float mySpeed = Float.NaN;
	private float myGust = 0;
	private float myGustTarget = 0;
	private Timer myTimer;
	private Random myRandom = new Random();

	private EventListener onStageModelChange = new EventListener() {
		public void onEvent(Event e) {
			YoStageModelDelta delta = (YoStageModelDelta)((DeltaEvent)e).delta;
			if (delta.all || delta.weather) update();
		}
	};

	private EventListener onTick = new EventListener() {
		public void onEvent(Event e) {
			// The gust eases toward a target that is picked anew once it is reached.
			if (Math.abs(myGustTarget - myGust) < 0.02f) myGustTarget = (myRandom.nextFloat() * 2 - 1) * GUST_RATIO;
			myGust += (myGustTarget - myGust) * 0.2f;
			update();
		}
	};

	public DynamicWindModel() {
		myTimer = new Timer(STEP_MS);
		myTimer.onTick.add(onTick);
	}

	public void setStageModel(YoStageModel model) {
		if (myStageModel == model) return;
		if (myStageModel != null) myStageModel.onChange.remove(onStageModelChange);
		myStageModel = model;
		if (model != null) model.onChange.add(onStageModelChange);
		update();
	}

	public void setPlay(boolean value) {
		if (myIsPlay == value) return;
		myIsPlay = value;
		myTimer.setPlay(value);
	}

	public void dispose() {
		myTimer.stop();
		myTimer.onTick.remove(onTick);
		setStageModel(null);
	}

	/**
	 * @return m/s, plus from left to right as YoStageModel.getWindSpeed2d(); NaN before a stage
	 * model is set
	 */
	public float getSpeed() {
		return mySpeed;
	}

	private void update() {
		myBaseSpeed = myStageModel == null ? Float.NaN : myStageModel.getWindSpeed2d();
		float speed = myBaseSpeed * (1 + myGust);
		if (speed == mySpeed || Float.isNaN(speed) && Float.isNaN(mySpeed)) return;
		mySpeed = speed;
		onChange.dispatch(null);
	}
}
