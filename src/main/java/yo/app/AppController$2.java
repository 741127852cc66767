package yo.app;

import rs.lib.thread.Deferrer;

import yo.lib.ui.screen.wait.WaitScreen;

/**
 * Runs on the GL thread once the started app's deferred changes are flushed: the preload's wait
 * screen fades out to show the scene (onScreenFadeIn follows), and from then on the wait screen
 * controller shows the screen for location and landscape loads.
 */
class AppController$2 implements Runnable
{
	final AppController controller;
	final Deferrer deferrer;
	final WaitScreen waitScreen;

	AppController$2(AppController appcontroller, Deferrer deferrer, WaitScreen waitScreen)
	{
		this.controller = appcontroller;
		this.deferrer = deferrer;
		this.waitScreen = waitScreen;
	}

	public void run()
	{
		if (controller.myIsDisposed) return;
		waitScreen.fadeOut(controller.onScreenFadeIn);
		controller.myViewController.getWaitScreenController().start();
		deferrer.apply();
	}
}
