// Stand-in for the app's weather and location server, which cannot be had here: a small HTTP server on
// 127.0.0.1 that answers the requests that the app sends to YoServer's url (current weather, forecast,
// location info, the location chooser's lists, search suggestions and errors) from the data file
// locations.json, computing each answer from the request and the current time. The app reaches it through
// the system property "yo.server", which start() sets to its base url.
package server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Run it alone with main (prints its url and serves until killed), or call start() from a test or a
 * launcher. URLs: {@code <url>/cgi-bin/wimo/server/index.pl?request=current|forecast|world...} and
 * {@code <url>/cgi-bin/location_suggestion_search/index.pl/autocomplete?term=...}.
 */
public class WeatherServer {
	public static final String PROPERTY = "yo.server";
	private static final String SCRIPT_PATH = "/cgi-bin/wimo/server/index.pl";
	private static final String SUGGESTION_PATH = "/cgi-bin/location_suggestion_search/index.pl/autocomplete";
	private static final String[] CHILD_KEYS = {"continent", "country", "region", "l"};
	private static final long HOUR_MS = 3600 * 1000;
	private static final int FORECAST_HOURS = 10 * 24;
	private static final int INTERVAL_HOURS = 3;

	private static HttpServer ourServer;
	private static String ourUrl;
	private static JSONObject ourData;
	/** Every node of the world tree by its id: the world, continents, countries, regions and locations ("l"). */
	private static Map<String, JSONObject> ourNodes;

	public static void main(String[] args) {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
	}

	/**
	 * Starts the server on a free port, once per process, sets the property "yo.server" and returns the base
	 * url ("http://127.0.0.1:<port>", no trailing slash).
	 */
	public static String start() {
		return start(0);
	}

	public static synchronized String start(int port) {
		if (ourServer == null) {
			try {
				if (ourData == null) load();
				ourServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
				ourServer.createContext("/", WeatherServer::handle);
				ourServer.setExecutor(Executors.newFixedThreadPool(4, r -> {
					Thread thread = new Thread(r, "WeatherServer");
					thread.setDaemon(true);
					return thread;
				}));
				ourServer.start();
			} catch (IOException | JSONException e) {
				throw new RuntimeException("WeatherServer start failed", e);
			}
			ourUrl = "http://127.0.0.1:" + ourServer.getAddress().getPort();
		}
		System.setProperty(PROPERTY, ourUrl);
		return ourUrl;
	}

	private static void load() throws IOException, JSONException {
		try (InputStream in = WeatherServer.class.getResourceAsStream("locations.json")) {
			ourData = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		ourNodes = new HashMap<>();
		index(ourData, "", "");
	}

	/**
	 * Records each node by id and gives each location its "path" (country/region/location ids) and "where"
	 * ("region, country" names).
	 */
	private static void index(JSONObject node, String path, String where) throws JSONException {
		ourNodes.put(node.getString("id"), node);
		for (String key : CHILD_KEYS) {
			JSONArray children = node.optJSONArray(key);
			for (int i = 0; children != null && i < children.length(); i++) {
				JSONObject child = children.getJSONObject(i);
				String id = child.getString("id");
				if (key.equals("continent")) {
					index(child, "", "");
					continue;
				}
				String childPath = path.isEmpty() ? id : path + "/" + id;
				if (key.equals("l")) {
					child.put("path", childPath).put("where", where);
					ourNodes.put(id, child);
				} else {
					index(child, childPath, where.isEmpty() ? child.getString("name") : child.getString("name") + ", " + where);
				}
			}
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		int code = 200;
		Object answer;
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
			if (path.equals(SUGGESTION_PATH)) {
				answer = suggest(query);
			} else if (path.equals(SCRIPT_PATH)) {
				answer = script(query);
			} else {
				code = 404;
				answer = error("notFound", "no such path: " + path);
			}
		} catch (Exception e) {
			code = 500;
			answer = error("serverError", String.valueOf(e));
		}
		byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> result = new HashMap<>();
		if (rawQuery == null) return result;
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq == -1 ? pair : pair.substring(0, eq);
			String value = eq == -1 ? "" : pair.substring(eq + 1);
			result.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return result;
	}

	private static JSONObject script(Map<String, String> query) throws Exception {
		String request = query.get("request");
		if ("world".equals(request)) return world(query);
		if (!"current".equals(request) && !"forecast".equals(request)) return error("unknownRequest", "unknown request: " + request);
		JSONObject location = findLocation(query.get("location"));
		long now = System.currentTimeMillis();
		JSONObject result = new JSONObject();
		// the next update is due at the next half hour (current) or at the next interval boundary (forecast)
		long periodMs = request.equals("current") ? HOUR_MS / 2 : INTERVAL_HOURS * HOUR_MS;
		String ageSec = String.valueOf(Math.max(60, (periodMs - now % periodMs) / 1000));
		result.put("nextUpdateSec", ageSec);
		result.put("httpHeaders", new JSONObject().put("maxAge", ageSec));
		if (location == null) {
			JSONObject error = error("unknownLocation", "no location with id " + query.get("location"));
			return result.put("error", error.get("error")).put("weather", error);
		}
		if (request.equals("forecast")) return result.put("weather", forecast(location, query, now));
		result.put("serverTime", iso(now));
		result.put("location", new JSONObject().put("digest", value(digest(location))));
		String icao = query.containsKey("icao") ? query.get("icao") : location.getString("icao");
		JSONObject weather = conditions(location, now, false);
		weather.put("station", new JSONObject().put("icao_id", icao));
		weather.put("updateTime", value(iso(now)));
		return result.put("weather", weather);
	}

	/**
	 * From the request's hour on for ten days, in intervals that end on whole GMT hours divisible by three.
	 */
	private static JSONObject forecast(JSONObject location, Map<String, String> query, long now) throws JSONException {
		String provider = query.getOrDefault("provider", "yrno");
		JSONObject result = new JSONObject();
		result.put("provider", new JSONObject().put("id", provider));
		if (provider.equals("yrno")) {
			String[] where = location.getString("where").split(", ");
			String page = where[where.length - 1] + "/" + where[0] + "/" + location.getString("name");
			result.put("link", new JSONObject().put("url", "http://www.yr.no/place/" + page.replace(' ', '_') + "/"));
		}
		result.put("updateTime", value(iso(now)));
		long start = now - now % HOUR_MS;
		long finish = start + FORECAST_HOURS * HOUR_MS;
		JSONArray intervals = new JSONArray();
		for (long from = start; from < finish; ) {
			long to = Math.min(finish, (from / (INTERVAL_HOURS * HOUR_MS) + 1) * INTERVAL_HOURS * HOUR_MS);
			JSONObject interval = conditions(location, (from + to) / 2, true);
			intervals.put(interval.put("start", iso(from)).put("finish", iso(to)));
			from = to;
		}
		result.put("intervals", new JSONObject().put("finish", iso(finish)).put("interval", intervals));
		return result;
	}

	/**
	 * The weather of a location at a time: the sky of the local day (the location's "days" cycle by date), the
	 * temperature from the season (by hemisphere), the local hour and the day, wind and pressure drifting by the
	 * hour. Intervals of the forecast carry a precipitation amount; the current weather visibility and uv.
	 */
	private static JSONObject conditions(JSONObject location, long ms, boolean forecast) throws JSONException {
		JSONObject climate = location.getJSONObject("climate");
		ZonedDateTime local = Instant.ofEpochMilli(ms).atZone(ZoneId.of(location.getString("zone")));
		double hour = local.getHour() + local.getMinute() / 60.0;
		long day = local.toLocalDate().toEpochDay();
		double gmtHours = ms / (double)HOUR_MS;
		JSONArray days = climate.getJSONArray("days");
		JSONObject sky = ourData.getJSONObject("skies").getJSONObject(days.getString((int)Math.floorMod(day, (long)days.length())));
		String mode = sky.optString("mode", null);

		double coldest = climate.getDouble("coldest");
		double warmest = climate.getDouble("warmest");
		double winterness = Math.cos(2 * Math.PI * (local.getDayOfYear() - 15) / 365.25);
		if (location.getDouble("latitude") < 0) winterness = -winterness;
		double temperature = (coldest + warmest) / 2 - (warmest - coldest) / 2 * winterness
			+ climate.getDouble("swing") * Math.sin(2 * Math.PI * (hour - 9) / 24) + 2 * Math.sin(day * 2.1) - (mode != null ? 1.5 : 0);
		double humidity = climate.getDouble("humidity") + 0.1 * Math.cos(2 * Math.PI * (hour - 4) / 24) + (mode != null ? 0.15 : 0);
		double pressure = climate.getDouble("pressure") + 8 * Math.sin(gmtHours / 30);
		double pressureTrend = 8 * Math.sin(gmtHours / 30) - 8 * Math.sin((gmtHours - 1) / 30);
		double wind = climate.getDouble("wind") * (1 + 0.4 * Math.sin(gmtHours / 7));
		long direction = Math.round(climate.getDouble("direction") + 40 * Math.sin(gmtHours / 11) + 360) % 360;

		JSONObject result = new JSONObject();
		result.put("temperature", value(format(temperature)));
		result.put("humidity", value(String.format(Locale.US, "%.2f", Math.max(0.05, Math.min(1, humidity)))));
		result.put("pressure", value(format(pressure)).put("trend", String.format(Locale.US, "%.2f", pressureTrend)));
		result.put("wind", new JSONObject()
			.put("speed", value(format(wind)).put("calm", String.valueOf(wind < 0.5)))
			.put("gusts", value(format(wind * 1.6)))
			.put("direction", value(String.valueOf(direction)).put("variable", "false")));

		JSONObject skyNode = new JSONObject();
		String description = sky.getString("description");
		JSONObject precipitation = new JSONObject().put("mode", "no");
		if (mode != null) {
			if (temperature < 1) {
				mode = "snow";
				description = description.replace("rain", "snow").replace("Rain", "Snow");
			}
			precipitation.put("mode", mode).put("intensity", sky.getString("intensity")).put("probability", sky.getString("probability"));
			if (forecast) precipitation.put("amount", value(sky.getString("amount")));
		}
		skyNode.put("description", value(description));
		skyNode.put("clouds", value(sky.getString("clouds")));
		skyNode.put("precipitation", precipitation);
		if (sky.has("mist")) skyNode.put("mist", new JSONObject().put("type", sky.getString("mist")));
		if (sky.has("thunderstorm")) skyNode.put("thunderstorm", value("true"));
		result.put("sky", skyNode);
		if (!forecast) {
			result.put("visibility", value(sky.optString("visibility", climate.getString("visibility"))));
			boolean sunny = sky.getString("clouds").equals("clear") || sky.getString("clouds").equals("fair");
			double uv = climate.getDouble("uv") * Math.max(0, Math.sin(2 * Math.PI * (hour - 6) / 24)) * (sunny ? 1 : 0.5);
			result.put("uv", value(String.valueOf(Math.round(uv))));
		}
		return result;
	}

	/**
	 * "world" requests: a location's id gives its "l" node; the world, a continent, a country or a region gives
	 * its children under one payload key "world", nested "depth" levels deep (all the way to the locations when
	 * the request has no depth).
	 */
	private static JSONObject world(Map<String, String> query) throws Exception {
		String id = normalize(query.get("id"));
		JSONObject node = id == null ? null : ourNodes.get(id);
		if (node == null) return error("unknownLocation", "no location with id " + query.get("id"));
		if (node.has("climate")) return new JSONObject().put("l", info(node));
		int depth = query.containsKey("depth") ? Integer.parseInt(query.get("depth")) : Integer.MAX_VALUE;
		return new JSONObject().put("world", children(node, depth));
	}

	private static JSONObject children(JSONObject node, int depth) throws JSONException {
		JSONObject result = new JSONObject();
		for (String key : CHILD_KEYS) {
			JSONArray children = node.optJSONArray(key);
			if (children == null) continue;
			JSONArray list = new JSONArray();
			for (int i = 0; i < children.length(); i++) {
				JSONObject child = children.getJSONObject(i);
				JSONObject brief = new JSONObject().put("id", child.getString("id")).put("name", child.getString("name"));
				if (child.has("p")) brief.put("p", child.getString("p"));
				if (depth > 1) {
					JSONObject grandChildren = children(child, depth - 1);
					for (String childKey : CHILD_KEYS) {
						if (grandChildren.has(childKey)) brief.put(childKey, grandChildren.get(childKey));
					}
				}
				list.put(brief);
			}
			result.put(key, list);
		}
		return result;
	}

	/**
	 * The server "l" node of a location, its time zone the one in force now.
	 */
	private static JSONObject info(JSONObject location) throws Exception {
		JSONObject result = new JSONObject();
		result.put("id", "gn:" + location.getString("id"));
		for (String key : new String[] {"name", "path", "latitude", "longitude"}) {
			result.put(key, location.getString(key));
		}
		result.put("e_time_zone", timeZone(location));
		result.put("season_map", location.getString("season_map"));
		result.put("icao", location.getString("icao"));
		result.put("e_digest", digest(location));
		return result;
	}

	/**
	 * Locations whose names start with the term, the most populous first, at most max_response_count.
	 */
	private static JSONArray suggest(Map<String, String> query) throws JSONException {
		String term = query.getOrDefault("term", "").trim().toLowerCase(Locale.ROOT);
		int minLength = Integer.parseInt(query.getOrDefault("min_term_length", "2"));
		int max = Integer.parseInt(query.getOrDefault("max_response_count", "10"));
		List<JSONObject> found = new ArrayList<>();
		if (term.length() >= minLength) {
			for (JSONObject node : ourNodes.values()) {
				if (node.has("climate") && node.getString("name").toLowerCase(Locale.ROOT).startsWith(term)) found.add(node);
			}
		}
		found.sort((a, b) -> Long.compare(Long.parseLong(b.optString("p", "0")), Long.parseLong(a.optString("p", "0"))));
		JSONArray result = new JSONArray();
		for (int i = 0; i < found.size() && i < max; i++) {
			JSONObject location = found.get(i);
			result.put(new JSONObject()
				.put("geoname_id", location.getString("id"))
				.put("value", location.getString("name") + ", " + location.getString("where"))
				.put("name", location.getString("name")));
		}
		return result;
	}

	private static JSONObject findLocation(String id) {
		JSONObject node = id == null ? null : ourNodes.get(normalize(id));
		return node != null && node.has("climate") ? node : null;
	}

	private static String normalize(String id) {
		return id != null && id.startsWith("gn:") ? id.substring(3) : id;
	}

	/**
	 * The offset in force now, as "-5:00" or "5:30".
	 */
	private static String timeZone(JSONObject location) throws JSONException {
		int seconds = ZoneId.of(location.getString("zone")).getRules().getOffset(Instant.now()).getTotalSeconds();
		int minutes = Math.abs(seconds) / 60;
		return (seconds < 0 ? "-" : "") + minutes / 60 + ":" + String.format(Locale.US, "%02d", minutes % 60);
	}

	/**
	 * Changes whenever the location's server info does (its time zone too): "<md5>_<time zone>".
	 */
	private static String digest(JSONObject location) throws Exception {
		String zone = timeZone(location);
		String text = location.getString("id") + location.getString("name") + location.getString("path") + location.getString("latitude")
			+ location.getString("longitude") + zone + location.getString("season_map") + location.getString("icao");
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		return hex + "_" + zone;
	}

	private static JSONObject error(String id, String text) {
		try {
			return new JSONObject().put("error", new JSONObject().put("id", id).put("$t", text));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	private static JSONObject value(String value) throws JSONException {
		return new JSONObject().put("value", value);
	}

	private static String format(double value) {
		return String.format(Locale.US, "%.1f", value);
	}

	private static String iso(long ms) {
		return Instant.ofEpochSecond(ms / 1000).toString();
	}
}
