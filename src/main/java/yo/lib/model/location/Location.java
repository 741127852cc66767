/*
 * Binds a location id, possibly the home alias, to its LocationInfo and LocationWeather, and turns
 * changes from both into LocationDelta events on onChange. Changes collect in one pending delta
 * obtained through requestDelta, and apply dispatches and clears it. Info changes are handled on
 * the thread controller captured at construction, and a null controller marks the location as
 * disposed. setLocationManager has to be called before setLocationId is given the home alias.
 * Otherwise resolution falls back to the default id and the home-change listener is not attached.
 */
package yo.lib.model.location;

import rs.lib.D;
import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.json.JsonUtil;
import rs.lib.thread.IThreadController;
import rs.lib.thread.RsThreadManager;
import rs.lib.util.RsUtil;

import yo.lib.model.location.weather.LocationWeather;
import yo.lib.model.weather.WeatherLoadTask;
import yo.lib.model.weather.WeatherRequest;

public final class Location {
	/**
	 * The alias that resolveId maps to the favorites' home id.
	 */
	public static String ID_HOME = "#home";
	public String name;
	public LocationWeather weather;
	public Signal onChange;
	LocationDelta myDelta;
	String myConcreteId;
	String myLocationId;
	IThreadController myThreadController;
	private FavoriteLocations myLocationManager;
	// Info changes are handled on the location's own thread
	EventListener onInfoChange = new EventListener() {

		@Override
		public void onEvent(Event e) {
			final LocationInfoDelta delta = (LocationInfoDelta)((DeltaEvent)e).delta;
			myThreadController.queueEvent(new Runnable() {

				@Override
				public void run() {
					if (isDisposed()) return;
					// The info flag is true only when the event carried a delta.
					Location.this.requestDelta().info = delta != null;
					// Detaching the weather listener around onLocationInfoChange and weather.apply
					// keeps any weather event they raise from reaching WeatherChangeListener. The
					// weather delta is copied into this location's delta instead, so one location
					// event is dispatched.
					weather.onChange.remove(onWeatherChange);
					weather.onLocationInfoChange(delta);
					Location.this.requestDelta().weather = weather.getDelta();
					weather.apply();
					weather.onChange.add(onWeatherChange);
					apply();
				}
			});
		}
		
	};
	EventListener onWeatherChange = new WeatherChangeListener(this);
	private EventListener onMetarTaskLaunch = new MetarLaunchListener(this);
	EventListener onMetarTaskFinish = new MetarFinishListener(this);
	private EventListener onLocationManagerChange = new HomeLocationListener(this);
	protected boolean myIsListeningHomeChange = false;

	public Location (String name) {
		this.name = name;
		// Captures the constructing thread's controller, which runs all later queued info and home
		// work.
		myThreadController = RsThreadManager.getCurrentThreadController();
		if (myThreadController == null) {
			throw new RuntimeException("threadController is null");
		}
		this.weather = new LocationWeather(this);
		weather.current.metar.onNewTask.add(onMetarTaskLaunch);
		this.onChange = new Signal();
	}
	
	/**
	 * Detaches the info, weather, metar-launch and home listeners, then nulls the thread
	 * controller, after which isDisposed is true and queued runnables return early.
	 */
	public void dispose() {
		if (myConcreteId != null) {
			LocationInfo info = LocationInfoCollection.geti().get(myConcreteId);
			if (info != null) {
				info.onChange.remove(onInfoChange);
				weather.onChange.remove(onWeatherChange);
			}			
		}
		weather.onChange.remove(onWeatherChange);
		weather.current.metar.onNewTask.remove(onMetarTaskLaunch);
		weather.dispose();
		weather = null;
		if (myIsListeningHomeChange) {
			myLocationManager.onChange.remove(onLocationManagerChange);
		}
		myLocationManager = null;
		myThreadController = null;
	}
	
	public synchronized void setLocationManager (FavoriteLocations locationManager) {
		myLocationManager = locationManager;
	}
	
	/**
	 * An unchanged id is a no-op. If the resolved id has no info, or only incomplete info, the
	 * call is logged and ignored, and the old binding stays. Otherwise listeners move from the old
	 * info to the new one, weather is switched, and a change with all set is dispatched. Example:
	 * #home with a manager whose safe home id is null resolves to the normalized default New York
	 * id.
	 */
	public  void setLocationId (String id) {
		if (id == null) {
			throw new RuntimeException("locationId is null");
		}
		if (RsUtil.equal(myLocationId, id)) {
			return;
		}
		String newConcreteId = resolveId(id);
		LocationInfo info = LocationInfoCollection.geti().get(newConcreteId);
		if (info == null) {
			D.severe("Location.setId(), info missing for id=" + newConcreteId + ", skipped");
			return;
		}
		if (!info.isComplete()) {
			D.severe("Location.setId(), info is incomplete, id=" + newConcreteId + ", skipped");
			return;
		}
		if (myConcreteId != null) {
			LocationInfo oldInfo = LocationInfoCollection.geti().get(myConcreteId);
			if (oldInfo != null) {
				oldInfo.onChange.remove(onInfoChange);
				weather.onChange.remove(onWeatherChange);
			}			
		}
		
		myLocationId = id;
		myConcreteId = resolveId(myLocationId);
		if (myConcreteId == null) {
			throw new RuntimeException("Concrete id is null");
		}
		// Must run after myLocationId is assigned, because it compares that field with ID_HOME.
		updateHomeChangeListener();
		weather.onLocationSwitch();
		weather.apply();
		// Added after weather.apply, so whatever that apply dispatches does not reach
		// WeatherChangeListener.
		weather.onChange.add(onWeatherChange);
		info.onChange.add(onInfoChange);
	
		myDelta = requestDelta();
		myDelta.all = true;
		apply();		
	}
	
	public String getLocationId () {
		return myLocationId;
	}
	
	public String getConcreteId () {
		return myConcreteId;
	}

	
	public LocationDelta requestDelta () {
		if (myDelta == null) {
			myDelta = new LocationDelta();
		}
		return myDelta;
	}
	
	/**
	 * Compares the location digest in a finished weather task's JSON with the stored server
	 * digest. When they differ, it starts a forced reload of that location's server info. Failed
	 * or cancelled tasks, and tasks with no digest, are ignored.
	 */
	static void handleMetarInfoInMainThread (WeatherLoadTask task) {
		WeatherRequest taskRequest = task.getRequest();
		if (task.getError() != null || task.isCancelled()) {
			return;
		}
		String digest = JsonUtil.getAttribute(JsonUtil.getJson(task.getJson(), "location/digest"), "value");
		if (digest==null || "".equals(digest)) {
			return;
		}
		String locationId = taskRequest.locationId;
		LocationInfo info = LocationInfoCollection.geti().get(locationId);
		ServerLocationInfo serverInfo = info.getServerInfo();
		if (serverInfo == null) {
			throw new RuntimeException("serverInfo is null");
		}
		boolean needDownload = !serverInfo.getDigest().equals(digest);
		
		if (!needDownload) return;
		ServerLocationInfoRequest request = new ServerLocationInfoRequest(locationId);
		request.setForceUpdate(true);
		new ServerLocationInfoLoadTask(request).start();
	}
	

	/**
	 * The pending delta is cleared before dispatching, so a listener that calls requestDelta
	 * starts a new delta instead of changing the one being sent.
	 */
	final void apply () {
		if (myDelta!=null) {
			DeltaEvent eventMessage = new DeltaEvent("change", myDelta);
		    myDelta = null;
		    onChange.dispatch(eventMessage);
		}
	}

	/**
	 * Subscribes to the favorites manager only while the id is the home alias, and unsubscribes
	 * when it stops being one. The flag prevents a double add or remove.
	 */
	private void updateHomeChangeListener() {
		boolean isListeningHome = ID_HOME.equals(myLocationId);
		if (isListeningHome && myLocationManager == null) {
			D.severeStackTrace("myLocationManager is null");
			return;
		}
		if (myIsListeningHomeChange != isListeningHome) {
			myIsListeningHomeChange = isListeningHome;
			if (isListeningHome) {
				myLocationManager.onChange.add(onLocationManagerChange);
			} else {
				myLocationManager.onChange.remove(onLocationManagerChange);
			}
		}
		
	}
	
	public LocationInfo getInfo () {
		return LocationInfoCollection.geti().get(myConcreteId);
	}

	public IThreadController getThreadController() {
		return myThreadController;
	}

	public boolean isDisposed() {
		return myThreadController == null;
	}

	/**
	 * Example: #home with a manager that returns null becomes getDefaultId and is then normalized.
	 * Any other id is only normalized, and null stays null.
	 */
	public String resolveId (String id) {
		if (id == null) return null;
		if (ID_HOME.equals(id)) {
			if (myLocationManager != null) {
				id = myLocationManager.getSafeHomeId();
			} else {
				D.severe("FavoriteLocations, myLocationManager missing, default id returned");
			}
			if (id == null) {
				id = LocationInfoCollection.getDefaultId();
			}
		}
		return LocationUtil.normalizeId(id);
	}
}
