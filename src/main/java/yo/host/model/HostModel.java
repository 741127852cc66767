package yo.host.model;

import android.app.Activity;

import java.util.ArrayList;

import yo.lib.model.location.FavoriteLocations;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationUtil;
import yo.lib.model.location.geo.GeoLocationMonitor;
import yo.lib.stage.landscape.FavoriteLandscapes;
import yo.lib.ui.weather.SkyImageIdPicker;
import yo.widget.WidgetInfo;
import yo.widget.WidgetInfos;

/**
 * The models that live as long as the process: favourite locations and landscapes, widgets, the
 * licence. Options reads and writes them.
 */
public class HostModel {
	public enum Edition {
		FREE, UNLIMITED
	}

	public static final Edition EDITION = Edition.FREE;
	public static boolean ALLOW_CLIP = true;

	public boolean homeLocationConfirmed = false;
	private GeoLocationMonitor myGeoLocationMonitor = new GeoLocationMonitor();
	private FavoriteLocations myFavoriteLocations = new FavoriteLocations(myGeoLocationMonitor);
	private FavoriteLandscapes myFavoriteLandscapes = new FavoriteLandscapes();
	private WidgetInfos myWidgetInfos = new WidgetInfos();
	private LicenseManager myLicenseManager = new LicenseManager();
	private SkyImageIdPicker mySkyImageIdPicker = new SkyImageIdPicker();
	private NotificationManager myNotificationManager = new NotificationManager();

	public static String getUnlimitedStorePageUrl() {
		return "market://details?id=yo.app.unlimited";
	}

	public static String getProductRatePageUrl() {
		return "market://details?id=yo.app";
	}

	public FavoriteLocations getFavoriteLocations() {
		return myFavoriteLocations;
	}

	public GeoLocationMonitor getGeoLocationMonitor() {
		return myGeoLocationMonitor;
	}

	public FavoriteLandscapes getFavoriteLandscapes() {
		return myFavoriteLandscapes;
	}

	public WidgetInfos getWidgetInfos() {
		return myWidgetInfos;
	}

	public LicenseManager getLicenseManager() {
		return myLicenseManager;
	}

	public SkyImageIdPicker getSkyImageIdPicker() {
		return mySkyImageIdPicker;
	}

	public NotificationManager getNotificationManager() {
		return myNotificationManager;
	}

	/**
	 * Asset with the world's continents and countries, the first list of the location chooser.
	 */
	public String getWorldCountriesPath() {
		return "location/world_countries.json";
	}

	/**
	 * The normalized ids of every location in use: favourites, home, the selected one, the last
	 * geo location and those of the widgets. Options keeps the info of these only.
	 */
	public ArrayList<String> collectUsedLocationIds() {
		FavoriteLocations favs = myFavoriteLocations;
		ArrayList<String> ids = new ArrayList<String>();
		for (Object id : favs.getIds()) {
			addId(ids, (String) id);
		}
		addId(ids, favs.getUserHomeId());
		addId(ids, favs.resolveId(favs.getSelectedId()));
		addId(ids, favs.getLastGeoLocationId());
		for (WidgetInfo info : myWidgetInfos.getAll()) {
			addId(ids, favs.resolveId(info.locationId));
		}
		return ids;
	}

	private static void addId(ArrayList<String> ids, String id) {
		id = LocationUtil.normalizeId(id);
		if (id != null && !Location.ID_HOME.equals(id) && !ids.contains(id)) ids.add(id);
	}

	/**
	 * The landscape chosen for the location, else the default landscape.
	 */
	public String getResolvedLandscapeStringForLocationId(String locationId) {
		LocationInfo info = LocationInfoCollection.geti().get(myFavoriteLocations.resolveId(locationId));
		String landscape = info != null ? info.getLandscape() : null;
		return landscape != null ? landscape : myFavoriteLandscapes.getDefaultId();
	}

	/**
	 * Stand-in for the messages and ads services' hooks into the app's life: no service is
	 * reached from this build, so the hooks do nothing.
	 */
	public static class NotificationManager {
		public AdManager adManager = new AdManager();
	}

	public static class AdManager {
		public void onAppStart(Activity app) {
		}

		public void onAppDestroy(Activity app) {
		}
	}
}
