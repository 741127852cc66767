/*
 * Forwards each swipe-controller action event to the inspector's onAction signal, dispatching it
 * with a null payload.
 */
package yo.lib.ui.inspector.phone;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class ActionListener implements EventListener {
	final PhoneInspector inspector;


	public ActionListener(PhoneInspector inspector) {
		this.inspector = inspector;
	}

	public void onEvent(Event event) {
		this.inspector.onAction.dispatch(null);
	}
}
