package yo.lib.ui.weather;

import yo.lib.model.weather.cwf.Cwf;
import yo.lib.model.weather.model.Precipitation;
import yo.lib.model.weather.model.Weather;
import yo.lib.model.weather.model.WeatherSky;

/**
 * Picks the sky icon of a weather. The icons are numbered in the order of ICONS, which is the
 * frame order of the UI atlas icons and of the drawables weather_icons_NN,
 * weather_icons_large_NN and notification_weather_icons_NN.
 */
public class SkyImageIdPicker {
	private static final String[] ICONS = {"unsupported", "clear_day", "clear_night", "fair_day", "fair_night",
		"partlyCloudy_day", "partlyCloudy_night", "mostlyCloudy_day", "mostlyCloudy_night", "overcast", "mist",
		"rain_light", "rain", "rain_heavy", "snow_light", "snow", "snow_heavy", "hail", "thunderstorm"};

	/**
	 * Null when there is no weather or no sky. Thunderstorm comes first, then precipitation, mist
	 * and the clouds; clear to mostly cloudy skies have a day and a night icon.
	 */
	public String pickForDayTime(Weather w, boolean isNight) {
		WeatherSky sky = w.sky;
		if (!w.have || sky.error != null) return null;
		if (sky.thunderstorm.have()) return "thunderstorm";
		Precipitation p = sky.precipitation;
		if (p.have()) {
			if (Cwf.PRECIP_HAIL.equals(p.mode)) return "hail";
			String id = Cwf.PRECIP_SNOW.equals(p.mode) ? "snow" : "rain";
			if (Cwf.INTENSITY_LIGHT.equals(p.intensity)) return id + "_light";
			if (Cwf.INTENSITY_HEAVY.equals(p.intensity)) return id + "_heavy";
			return id;
		}
		if (sky.mist.type != null) return "mist";
		String clouds = sky.clouds.getValue();
		if (Cwf.CLOUDS_OVERCAST.equals(clouds)) return "overcast";
		if (Cwf.CLOUDS_CLEAR.equals(clouds) || Cwf.CLOUDS_FAIR.equals(clouds)
			|| Cwf.CLOUDS_PARTLY_CLOUDY.equals(clouds) || Cwf.CLOUDS_MOSTLY_CLOUDY.equals(clouds)) {
			return clouds + (isNight ? "_night" : "_day");
		}
		return "unsupported";
	}

	/**
	 * 0 ("unsupported") for null or an unknown id.
	 */
	public int getSkyIconIndex(String id) {
		for (int i = 0; i < ICONS.length; i++) {
			if (ICONS[i].equals(id)) return i;
		}
		return 0;
	}
}
