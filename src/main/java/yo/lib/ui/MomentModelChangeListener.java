/*
 * Calls update on the temperature indicator whenever a moment model change marks everything or the
 * weather as changed. It ignores all other changes.
 */
package yo.lib.ui;

import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;

import yo.lib.model.location.moment.MomentModelDelta;

/**
 * Updates the temperature indicator when the moment's weather changes.
 */
class MomentModelChangeListener implements EventListener {
	final TemperatureIndicator indicator;

	MomentModelChangeListener(TemperatureIndicator indicator) {
		this.indicator = indicator;
	}

	public void onEvent(Event e) {
		MomentModelDelta delta = (MomentModelDelta)((DeltaEvent)e).delta;
		if (delta.all || delta.weather) {
			indicator.update();
		}
	}
}
