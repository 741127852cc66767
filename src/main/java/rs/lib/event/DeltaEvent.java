package rs.lib.event;

/**
 * Carries the delta of a model change; also wraps non-Event objects dispatched by Signal.
 */
public class DeltaEvent extends Event {
	public Object delta;

	public DeltaEvent(String type, Object delta) {
		super(type);
		this.delta = delta;
	}
}
