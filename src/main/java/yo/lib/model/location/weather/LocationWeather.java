package yo.lib.model.location.weather;

import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;

import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationInfoDelta;

/**
 * Current weather and forecast of a location. Their changes collect in one LocationWeatherDelta
 * that apply() sends through onChange; their load tasks are passed on through onNewTask.
 */
public class LocationWeather {
	public CurrentWeather current;
	public ForecastWeather forecast;
	public Signal onChange = new Signal();
	public Signal onNewTask = new Signal();
	private LocationWeatherDelta myDelta;
	/**
	 * While the location switches, the changes of current and forecast wait for the caller's
	 * apply().
	 */
	private boolean myIsSwitching = false;
	private boolean myIsListeningInfoReady = false;

	private EventListener onCurrentChange = new EventListener() {
		public void onEvent(Event e) {
			requestDelta().current = true;
			if (!myIsSwitching) apply();
		}
	};
	private EventListener onForecastChange = new EventListener() {
		public void onEvent(Event e) {
			requestDelta().forecast = true;
			if (!myIsSwitching) apply();
		}
	};
	private EventListener onTaskLaunch = new EventListener() {
		public void onEvent(Event e) {
			onNewTask.dispatch(e);
		}
	};

	public LocationWeather(Location location) {
		current = new CurrentWeather(location);
		forecast = new ForecastWeather(location);
		current.onChange.add(onCurrentChange);
		current.onNewTask.add(onTaskLaunch);
		forecast.onChange.add(onForecastChange);
		forecast.onNewTask.add(onTaskLaunch);
	}

	public void dispose() {
		current.onChange.remove(onCurrentChange);
		current.onNewTask.remove(onTaskLaunch);
		forecast.onChange.remove(onForecastChange);
		forecast.onNewTask.remove(onTaskLaunch);
		if (myIsListeningInfoReady) {
			LocationInfoCollection.geti().removeEventListener(LocationInfoCollection.LocationInfoReadyEvent.TYPE, forecast.onLocationInfoReady);
		}
		current.dispose();
		forecast.dispose();
	}

	/**
	 * The location now stands for another concrete id. The forecast follows the server's info
	 * about it from now on, as it has an id to ask for.
	 */
	public void onLocationSwitch() {
		if (!myIsListeningInfoReady) {
			myIsListeningInfoReady = true;
			LocationInfoCollection.geti().addEventListener(LocationInfoCollection.LocationInfoReadyEvent.TYPE, forecast.onLocationInfoReady);
		}
		reflectLocation();
	}

	public void onLocationInfoChange(LocationInfoDelta delta) {
		reflectLocation();
	}

	private void reflectLocation() {
		myIsSwitching = true;
		try {
			current.onLocationChange();
			forecast.onLocationChange();
		} finally {
			myIsSwitching = false;
		}
		requestDelta().all = true;
	}

	public synchronized LocationWeatherDelta requestDelta() {
		if (myDelta == null) myDelta = new LocationWeatherDelta();
		return myDelta;
	}

	/**
	 * The pending delta, null when nothing changed.
	 */
	public synchronized LocationWeatherDelta getDelta() {
		return myDelta;
	}

	/**
	 * The delta is cleared before dispatch, so listeners start a new one.
	 */
	public void apply() {
		LocationWeatherDelta delta;
		synchronized (this) {
			delta = myDelta;
			myDelta = null;
		}
		if (delta != null) onChange.dispatch(new DeltaEvent("change", delta));
	}
}
