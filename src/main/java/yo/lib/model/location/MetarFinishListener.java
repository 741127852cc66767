/*
 * Handles the end of a metar weather task. It first unsubscribes itself from that task. If the
 * task was for the location's current concrete id, it passes the task to
 * Location.handleMetarInfoInMainThread.
 */
package yo.lib.model.location;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.task.TaskEvent;

import yo.lib.model.weather.WeatherLoadTask;

class MetarFinishListener implements EventListener {
	final Location location;
	
	MetarFinishListener(Location location) {
		this.location = location;
	}
	
	@Override
	public void onEvent(Event event) {
		WeatherLoadTask task = (WeatherLoadTask)((TaskEvent)event).getTask();
		task.onFinishSignal.remove(location.onMetarTaskFinish);
		if (task.getRequest().locationId.equals(location.myConcreteId)) {
			Location.handleMetarInfoInMainThread(task);
		}
		
	}
	
}
