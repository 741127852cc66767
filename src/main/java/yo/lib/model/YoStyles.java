/*
 * Shared lookup tables from a precipitation intensity name (light, regular or heavy) to a
 * RainStyle for rain, and to a snow density from 0.1 to 1.
 */
package yo.lib.model;

import java.util.HashMap;

public class YoStyles {
	public static final HashMap RAIN;
	public static final HashMap SNOW_DENSITIES;

	static {
		RAIN = new HashMap();
		RAIN.put("light", new RainStyle(0.1f, 0.3f));
		RAIN.put("regular", new RainStyle(0.4f, 0.3f));
		RAIN.put("heavy", new RainStyle(1, 0.15f));
		SNOW_DENSITIES = new HashMap();
		SNOW_DENSITIES.put("light", 0.1f);
		SNOW_DENSITIES.put("regular", 0.5f);
		SNOW_DENSITIES.put("heavy", 1f);
	}

}
