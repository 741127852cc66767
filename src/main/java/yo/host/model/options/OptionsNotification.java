package yo.host.model.options;

import org.json.JSONObject;

import rs.lib.json.JsonUtil;

/**
 * Status-bar notifications, stored under "notification". The temperature notification is off
 * until the user turns it on.
 */
public class OptionsNotification {

	public static boolean isTemperatureEnabled() {
		return JsonUtil.getBoolean(getNode(false), "temperature", false);
	}

	public static void setTemperatureEnabled(boolean b) {
		JsonUtil.setAttribute(getNode(true), "temperature", b);
		Options.geti().invalidate();
	}

	private static JSONObject getNode(boolean doCreate) {
		return JsonUtil.getJson(Options.geti().getJson(), "notification", doCreate);
	}
}
