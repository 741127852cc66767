/*
 * Keeps the ordered list of favorite location ids along with a selected id, a user home id and a
 * geolocation flag, and reports changes through onChange. Mutators record what changed in one
 * pending FavoriteLocationsDelta. apply() hands that delta to listeners on the main thread and
 * clears it. resolveId turns the home alias into a concrete id. readJson sets the geolocation flag
 * without touching monitoring, and start() then makes monitoring match the flag.
 */
package yo.lib.model.location;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.D;
import rs.lib.RsSystemContext;
import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.json.JsonUtil;
import rs.lib.thread.IThreadController;

import yo.lib.model.location.geo.GeoLocation;
import yo.lib.model.location.geo.GeoLocationMonitor;

public class FavoriteLocations {
	public Signal onChange;
	private ArrayList myIds;
	private String mySelectedId;
	private String myHomeId;
	boolean myIsGeoLocationEnabled = false;
	private boolean myIsMonitoringGeoLocation = false;
	private GeoLocationMonitor myGeoLocationMonitor;
	/**
	 * Pending changes not yet dispatched; null when nothing is pending.
	 */
	private FavoriteLocationsDelta myDelta;

	public FavoriteLocations(GeoLocationMonitor geoLocationMonitor) {
		myGeoLocationMonitor = geoLocationMonitor;
		myIds = new ArrayList();
		onChange = new Signal();
	}

	public void start() {
		updateGeoLocationMonitoring();
	}

	private void updateGeoLocationMonitoring() {
		boolean value = myIsGeoLocationEnabled;
		// Compares against what is already active, so each enable asks the monitor once and each
		// disable releases once.
		if(myIsMonitoringGeoLocation == value) return;
		myIsMonitoringGeoLocation = value;
		if(!value) {
			myGeoLocationMonitor.onLastGeoLocationChange.remove(onLastGeoLocationChange);
			myGeoLocationMonitor.releaseMonitoring();
		}
		else {
			myGeoLocationMonitor.onLastGeoLocationChange.add(onLastGeoLocationChange);
			myGeoLocationMonitor.requestMonitoring();
		}
	}

	public synchronized ArrayList getIds() {
		return myIds;
	}

	public synchronized void clear() {
		// Replaces the list rather than emptying it, so a list obtained earlier from getIds keeps
		// its old contents.
		myIds = new ArrayList();
		invalidate();
	}

	public synchronized void add(String id) {
		myIds.add(id);
		invalidate();
	}

	public synchronized void addAt(String id, int index) {
		myIds.add(index, id);
		invalidate();
	}

	public synchronized void remove(String id) {
		// An unknown id is logged and ignored, and no change is recorded.
		int index = myIds.indexOf(id);
		if(index == -1) {
			D.severe("FavoriteLocations, index not found, id=" + id);
			return;
		}
		myIds.remove(index);
		invalidate();
	}

	public synchronized String getSelectedId() {
		return mySelectedId;
	}

	public synchronized void setSelectedId(String value) {
		if(mySelectedId == value) return;
		mySelectedId = value;
		FavoriteLocationsDelta delta = requestDelta();
		delta.selection = true;
	}

	public synchronized void readJson(JSONObject o) throws JSONException {
		if(o == null) return;
		// Home and selection are reset first, so keys missing from the JSON leave them null.
		myHomeId = null;
		mySelectedId = null;
		myIsGeoLocationEnabled = JsonUtil.getBoolean(o, "geoLocationEnabled", false);
		myIds = new ArrayList();
		JSONArray a = JsonUtil.toArray(o.get("location"));
		for(int i = 0; i < a.length(); i++) {
			JSONObject jo = a.getJSONObject(i);
			String id = JsonUtil.getAttribute(jo, "id");
			// Stored ids are normalized the same way resolveId normalizes ids other than the home
			// alias.
			id = LocationUtil.normalizeId(id);
			myIds.add(id);
		}
		String homeId = JsonUtil.getAttribute(o, "homeLocationId");
		if(homeId != null) {
			// Home is kept only if LocationInfoCollection knows it; going through setUserHomeId
			// also flags home in the delta.
			if(LocationInfoCollection.geti().get(homeId) != null) setUserHomeId(homeId); else D.severe("home not found in LocationInfoCollection, homeId=" + homeId);
		}
		String selectedId = JsonUtil.getAttribute(o, "selectedId");
		if(selectedId != null) {
			String concreteSelectedId = resolveId(selectedId);
			// The selection is checked in its resolved form but saved unresolved, so a stored home
			// alias keeps following home.
			if(LocationInfoCollection.geti().get(concreteSelectedId) != null) mySelectedId = selectedId;
			else D.severe("selectedId not found in LocationInfoCollection, concreteSelectedId=" + concreteSelectedId);
		}
		
		myDelta = requestDelta();
		myDelta.all = true;
	}

	public synchronized void writeJson(JSONObject o) throws JSONException {
		JsonUtil.setAttribute(o, "geoLocationEnabled", myIsGeoLocationEnabled);
		JsonUtil.setAttribute(o, "homeLocationId", myHomeId);
		JsonUtil.setAttribute(o, "selectedId", mySelectedId);
		JSONArray a = new JSONArray();
		o.put("location", a);
		for(int i = 0; i < myIds.size(); i++) {
			String id = (String)myIds.get(i);
			// Ids unknown to LocationInfoCollection are logged and left out of the saved list,
			// while home and selected ids are written as they are.
			if(LocationInfoCollection.geti().get(id) == null) {
				D.severe("FavoriteLocations.write(), LocationInfo missing, id=" + id);
				continue;
			}
			JSONObject jo = new JSONObject();
			JsonUtil.setAttribute(jo, "id", id);
			a.put(jo);
		}
	}

	public synchronized String resolveId(String id) {
		if(id == null) return null;
		// The home alias resolves in this order: the last geolocation's id when geolocation is on
		// and known, then the user home id, then the first favorite.
		if(Location.ID_HOME.equals(id)) {
			if(myIsGeoLocationEnabled) {
				GeoLocation loc = myGeoLocationMonitor.getLastGeoLocation();
				if(loc != null) {
					String locId = loc.locationId;
					if(locId != null) return locId;
				}
			}
			if(myHomeId != null) return myHomeId;
			// Fallback location when no favorites are known
			if(myIds.size() == 0) return LocationConstants.ID_NEW_YORK;
			return (String)myIds.get(0);
		}
		// Other ids are only normalized; resolveId(null) returns null, not the home fallback.
		id = LocationUtil.normalizeId(id);
		return id;
	}

	public synchronized String getSafeHomeId() {
		return resolveId(Location.ID_HOME);
	}

	public synchronized String getUserHomeId() {
		return myHomeId;
	}

	public synchronized void setUserHomeId(String value) {
		if(myHomeId == value) return;
		myHomeId = value;
		FavoriteLocationsDelta delta = requestDelta();
		delta.home = true;
	}

	public synchronized String getLastGeoLocationId() {
		GeoLocation loc = myGeoLocationMonitor.getLastGeoLocation();
		if(loc != null) return loc.locationId;
		return null;
	}

	public synchronized void setGeoLocationEnabled(boolean value) {
		if(myIsGeoLocationEnabled == value) return;
		myIsGeoLocationEnabled = value;
		FavoriteLocationsDelta delta = requestDelta();
		// Toggling geolocation changes what home resolves to, so home is flagged before monitoring
		// is started or stopped to match.
		delta.home = true;
		updateGeoLocationMonitoring();
	}

	public synchronized boolean isGeoLocationEnabled() {
		return myIsGeoLocationEnabled;
	}

	public synchronized boolean apply() {
		IThreadController threadController = RsSystemContext.geti().mainThreadController;
		// Returns false when nothing is pending, so callers can tell whether listeners were
		// notified.
		if(myDelta == null) return false;
		final DeltaEvent event = new DeltaEvent("change", myDelta);
		// Cleared before dispatch, so changes made by listeners collect in a fresh delta for a
		// later apply().
		myDelta = null;
		// On the main thread, listeners run at once; from any other thread, such as the
		// geolocation monitor's, the event is queued to the main thread.
		if(Thread.currentThread() == threadController.getThread()) {
			onChange.dispatch(event);
		}
		else {
			threadController.queueEvent(new Runnable() {
				public void run() {
					onChange.dispatch(event);
				}
			});
		}
		return true;
	}
	
	public synchronized FavoriteLocationsDelta requestDelta() {
		if(myDelta == null) {
			myDelta = new FavoriteLocationsDelta();
			// invalidate re-enters requestDelta, which now returns the new delta, so every fresh
			// delta starts with all set to true, even for a selection-only change.
			invalidate();
		}
		return myDelta;
	}
	
	public synchronized void invalidate() {
		requestDelta().all = true;
	}
	
	public synchronized boolean have(String id) {
		return myIds.indexOf(id) != -1;
	}

	public synchronized int indexOf(String id) {
		return myIds.indexOf(id);
	}

	/**
	 * Runs on the monitor's thread and calls apply() at once, so any pending changes are sent
	 * along with it. The lock keeps the main thread's apply() from sending the delta in between.
	 */
	private EventListener onLastGeoLocationChange = new EventListener() {
		public void onEvent(Event event) {
			synchronized(FavoriteLocations.this) {
				FavoriteLocationsDelta delta = requestDelta();
				delta.lastGeoLocation = true;
				// Home is flagged only when geolocation is on, because resolveId ignores the
				// geolocation otherwise.
				if(myIsGeoLocationEnabled) {
					delta.home = true;
				}
				apply();
			}
		}
	};
}
