/*
 * Holds a landscape's id, type, name, source path and JSON data, fills them from a .ywl document
 * or an options header, and answers layout queries from the data. Each change goes through
 * requestDelta, which reuses or creates the pending LandscapeInfoDelta and invalidates a deferred
 * validate action. When apply runs that action, LandscapeInfoValidator sends the collected delta
 * on onChange as a "change" event. Layout getters read a top-level value, and some switch to the
 * "screen" sub-object when an extra argument is given.
 */
package yo.lib.stage.landscape;

import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import rs.lib.Range;
import rs.lib.event.Signal;
import rs.lib.json.JsonData;
import rs.lib.json.JsonUtil;
import rs.lib.thread.DeferredAction;
import rs.lib.util.PathUtil;
import rs.lib.util.RsUtil;
import rs.lib.util.StringUtil;

public class LandscapeInfo {
	
	public static final String TYPE_PLUGIN = "plugin";

	public static final String TYPE_PICTURE = "picture";

	/**
	 * Reads and clears myDelta when run. It is a field initializer, so it exists before the
	 * constructor wraps it.
	 */
	private Runnable validate = new LandscapeInfoValidator(this);

	public static final String NATIVE_ID_PREFIX = "com.yowindow.";
	public static final String SCALE_METHOD_FIT_VERTICAL_VIEW = "fitVerticalView";
	public static final String SCALE_METHOD_FIT_WIDTH = "fitWidth";
	public String path = null;
	public String id = null;
	public String type = null;
	public Class<? extends Landscape> landscapeClass;
	private String myName = null;
	public boolean trusted = false;
	/**
	 * Complete means data was loaded at least once.
	 */
	public boolean complete = false;

	/**
	 * Pending change flags since the last validation, or null when none are waiting. It is
	 * package-private so the validator can take it and clear it.
	 */
	LandscapeInfoDelta myDelta = null;
	public Signal onChange = new Signal();
	private JsonData myData = new JsonData();

	private JsonData myOptions = new JsonData();
	private DeferredAction myValidateAction;

	public LandscapeInfo() {
		// requestDelta invalidates this action and apply applies it. Because myDelta is reused
		// until the validator clears it, changes made between two apply calls share one delta.
		myValidateAction = new DeferredAction(validate, "Landscape.validate()");
	}

	/**
	 * The header must hold id, type and name, or readYwlHeader throws. Its "src" becomes path. A
	 * non-"ywl" extension, in any case, has no document to load, so the data simply points at the
	 * source and the info is complete at once. A .ywl source, or a null extension, leaves the data
	 * empty for a later readYwlJson. The final apply flushes the delta from readYwlHeader.
	 */
	public static LandscapeInfo createFromOptionsHeader(JSONObject header) {
		LandscapeInfo info = new LandscapeInfo();
		info.readYwlHeader(header);
		info.path = JsonUtil.getAttribute(header, "src");
		String ext = PathUtil.getExtension(info.path);
		if (ext != null && !RsUtil.equal(ext.toLowerCase(Locale.getDefault()), "ywl")) {
			// not a .ywl file, the data just points to the source
			JsonData data = info.getData();
			JsonUtil.setAttribute(data.getJson(), "src", info.path);
			data.invalidate();
			data.apply();
			info.complete = true;
		}
		info.apply();
		return info;
	}

	/**
	 * Null input is ignored. A "data" object, when present, replaces the data JSON; otherwise the
	 * old data stays. complete is set either way. There is no apply here, so the change event
	 * waits for the caller.
	 */
	public synchronized void readYwlJson(JSONObject json) {
		if (json == null) return;

		readYwlHeader(json);

		JSONObject data = JsonUtil.getJson(json, "data");
		if (data != null) {
			myData.setJson(data);
			myData.invalidate();
		}

		complete = true;
	}

	/**
	 * All three fields are read before any is assigned, so a missing one throws "no_id", "no_type"
	 * or "no_name" and leaves the info unchanged.
	 */
	private synchronized void readYwlHeader(JSONObject json) {
		String id = JsonUtil.getAttribute(json, "id");
		if (id == null) throw new RuntimeException("no_id");
		String type = JsonUtil.getAttribute(json, "type");
		if (type == null) throw new RuntimeException("no_type");
		String name = JsonUtil.getAttribute(json, "name");
		if (name == null) throw new RuntimeException("no_name");
		myName = name;
		this.id = id;
		this.type = type;
		requestDelta();
	}

	/**
	 * Writes exactly the fields that createFromOptionsHeader reads back, so the two must stay in
	 * step.
	 */
	public synchronized void writeOptionsHeader(JSONObject json) {
		JsonUtil.setAttribute(json, "id", this.id);
		JsonUtil.setAttribute(json, "type", this.type);
		JsonUtil.setAttribute(json, "name", myName);
		JsonUtil.setAttribute(json, "src", this.path);
	}

	public synchronized String getName() {
		return myName;
	}

	public synchronized void setName(String value) {
		if (myName == value) return;
		myName = value;
		requestDelta();
	}

	public synchronized JsonData getData() {
		return myData;
	}

	public synchronized JsonData getOptions() {
		return myOptions;
	}

	public synchronized void setHorizonLevel(int value) {
		setHorizonLevel(value, null);
	}

	public synchronized void setHorizonLevel(int value, String quality) {
		JSONObject data = myData.getJson();
		JsonUtil.setAttribute(data, "horizonLevel", value);
		requestDelta().horizonLevel = true;
	}

	public synchronized float getLandWidth() {
		return getLandWidth(null, null);
	}

	public synchronized float getLandWidth(String viewType) {
		return getLandWidth(viewType, null);
	}

	public synchronized float getLandWidth(String viewType, String quality) {
		return getLandNumber("width", viewType, quality);
	}

	public synchronized float getLandHeight() {
		return getLandHeight(null, null);
	}

	public synchronized float getLandHeight(String viewType) {
		return getLandHeight(viewType, null);
	}

	public synchronized float getLandHeight(String viewType, String quality) {
		return getLandNumber("height", viewType, quality);
	}

	public synchronized float getLandHorizonLevel() {
		return getLandHorizonLevel(null, null);
	}

	public synchronized float getLandHorizonLevel(String viewType) {
		return getLandHorizonLevel(viewType, null);
	}

	public synchronized float getLandHorizonLevel(String viewType, String quality) {
		return getLandNumber("horizonLevel", viewType, quality);
	}

	public synchronized Range getLandSkyLevelRange() {
		return getLandSkyLevelRange(null, null);
	}

	public synchronized Range getLandSkyLevelRange(String viewType) {
		return getLandSkyLevelRange(viewType, null);
	}

	/**
	 * A view type with a "screen" object present replaces the top-level range by the screen's own
	 * "skyLevelRange", even when that one is absent, so the result can be null.
	 */
	public synchronized Range getLandSkyLevelRange(String viewType, String quality) {
		JSONObject data = myData.getJson();

		Range result = parseRange(JsonUtil.getJson(data, "skyLevelRange"));

		if (viewType != null) {
			JSONObject orientationJson = JsonUtil.getJson(data, "screen");
			if (orientationJson != null) {
				result = parseRange(JsonUtil.getJson(orientationJson, "skyLevelRange"));
			}
		}
		return result;
	}

	public synchronized String getScaleMethod() {
		return getScaleMethod(null);
	}

	/**
	 * Here the screen override is chosen by a non-null quality. A missing "method" at the chosen
	 * level gives fitWidth.
	 */
	public synchronized String getScaleMethod(String quality) {
		JSONObject data = myData.getJson();
		String result = JsonUtil.getAttribute(JsonUtil.getJson(data, "scale"), "method");
		if (quality != null) {
			JSONObject orientationJson = JsonUtil.getJson(data, "screen");
			if (orientationJson != null) {
				result = JsonUtil.getAttribute(JsonUtil.getJson(orientationJson, "scale"), "method");
			}
		}
		if (result == null) result = SCALE_METHOD_FIT_WIDTH;
		return result;
	}

	public synchronized Range getPortraitXRange() {
		return getPortraitXRange(null);
	}

	public synchronized Range getPortraitXRange(String quality) {
		JSONObject data = myData.getJson();
		Range result = parseRange(JsonUtil.getJson(data, "xRange"));

		if (quality != null) {
			JSONObject orientationJson = JsonUtil.getJson(data, "screen");
			if (orientationJson != null) {
				result = parseRange(JsonUtil.getJson(orientationJson, "xRange"));
			}
		}
		return result;
	}

	/**
	 * Null json, or a NaN for either bound, gives null, so callers must handle a null range.
	 */
	private synchronized Range parseRange(JSONObject json) {
		Range result = null;
		if (json != null) {
			float min = JsonUtil.getFloat(json, "min");
			float max = JsonUtil.getFloat(json, "max");
			if (!Float.isNaN(min) && !Float.isNaN(max)) {
				result = new Range(min, max);
			}
		}
		return result;
	}

	/**
	 * quality plays no part. For {"width":800,"screen":{"width":600}}, getLandWidth() gives 800
	 * and getLandWidth("portrait") gives 600.
	 */
	private synchronized float getLandNumber(String name, String viewType, String quality) {
		JSONObject data = myData.getJson();
		JSONObject screenJson = JsonUtil.getJson(data, "screen", false);
		float value = JsonUtil.getFloat(data, name);

		if (viewType != null) {
			JSONObject orientationJson = screenJson;
			if (orientationJson != null) {
				value = JsonUtil.getFloat(orientationJson, name);
			}
		}
		return value;
	}

	public synchronized void setFixedSky(boolean value) {
		JSONObject data = myData.getJson();
		JsonUtil.setAttribute(data, "fixedSky", value);
		LandscapeInfoDelta d = requestDelta();
		// Sets the all flag, so listeners treat a fixed-sky change as a full change.
		d.all = true;
	}

	public synchronized boolean getFixedSky() {
		return JsonUtil.getBoolean(myData.getJson(), "fixedSky", false);
	}

	public synchronized void apply() {
		myValidateAction.apply();
	}

	/**
	 * Callers set flags on the returned object, which stays the same until the validator clears
	 * it.
	 */
	public synchronized LandscapeInfoDelta requestDelta() {
		if (myDelta == null) {
			myDelta = new LandscapeInfoDelta();
		}
		myValidateAction.invalidate();
		return myDelta;
	}

	/**
	 * Hex of the current time in milliseconds. Two calls in the same millisecond return the same
	 * string.
	 */
	public static String generateUid() {
		return StringUtil.hex((new Date()).getTime());
	}

	@Override
	public synchronized String toString() {
		return "id: " + id + "\nname: " + myName + "\ntype: " + type + "\nurl: " + path + "\ntrusted=" + trusted + "\ndata...\n" + myData;
	}
}
