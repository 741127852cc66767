/*
 * Holds precipitation read from a server node: its kind, strength, chance and snow cover. rate is
 * never read from JSON, so it stays NaN until other code sets it.
 */
package yo.lib.model.weather.model;

import org.json.JSONObject;

import rs.lib.json.JsonUtil;
import rs.lib.util.RsUtil;

import yo.lib.model.yodata.YoDataEntity;

/**
 * Precipitation: "mode" (no, rain, snow, hail), "intensity" (light, regular, heavy), "probability"
 * (0..1) and the snow cover level in the "snow" child. rate (mm/h) comes from a forecast amount.
 */
public class Precipitation extends YoDataEntity {
	public String mode;
	public String intensity;
	public float rate = Float.NaN;
	public float probability = Float.NaN;
	public Snow snow = new Snow();

	public static class Snow {
		public float level = Float.NaN;
	}

	public Precipitation() {
	}

	public boolean have() {
		// The != test works only because mode is interned when read, so any "no" from JSON is the
		// same object as the literal.
		return isProvided() && mode != null && mode != "no";
	}

	/**
	 * Copies every field, including the snow level, so the two objects share nothing mutable.
	 */
	public void setContent(Precipitation p) {
		setEntity(p);
		mode = p.mode;
		intensity = p.intensity;
		rate = p.rate;
		probability = p.probability;
		snow.level = p.snow.level;
	}

	@Override
	public void clear() {
		super.clear();
		mode = null;
		intensity = null;
		rate = Float.NaN;
		probability = Float.NaN;
		snow.level = Float.NaN;
	}

	@Override
	public void reflectJson(JSONObject d) {
		super.reflectJson(d);
		// A null node has already been cleared by super.reflectJson(), which calls the overridden
		// clear().
		if (d == null) return;
		mode = intern(JsonUtil.getAttribute(d, "mode"));
		intensity = intern(JsonUtil.getAttribute(d, "intensity"));
		// Reset on each read, so a rate from an earlier forecast does not carry over.
		rate = Float.NaN;
		probability = RsUtil.parseFloat(JsonUtil.getAttribute(d, "probability"));
		// A missing "snow" child or "level" attribute leaves the level NaN, as it does for
		// probability.
		snow.level = RsUtil.parseFloat(JsonUtil.getAttribute(JsonUtil.getJson(d, "snow"), "level"));
	}

	@Override
	public String toString() {
		return "mode=" + mode + "\nintensity=" + intensity + "\nrate=" + rate + "\nprobability=" + probability
			+ "\nsnow.level=" + snow.level + super.toString();
	}
}
