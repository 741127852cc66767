/*
 * Event sent on onWeatherReceived, telling which location and request changed, either through the
 * finished load task or through ids set directly.
 */
package yo.lib.model.weather;

import rs.lib.event.Event;

public class WeatherManagerEvent extends Event {
	public static String WEATHER_RECEIVED = "weatherReceived";
	public WeatherLoadTask task;
	private String myLocationId;
	private String myRequestId;

	public WeatherManagerEvent(String type) {
		super(type);
	}

	public void setLocationId(String locationId) {
		myLocationId = locationId;
	}

	public String getLocationId() {
		// A set task takes priority over ids stored through the setters.
		return task != null ? task.getRequest().locationId : myLocationId;
	}

	public void setRequestId(String requestId) {
		myRequestId = requestId;
	}

	public String getRequestId() {
		return task != null ? task.getRequest().requestId : myRequestId;
	}
}
