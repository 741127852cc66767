package yo.lib.model.location.weather;

import rs.lib.RsSystemContext;
import rs.lib.event.Event;
import rs.lib.event.EventListener;

import yo.lib.model.weather.WeatherManagerEvent;

/**
 * Weather received by WeatherManager: the check whether it is this location's forecast goes to
 * the main thread.
 */
class ForecastWeather$4 implements EventListener {
    final ForecastWeather this$0;

    ForecastWeather$4(ForecastWeather this$0) {
        this.this$0 = this$0;
    }

    public void onEvent(Event event) {
        WeatherManagerEvent e = (WeatherManagerEvent)event;
        RsSystemContext.geti().mainThreadController.queueEvent(new ForecastWeather$4$1(this, e.getLocationId(), e.getRequestId()));
    }
}
