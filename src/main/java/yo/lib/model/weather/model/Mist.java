/*
 * Holds the kind of mist read from a server node, along with the entity's error and source.
 */
package yo.lib.model.weather.model;

import org.json.JSONObject;

import rs.lib.json.JsonUtil;

import yo.lib.model.yodata.YoDataEntity;

/**
 * Mist "type": fog, haze, dust or smoke; null means no mist.
 */
public class Mist extends YoDataEntity {
	public String type;

	public void setContent(Mist m) {
		setEntity(m);
		type = m.type;
	}

	@Override
	public void clear() {
		super.clear();
		type = null;
	}

	@Override
	public void reflectJson(JSONObject d) {
		super.reflectJson(d);
		// Interned so that callers can compare type with ==. A null node leaves type null.
		type = d == null ? null : intern(JsonUtil.getAttribute(d, "type"));
	}

	@Override
	public String toString() {
		return type + super.toString();
	}
}
