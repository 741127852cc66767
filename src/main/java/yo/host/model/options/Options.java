/*
 * Keeps the application's persisted settings as one JSON tree owned by a single shared instance,
 * and copies parts of the host model into and out of that tree. load() reads the file at path when
 * it exists, then fills location infos, the unit system, favorite locations, favorite landscapes
 * and widget infos from the tree, using built-in defaults where nodes are absent, and finally
 * calls apply(). On validation, doValidate() writes location, favorite, unit and widget state back
 * into the tree and starts a disk save task. path must be set before load() or save(). geti()
 * creates the shared instance on first use.
 */
package yo.host.model.options;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.D;
import rs.lib.json.JsonData;
import rs.lib.json.JsonDiskSaveTask;
import rs.lib.json.JsonUtil;
import rs.lib.locale.RsLocale;
import rs.lib.unit.UnitManager;
import rs.lib.unit.UnitSystem;
import rs.lib.util.RsUtil;

import yo.host.Host;
import yo.host.model.HostModel;
import yo.lib.landscape.NativeLandscapes;
import yo.lib.landscape.NativeLandscapes.Item;
import yo.lib.model.location.FavoriteLocations;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationUtil;
import yo.lib.stage.landscape.FavoriteLandscapes;
import yo.lib.stage.landscape.LandscapeInfo;
import yo.lib.stage.landscape.LandscapeInfoCollection;
import yo.widget.WidgetInfos;

public class Options extends JsonData {
	/**
	 * File location used by both load() and save(); while null, load() throws and save() only
	 * logs.
	 */
	public String path = null;
	/**
	 * Set only by geti(); later calls return this same object.
	 */
	private static Options ourInstance;

	public Options() {
		// A second construction only logs; the new object is still built but is not registered, so
		// geti() keeps returning the first instance.
		if (ourInstance != null) D.severe("Options already created");
	}

	/**
	 * Hook from JsonData: model state is written into the tree before saving, so the file reflects
	 * the current model rather than what was last loaded.
	 */
	@Override
	protected void doValidate() {
		writeModelParts();
		save();
	}

	public void save () {
		if (path == null) {
			D.severe("Options.save(), path missing, skipped");
		} else {
			// A new save task is started on each call; nothing here waits for it or checks its
			// outcome.
			new JsonDiskSaveTask(path, myJson).start();
		}
	}
	
	/**
	 * The shown code always returns null; read and parse failures are rethrown as RuntimeException
	 * instead. A missing file is not an error: the current tree is kept and the readers below fall
	 * back to defaults.
	 */
	public Error load() {
		if (path == null) throw new RuntimeException("Options.load(), path missing, skipped");

		File file = new File(path);
		JSONObject json = null;
		if (file.exists()) {
			try  {
				json = JsonUtil.load(file);
			} catch (IOException e) {
				throw new RuntimeException(e);
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
		}
		if (json != null) setJson(json);

		// Model parts are read before apply(), so apply() sees the freshly loaded state.
		readModelParts();

		apply();

		return null;
	}

	private void readModelParts () {
		// A JSONException stops the remaining steps and is only logged, e.g. a failure in
		// readUnitSystem leaves favorites, landscapes and widgets unread.
		try {
			readLocationInfos();
			readUnitSystem();
			readFavoriteLocations();
			readFavoriteLandscapes();
			readWidgetInfos();

		} catch (JSONException e) {
			D.severe(RsUtil.formatStackTrace(e));
		}
	}

	private void writeModelParts () {
		// As with reading, an exception in one writer skips the writers after it; favorite
		// landscapes are not written here.
		try {
			writeLocationInfos();
			writeFavoriteLocations();
			writeUnitSystem();
			writeWidgetInfos();
		} catch (JSONException e) {
			D.severe(RsUtil.formatStackTrace(e));
		}
	}
	
	/**
	 * Default location list with five entries, each holding a landscape id and a server block;
	 * used only when the tree has no locations/location array.
	 */
	private static final String DEFAULT_LOCATION_INFOS_NODE_STRING = "{\n" +
		"\t\t\"location\": [\n" +
		"        {\n" +
		"           \"landscape\": \"com.yowindow.airport\",\n" +
		"\t\t    \"server\": {\n" +
		"                \"id\": \"gn:5128581\",\n" +
		"                \"name\": \"New York City\",\n" +
		"                \"path\": \"6252001/5128638/5128581\",\n" +
		"                \"latitude\": \"40.71\",\n" +
		"                \"longitude\": \"-74.01\",\n" +
		"                \"e_time_zone\": \"-5:00\",\n" +
		"                \"season_map\": \"02.25:naked/04.02:spring/05.02:summer/10.17:autumn/11.22:naked/12.17:winter\",\n" +
		"                \"icao\": \"KNYC\",\n" +
		"                \"e_digest\": \"e9d8000d36815add5791c344fb185d57_-5:00\"\n" +
		"            }\n" +
		"        },\n" +
		"        {\n" +
		"            \"landscape\": \"com.yowindow.airport\",\n" +
		"\t\t    \"server\": {\n" +
		"                \"id\": \"gn:1835848\",\n" +
		"                \"name\": \"Seoul\",\n" +
		"                \"path\": \"1835841/1835847/1835848\",\n" +
		"                \"latitude\": \"37.57\",\n" +
		"                \"longitude\": \"126.98\",\n" +
		"                \"e_time_zone\": \"9:00\",\n" +
		"                \"season_map\": \"01.14:winter/03.04:spring/05.01:summer/10.30:autumn/12.15:naked\",\n" +
		"                \"icao\": \"RKSS\",\n" +
		"                \"e_digest\": \"490c62f359ba05084ffc04a1003f5d03_9:00\"\n" +
		"            }\n" +
		"        },\n" +
		"\n" +
		"\n" +
		"        {\n" +
		"            \"landscape\": \"com.yowindow.oriental\",\n" +
		"\t\t    \"server\": {\n" +
		"                \"id\": \"gn:1850147\",\n" +
		"                \"name\": \"Tokyo\",\n" +
		"                \"path\": \"1861060/1850144/1850147\",\n" +
		"                \"latitude\": \"35.61\",\n" +
		"                \"longitude\": \"139.58\",\n" +
		"                \"e_time_zone\": \"9:00\",\n" +
		"                \"season_map\": \"02.20:spring/03.20:summer/12.05:autumn/12.20:naked\",\n" +
		"                \"icao\": \"RJTT\",\n" +
		"                \"e_digest\": \"676089cc3f26ba1f7b105a10c12e4ad2_9:00\"\n" +
		"            }\n" +
		"        },\n" +
		"        {\n" +
		"            \"landscape\": \"com.yowindow.seaside\",\n" +
		"\t\t    \"server\": {\n" +
		"                \"id\": \"gn:5368361\",\n" +
		"                \"name\": \"Los Angeles\",\n" +
		"                \"path\": \"6252001/5332921/5368361\",\n" +
		"                \"latitude\": \"34.05\",\n" +
		"                \"longitude\": \"-118.24\",\n" +
		"                \"e_time_zone\": \"-8:00\",\n" +
		"                \"season_map\": \"02.20:spring/03.20:summer/12.05:autumn/12.20:naked\",\n" +
		"                \"icao\": \"KCQT\",\n" +
		"                \"e_digest\": \"b1daac9c30d379a57eb0ef40a30aac65_-8:00\"\n" +
		"            }\n" +
		"        },\n" +
		"        {\n" +
		"            \"landscape\": \"com.yowindow.sky\",\n" +
		"\t\t    \"server\": {\n" +
		"                \"id\": \"gn:2643743\",\n" +
		"                \"name\": \"London\",\n" +
		"                \"path\": \"2635167/6269131/2643743\",\n" +
		"                \"latitude\": \"51.51\",\n" +
		"                \"longitude\": \"-0.13\",\n" +
		"                \"e_time_zone\": \"0:00\",\n" +
		"                \"season_map\": \"01.01:winter/03.01:naked/03.20:spring/06.21:summer/09.23:autumn/11.15:naked\",\n" +
		"                \"icao\": \"EGWU\",\n" +
		"                \"e_digest\": \"6d5c97e2dbc14ce8d2ded40d15f923c3_0:00\"\n" +
		"            }\n" +
		"        }\n" +
		"\t    ]\n" +
		"    }";
	
	private void readLocationInfos () throws JSONException {
		JSONArray a = JsonUtil.getArray(myJson, "locations/location");
		if (a == null)
			a = new JSONObject(DEFAULT_LOCATION_INFOS_NODE_STRING).getJSONArray("location");

		for (int i = 0; i < a.length(); i++) {
			JSONObject locationJson = a.getJSONObject(i);
			JSONObject serverJson = JsonUtil.getJson(locationJson, "server", false);
			// Ids are normalized before lookup so stored ids match the keys of
			// LocationInfoCollection.
			String id = LocationUtil.normalizeId(JsonUtil.getAttribute(serverJson, "id"));
			LocationInfo info = LocationInfoCollection.geti().get(id);
			boolean newInfo = false;
			// An existing info is updated in place by readJson; a new one is added to the
			// collection only when readJson reports that it was filled in.
			if (info == null) {
				info = new LocationInfo(null);
				newInfo = true;
			}

			boolean added = info.readJson(locationJson);
			if (newInfo && added) LocationInfoCollection.geti().put(info);
		}

	}
	
	private void writeLocationInfos() throws JSONException {
		HostModel model = Host.geti().getModel();
		// The locations node is rebuilt from scratch, so only ids the model currently uses are
		// saved and all others drop out of the file.
		JsonUtil.deleteNode(myJson, "locations");
		JSONObject locationsNode = new JSONObject();
		myJson.put("locations", locationsNode);
		JSONArray ja = new JSONArray();
		locationsNode.put("location", ja);

		ArrayList<String> ids = model.collectUsedLocationIds();
		for(String id: ids) {
			LocationInfo info = LocationInfoCollection.geti().get(id);
			// An id without an info is logged and skipped, so the saved array can be shorter than
			// ids.
			if (info == null) {
				D.severe("writeLocationInfos(), LocationInfo missing, id=" + id);
				continue;
			}
			
			JSONObject locationInfoJson = new JSONObject();
			info.writeJson(locationInfoJson);
			ja.put(locationInfoJson);
		}
	}

	/**
	 * Default favorites list the same five ids as the default location infos. The unquoted keys
	 * are accepted by the org.json parser.
	 */
	private static final String DEFAULT_FAVORITE_LOCATIONS_NODE_STRING = "\t\t    {" +
		"\t\t      location: [ " +
		"\t\t\t\t{id:\"gn:5128581\"},\n" +
		"\t\t\t\t{id:\"gn:1835848\"},\n" +
		"\t\t\t  \t{ id:\"gn:1850147\"},\n" +
		"\t\t\t  \t{ id:\"gn:5368361\"},\n" +
		"\t\t      \t{ id:\"gn:2643743\"}\n" +
		"\t\t\t\t]\n" +
		"\t\t    }";
	
	public void readFavoriteLocations() throws JSONException {
		HostModel model = Host.geti().getModel();
		FavoriteLocations favLoc = model.getFavoriteLocations();

		JSONObject locationsNode = (JSONObject)JsonUtil.getChild(myJson, "favoriteLocations");
		if (locationsNode == null)
			locationsNode = new JSONObject(DEFAULT_FAVORITE_LOCATIONS_NODE_STRING);

		// One node feeds both the geo location monitor and the favorites; writeFavoriteLocations
		// writes both into one node as well.
		model.getGeoLocationMonitor().readJson(locationsNode);
		favLoc.readJson(locationsNode);

		//no valid user home exists
		if (!favLoc.have(favLoc.getUserHomeId())) {
			// A home id that is not among the favorites is cleared, which in turn makes
			// homeLocationConfirmed false below.
			favLoc.setUserHomeId(null);
		}


		model.homeLocationConfirmed = favLoc.getUserHomeId() != null; // check user's home

	}
	
	private void writeFavoriteLocations() throws JSONException {
		HostModel model = Host.geti().getModel();
		
		FavoriteLocations favLoc = model.getFavoriteLocations();
		// Rebuilt on every write so that no stale entries remain.
		JsonUtil.deleteNode(myJson, "favoriteLocations");
		JSONObject favoriteLocationsNode = new JSONObject();
		myJson.put("favoriteLocations", favoriteLocationsNode);
		model.getGeoLocationMonitor().writeJson(favoriteLocationsNode);
		favLoc.writeJson(favoriteLocationsNode);
	}
	
	private void readFavoriteLandscapes() {
		HostModel model = Host.geti().getModel();

		FavoriteLandscapes favLan = model.getFavoriteLandscapes();
		// The favorites list is rebuilt on each load from the native landscapes rather than from
		// the file; only the primary id is taken from the file.
		favLan.clear();
		addNativeLandscapes();
		// Reads through geti(), which is this object when it is the shared instance.
		JSONObject landscapesNode = (JSONObject)JsonUtil.getChild(Options.geti().getJson(), "landscapes");
		// If there is no landscapes node or no primary attribute, the fixed default id is used.
		String primaryId = JsonUtil.getAttribute(landscapesNode, "primary", "com.yowindow.village");
		favLan.setDefaultId(primaryId);
		favLan.apply();
	}
	
	private void addNativeLandscapes () {
		HostModel model = Host.geti().getModel();

		FavoriteLandscapes favLan = model.getFavoriteLandscapes();
		Item[] list = NativeLandscapes.ALL;
		for (int i = 0; i < list.length; i++) {
			LandscapeInfo info = NativeLandscapes.createInfo("landscape", list[i]);
			// Items for which createInfo returns null are neither registered nor added to the
			// favorites.
			if (info == null) {
				continue;
			}
			LandscapeInfoCollection.geti().put(info);
			
			favLan.add(info.id);
		}
	}
	
	public void readWidgetInfos() throws JSONException {
		HostModel model = Host.geti().getModel();
		
		WidgetInfos infos = model.getWidgetInfos();
		JSONObject node = (JSONObject)JsonUtil.getChild(myJson, "widgets");
		// Without a widgets node the model's WidgetInfos is left as it is.
		if (node != null) infos.readJson(node);
	}
	
	private void writeWidgetInfos() throws JSONException {
		HostModel model = Host.geti().getModel();
		
		WidgetInfos infos = model.getWidgetInfos();

		// The widgets node is replaced whole on each write.
		JsonUtil.deleteNode(myJson, "widgets");
		JSONObject node = new JSONObject();
		myJson.put("widgets", node);

		infos.writeJson(node);
	}
	
	/**
	 * The id is resolved in order: the stored selected value, then detection from the system
	 * locale, then "us" if UnitManager does not know the id. Example: a stored id with no matching
	 * unit system is logged and "us" is selected.
	 */
	public void readUnitSystem() throws JSONException {
		String unitSystemId = null;
		JSONObject unitsNode = JsonUtil.getJson(myJson, "unitSystem");
		if (unitsNode != null) {
			unitSystemId = JsonUtil.getAttribute(unitsNode, "selected");
		}
		
		if (unitSystemId == null) {
			String locale = RsLocale.getSystemLocale();
			unitSystemId = UnitManager.geti().detectUnitSystemIdForLocale(locale);
		}

		UnitSystem unitSystem = UnitManager.geti().getUnitSystem(unitSystemId);
		if (unitSystem == null) {
			D.severe("Unexpected unit system, id=" + unitSystemId);
			unitSystemId = "us";
			unitSystem = UnitManager.geti().getUnitSystem(unitSystemId);
		}

		// Custom unit definitions are read into the custom system and applied before selection, so
		// selecting it uses the stored values.
		if (RsUtil.equal(unitSystemId, "custom")) {
			JSONObject customUnitSystemNode = JsonUtil.getJson(unitsNode, "customUnitSystem");
			if (customUnitSystemNode == null) {
				D.severe("customUnitSystem node missing");
			} else {
				unitSystem.read(customUnitSystemNode);
				unitSystem.apply();
			}
		}

		// Selection happens last, after any custom definition is loaded.
		UnitManager.geti().selectUnitSystem(unitSystemId);
	}
	
	private void writeUnitSystem() throws JSONException {
		JSONObject unitsNode = JsonUtil.requestEmptyNode(myJson, "unitSystem");
		UnitSystem curUnitSystem = UnitManager.geti().getUnitSystem();
		String unitSystemId = curUnitSystem.getId();
		// The custom definition is stored only when the selected system is custom; readUnitSystem
		// reads it back from the same customUnitSystem child.
		JsonUtil.setAttribute(unitsNode, "selected", unitSystemId);
		if (RsUtil.equal(unitSystemId, "custom")) {
			JSONObject customNode = JsonUtil.getJson(unitsNode, "customUnitSystem", true);
			curUnitSystem.write(customNode);
		}
	}

	/**
	 * Only the tree is replaced with an empty object; model objects are untouched until the next
	 * read or write.
	 */
	public void clear() {
		setJson(new JSONObject());
	}
	
	public static Options geti() {
		// Lazy creation with no locking.
		if (ourInstance == null) {
			ourInstance = new Options();
		}
		return ourInstance;
	}


	@Override
	public String toString() {
		// Formatted JSON of the whole tree.
		return JsonUtil.format(myJson);
	}
}
