package yo.lib.model.location.weather;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

/**
 * Tick of the one-shot expiration timer. It marks the forecast expired.
 */
class ForecastWeather$6 implements EventListener {
    final ForecastWeather this$0;

    ForecastWeather$6(ForecastWeather this$0) {
        this.this$0 = this$0;
    }

    public void onEvent(Event e) {
        this.this$0.setExpired(true);
    }
}
