package yo.app;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

/**
 * The reset-to-live timer fired (main thread): the moment goes live on the GL thread.
 */
class AppController$14 implements EventListener
{
	final AppController this$0;

	AppController$14(AppController appcontroller)
	{
		this.this$0 = appcontroller;
	}

	@Override
	public void onEvent(Event e)
	{
		if (this$0.myIsDisposed) return;
		this$0.myApp.glThreadController.queueEvent(new AppController$14$1(this));
	}
}
