package rs.lib.event;

import java.util.HashMap;
import java.util.Map;

/**
 * Dispatches events to the listeners registered for their type.
 */
public class EventDispatcher {
	private final Map<String, Signal> mySignals = new HashMap<String, Signal>();

	public synchronized void addEventListener(String type, EventListener listener) {
		Signal signal = mySignals.get(type);
		if (signal == null) mySignals.put(type, signal = new Signal());
		signal.add(listener);
	}

	public synchronized void removeEventListener(String type, EventListener listener) {
		Signal signal = mySignals.get(type);
		if (signal != null) signal.remove(listener);
	}

	public void dispatchEvent(Event e) {
		Signal signal;
		synchronized (this) {
			signal = mySignals.get(e.type);
		}
		if (e.getTarget() == null) e.setTarget(this);
		if (signal != null) signal.dispatch(e);
	}
}
