package yo.lib.model.location;

import yo.lib.model.location.weather.LocationWeatherDelta;

/**
 * What changed in a Location since its last apply(). weather is null when the weather did not
 * change.
 */
public class LocationDelta {
	public boolean all;
	public boolean info;
	public boolean home;
	public LocationWeatherDelta weather;

	public LocationDelta() {
	}

	@Override
	public String toString() {
		return "all=" + all + "\ninfo=" + info + "\nhome=" + home + "\nweather=" + weather;
	}
}
