package yo.lib.model.weather;

import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.D;
import rs.lib.json.JsonUtil;
import rs.lib.time.TimeUtil;

/**
 * Contains helper methods for fast access to the contents of the request node.
 * Contains static methods only.
 */
public class RequestNodeAccess {
	private static final int DEFAULT_UPDATE_DELAY_SEC = 60 * 30;
	private static final String DOWNLOAD_TIME = "downloadTime";
	private static final String HTTP_HEADERS = "httpHeaders";
	private static final String MAX_AGE = "maxAge";
	private static final int HTTP_CACHE_CAP_SEC = 65;

	/**
	 * Uses httpCacheAge value to determine the update delay
	 * @param httpCacheAgeSec
	 */
	public static int getUpdateDelaySec(int httpCacheAgeSec) {
		if (httpCacheAgeSec == -1 || httpCacheAgeSec == -1) {
			return DEFAULT_UPDATE_DELAY_SEC;
		}
		return httpCacheAgeSec +HTTP_CACHE_CAP_SEC;
	}
	
	/**
	 *	Assumes that GMT time is in the past or now. Future -> now.
	 * @param requestNode non null json to parse
	 * @return null, if not available
	 */
	public static Date parseDownloadTimeGmt(JSONObject requestNode) {
		String attribute = JsonUtil.getAttribute(requestNode, DOWNLOAD_TIME);
		Date result = TimeUtil.parseIsoDateAndTime(attribute);
		if (result == null) return null;
		Date now = TimeUtil.createGmt();
		long deltaMs = now.getTime() - result.getTime();
		if (deltaMs < 0) {
			D.severe("RequestNodeAccess, downloadTime is in the future, delta = " + (deltaMs / 1000) + "s");
			result = new Date();
		}
		return result;
	}

	/**
	 * Returns true if there's less than two keys (excluding "error")
	 * @param node
	 */
	public static boolean isEmpty(JSONObject node) {
		int count = 0;
		for (Iterator keys = node.keys(); keys.hasNext();) {
			String key = (String)keys.next();
			if ("error".equals(key)) continue;
			if (count == 1) {
				return false;
			}
			count++;
		}
		return true;
	}

	/**
	 * Returns -1 when "httpHeaders" is absent or not an object. It also returns -1 when "maxAge"
	 * is missing or not an integer, because Integer.parseInt throws NumberFormatException on null.
	 */
	public static int getHttpCacheAgeSec(JSONObject json) {
		if (!json.has(HTTP_HEADERS)) {
			return -1;
		}
		JSONObject httpHeaders = null;
		try {
			httpHeaders = json.getJSONObject(HTTP_HEADERS);
		} catch (JSONException e) { /**/ }
		if (httpHeaders == null) {
			return -1;
		}
		int result;
		try {
			result = Integer.parseInt(JsonUtil.getAttribute(httpHeaders, MAX_AGE));
		} 
		catch(NumberFormatException ex) {
			result = -1;
			D.severe("RequestNodeAccess.getHttpCacheAgeSec(), maxAge missing");
			D.p("requestNode...\n" + json.toString());
		}
		return result;
	}
}
