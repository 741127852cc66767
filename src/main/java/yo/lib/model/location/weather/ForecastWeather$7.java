package yo.lib.model.location.weather;

/**
 * The updater may already be cleared by dispose, hence the null check before applying the toggle.
 */
class ForecastWeather$7 implements Runnable {
    final boolean val$on;
    final ForecastWeather this$0;

    ForecastWeather$7(ForecastWeather this$0, boolean z) {
        this.this$0 = this$0;
        this.val$on = z;
    }

    public void run() {
        if (this.this$0.myAutoUpdater != null) {
            this.this$0.myAutoUpdater.run(this.val$on);
        }
    }
}
