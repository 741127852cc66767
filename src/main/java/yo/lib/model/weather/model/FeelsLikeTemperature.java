/*
 * Works out the feels-like temperature from the temperature, humidity and wind it is given.
 * validate() must run after those inputs change, as the result is only stored in value and never
 * tracked live.
 */
package yo.lib.model.weather.model;

import yo.lib.model.yodata.YoNumber;

/**
 * The server's "feelsLike" value when given, else the wind chill when cold and windy, the heat
 * index when hot, or the temperature itself.
 */
public class FeelsLikeTemperature extends YoNumber {
	private YoNumber myTemperature;
	private YoNumber myHumidity;
	private Wind myWind;
	/**
	 * Filled from the server; while it holds a number it wins over anything computed.
	 */
	private YoNumber myCustomValue = new YoNumber();

	public FeelsLikeTemperature(YoNumber temperature, YoNumber humidity, Wind wind) {
		myTemperature = temperature;
		myHumidity = humidity;
		myWind = wind;
	}

	public YoNumber getCustomValue() {
		return myCustomValue;
	}

	/**
	 * Copies only the server value; the computed value comes back on the next validate().
	 */
	public void setContent(FeelsLikeTemperature f) {
		myCustomValue.setNumber(f.myCustomValue);
	}

	@Override
	public void clear() {
		super.clear();
		myCustomValue.clear();
	}

	public void validate() {
		if (myCustomValue.isProvided() && !Float.isNaN(myCustomValue.value)) {
			setNumber(myCustomValue);
			return;
		}
		setNumber(myTemperature);
		float t = value;
		if (Float.isNaN(t)) return;
		// m/s to km/h. A NaN wind fails both tests below, so the plain temperature stays.
		float kmh = myWind.speed.getValue() * 3.6f;
		float h = myHumidity.getValue() * 100;
		if (t <= 10 && kmh > 4.8f) {
			// Wind chill in km/h, e.g. 0 °C at 5 m/s (18 km/h): v≈1.588, giving about -4.9 °C.
			double v = Math.pow(kmh, 0.16);
			value = (float)(13.12 + 0.6215 * t - 11.37 * v + 0.3965 * t * v);
		}
		else if (t >= 27 && !Float.isNaN(h)) {
			// Heat index is worked out in °F with humidity in percent, then turned back into °C.
			double f = t * 9 / 5f + 32;
			double hi = -42.379 + 2.04901523 * f + 10.14333127 * h - 0.22475541 * f * h - 0.00683783 * f * f
				- 0.05481717 * h * h + 0.00122874 * f * f * h + 0.00085282 * f * h * h - 0.00000199 * f * f * h * h;
			value = (float)((hi - 32) * 5 / 9);
		}
	}
}
