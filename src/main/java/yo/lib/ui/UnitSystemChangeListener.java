package yo.lib.ui;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

/**
 * Updates the temperature indicator in the new units. The unit system may change on another
 * thread, so the update is queued on the indicator's own.
 */
class UnitSystemChangeListener implements EventListener {
	final TemperatureIndicator indicator;

	UnitSystemChangeListener(TemperatureIndicator indicator) {
		this.indicator = indicator;
	}

	public void onEvent(Event e) {
		indicator.getThreadController().queueEvent(new Runnable() {
			public void run() {
				indicator.update();
			}
		});
	}
}
