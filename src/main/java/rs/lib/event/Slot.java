package rs.lib.event;

/**
 * A listener that hands the event to handle(); it can be added to a Signal.
 */
public abstract class Slot implements EventListener {
	public void onEvent(Event e) {
		handle(e);
	}

	public abstract void handle(Object data);
}
