package yo.lib.model.location.weather;

/**
 * The outer class that ForecastWeather$3$1 refers to. ForecastWeather's own onLoadTaskLaunch does the
 * job of both.
 */
class ForecastWeather$3 {
    final ForecastWeather this$0;

    ForecastWeather$3(ForecastWeather this$0) {
        this.this$0 = this$0;
    }
}
