package yo.lib.debug;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import rs.lib.json.JsonUtil;
import rs.lib.time.TimeUtil;

/**
 * Moves the promo weather of the debug panel to the present: the current weather is updated now,
 * and the forecast starts at today's local midnight.
 */
public class DebugWeatherUtil {
	private static final long HOUR_MS = 60 * 60 * 1000;

	public static void adjustCurrentDomStartTime(JSONObject currentNode, Date gmtNow) {
		JsonUtil.setAttribute(JsonUtil.getJson(currentNode, "updateTime", true), "value", TimeUtil.formatIsoDateAndTime(gmtNow));
	}

	/**
	 * Shifts every time of the forecast by the whole hours that bring its first interval to the
	 * start of today in the zone, given in GMT.
	 */
	public static void adjustForecastDomStartTime(JSONObject forecastNode, float timeZone) {
		JSONObject intervalsNode = JsonUtil.getJson(forecastNode, "intervals");
		JSONArray intervals = JsonUtil.getArray(intervalsNode, "interval");
		if (intervals == null || intervals.length() == 0) return;
		Date firstStart = TimeUtil.parseIsoDateAndTime(JsonUtil.getAttribute(intervals.optJSONObject(0), "start"));
		if (firstStart == null) return;
		if (Float.isNaN(timeZone)) timeZone = 0;
		Date dayStart = TimeUtil.createLocalTime(timeZone);
		TimeUtil.floorToDate(dayStart);
		TimeUtil.toGmt(dayStart, timeZone);
		long shiftMs = Math.round((dayStart.getTime() - firstStart.getTime()) / (double)HOUR_MS) * HOUR_MS;
		shift(JsonUtil.getJson(forecastNode, "updateTime"), "value", shiftMs);
		shift(intervalsNode, "finish", shiftMs);
		for (int i = 0; i < intervals.length(); i++) {
			JSONObject interval = intervals.optJSONObject(i);
			shift(interval, "start", shiftMs);
			shift(interval, "finish", shiftMs);
		}
	}

	private static void shift(JSONObject node, String name, long shiftMs) {
		Date date = TimeUtil.parseIsoDateAndTime(JsonUtil.getAttribute(node, name));
		if (date == null) return;
		JsonUtil.setAttribute(node, name, TimeUtil.formatIsoDateAndTime(new Date(date.getTime() + shiftMs)));
	}
}
