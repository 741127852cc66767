package yo.host.model.options;

import org.json.JSONObject;

import rs.lib.json.JsonUtil;

/**
 * The inspector's visibility, stored as "inspector/visible", visible by default.
 */
public class OptionsInspector {
	/**
	 * The data of the Options change event that tells of a new inspector visibility.
	 */
	public static final String ON_VISIBILITY_CHANGE = "inspectorVisibilityChange";

	public static boolean isVisible() {
		JSONObject node = JsonUtil.getJson(Options.geti().getJson(), "inspector", false);
		return JsonUtil.getBoolean(node, "visible", true);
	}
}
