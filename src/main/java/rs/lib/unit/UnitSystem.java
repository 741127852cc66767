package rs.lib.unit;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rs.lib.json.JsonUtil;

/**
 * A unit for each aspect. read() takes units from JSON (one attribute per aspect); they are used
 * from apply() on.
 */
public class UnitSystem {
	private String myId;
	private Map<String, String> myUnits = new HashMap<String, String>();
	private Map<String, String> myReadUnits = new HashMap<String, String>();

	/**
	 * @param units one unit per aspect of Units.ASPECTS, in that order
	 */
	public UnitSystem(String id, String... units) {
		myId = id;
		for (int i = 0; i < units.length; i++) myUnits.put(Units.ASPECTS[i], units[i]);
	}

	public String getId() {
		return myId;
	}

	public String getUnit(String aspect) {
		return myUnits.get(aspect);
	}

	/**
	 * Takes effect at apply().
	 */
	public void setUnit(String aspect, String unit) {
		myReadUnits.put(aspect, unit);
	}

	public void read(JSONObject node) {
		for (String aspect : Units.ASPECTS) {
			String unit = JsonUtil.getAttribute(node, aspect);
			if (unit != null) setUnit(aspect, unit);
		}
	}

	public void write(JSONObject node) {
		for (String aspect : Units.ASPECTS) {
			JsonUtil.setAttribute(node, aspect, myUnits.get(aspect));
		}
	}

	/**
	 * Commits the units read or set; the manager tells its listeners when this is its system.
	 */
	public void apply() {
		if (myReadUnits.isEmpty()) return;
		myUnits.putAll(myReadUnits);
		myReadUnits.clear();
		UnitManager m = UnitManager.geti();
		if (m.getUnitSystem() == this) m.onChange.dispatch(null);
	}
}
