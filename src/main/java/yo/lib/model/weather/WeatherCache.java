/*
 * Keeps weather results on disk as a JSON tree of locations, location id, weather and request id,
 * stored at path. load reads the file and installs it under a save lock, so the tree just read is
 * not written straight back. It then notifies WeatherManager and applies. update records a
 * finished WeatherLoadTask. An error adds an "error" node beside any older weather. A success
 * replaces the request node with the response's weather, nextUpdateSec and httpHeaders. Both cases
 * stamp downloadTime and the noCache marker. Changes call invalidate, and the doValidate override
 * starts an asynchronous disk save. The first "current" response may also reset the process-wide
 * local GMT correction.
 */
package yo.lib.model.weather;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.D;
import rs.lib.json.JsonData;
import rs.lib.json.JsonDiskSaveTask;
import rs.lib.json.JsonUtil;
import rs.lib.time.TimeUtil;

import yo.lib.model.location.LocationUtil;

/**
 * Persistent cache class for download-expensive data 
 * such as weather observation and forecast data.  
 */
public class WeatherCache extends JsonData {

	/*
	 root
	 	locations
	 		<location id>
	 			weather
	 				<request id>
	 */
	
	public String path = null;
	/**
	 * Static, so the GMT check runs at most once per process, across all cache instances.
	 */
	private static boolean ourLocalGmtCorrectionUpdated = false;
	/**
	 * True only while setJson runs, so loading from disk does not trigger a save.
	 */
	private boolean mySaveLock;
	
	public WeatherCache() {
		super();
		// Starts with an empty root, so getters with create=true work before any load.
		myJson = new JSONObject();
	}
	
	@Override
	protected void doValidate() {
		super.doValidate();
		if (!mySaveLock) save();
	}
	
	private void save() {
		// Without a path nothing is written, and the in-memory tree stays the only copy.
		if (path == null) {
			D.severe("WeatherCache.save(), path missing, skipped");
			return;
		}
		JsonDiskSaveTask task = new JsonDiskSaveTask(path, myJson);
		task.start();
	}
	
	
	@Override
	public void setJson(JSONObject json) {
		mySaveLock  = true;
		super.setJson(json);
		mySaveLock = false;
		// The manager is notified after the lock is released, so any changes it makes are saved
		// normally.
		WeatherManager.geti().onWeatherCacheLoad();
	}
	
	/**
	 * Returns null when the file was read or does not exist, and an Error when path is missing or
	 * the file cannot be read or parsed.
	 */
	public Error load() {
		Error result = null;
		if (path == null) {
			D.severe("WeatherCache.load(), path missing, skipped");
			result = new Error("path missing");
			return result;
		}
		File diskFile = new File(path);
		if (diskFile.exists()) {
			JSONObject json = null;
			try {
				// IO and parse failures are swallowed here and show up only as json == null below.
				json = JsonUtil.load(diskFile);
			}
			catch(IOException ex) {
				/**/ 
			}
			catch(JSONException ex) {
				/**/ 
			}
			
			if (json != null) {
				setJson(json);
				apply();
			}
			else {
				result = new Error("XML load error");
				return result;
			}
		}
		return result;
	}
	
	/**
	 * @param task finished weather load task
	 */
	public void update(WeatherLoadTask task) {
		WeatherRequest r = task.getRequest();
		String locationId = r.locationId;
		String requestId = r.requestId;
		JSONObject responseJ = task.getJson();
		
		if ("current".equals(requestId)) {
			updateLocalGmtCorrection(responseJ);
		}
		
		try {
			JSONObject requestNode;
			Exception error = task.getError();
			if (error != null) {
				// The node is created if missing, so older weather in it is kept. A first-time
				// failure leaves only "error" and "downloadTime", which RequestNodeAccess.isEmpty
				// treats as empty.
				requestNode = getRequestNode(locationId, requestId, true);
				requestNode.put("error", createErrorNode(error));
			}
			else {
				JSONObject weatherNodeJ = JsonUtil.getJson(responseJ, "weather");
				JSONObject weatherNodeClone = JsonUtil.deepClone(weatherNodeJ);
				// The cloned weather node replaces the whole request node, which drops any earlier
				// "error" key.
				requestNode = weatherNodeClone;
				// A missing nextUpdateSec throws before setNode, so the old node is kept, and
				// invalidate still runs after the catch.
				String nextUpdateSec = responseJ.getString("nextUpdateSec");
				requestNode.put("nextUpdateSec", nextUpdateSec);
				setNode(locationId, requestId, requestNode);
				JSONObject httpHeadersJ = JsonUtil.getJson(responseJ, "httpHeaders");
				if (httpHeadersJ == null) {
					D.severe("WeatherCache.this.fillResponse(), httpHeaders missing");
					return;
				}
				JSONObject httpHeadersJClone = JsonUtil.deepClone(httpHeadersJ);
				requestNode.put("httpHeaders", httpHeadersJClone);
			}
			// Stored as GMT ISO text, read back by RequestNodeAccess.parseDownloadTimeGmt.
			requestNode.put("downloadTime", TimeUtil.formatIsoDateAndTime(TimeUtil.createGmt(), Float.NaN));
			//noCache
			requestNode.remove("noCache");
			// The old marker is removed first, so only the "no_cache" value of the latest request
			// is kept.
			String noCache = (String)r.params.get("no_cache");
			if (noCache != null) {
				requestNode.put("noCache", noCache);
			}
		}
		catch(JSONException ex) {
			D.severe(ex);
		}
		invalidate();
	}
	
	
	public void setNode(String locationId, String requestId, JSONObject node) {
		locationId = LocationUtil.normalizeId(locationId);
		JSONObject locationNode = getLocationNode(locationId, true);
		JSONObject weatherNode = JsonUtil.getJson(locationNode, "weather", true);
		try {
			weatherNode.put(requestId, node);
		} catch (JSONException ex) { 
			D.severe(ex);
		}
		invalidate();
		
	}

	/**
	 * For an IOException the id is "IOException". The message may be null.
	 */
	private JSONObject createErrorNode(Exception e) throws JSONException {
		String code = e.getClass().getSimpleName();
		JSONObject result = new JSONObject();
		result.put("id", code);
		result.put("message", e.getMessage());
		return result;
	}
	
	/**
	 * The create flag is passed to each level: locations, the normalized location id, weather and
	 * then the request id.
	 */
	public JSONObject getRequestNode(String locationId, String requestId, boolean create) {
		return (JSONObject) JsonUtil.getChild((JSONObject) JsonUtil.getChild(getLocationNode(locationId, create), "weather", create), requestId, create);
	}
	
	/**
	 * @param id location id
	 * @param create
	 */
	private JSONObject getLocationNode(String id, boolean create) {
		id = LocationUtil.normalizeId(id);
		return (JSONObject) JsonUtil.getChild(JsonUtil.getJson(myJson, "locations", create), id, create);
	}

	public JSONObject getJson() {
		return myJson;
	}
	/**
	 * Removes all data for specified location ids
	 * @param locations ArrayList of String (normalized locations)
	 */
	public void purgeLocations(ArrayList<String> locations) {
		boolean changed = false;
		JSONObject locationsNode = JsonUtil.getJson(myJson, "locations");
		if (locationsNode == null) return;
		for(String id: locations) {
			locationsNode.remove(id);
			changed = true;
		}
		if (changed) invalidate();
	}

	/**
	 * Called once
	 * @param responseJ
	 */
	private void updateLocalGmtCorrection(JSONObject responseJ) {
		if (responseJ == null) return;
		if (ourLocalGmtCorrectionUpdated) return;
		// The flag is set before parsing, so a reply without a usable serverTime still uses up the
		// single attempt.
		ourLocalGmtCorrectionUpdated = true;
		String serverTimeS = JsonUtil.getAttribute(responseJ, "serverTime");
		Date serverGmt = TimeUtil.parseIsoDateAndTime(serverTimeS);
		if (serverGmt == null) return;
		Date localGmt = new Date();
		// Local time is shifted by TimeUtil.timezoneOffset minutes to get a GMT estimate.
		localGmt.setTime(localGmt.getTime() + (((long)TimeUtil.timezoneOffset) * 60 * 1000));
		D.p("localGmt=" + localGmt);
		long serverGmtMinutes = TimeUtil.getMinuteCount(serverGmt);
		long localGmtMinutes = TimeUtil.getMinuteCount(localGmt);
		D.p("localGmtMinutes=" + localGmtMinutes);
		int delta = (int)(serverGmtMinutes - localGmtMinutes);
		D.p("serverGmt=" + serverGmt);
		D.p("delta=" + delta);
		// The difference is wrapped into a 24-hour range. For example, 1430 becomes -10, and -1435
		// becomes 5.
		if (Math.abs(delta) > 12 * 60) {
			// take 24h modulo
			if (delta > 0) delta = delta - 24 * 60;
			else delta = delta + 24 * 60;
		}
		
		int currentGmtCorrection = TimeUtil.getLocalGmtCorrectionMinutes();
		
		// The correction changes only on a difference of 40 minutes or more. With a current
		// correction of 0, a delta of 30 changes nothing, and a delta of 60 sets it to 60.
		if (Math.abs(currentGmtCorrection - delta) >= 40) {
			int newGmtCorrection = Math.round(delta);
			D.severe("Significant GMT difference between this computer and YoWindow server.\n" +
					"delta: " + delta + " min, gmt correction: " + newGmtCorrection + " min\n" + 
					"serverGmt=" + serverGmt + "\n" +
					"localGmt=" + localGmt
					);
			TimeUtil.setLocalGmtCorrectionMinutes(newGmtCorrection);
		}
		
		
	}

}
