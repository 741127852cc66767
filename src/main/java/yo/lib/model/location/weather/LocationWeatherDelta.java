package yo.lib.model.location.weather;

/**
 * What changed in a LocationWeather since its last apply().
 */
public class LocationWeatherDelta {
	/**
	 * Everything may have changed: the location switched or its info changed.
	 */
	public boolean all;
	public boolean current;
	public boolean forecast;

	public LocationWeatherDelta() {
	}

	@Override
	public String toString() {
		return "all=" + all + ", current=" + current + ", forecast=" + forecast;
	}
}
