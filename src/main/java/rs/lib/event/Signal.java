package rs.lib.event;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * List of listeners. Dispatch is synchronous, on the caller's thread, to a snapshot of the listeners,
 * so listeners may add or remove listeners while it runs. A non-Event argument reaches listeners as
 * a DeltaEvent("change", argument); null passes through.
 */
public class Signal {
	private final CopyOnWriteArrayList<EventListener> myListeners = new CopyOnWriteArrayList<EventListener>();

	public void add(EventListener listener) {
		myListeners.addIfAbsent(listener);
	}

	public void remove(EventListener listener) {
		myListeners.remove(listener);
	}

	public void dispatch(Object arg) {
		Event e = arg == null || arg instanceof Event ? (Event)arg : new DeltaEvent("change", arg);
		for (EventListener listener : myListeners) {
			listener.onEvent(e);
		}
	}

	public void simulate(Object delta) {
		dispatch(new DeltaEvent("change", delta));
	}
}
