package yo.lib.model.yodata;

import org.json.JSONObject;

import rs.lib.json.JsonUtil;

/**
 * A string from the "value" attribute, interned.
 */
public class YoString extends YoDataEntity {
	private String myValue;

	public YoString() {
	}

	public String getValue() {
		return myValue;
	}

	/**
	 * A value set by code counts as provided.
	 */
	public void setValue(String value) {
		myValue = intern(value);
		error = null;
	}

	public void setString(YoString s) {
		setEntity(s);
		myValue = s.myValue;
	}

	@Override
	public void clear() {
		super.clear();
		myValue = null;
	}

	@Override
	public void reflectJson(JSONObject d) {
		super.reflectJson(d);
		if (d == null) return;
		myValue = intern(JsonUtil.getAttribute(d, "value"));
	}

	@Override
	public String toString() {
		return myValue + super.toString();
	}
}
