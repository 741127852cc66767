package yo.lib.model.location.weather;

import yo.lib.model.weather.WeatherLoadTask;
import yo.lib.model.weather.WeatherManager;
import yo.lib.model.weather.WeatherRequest;

/**
 * Starts the prepared request unless a forecast load for this location is already in progress.
 */
class ForecastWeather$5 implements Runnable {
    final ForecastWeather this$0;
    final WeatherRequest val$request;

    ForecastWeather$5(ForecastWeather this$0, WeatherRequest weatherRequest) {
        this.this$0 = this$0;
        this.val$request = weatherRequest;
    }

    public void run() {
        if (WeatherManager.geti().isLoading(this.this$0.getConcreteId(), "forecast")) {
            return;
        }
        new WeatherLoadTask(this.val$request).start();
    }
}
