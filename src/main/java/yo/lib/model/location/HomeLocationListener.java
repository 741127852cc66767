/*
 * Keeps a Location bound to the current home when its id is the home alias. On a favorites change
 * that touches the home entry, it re-resolves the concrete id on the location's own thread. If the
 * id changed, it moves the info listener to the new info, switches the weather and dispatches a
 * change with home and all set.
 */
package yo.lib.model.location;

import rs.lib.D;
import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.thread.IThreadController;
import rs.lib.util.RsUtil;

class HomeLocationListener implements EventListener {
	final Location location;
	
	HomeLocationListener(Location location) {
		this.location = location;
	}
	
	@Override
	public void onEvent(Event event) {
		FavoriteLocationsDelta delta = (FavoriteLocationsDelta)((DeltaEvent)event).delta;
		// Deltas that touch neither the home entry nor everything cannot change what the alias
		// resolves to, so they are ignored.
		if (!delta.all && !delta.home) {
			return;
		}
		IThreadController threadController = location.myThreadController;
		if (threadController == null) {
			D.severeStackTrace();
			return;
		}
		location.myThreadController.queueEvent(new Runnable() {
			
			@Override
			public void run() {
				// The location may have been disposed between queueing and running, which nulls
				// its controller.
				if (location.myThreadController == null) return;
				String newConcreteId = location.resolveId(location.myLocationId);
				if (RsUtil.equal(location.myConcreteId, newConcreteId)) {
					return;
				}
				// The info listener moves from the old home's info to the new one's.
				LocationInfo info = location.getInfo();
				if (info != null) info.onChange.remove(location.onInfoChange);
				location.myConcreteId = newConcreteId;
				info = location.getInfo();
				if (info != null) info.onChange.add(location.onInfoChange);
				location.weather.onLocationSwitch();
				location.weather.apply();
				location.myDelta = location.requestDelta();
				location.myDelta.home = true;
				location.myDelta.all = true;
				location.apply();
			}
		});
	}
	
}
