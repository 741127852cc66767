/*
 * Treats a NaN value as unlimited visibility, and getDistance() replaces NaN with
 * Cwf.VISIBILITY_UNLIMITED_DISTANCE so callers get a number.
 */
package yo.lib.model.weather.model;

import yo.lib.model.weather.cwf.Cwf;
import yo.lib.model.yodata.YoNumber;

public class Visibility extends YoNumber {
	
	public boolean isUnlimited() {
		return Float.isNaN(getValue());
	}
	
	public float getDistance() {
		float distance = getValue();
		if (Float.isNaN(distance))
			distance = Cwf.VISIBILITY_UNLIMITED_DISTANCE;
		return distance;
	}
}
