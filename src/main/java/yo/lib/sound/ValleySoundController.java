/*
 * Plays a landscape's sounds: a looping wind track whose volume follows the wind model, and a
 * looping rain player that runs only while the stage weather reports rain. start() builds both
 * players and subscribes to the wind model and the stage model. setPlay() may be called before
 * start(); the wish is stored and applied once start() runs. dispose() undoes start(), so the
 * controller may be started again.
 */
package yo.lib.sound;

import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.sound.RsGaplessLoop;
import rs.lib.sound.RsMediaPlayer;
import rs.lib.sound.RsSoundManager;

import yo.lib.model.weather.model.Precipitation;
import yo.lib.stage.model.YoStageModel;
import yo.lib.stage.model.YoStageModelDelta;
import yo.lib.stage.util.DynamicWindModel;

/**
 * The sound of a landscape: the wind, louder as it blows harder, and the rain while it rains. A
 * sound whose file is missing stays silent.
 */
public class ValleySoundController {
	protected YoStageModel myModel;
	protected RsSoundManager mySoundManager;
	private DynamicWindModel myWindModel;
	private RsGaplessLoop myWindLoop;
	private RsMediaPlayer myRainPlayer;
	/**
	 * What the caller asked for; it is kept apart from myIsStarted so it survives until start().
	 */
	protected boolean myIsPlay = false;
	private boolean myIsStarted = false;

	private EventListener onWindChange = new EventListener() {
		public void onEvent(Event e) {
			updateWind();
		}
	};

	private EventListener onStageModelChange = new EventListener() {
		public void onEvent(Event e) {
			YoStageModelDelta delta = (YoStageModelDelta)((DeltaEvent)e).delta;
			// Only weather or full changes can change the rain, so other deltas are ignored.
			if (delta.all || delta.weather) updateRain();
		}
	};

	public ValleySoundController(YoStageModel model, DynamicWindModel windModel) {
		myModel = model;
		mySoundManager = model.soundManager;
		myWindModel = windModel;
	}

	/**
	 * The guard keeps a second call from building a second pair of players and adding the
	 * listeners twice.
	 */
	public void start() {
		if (myIsStarted) return;
		myIsStarted = true;
		myWindLoop = new RsGaplessLoop(mySoundManager.buildTrackFromWave("wind"));
		myRainPlayer = new RsMediaPlayer(mySoundManager, "yolib/rain_universal.ogg");
		myRainPlayer.setLooping(true);
		myWindModel.onChange.add(onWindChange);
		myModel.onChange.add(onStageModelChange);
		// Sets the volumes from the current state before playing, so nothing starts at a wrong
		// level.
		updateWind();
		updateRain();
		doPlay(myIsPlay);
	}

	public void setPlay(boolean value) {
		if (myIsPlay == value) return;
		myIsPlay = value;
		if (myIsStarted) doPlay(value);
	}

	/**
	 * Does nothing unless started. myIsStarted is reset, so a later start() builds new players.
	 */
	public void dispose() {
		if (!myIsStarted) return;
		myIsStarted = false;
		myWindModel.onChange.remove(onWindChange);
		myModel.onChange.remove(onStageModelChange);
		myWindLoop.dispose();
		myRainPlayer.dispose();
		doDispose();
	}

	/**
	 * Protected with doDispose() so subclasses can add their own sounds; both run only after
	 * start().
	 */
	protected void doPlay(boolean value) {
		if (value) myWindLoop.start();
		else myWindLoop.stop();
		myRainPlayer.setPlay(value);
	}

	protected void doDispose() {
	}

	private void updateWind() {
		float speed = myWindModel.getSpeed();
		speed = Float.isNaN(speed) ? 0 : Math.abs(speed);
		// Volume rises linearly from 0.1 at calm to 1 at 15 m/s and above; 7.5 m/s gives 0.55.
		myWindLoop.setVolume(0.1f + 0.9f * Math.min(speed, 15) / 15);
	}

	private void updateRain() {
		Precipitation p = myModel.getWeather().sky.precipitation;
		// Only rain makes a sound; snow and hail leave the rain player stopped.
		boolean rain = p.have() && "rain".equals(p.mode);
		myRainPlayer.run(rain);
		// Heavy plays at 1 and light at 0.4; regular or unknown plays at 0.7.
		myRainPlayer.setVolume("heavy".equals(p.intensity) ? 1 : "light".equals(p.intensity) ? 0.4f : 0.7f);
	}
}
