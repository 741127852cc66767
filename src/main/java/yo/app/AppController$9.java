package yo.app;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

/**
 * The licence changed, on the main thread in practice (purchases, codes): the banner, the
 * interstitial and the forecast days follow it on the GL thread.
 */
class AppController$9 implements EventListener
{
	final AppController controller;

	AppController$9(AppController appcontroller)
	{
		this.controller = appcontroller;
	}

	@Override
	public void onEvent(Event e)
	{
		if (Thread.currentThread() == controller.myApp.glThreadController.getThread()) {
			controller.glOnLicenseChange();
			return;
		}
		controller.myApp.glThreadController.queueEvent(new Runnable() {
			public void run() {
				if (!controller.myIsDisposed) controller.glOnLicenseChange();
			}
		});
	}
}
