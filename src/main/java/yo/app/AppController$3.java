package yo.app;

import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;

import yo.host.Host;
import yo.lib.model.location.LocationDelta;

/**
 * The app location changed: when it became another place (home moved with the geo location) or
 * its info changed (a landscape was chosen for it), the stage shows the location's landscape. A
 * running location selection brings its own landscape.
 */
class AppController$3 implements EventListener
{
	final AppController controller;

	AppController$3(AppController appcontroller)
	{
		this.controller = appcontroller;
	}

	@Override
	public void onEvent(Event e)
	{
		if (controller.myIsDisposed || controller.mySelectLocationTask != null) return;
		LocationDelta delta = (LocationDelta) ((DeltaEvent) e).delta;
		if (!delta.all && !delta.home && !delta.info) return;
		String id = controller.myApp.getModel().getLocation().getLocationId();
		controller.atomicSelectLandscape(Host.geti().getModel().getResolvedLandscapeStringForLocationId(id));
	}
}
