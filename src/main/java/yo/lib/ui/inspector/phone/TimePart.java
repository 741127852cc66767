/*
 * Wraps a TimeLabel bound to the given moment; PhoneMainPage only sizes and positions it.
 */
package yo.lib.ui.inspector.phone;

import rs.lib.time.Moment;

import yo.lib.ui.TimeLabel;

public class TimePart extends PhoneInspectorPart {
	public TimeLabel view;
	
	public TimePart(PhoneInspector host, Moment moment) {
		super(host);
		view = new TimeLabel(moment);
	}

}
