/*
 * Copies each weather change into the owning Location's pending delta and dispatches it at once
 * through Location.apply. If a weather delta is still pending, the stored delta is replaced by one
 * with all set.
 */
package yo.lib.model.location;

import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;

import yo.lib.model.location.weather.LocationWeatherDelta;

class WeatherChangeListener implements EventListener {
	final Location location;
	
	
	WeatherChangeListener(Location location) {
		this.location = location;
	}
	
	@Override
	public void onEvent(Event e) {
		LocationWeatherDelta delta = (LocationWeatherDelta)((DeltaEvent)e).delta;
		// A pending weather delta is widened to a full update
		if (location.requestDelta().weather != null) {
			delta = new LocationWeatherDelta();
			delta.all = true;
		}
		location.requestDelta().weather = delta;
		location.apply();
	}
}
