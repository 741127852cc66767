package yo.host;

import rs.lib.event.Event;
import rs.lib.time.Moment;

/**
 * Tells that the location and moment selected through the widgets changed.
 */
public class WidgetMomentChangeEvent extends Event {
	public String locationId;
	public Moment moment;

	public WidgetMomentChangeEvent(String locationId, Moment moment) {
		super("change");
		this.locationId = locationId;
		this.moment = moment;
	}
}
