/*
 * Converts through each aspect's base unit, multiplying by the source factor and dividing by the
 * target's, while Celsius and Fahrenheit use formulas instead; geti() lazily makes one shared
 * instance.
 */
package rs.lib.unit;

import java.util.HashMap;
import java.util.Map;

/**
 * Converts values between units of the same aspect (see Units).
 */
public class UnitConverter {
	private static UnitConverter ourInstance;

	/**
	 * Size of each unit in the base unit of its aspect: m/s, metre, millibar.
	 */
	private Map<String, Float> myFactors = new HashMap<String, Float>();

	public UnitConverter() {
		myFactors.put("mps", 1f);
		myFactors.put("kph", 1 / 3.6f);
		myFactors.put("mph", 0.44704f);
		myFactors.put("knot", 0.514444f);
		myFactors.put("m", 1f);
		myFactors.put("km", 1000f);
		myFactors.put("mile", 1609.344f);
		myFactors.put("mbar", 1f);
		myFactors.put("hpa", 1f);
		myFactors.put("mmhg", 1.333224f);
		myFactors.put("inhg", 33.86389f);
	}

	public static synchronized UnitConverter geti() {
		if (ourInstance == null) ourInstance = new UnitConverter();
		return ourInstance;
	}

	public float convert(String fromUnit, String toUnit, float value) {
		if (fromUnit.equals(toUnit)) return value;
		// Temperatures are offset scales, so factors can't convert them: 100 c gives 212 f.
		if (fromUnit.equals("c") && toUnit.equals("f")) return value * 9 / 5 + 32;
		if (fromUnit.equals("f") && toUnit.equals("c")) return (value - 32) * 5 / 9;
		Float from = myFactors.get(fromUnit);
		Float to = myFactors.get(toUnit);
		// A unit missing from the table, such as c paired with anything but c or f, throws.
		if (from == null || to == null) throw new IllegalArgumentException("Can't convert " + fromUnit + " to " + toUnit);
		// Example: 36 kph to mps is 36 × (1/3.6) / 1 = 10.
		return value * from / to;
	}
}
