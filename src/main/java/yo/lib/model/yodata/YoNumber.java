package yo.lib.model.yodata;

import org.json.JSONObject;

import rs.lib.json.JsonUtil;
import rs.lib.util.RsUtil;

/**
 * A number from the "value" attribute. A missing or non-numeric value, such as "unlimited", reads
 * as NaN.
 */
public class YoNumber extends YoDataEntity {
	public float value = Float.NaN;

	public YoNumber() {
	}

	public float getValue() {
		return value;
	}

	/**
	 * A value set by code counts as provided.
	 */
	public void setValue(float value) {
		this.value = value;
		error = null;
	}

	public void setNumber(YoNumber n) {
		setEntity(n);
		value = n.value;
	}

	/**
	 * Moves the value toward to by the fraction a. Nothing changes when either value is NaN.
	 */
	public void interpolate(YoNumber to, float a) {
		if (Float.isNaN(value) || Float.isNaN(to.value)) return;
		value += (to.value - value) * a;
	}

	@Override
	public void clear() {
		super.clear();
		value = Float.NaN;
	}

	@Override
	public void reflectJson(JSONObject d) {
		super.reflectJson(d);
		if (d == null) return;
		value = RsUtil.parseFloat(JsonUtil.getAttribute(d, "value"));
	}

	@Override
	public String toString() {
		return value + super.toString();
	}
}
