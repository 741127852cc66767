package yo.lib.model.location.weather;

import rs.lib.RsSystemContext;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.task.NewTaskEvent;

import yo.lib.model.weather.WeatherLoadTask;

/**
 * Launch of a weather load task: the check whether it is this location's forecast goes to the
 * main thread.
 */
class ForecastWeather$3 implements EventListener {
    final ForecastWeather this$0;

    ForecastWeather$3(ForecastWeather this$0) {
        this.this$0 = this$0;
    }

    public void onEvent(Event event) {
        if (!(event instanceof NewTaskEvent)) {
            return;
        }
        WeatherLoadTask task = (WeatherLoadTask)((NewTaskEvent)event).task;
        RsSystemContext.geti().mainThreadController.queueEvent(new ForecastWeather$3$1(this, task.getRequest().locationId, task.getRequest().requestId, task));
    }
}
