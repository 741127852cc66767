package yo.app;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

/**
 * The activity was paused or resumed (main thread). While paused, the accelerometer and the sound
 * are off, and the reset timers run, unless the app opened a screen of its own; back in front,
 * the timers stop.
 */
class AppController$6 implements EventListener
{
	final AppController controller;

	AppController$6(AppController appcontroller)
	{
		this.controller = appcontroller;
	}

	@Override
	public void onEvent(Event e)
	{
		if (controller.myIsDisposed) return;
		App app = controller.myApp;
		if (app.isPaused()) {
			controller.myAccelerometerController.setPlay(false);
			app.getSoundManager().setVolume(0);
			if (!app.isChildActivityOpen()) {
				controller.startResetToLiveTimer();
				controller.startResetToHomeTimer();
			}
			return;
		}
		controller.stopResetToLiveTimer();
		controller.stopResetToHomeTimer();
		controller.myAccelerometerController.setPlay(true);
		controller.updateSound();
	}
}
