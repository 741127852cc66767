package yo.widget;

import org.json.JSONObject;

import rs.lib.json.JsonUtil;

import yo.lib.model.location.Location;

/**
 * What the configuration screen chose for one home-screen widget; kept by WidgetInfos.
 */
public class WidgetInfo {
	public int id;
	public int providerId;
	public String locationId;
	public boolean showBackground;

	/**
	 * A null location id stands for home, because the widget's Location can't take null.
	 */
	public WidgetInfo(int id, int providerId, String locationId) {
		this.id = id;
		this.providerId = providerId;
		this.locationId = locationId != null ? locationId : Location.ID_HOME;
	}

	public static WidgetInfo readJson(JSONObject node) {
		WidgetInfo info = new WidgetInfo(JsonUtil.getInt(node, "id", -1), JsonUtil.getInt(node, "providerId", -1), JsonUtil.getAttribute(node, "locationId"));
		info.showBackground = JsonUtil.getBoolean(node, "showBackground", false);
		return info;
	}

	public void writeJson(JSONObject node) {
		JsonUtil.setAttribute(node, "id", id);
		JsonUtil.setAttribute(node, "providerId", providerId);
		JsonUtil.setAttribute(node, "locationId", locationId);
		JsonUtil.setAttribute(node, "showBackground", showBackground);
	}
}
