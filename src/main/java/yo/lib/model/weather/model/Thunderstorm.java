/*
 * Holds whether a thunderstorm is reported.
 */
package yo.lib.model.weather.model;

import org.json.JSONObject;

import rs.lib.json.JsonUtil;

import yo.lib.model.yodata.YoDataEntity;

/**
 * A present node means a thunderstorm unless its "value" is "false".
 */
public class Thunderstorm extends YoDataEntity {
	public boolean value;

	/**
	 * Both checks are needed, since a node that says "false" is still provided.
	 */
	public boolean have() {
		return isProvided() && value;
	}

	public void setContent(Thunderstorm t) {
		setEntity(t);
		value = t.value;
	}

	@Override
	public void clear() {
		super.clear();
		value = false;
	}

	@Override
	public void reflectJson(JSONObject d) {
		super.reflectJson(d);
		// A missing "value" attribute counts as true; a null node gives false.
		value = d != null && JsonUtil.getBoolean(d, "value", true);
	}

	@Override
	public String toString() {
		return value + super.toString();
	}
}
