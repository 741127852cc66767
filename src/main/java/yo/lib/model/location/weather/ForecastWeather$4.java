package yo.lib.model.location.weather;

/**
 * The outer class that ForecastWeather$4$1 refers to. ForecastWeather's own onWeatherReceived does the
 * job of both.
 */
class ForecastWeather$4 {
    final ForecastWeather this$0;

    ForecastWeather$4(ForecastWeather this$0) {
        this.this$0 = this$0;
    }
}
