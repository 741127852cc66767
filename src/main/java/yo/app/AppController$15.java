package yo.app;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

import yo.lib.model.location.Location;

/**
 * The reset-to-home timer fired (main thread): on the GL thread the moment goes live and the app
 * goes back to the home location.
 */
class AppController$15 implements EventListener
{
	final AppController controller;

	AppController$15(AppController appcontroller)
	{
		this.controller = appcontroller;
	}

	@Override
	public void onEvent(Event e)
	{
		if (controller.myIsDisposed) return;
		controller.myApp.glThreadController.queueEvent(new Runnable() {
			public void run() {
				if (controller.myIsDisposed) return;
				controller.goLive();
				if (!Location.ID_HOME.equals(controller.myApp.getModel().getLocation().getLocationId())) {
					controller.atomicSelectLocation(Location.ID_HOME);
				}
			}
		});
	}
}
