package yo.lib.model.weather;

/**
 * Display names of the weather providers.
 */
public class WeatherProviderUtil {

	/**
	 * An unknown id is its own name.
	 */
	public static String getNameForId(String providerId) {
		if (WeatherRequest.PROVIDER_OWM.equals(providerId)) return "OpenWeatherMap";
		if (WeatherRequest.PROVIDER_YRNO.equals(providerId)) return "yr.no";
		if (WeatherRequest.PROVIDER_NWS.equals(providerId)) return "National Weather Service";
		if (WeatherRequest.PROVIDER_METAR.equals(providerId)) return "METAR";
		return providerId;
	}
}
