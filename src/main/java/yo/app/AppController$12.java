package yo.app;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

/**
 * A shake, on the main thread: the landscape's fun event is played on the GL thread.
 */
class AppController$12 implements EventListener
{
	final AppController this$0;

	AppController$12(AppController appcontroller)
	{
		this.this$0 = appcontroller;
	}

	@Override
	public void onEvent(Event e)
	{
		if (this$0.myIsDisposed) return;
		this$0.myApp.glThreadController.queueEvent(new AppController$12$1(this));
	}
}
