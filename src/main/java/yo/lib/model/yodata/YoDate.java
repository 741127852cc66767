/*
 * Holds a date and time read from a node's ISO "value" attribute, along with the entity's error
 * and source.
 */
package yo.lib.model.yodata;

import java.util.Date;

import org.json.JSONObject;

import rs.lib.json.JsonUtil;
import rs.lib.time.TimeUtil;

/**
 * A GMT date and time from the ISO "value" attribute.
 */
public class YoDate extends YoDataEntity {
	public Date value;

	public YoDate() {
	}

	public void setDate(YoDate d) {
		setEntity(d);
		// Goes through TimeUtil.clone, as TemperaturePointRange.toLocalTime does before it
		// converts a time.
		value = TimeUtil.clone(d.value);
	}

	@Override
	public void clear() {
		super.clear();
		value = null;
	}

	@Override
	public void reflectJson(JSONObject d) {
		super.reflectJson(d);
		// For a null node, super.reflectJson() has already run the overridden clear(), so value is
		// null.
		if (d == null) return;
		value = TimeUtil.parseIsoDateAndTime(JsonUtil.getAttribute(d, "value"));
	}

	@Override
	public String toString() {
		return value + super.toString();
	}
}
