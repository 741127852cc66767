/*
 * Holds a pressure value and its trend, both read from the same server node.
 */
package yo.lib.model.weather.model;

import org.json.JSONObject;

import rs.lib.json.JsonUtil;
import rs.lib.util.RsUtil;

import yo.lib.model.yodata.YoNumber;

/**
 * Pressure with its "trend" attribute, NaN when unknown.
 */
public class Pressure extends YoNumber {
	public float trend = Float.NaN;

	public void setContent(Pressure p) {
		setNumber(p);
		trend = p.trend;
	}

	@Override
	public void clear() {
		super.clear();
		trend = Float.NaN;
	}

	@Override
	public void reflectJson(JSONObject d) {
		super.reflectJson(d);
		// For a null node, super.reflectJson() has already run the overridden clear(), so trend is
		// NaN.
		if (d == null) return;
		trend = RsUtil.parseFloat(JsonUtil.getAttribute(d, "trend"));
	}

	@Override
	public String toString() {
		return super.toString() + ", trend=" + trend;
	}
}
