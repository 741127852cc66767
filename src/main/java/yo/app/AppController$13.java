package yo.app;

import yo.lib.model.location.Location;

/**
 * GL thread: the app location's weather is loaded again, the forecast forced.
 */
class AppController$13 implements Runnable
{
	final AppController controller;

	AppController$13(AppController appcontroller)
	{
		this.controller = appcontroller;
	}

	public void run()
	{
		if (controller.myIsDisposed) return;
		Location location = controller.myApp.getModel().getLocation();
		location.weather.current.reload(false);
		location.weather.forecast.reload(true);
	}
}
