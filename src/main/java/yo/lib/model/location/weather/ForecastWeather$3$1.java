package yo.lib.model.location.weather;

import rs.lib.task.NewTaskEvent;

import yo.lib.model.weather.WeatherLoadTask;

/**
 * Main-thread check that the launched task is the "forecast" load for this location. Only then is
 * onNewTask dispatched.
 */
class ForecastWeather$3$1 implements Runnable {
    final ForecastWeather$3 this$1;
    final String val$concreteId;
    final String val$requestId;
    final WeatherLoadTask val$task;

    ForecastWeather$3$1(ForecastWeather$3 this$1, String str, String str2, WeatherLoadTask weatherLoadTask) {
        this.this$1 = this$1;
        this.val$concreteId = str;
        this.val$requestId = str2;
        this.val$task = weatherLoadTask;
    }

    public void run() {
        boolean isOurLocation = this.val$concreteId.equals(this.this$1.this$0.getConcreteId());
        boolean isForecastWeatherRequestId = this.val$requestId.equals("forecast");
        if (isOurLocation && isForecastWeatherRequestId) {
            this.this$1.this$0.onNewTask.dispatch(new NewTaskEvent(this.val$task));
        }
    }
}
