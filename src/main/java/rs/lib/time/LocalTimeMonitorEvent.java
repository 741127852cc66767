package rs.lib.time;

/**
 * A named daily local time, in hours (23.5 is 23:30).
 */
public class LocalTimeMonitorEvent {
	public float time;
	public String name;

	public LocalTimeMonitorEvent(float time, String name) {
		this.time = time;
		this.name = name;
	}
}
