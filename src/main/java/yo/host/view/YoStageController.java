package yo.host.view;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;

import yo.host.controller.AccelerometerController;
import yo.lib.stage.YoStage;
import yo.lib.stage.landscape.Landscape;

/**
 * Drives the scene's YoStage for its host, the app or the wallpaper, on the GL thread: shows the
 * preloaded landscape, turns the device tilt into the stage's parallax, and stops the stage's play
 * while any caller asks it to sleep (the calls nest).
 */
public class YoStageController {
	private YoStage myStage;
	private AccelerometerController myAccelerometerController;
	private int mySleepCount = 0;

	/**
	 * The tilt comes on the main thread; the stage takes it on its own.
	 */
	private EventListener onParallaxChange = new EventListener() {
		@Override
		public void onEvent(Event e) {
			final YoStage stage = myStage;
			if (stage == null) return;
			final float x = myAccelerometerController.getParallaxRotationX();
			final float y = myAccelerometerController.getParallaxRotationY();
			stage.getThreadController().queueEvent(new Runnable() {
				public void run() {
					if (myStage != null) myStage.setParallaxRotation(x, y);
				}
			});
		}
	};

	public YoStageController(YoStage stage) {
		myStage = stage;
	}

	public void setAccelerometerController(AccelerometerController controller) {
		if (myAccelerometerController != null) myAccelerometerController.onParallaxChange.remove(onParallaxChange);
		myAccelerometerController = controller;
		if (controller != null) controller.onParallaxChange.add(onParallaxChange);
	}

	/**
	 * Shows the landscape, or the featureless stub for null, and starts the play.
	 */
	public void afterPreload(Landscape landscape) {
		myStage.selectLandscape(landscape);
		updatePlay();
	}

	public void requestSleep() {
		mySleepCount++;
		updatePlay();
	}

	public void releaseSleep() {
		if (mySleepCount == 0) {
			D.severeStackTrace("YoStageController.releaseSleep(), not sleeping");
			return;
		}
		mySleepCount--;
		updatePlay();
	}

	private void updatePlay() {
		myStage.setPlay(mySleepCount == 0);
	}

	/**
	 * The stage is disposed by its screen.
	 */
	public void dispose() {
		setAccelerometerController(null);
		myStage = null;
	}
}
