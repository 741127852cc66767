package rs.lib.event;

/**
 * Base event delivered to EventListener; the target is the object the event is about.
 */
public class Event {
	public String type;
	public Object data;
	private Object myTarget;

	public Event(String type) {
		this.type = type;
	}

	public Object getTarget() {
		return myTarget;
	}

	public void setTarget(Object target) {
		myTarget = target;
	}
}
