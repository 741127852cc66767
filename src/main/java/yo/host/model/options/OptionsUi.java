/*
 * UI visibility flags stored under the ui node of the shared Options tree, one child per component
 * name, with hud as a fixed child. Reads never create nodes and default to visible; writes create
 * them.
 */
package yo.host.model.options;

import org.json.JSONObject;

import rs.lib.json.JsonUtil;

public class OptionsUi {
	public static boolean isFullHud () {
		return JsonUtil.getBoolean(getHudNode(false), "visible", true);
	}
	
	public static void setFullHud (boolean b) {
		JsonUtil.setAttribute(getHudNode(true), "visible", b);
		Options.geti().invalidate();
	}

	public static boolean isComponentVisible (String componentName) {
		// For example, componentName "x" resolves to the path "ui/x".
		JSONObject node = JsonUtil.getJson(Options.geti().getJson(), "ui/" + componentName, false);
		return JsonUtil.getBoolean(node, "visible", true);
	}

	public static void setComponentVisible(String componentName, boolean b) {
		JSONObject node = JsonUtil.getJson(Options.geti().getJson(), "ui/" + componentName, true);
		// Unlike setFullHud, this setter does not call invalidate().
		JsonUtil.setAttribute(node, "visible", b);
	}

	private static JSONObject getHudNode(boolean doCreate) {
		return JsonUtil.getJson(Options.geti().getJson(), "ui/hud", doCreate);
	}
}
