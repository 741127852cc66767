/*
 * Keeps the crumb bar's selected index equal to the swipe controller's page index. The crumb bar
 * is null when the inspector was not interactive at init.
 */
package yo.lib.ui.inspector.phone;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class IndexChangeListener implements EventListener {
	final PhoneInspector inspector;


	public IndexChangeListener(PhoneInspector inspector) {
		this.inspector = inspector;
	}

	public void onEvent(Event event) {
		if(this.inspector.myCrumbBar != null) {
			this.inspector.myCrumbBar.setSelectedIndex(this.inspector.mySwipeController.getSelectedIndex());
		}
	}
}
