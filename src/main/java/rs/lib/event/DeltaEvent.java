package rs.lib.event;

import java.util.Map;

/**
 * Carries the delta of a model change; also wraps non-Event objects dispatched by Signal.
 */
public class DeltaEvent extends Event {
	public Object delta;

	public DeltaEvent(String type, Object delta) {
		super(type);
		this.delta = delta;
	}

	/**
	 * Value of key in the delta when the delta is a Map, else null.
	 */
	public Object findValue(String key) {
		return delta instanceof Map ? ((Map)delta).get(key) : null;
	}
}
