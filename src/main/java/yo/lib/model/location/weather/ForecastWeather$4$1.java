package yo.lib.model.location.weather;

import rs.lib.event.DeltaEvent;

/**
 * Main-thread refresh that runs only when the received request is this location's "forecast". It
 * re-reads the data, then fires onChange.
 */
class ForecastWeather$4$1 implements Runnable {
    final ForecastWeather$4 this$1;
    final String val$locationId;
    final String val$requestId;

    ForecastWeather$4$1(ForecastWeather$4 this$1, String str, String str2) {
        this.this$1 = this$1;
        this.val$locationId = str;
        this.val$requestId = str2;
    }

    public void run() {
        String concreteId = this.this$1.this$0.getConcreteId();
        boolean isOurLocation = this.val$locationId.equals(concreteId);
        boolean isForecastWeatherRequestId = this.val$requestId.equals("forecast");
        if (isOurLocation && isForecastWeatherRequestId) {
            this.this$1.this$0.updateData();
            this.this$1.this$0.onChange.dispatch(new DeltaEvent("change", new Object()));
        }
    }
}
