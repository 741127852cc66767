package rs.lib.unit;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import rs.lib.event.Signal;

/**
 * The unit system of the UI. Values come from the server in the "cwf" system (°C, m/s, metres,
 * millibars) and are shown in the selected one. onChange is dispatched when the selection or the
 * units of the selected system change.
 */
public class UnitManager {
	private static UnitManager ourInstance;

	public Signal onChange = new Signal();
	private Map<String, UnitSystem> mySystems = new LinkedHashMap<String, UnitSystem>();
	private UnitSystem mySelected;

	public UnitManager() {
		add(new UnitSystem("metric", "c", "mps", "km", "mbar"));
		add(new UnitSystem("us", "f", "mph", "mile", "inhg"));
		add(new UnitSystem("uk", "c", "mph", "mile", "mbar"));
		add(new UnitSystem("custom", "c", "kph", "km", "mmhg"));
		add(new UnitSystem("cwf", "c", "mps", "m", "mbar"));
		mySelected = mySystems.get("metric");
	}

	private void add(UnitSystem system) {
		mySystems.put(system.getId(), system);
	}

	public static synchronized UnitManager geti() {
		if (ourInstance == null) ourInstance = new UnitManager();
		return ourInstance;
	}

	/**
	 * @return the ids the user may choose from ("cwf" is the data's own system, not offered)
	 */
	public String[] getUnitSystemIds() {
		return new String[] {"metric", "us", "uk", "custom"};
	}

	public UnitSystem getUnitSystem() {
		return mySelected;
	}

	/**
	 * @return null for an unknown id
	 */
	public UnitSystem getUnitSystem(String id) {
		return mySystems.get(id);
	}

	public void selectUnitSystem(String id) {
		UnitSystem system = mySystems.get(id);
		if (system == null || system == mySelected) return;
		mySelected = system;
		onChange.dispatch(null);
	}

	/**
	 * @param locale as RsLocale.getSystemLocale() gives it, e.g. "en_US"
	 */
	public String detectUnitSystemIdForLocale(String locale) {
		String country = locale.indexOf('_') == -1 ? "" : locale.substring(locale.indexOf('_') + 1).toUpperCase(Locale.US);
		if (country.equals("US") || country.equals("LR") || country.equals("MM")) return "us";
		if (country.equals("GB")) return "uk";
		return "metric";
	}

	public String formatAspect(String aspect, float value) {
		return formatAspect(aspect, value, true);
	}

	/**
	 * @param value in the unit of the "cwf" system
	 * @return the value in the selected system's unit, rounded for the aspect; "?" for NaN
	 */
	public String formatAspect(String aspect, float value, boolean withUnit) {
		if (Float.isNaN(value)) return "?";
		String unit = mySelected.getUnit(aspect);
		float v = UnitConverter.geti().convert(getUnitSystem("cwf").getUnit(aspect), unit, value);
		int decimals = 0;
		if (unit.equals("inhg")) decimals = 2;
		else if ((unit.equals("km") || unit.equals("mile")) && Math.abs(v) < 10) decimals = 1;
		String s = decimals == 0 ? Integer.toString(Math.round(v)) : String.format(Locale.US, "%." + decimals + "f", v);
		if (!withUnit) return s;
		String postfix = Units.getPostfix(unit);
		return aspect.equals("temperature") ? s + postfix : s + " " + postfix;
	}
}
