package yo.host.model.options;

import org.json.JSONObject;

import rs.lib.event.Event;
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

	/**
	 * The Options listeners hear of it at once, on this thread, by an event whose data is
	 * ON_VISIBILITY_CHANGE.
	 */
	public static void setVisible(boolean value) {
		JsonUtil.setAttribute(JsonUtil.getJson(Options.geti().getJson(), "inspector", true), "visible", value);
		Options.geti().invalidate();
		Event e = new Event("change");
		e.data = ON_VISIBILITY_CHANGE;
		Options.geti().onChange.dispatch(e);
	}
}
