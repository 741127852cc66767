/*
 * Static accessors for the "wallpaper" section of the shared Options JSON tree. Getters read
 * through getNode(false), so a missing section or key yields the stated default. Setters build the
 * path with getNode(true) or a sub-node, write one attribute and call Options.geti().invalidate();
 * persisting the change is left to a later Options.apply(). The "shift" and "sound" sub-objects
 * are reached through their own helpers, which pass the same create flag down.
 */
package yo.wallpaper.model.options;

import org.json.JSONObject;

import rs.lib.android.LaunchBarSizeDetector;
import rs.lib.json.JsonUtil;

import yo.host.model.options.Options;

public class OptionsWallpaper {
	public static void setSelectedLandscape(String landscapeId) {
		JSONObject node = getNode(true);
		JsonUtil.setAttribute(node, "selectedLandscapeId", landscapeId);
		Options.geti().invalidate();
	}
	
	public static String getSelectedLandscape() {
		return JsonUtil.getAttribute(getNode(false), "selectedLandscapeId", null);
	}
	
	public static void setDynamicMode(boolean value) {
		JSONObject node = getNode(true);
		JsonUtil.setAttribute(node, "dynamic", value);
		Options.geti().invalidate();
	}
	
	public static boolean isDynamicMode() {
		return JsonUtil.getBoolean(getNode(false), "dynamic", true);
	}
	
	public static boolean isParallaxEnabled() {
		// Uses the two-argument getJson for "parallax", so reading adds no node; false is the
		// default when nothing is stored.
		return JsonUtil.getBoolean(JsonUtil.getJson(getNode(false), "parallax"), "enabled", false);
	}
	
	public static void setParallaxEnabled(boolean value) {
		JSONObject node = JsonUtil.getJson(getNode(true), "parallax", true);
		JsonUtil.setAttribute(node, "enabled", value);
		Options.geti().invalidate();
	}
	
	public static float getSoundVolume() {
		JSONObject json = getSoundNode(false);
		// The stored volume is returned when there is no node, no "enabled" key, or a "volume"
		// key. Only a node that has "enabled" but no "volume" falls through to the boolean, which
		// maps true to 0.1 and false to 0. For example, {"enabled":true} gives 0.1, while
		// {"enabled":true,"volume":0.5} gives 0.5.
		if (json == null || !json.has("enabled") || json.has("volume")) {
			return JsonUtil.getFloat(json, "volume", 0);
		}
		
		return JsonUtil.getBoolean(json, "enabled", false) ? 0.1f : 0;
	}
	
	public static void setShiftEnabled(boolean value) {
		JSONObject node = getShiftNode(true);
		JsonUtil.setAttribute(node, "enabled", value);
		Options.geti().invalidate();
	}
	
	public static boolean isShiftEnabled() {
		// With no stored value, the default comes from LaunchBarSizeDetector's isHardCover().
		return JsonUtil.getBoolean(getShiftNode(false), "enabled", LaunchBarSizeDetector.geti().isHardCover());
	}
	
	public static void setShiftPixels(int value) {
		JSONObject node = getShiftNode(true);
		JsonUtil.setAttribute(node, "px", value);
		Options.geti().invalidate();
	}
	
	public static int getShiftPixels() {
		// -1 is returned when no pixel count has been stored.
		return JsonUtil.getInt(getShiftNode(false), "px", -1);
	}
	
	public static void setSoundVolume(float value) {
		JSONObject node = getSoundNode(true);
		JsonUtil.setAttribute(node, "volume", value);
		Options.geti().invalidate();
	}
	
	public static boolean isShowWidgetsBox() {
		return JsonUtil.getBoolean(getNode(false), "showWidgetsBox", true);
	}
	
	public static void setShowWidgetsBox(boolean value) {
		JSONObject node = getNode(true);
		JsonUtil.setAttribute(node, "showWidgetsBox", value);
		Options.geti().invalidate();
	}
	
	public static boolean wereWidgetsOffered() {
		return JsonUtil.getBoolean(getNode(false), "wereWidgetsOffered", false);
	}

	public static void setWereWidgetsOffered(boolean value) {
		JSONObject node = getNode(true);
		JsonUtil.setAttribute(node, "wereWidgetsOffered", value);
		Options.geti().invalidate();
	}

	private static JSONObject getShiftNode(boolean doCreate) {
		return JsonUtil.getJson(getNode(doCreate), "shift", doCreate);
	}
	

	private static JSONObject getSoundNode(boolean doCreate) {
		return JsonUtil.getJson(getNode(doCreate), "sound", doCreate);
	}
	
	/**
	 * Every getter in this class passes false here, so reading never creates the "wallpaper" node.
	 */
	private static JSONObject getNode(boolean doCreate) {
		return JsonUtil.getJson(Options.geti().getJson(), "wallpaper", doCreate);
	}
}
