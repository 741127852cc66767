/*
 * Static accessors for general flags and values stored at the top level of the shared Options
 * tree. Each getter returns a fixed default when its key is missing. Every setter except
 * setLaunchCount calls invalidate() on Options after editing the tree. Parallax and fun flags sit
 * in nested child nodes rather than at the top level.
 */
package yo.host.model.options;

import java.util.Date;

import org.json.JSONObject;

import rs.lib.json.JsonUtil;
import rs.lib.time.TimeUtil;

public class OptionsGeneral {
	
	public static boolean isTutorialComplete () {
		return JsonUtil.getBoolean(getNode(), "tutorialComplete", false);
	}
	
	public static void setTutorialComplete(boolean b) {
		JsonUtil.setAttribute(getNode(), "tutorialComplete", b);
		Options.geti().invalidate();
	}

	public static boolean isTutorialInspectorComplete () {
		return JsonUtil.getBoolean(getNode(), "tutorialInspectorComplete", false);
	}

	public static void setTutorialInspectorComplete(boolean b) {
		JsonUtil.setAttribute(getNode(), "tutorialInspectorComplete", b);
		Options.geti().invalidate();
	}

	public static boolean isRateOfferSeen () {
		return JsonUtil.getBoolean(getNode(), "rateOfferSeen", false);
	}
	
	public static void setRateOfferSeen(boolean b) {
		JsonUtil.setAttribute(getNode(), "rateOfferSeen", b);
		Options.geti().invalidate();
	}



	public static boolean isShowUnlimitedVsFreeAlert() {
		return JsonUtil.getBoolean(getNode(), "showUnlimitedVsFreeAlert", true);
	}

	public static void setShowUnlimitedVsFreeAlert(boolean b) {
		JsonUtil.setAttribute(getNode(), "showUnlimitedVsFreeAlert", b);
		Options.geti().invalidate();
	}

	public static boolean isShowExternalStorageAlert () {
		return JsonUtil.getBoolean(getNode(), "showExternalStorageAlert", true);
	}
	
	public static void setShowExternalStorageAlert(boolean b) {
		JsonUtil.setAttribute(getNode(), "showExternalStorageAlert", b);
		Options.geti().invalidate();
	}
	
	public static boolean isParallaxEnabled () {
		// The parallax node is not created when reading; if it is missing, the default true is
		// returned.
		return JsonUtil.getBoolean(JsonUtil.getJson(getNode(), "parallax"), "enabled", true);
	}
	
	public static void setParallaxEnabled(boolean b) {
		// Writing creates the parallax node when needed.
		JsonUtil.setAttribute(JsonUtil.getJson(getNode(), "parallax", true), "enabled", b);
		Options.geti().invalidate();
	}
	
	public static int getLaunchCount () {
		return JsonUtil.getInt(getNode(), "launchCount", 0);
	}
	
	public static void setLaunchCount (int n) {
		// Only the tree is edited here; no invalidate() follows.
		JsonUtil.setAttribute(getNode(), "launchCount", n);
	}
	
	public static int getGmtCorrectionMinutes () {
		return JsonUtil.getInt(getNode(), "gmtCorrectionMinutes", 0);
	}
	
	public static void setGmtCorrectionMinutes (int value) {
		JsonUtil.setAttribute(getNode(), "gmtCorrectionMinutes", value);
		Options.geti().invalidate();
	}
	
	public static Date getAppDestroyTimestamp() {
		// A missing timestamp is passed to the parser as null.
		String s = JsonUtil.getAttribute(getNode(), "appDestroyTimestamp", null);
		return TimeUtil.parseIsoDateAndTime(s);
	}

	public static void setAppDestroyTimestamp (Date d) {
		// Stored as an ISO date-and-time string, the same format that getAppDestroyTimestamp
		// parses.
		JsonUtil.setAttribute(getNode(), "appDestroyTimestamp", TimeUtil.formatIsoDateAndTime(d));
		Options.geti().invalidate();
	}
	
	public static boolean isImmersiveModeEnabled() {
		return JsonUtil.getBoolean(getNode(), "immersiveMode", false);
	}
	
	public static void setImmersiveModeEnabled (boolean b) {
		JsonUtil.setAttribute(getNode(), "immersiveMode", b);
		Options.geti().invalidate();
	}

	public static boolean isFunEnabled () {
		return  JsonUtil.getBoolean(getFunNode(false), "enabled", true);
	}

	public static void setFunEnabled(boolean b) {
		JsonUtil.setAttribute(getFunNode(true), "enabled", b);
		Options.geti().invalidate();
	}

	// internal

	private static JSONObject getFunNode(boolean doCreate) {
		// Reads pass false so that checking the flag adds no node; setFunEnabled passes true.
		return  JsonUtil.getJson(getNode(), "fun", doCreate);
	}


	private static JSONObject getNode() {
		// Keys therefore sit beside the top-level nodes that Options itself writes, such as
		// locations and widgets.
		return Options.geti().getJson();
	}
}
