package yo.app;

import yo.app.view.ads.InterstitialController;

/**
 * Main thread, once the scene shows: shakes and pauses reach the controller from now on, and the
 * interstitial starts loading.
 */
class AppController$8 implements Runnable
{
	final AppController controller;

	AppController$8(AppController appcontroller)
	{
		this.controller = appcontroller;
	}

	public void run()
	{
		if (controller.myIsDisposed) return;
		controller.myAccelerometerController.onShake.add(controller.onShake);
		controller.myAccelerometerController.setPlay(!controller.myApp.isPaused());
		controller.myApp.onPauseChange.add(controller.onPauseChange);
		InterstitialController interstitialController = controller.myViewController.getInterstitialController();
		if (interstitialController != null) interstitialController.start();
	}
}
