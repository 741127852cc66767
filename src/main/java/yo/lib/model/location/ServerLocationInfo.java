/*
 * Holds what the server says about one location, read from a JSON node or an XML element and
 * written back to either. Both readers pass their attributes to one private read() that replaces
 * every field. The JSON and XML forms use different attribute names (yrno_path or yrnoPath,
 * latitude or lat, e_time_zone or timeZone, season_map or seasonMap). The time zone is kept as
 * float hours and turned to and from "h:mm" text by parseTimeZone and formatTimeZone. Getters and
 * setters are synchronized, so a read on one thread cannot be seen half done by another.
 */
package yo.lib.model.location;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

import rs.lib.astro.EarthPosition;
import rs.lib.json.JsonUtil;
import rs.lib.util.RsUtil;
import rs.lib.xml.XmlUtil;

import yo.lib.model.location.climate.SeasonMap;

/**
 * What the server tells about a location: its "l" node, or the attributes of a stored XML
 * element. The time zone is in hours ("-5:00" is -5, "5:30" is 5.5), NaN when unknown.
 */
public class ServerLocationInfo {
	private String myId;
	private String myName;
	private String myPath;
	private String myYrnoPath;
	private EarthPosition myEarthPosition;
	/**
	 * NaN until a node with a time zone is read; formatTimeZone writes NaN as null.
	 */
	private float myTimeZone = Float.NaN;
	/**
	 * An empty map at first, so getSeasonMap() returns an object even before any read.
	 */
	private SeasonMap mySeasonMap = new SeasonMap(null);
	private String myIcao;
	private String myDigest;

	public ServerLocationInfo() {
	}

	public ServerLocationInfo(JSONObject node) {
		readServerNode(node);
	}

	public ServerLocationInfo(Element node) {
		readServerNode(node);
	}

	/**
	 * Returns false, changing nothing, for a null node or a node without id.
	 */
	public synchronized boolean readServerNode(JSONObject node) {
		if (node == null || JsonUtil.getAttribute(node, "id") == null) return false;
		// Every field is replaced, so an attribute missing from the node clears the old value and
		// does not keep it.
		read(JsonUtil.getAttribute(node, "id"), JsonUtil.getAttribute(node, "name"), JsonUtil.getAttribute(node, "path"),
			JsonUtil.getAttribute(node, "yrno_path"), JsonUtil.getAttribute(node, "latitude"),
			JsonUtil.getAttribute(node, "longitude"), JsonUtil.getAttribute(node, "e_time_zone"),
			JsonUtil.getAttribute(node, "season_map"), JsonUtil.getAttribute(node, "icao"),
			JsonUtil.getAttribute(node, "e_digest"));
		return true;
	}

	public synchronized boolean readServerNode(Element node) {
		// The XML element uses camelCase names and lat/lon, unlike the JSON node.
		if (node == null || XmlUtil.getAttribute(node, "id") == null) return false;
		read(XmlUtil.getAttribute(node, "id"), XmlUtil.getAttribute(node, "name"), XmlUtil.getAttribute(node, "path"),
			XmlUtil.getAttribute(node, "yrnoPath"), XmlUtil.getAttribute(node, "lat"), XmlUtil.getAttribute(node, "lon"),
			XmlUtil.getAttribute(node, "timeZone"), XmlUtil.getAttribute(node, "seasonMap"),
			XmlUtil.getAttribute(node, "icao"), XmlUtil.getAttribute(node, "e_digest"));
		return true;
	}

	private void read(String id, String name, String path, String yrnoPath, String lat, String lon, String timeZone,
			String seasonMap, String icao, String digest) {
		myId = id;
		myName = name;
		myPath = path;
		myYrnoPath = yrnoPath;
		// The position needs both lat and lon. If either is missing, the position becomes null.
		myEarthPosition = lat == null || lon == null ? null : new EarthPosition(RsUtil.parseFloat(lat), RsUtil.parseFloat(lon));
		myTimeZone = parseTimeZone(timeZone);
		// Null text gives an empty map, as in the field's first value.
		mySeasonMap = new SeasonMap(seasonMap);
		myIcao = icao;
		myDigest = digest;
	}

	public synchronized void writeJson(JSONObject node) throws JSONException {
		JsonUtil.setAttribute(node, "id", myId);
		JsonUtil.setAttribute(node, "name", myName);
		JsonUtil.setAttribute(node, "path", myPath);
		JsonUtil.setAttribute(node, "yrno_path", myYrnoPath);
		// The names written here are the ones readServerNode(JSONObject) reads. Lat and lon are
		// left out when there is no position.
		if (myEarthPosition != null) {
			JsonUtil.setAttribute(node, "latitude", myEarthPosition.getLatitude());
			JsonUtil.setAttribute(node, "longitude", myEarthPosition.getLongitude());
		}
		JsonUtil.setAttribute(node, "e_time_zone", formatTimeZone(myTimeZone));
		JsonUtil.setAttribute(node, "season_map", mySeasonMap.toString());
		JsonUtil.setAttribute(node, "icao", myIcao);
		JsonUtil.setAttribute(node, "e_digest", myDigest);
	}

	public synchronized void writeXml(Element node) {
		XmlUtil.setAttribute(node, "id", myId);
		XmlUtil.setAttribute(node, "name", myName);
		XmlUtil.setAttribute(node, "path", myPath);
		XmlUtil.setAttribute(node, "yrnoPath", myYrnoPath);
		if (myEarthPosition != null) {
			// The XML form writes lat and lon as text built by concatenating them with an empty
			// string.
			XmlUtil.setAttribute(node, "lat", "" + myEarthPosition.getLatitude());
			XmlUtil.setAttribute(node, "lon", "" + myEarthPosition.getLongitude());
		}
		XmlUtil.setAttribute(node, "timeZone", formatTimeZone(myTimeZone));
		XmlUtil.setAttribute(node, "seasonMap", mySeasonMap.toString());
		XmlUtil.setAttribute(node, "icao", myIcao);
		XmlUtil.setAttribute(node, "e_digest", myDigest);
	}

	/**
	 * "-5:00" gives -5, "5:30" gives 5.5, "-3:30" gives -3.5; null or bad text gives NaN.
	 */
	static float parseTimeZone(String s) {
		if (s == null) return Float.NaN;
		// Traces: "-3:30" splits into "-3" and "30", which give -3 + (-0.5) = -3.5. "7" has no
		// colon, so minutes is 0 and the result is 7.
		String[] parts = s.trim().split(":");
		float hours = RsUtil.parseFloat(parts[0]);
		float minutes = parts.length > 1 ? RsUtil.parseFloat(parts[1]) : 0;
		// The minutes take the sign of the hour text and not of the parsed hours. That way "-0:30"
		// gives -0.5 rather than 0.5.
		return hours + Math.copySign(minutes / 60f, parts[0].startsWith("-") ? -1 : 1);
	}

	static String formatTimeZone(float hours) {
		if (Float.isNaN(hours)) return null;
		// The value is rounded to whole minutes from its magnitude. Examples: -3.5 gives 210
		// minutes, written as "-3:30"; 5.75 gives "5:45". The minutes get a zero pad, so 1/12 hour
		// gives "0:05". -0.5 gives "-0:30", which parseTimeZone reads back as -0.5.
		int minutes = Math.round(Math.abs(hours) * 60);
		return (hours < 0 ? "-" : "") + minutes / 60 + ":" + (minutes % 60 < 10 ? "0" : "") + minutes % 60;
	}

	public synchronized String getId() {
		return myId;
	}

	public synchronized String getName() {
		return myName;
	}

	public synchronized String getPath() {
		return myPath;
	}

	public synchronized String getYrnoPath() {
		return myYrnoPath;
	}

	public synchronized EarthPosition getEarthPosition() {
		return myEarthPosition;
	}

	public synchronized float getTimeZone() {
		return myTimeZone;
	}

	public synchronized SeasonMap getSeasonMap() {
		return mySeasonMap;
	}

	public synchronized String getIcao() {
		return myIcao;
	}

	/**
	 * This is the only setter; every other field changes only through readServerNode.
	 */
	public synchronized void setIcao(String value) {
		myIcao = value;
	}

	/**
	 * Never null: "" when the server sent none.
	 */
	public synchronized String getDigest() {
		return myDigest == null ? "" : myDigest;
	}

	@Override
	public String toString() {
		return "id=" + myId + ", name=" + myName + ", tz=" + myTimeZone + ", digest=" + myDigest;
	}
}
