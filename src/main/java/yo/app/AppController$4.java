package yo.app;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

/**
 * The options changed: sound, parallax and full screen follow them.
 */
class AppController$4 implements EventListener
{
	final AppController controller;

	AppController$4(AppController appcontroller)
	{
		this.controller = appcontroller;
	}

	@Override
	public void onEvent(Event e)
	{
		if (controller.myIsDisposed) return;
		controller.reflectOptions();
	}
}
