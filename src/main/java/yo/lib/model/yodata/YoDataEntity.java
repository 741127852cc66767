package yo.lib.model.yodata;

import org.json.JSONObject;

import rs.lib.json.JsonUtil;

/**
 * A value read from a server node. error is "notProvided" when the node is missing, the "error"
 * attribute of the node when the server sent one, else null. Strings read from JSON are interned,
 * because callers compare them with ==.
 */
public class YoDataEntity {
	public static final String NOT_PROVIDED = "notProvided";
	public String error = NOT_PROVIDED;
	public String source;

	public YoDataEntity() {
	}

	public void clear() {
		error = NOT_PROVIDED;
		source = null;
	}

	/**
	 * A null node clears the entity.
	 */
	public void reflectJson(JSONObject d) {
		if (d == null) {
			clear();
			return;
		}
		error = intern(JsonUtil.getAttribute(d, "error"));
		source = intern(JsonUtil.getAttribute(d, "source"));
	}

	public boolean isProvided() {
		return error != NOT_PROVIDED;
	}

	protected void setEntity(YoDataEntity e) {
		error = e.error;
		source = e.source;
	}

	protected static String intern(String s) {
		return s == null ? null : s.intern();
	}

	@Override
	public String toString() {
		String s = "";
		if (error != null) s += " error=" + error;
		if (source != null) s += " source=" + source;
		return s;
	}
}
