package yo.host.controller;

import rs.lib.event.Signal;
import rs.lib.time.Moment;

import yo.host.WidgetMomentChangeEvent;
import yo.lib.model.location.Location;

/**
 * The location and moment selected by tapping a widget, shared by the widgets and the wallpaper.
 * At start: home, live.
 */
public class WidgetSelectionController {
	public Signal onSelectionChange = new Signal();
	private String myLocationId = Location.ID_HOME;
	private Moment myMoment = new Moment();

	public String getLocationId() {
		return myLocationId;
	}

	public Moment getMoment() {
		return myMoment;
	}

	/**
	 * Keeps a copy of the moment, which listeners get in a WidgetMomentChangeEvent.
	 */
	public void setSelection(String locationId, Moment moment) {
		myLocationId = locationId;
		myMoment = new Moment();
		myMoment.assign(moment);
		onSelectionChange.dispatch(new WidgetMomentChangeEvent(locationId, myMoment));
	}
}
