/*
 * Keeps the sound volume in the "sound" node of the shared Options JSON; the getter looks it up
 * without creating it, while the setter creates it and then invalidates Options.
 */
package yo.host.model.options;

import org.json.JSONObject;

import rs.lib.json.JsonUtil;

/**
 * Sound volume 0..1, stored as "sound/volume", full by default.
 */
public class OptionsSound {

	public static float getVolume() {
		return JsonUtil.getFloat(getNode(false), "volume", 1f);
	}

	public static void setVolume(float volume) {
		JsonUtil.setAttribute(getNode(true), "volume", volume);
		Options.geti().invalidate();
	}

	/**
	 * doCreate is true only when writing, so reading the volume never adds an empty "sound" node.
	 */
	private static JSONObject getNode(boolean doCreate) {
		return JsonUtil.getJson(Options.geti().getJson(), "sound", doCreate);
	}
}
