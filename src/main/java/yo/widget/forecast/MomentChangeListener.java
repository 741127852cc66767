/*
 * Keeps one forecast widget's moment in step with widget selection events. When the event names
 * another location this widget returns to live time, and when it names this location it copies the
 * event's moment.
 */
package yo.widget.forecast;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.time.Moment;
import rs.lib.util.RsUtil;

import yo.host.WidgetMomentChangeEvent;
import yo.lib.model.location.Location;
import yo.lib.model.location.moment.MomentModel;

class MomentChangeListener implements EventListener {
	final ForecastWidgetController controller;

	MomentChangeListener(ForecastWidgetController controller) {
		this.controller = controller;
	}

	@Override
	public void onEvent(Event event) {
		WidgetMomentChangeEvent e = (WidgetMomentChangeEvent)event;
		MomentModel mm = controller.myModel.getMomentModel();
		Moment m = mm.moment;
		Location location = controller.myModel.getLocation();
		// Both the location id and the concrete id are compared, so an event carrying either form
		// counts as a match.
		if (!RsUtil.equal(location.getLocationId(), e.locationId) && !RsUtil.equal(location.getConcreteId(), e.locationId)) {
			m.goLive();
			m.apply();
			return;
		}
		m.assign(e.moment);
	}
}
