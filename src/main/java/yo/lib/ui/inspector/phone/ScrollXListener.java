/*
 * Moves the inspector's page container whenever the swipe controller scrolls, passing the
 * controller's current scroll offset to reflectScrollX.
 */
package yo.lib.ui.inspector.phone;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class ScrollXListener implements EventListener {
	final PhoneInspector inspector;


	public ScrollXListener(PhoneInspector inspector) {
		this.inspector = inspector;
	}

	public void onEvent(Event event) {
		this.inspector.reflectScrollX(this.inspector.mySwipeController.getScrollX());
	}
}
