package yo.lib.model.weather.model;

import yo.lib.model.yodata.YoNumber;

/**
 * Dew point in °C computed from the temperature (°C) and the humidity (0..1) by the Magnus
 * formula.
 */
public class DewPoint extends YoNumber {
	private YoNumber myTemperature;
	private YoNumber myHumidity;

	public DewPoint(YoNumber temperature, YoNumber humidity) {
		myTemperature = temperature;
		myHumidity = humidity;
	}

	public void validate() {
		float t = myTemperature.getValue();
		float h = myHumidity.getValue();
		if (Float.isNaN(t) || Float.isNaN(h) || h <= 0) {
			clear();
			return;
		}
		double gamma = Math.log(h) + 17.62 * t / (243.12 + t);
		setValue((float)(243.12 * gamma / (17.62 - gamma)));
	}
}
