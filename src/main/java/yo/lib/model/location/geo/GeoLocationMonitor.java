/*
 * Counts monitoring requests and keeps a single network-provider listener, on the main looper,
 * registered while the count is above zero. Each fix goes to handleFix. It picks the nearest
 * complete LocationInfo by a flat distance in degrees and replaces the last geo location only when
 * that nearest id differs. readJson and writeJson keep the last id in the favorite locations node.
 */
package yo.lib.model.location.geo;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.D;
import rs.lib.RsSystemContext;
import rs.lib.astro.EarthPosition;
import rs.lib.event.Signal;
import rs.lib.json.JsonUtil;

import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationUtil;

/**
 * Follows the device position through LocationManager while someone requests monitoring. A fix
 * is taken to the nearest location known to LocationInfoCollection; when that location changes,
 * onLastGeoLocationChange is dispatched on the main thread. The last geo location is kept in the
 * favorite locations node under "geoLocation".
 */
public class GeoLocationMonitor {
	/**
	 * The smallest time, 900 000 ms, and distance, 1000 m, that Android waits between updates to
	 * the listener.
	 */
	private static final long UPDATE_INTERVAL_MS = 15 * 60 * 1000;
	private static final float UPDATE_DISTANCE_M = 1000;

	public Signal onLastGeoLocationChange = new Signal();
	private GeoLocation myLastGeoLocation;
	private int myMonitoringCount = 0;

	private LocationListener myListener = new LocationListener() {
		@Override
		public void onLocationChanged(android.location.Location location) {
			handleFix((float)location.getLatitude(), (float)location.getLongitude());
		}
	};

	public GeoLocationMonitor() {
	}

	/**
	 * Counted: monitoring goes on with the first request and off with the last release.
	 */
	public void requestMonitoring() {
		myMonitoringCount++;
		// Only the first request registers the listener; later ones only raise the count.
		if (myMonitoringCount != 1) return;
		try {
			getManager().requestLocationUpdates(LocationManager.NETWORK_PROVIDER, UPDATE_INTERVAL_MS, UPDATE_DISTANCE_M,
				myListener, Looper.getMainLooper());
		}
		catch (RuntimeException e) {
			D.severe("GeoLocationMonitor, location updates refused: " + e);
		}
	}

	public void releaseMonitoring() {
		// An unmatched release is logged and ignored, so the count never drops below zero.
		if (myMonitoringCount == 0) {
			D.severe("GeoLocationMonitor.releaseMonitoring(), monitoring was not requested");
			return;
		}
		myMonitoringCount--;
		if (myMonitoringCount == 0) getManager().removeUpdates(myListener);
	}

	private LocationManager getManager() {
		return (LocationManager)RsSystemContext.geti().getContext().getSystemService(Context.LOCATION_SERVICE);
	}

	void handleFix(float latitude, float longitude) {
		LocationInfo nearest = null;
		double best = Double.MAX_VALUE;
		for (LocationInfo info : LocationInfoCollection.geti().getAll()) {
			// Infos that are not complete or have no position are skipped.
			EarthPosition p = info.isComplete() ? info.getEarthPosition() : null;
			if (p == null) continue;
			// The longitude difference is scaled by cos(latitude), because a degree of longitude
			// shrinks toward the poles. At latitude 60 it counts as half a degree of latitude.
			// Squared distances are compared, since skipping the square root keeps the order.
			double dx = (p.getLongitude() - longitude) * Math.cos(Math.toRadians(latitude));
			double dy = p.getLatitude() - latitude;
			if (dx * dx + dy * dy < best) {
				best = dx * dx + dy * dy;
				nearest = info;
			}
		}
		// With no candidate, the last geo location stays and no event is sent.
		if (nearest == null) return;
		// The id is normalized, so a "gn:" prefixed id and a bare one compare equal.
		String id = LocationUtil.normalizeId(nearest.getId());
		// The same nearest location as before sends no event.
		if (myLastGeoLocation != null && id.equals(myLastGeoLocation.locationId)) return;
		myLastGeoLocation = new GeoLocation(id);
		onLastGeoLocationChange.dispatch(null);
	}

	public GeoLocation getLastGeoLocation() {
		return myLastGeoLocation;
	}

	public void readJson(JSONObject favoriteLocationsNode) throws JSONException {
		String id = JsonUtil.getAttribute(JsonUtil.getJson(favoriteLocationsNode, "geoLocation"), "locationId");
		// When no id is read, the last geo location is cleared to null.
		myLastGeoLocation = id == null ? null : new GeoLocation(id);
	}

	public void writeJson(JSONObject favoriteLocationsNode) throws JSONException {
		// With no location known, nothing is written, and any existing geoLocation child is left
		// as it was.
		if (myLastGeoLocation == null) return;
		JSONObject node = new JSONObject();
		JsonUtil.setAttribute(node, "locationId", myLastGeoLocation.locationId);
		favoriteLocationsNode.put("geoLocation", node);
	}
}
