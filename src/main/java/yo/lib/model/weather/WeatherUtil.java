/*
 * Turns raw weather numbers into display values: a precipitation rate becomes one of the Cwf
 * intensity strings, and a wind bearing in degrees becomes a localized 16-point compass label.
 */
package yo.lib.model.weather;

import rs.lib.D;
import rs.lib.locale.RsLocale;

import yo.lib.model.weather.cwf.Cwf;

public class WeatherUtil {

	/**
	 * The rate is unboxed, so it must not be null. NaN and 0 give null, and a negative rate is
	 * logged and treated as 0. Up to 1 is light, up to 4 is regular and above 4 is heavy; for
	 * example, 2.5 gives regular.
	 */
	public static String mapRainRateToIntensity(Float rate) {
		String intensity = null;
		if (!Float.isNaN(rate)) {
			if (rate < 0) {
				D.severe("rate < 0");
				rate = 0f;
			}
			if (rate != 0) {
				if (rate <= 1) intensity = Cwf.INTENSITY_LIGHT;
				else if (rate <= 4) intensity = Cwf.INTENSITY_REGULAR;
				else intensity = Cwf.INTENSITY_HEAVY;
			}
		}
		return intensity;
	}

	/**
	 * Snow uses the same thresholds as rain.
	 */
	public static String mapSnowRateToIntensity(Float rate) {
		return mapRainRateToIntensity(rate);
	}

	public static String formatWindDirection(float dir) {
		if (Float.isNaN(dir)) return "";
		String North = RsLocale.get("North");
		String South = RsLocale.get("South");
		String West = RsLocale.get("West");
		String East = RsLocale.get("East");
		String text = "";
		// Each of the 16 sectors spans 22.5 degrees centred on its point, so the bounds fall at
		// 11.25, 33.75, 56.25 and so on; each nested branch moves the upper bound up by one step.
		float step = 22.5f;
		float bisectStep = step / 2;
		float header = bisectStep;

		// North covers everything below 11.25 and above 348.75, which includes negative bearings
		// and any above 360. For example, 30 fails this test and falls below 33.75, giving
		// North-North-East.
		if (dir < header || dir > 360 - header) text = North;
		else {
			header += step;
			if (dir < header) text = North + "-" + North + "-" + East;
			else {
				header += step;
				if (dir < header) text = North + "-" + East;
				else {
					header += step;
					if (dir < header) text = East + "-" + North + "-" + East;
					else {
						header += step;
						if (dir < header) text = East;
						else {
							header += step;
							if (dir < header) text = East + "-" + South + "-" + East;
							else {
								header += step;
								if (dir < header) text = South + "-" + East;
								else {
									header += step;
									if (dir < header) text = South + "-" + South + "-" + East;
									else {
										header += step;
										if (dir < header) text = South;
										else {
											header += step;
											if (dir < header) text = South + "-" + South + "-" + West;
											else {
												header += step;
												if (dir < header) text = South + "-" + West;
												else {
													header += step;
													if (dir < header) text = West + "-" + South + "-" + West;
													else {
														header += step;
														if (dir < header) text = West;
														else {
															header += step;
															if (dir < header) text = West + "-" + North + "-" + West;
															else {
																header += step;
																if (dir < header) text = North + "-" + West;
																else {
																	header += step;
																	if (dir < header) text = North + "-" + North + "-" + West;
																	else {
																		header += step;
																		if (dir < header) text = North;
																		else {
																			D.severe("WindArrow, text not found for direction");
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return text;
	}

}
