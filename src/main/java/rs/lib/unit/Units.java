package rs.lib.unit;

import java.util.HashMap;
import java.util.Map;

/**
 * The aspects that units measure, the units of each, and their display postfixes.
 */
public class Units {
	public static final String[] ASPECTS = {"temperature", "wind_speed", "distance", "pressure"};
	private static final String[][] UNITS = {
		{"c", "f"},
		{"mps", "kph", "mph", "knot"},
		{"m", "km", "mile"},
		{"mbar", "hpa", "mmhg", "inhg"}
	};
	private static final Map<String, String> POSTFIX = new HashMap<String, String>();
	static {
		String[] ids = {"c", "f", "mps", "kph", "mph", "knot", "m", "km", "mile", "mbar", "hpa", "mmhg", "inhg"};
		String[] texts = {"°C", "°F", "m/s", "km/h", "mph", "kn", "m", "km", "mi", "mbar", "hPa", "mmHg", "inHg"};
		for (int i = 0; i < ids.length; i++) POSTFIX.put(ids[i], texts[i]);
	}

	public static String getPostfix(String unit) {
		String s = POSTFIX.get(unit);
		return s == null ? "" : s;
	}

	/**
	 * @return the units that can show the aspect, or null for an unknown aspect
	 */
	public static String[] getUnits(String aspect) {
		for (int i = 0; i < ASPECTS.length; i++) {
			if (ASPECTS[i].equals(aspect)) return UNITS[i].clone();
		}
		return null;
	}
}
