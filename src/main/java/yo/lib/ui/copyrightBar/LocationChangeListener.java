package yo.lib.ui.copyrightBar;

import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;

import yo.lib.model.location.LocationDelta;

/**
 * The provider link changes with the location's info or weather (its forecast provider).
 */
class LocationChangeListener implements EventListener {
	final ProviderLink link;

	LocationChangeListener(ProviderLink link) {
		this.link = link;
	}

	public void onEvent(Event e) {
		LocationDelta delta = (LocationDelta)((DeltaEvent)e).delta;
		if (delta.all || delta.info || delta.weather != null) {
			link.onChange.dispatch(null);
		}
	}
}
