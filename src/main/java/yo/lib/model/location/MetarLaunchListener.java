/*
 * When the location's metar source starts a new weather task, subscribes the location's finish
 * listener to that task. It does this only if the location's current concrete id has an info in
 * the collection.
 */
package yo.lib.model.location;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.task.NewTaskEvent;

import yo.lib.model.weather.WeatherLoadTask;

class MetarLaunchListener implements EventListener {
	final Location location;
	
	MetarLaunchListener(Location location) {
		this.location = location;
	}
	
	@Override
	public void onEvent(Event e) {
		NewTaskEvent eventMessage = (NewTaskEvent)e;
		LocationInfo info = LocationInfoCollection.geti().get(location.myConcreteId);
		if (info != null) {
			((WeatherLoadTask)eventMessage.getTask()).onFinishSignal.add(location.onMetarTaskFinish);
		}
	}
	
}
