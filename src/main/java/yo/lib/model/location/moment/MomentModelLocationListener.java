/*
 * Turns location deltas into MomentModel updates: an info change sets the moment's time zone and
 * applies it, and both info and weather changes set the model's all flag.
 */
package yo.lib.model.location.moment;

import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;

import yo.lib.model.location.LocationDelta;

class MomentModelLocationListener implements EventListener {
	final private MomentModel model;

	MomentModelLocationListener(MomentModel model) {
		this.model = model;
	}

	@Override
    public void onEvent (Event event) {
		LocationDelta delta = (LocationDelta)((DeltaEvent)event).delta;
    	if(delta.all || delta.info) {
    		model.moment.setTimeZone(model.location.getInfo().getTimeZone());
    		model.moment.apply();
    		model.requestDelta().all = true;
    	}
    	if(delta.all || delta.weather != null) {
    		model.requestDelta().all = true;
    	}
    }
}
