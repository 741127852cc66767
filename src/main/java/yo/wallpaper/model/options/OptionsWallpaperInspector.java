package yo.wallpaper.model.options;

import org.json.JSONObject;

import rs.lib.json.JsonUtil;

import yo.host.model.options.Options;

/**
 * Whether the wallpaper shows the weather inspector: "wallpaper/inspector/visible", true by
 * default. Reading never adds nodes; the setter creates them and invalidates Options.
 */
public class OptionsWallpaperInspector {
	public static boolean isVisible() {
		return JsonUtil.getBoolean(getNode(false), "visible", true);
	}

	public static void setVisible(boolean value) {
		JsonUtil.setAttribute(getNode(true), "visible", value);
		Options.geti().invalidate();
	}

	private static JSONObject getNode(boolean doCreate) {
		JSONObject wallpaper = JsonUtil.getJson(Options.geti().getJson(), "wallpaper", doCreate);
		return JsonUtil.getJson(wallpaper, "inspector", doCreate);
	}
}
