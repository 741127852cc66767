package yo.host.model.options;

import org.json.JSONObject;

import rs.lib.D;
import rs.lib.json.JsonUtil;

/**
 * Debug switches, stored under "debug". Setters invalidate Options.
 */
public class OptionsDebug {

	/**
	 * Defaults to D.debug, so a debug build shows the debug entries at once.
	 */
	public static boolean isDebugMode() {
		return JsonUtil.getBoolean(getNode(false), "mode", D.debug);
	}

	/**
	 * Turned on by the about page's hidden switch.
	 */
	public static void setDebugMode(boolean b) {
		JsonUtil.setAttribute(getNode(true), "mode", b);
		Options.geti().invalidate();
	}

	public static boolean isVirtualReality() {
		return JsonUtil.getBoolean(getNode(false), "virtualReality", false);
	}

	public static boolean isPanelVisible() {
		return JsonUtil.getBoolean(getNode(false), "panel", false);
	}

	public static void setPanelVisible(boolean b) {
		JsonUtil.setAttribute(getNode(true), "panel", b);
		Options.geti().invalidate();
	}

	public static boolean isFpsCounterVisible() {
		return JsonUtil.getBoolean(getNode(false), "fps", false);
	}

	public static void setFpsCounterVisible(boolean b) {
		JsonUtil.setAttribute(getNode(true), "fps", b);
		Options.geti().invalidate();
	}

	/**
	 * Clean screen for capture: true hides the copyright bar.
	 */
	public static boolean isCleanScreen() {
		return JsonUtil.getBoolean(getNode(false), "c", false);
	}

	private static JSONObject getNode(boolean doCreate) {
		return JsonUtil.getJson(Options.geti().getJson(), "debug", doCreate);
	}
}
