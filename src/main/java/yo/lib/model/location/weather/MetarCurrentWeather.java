/*
 * Keeps one location's current-weather model in step with the "current" request node held by
 * WeatherManager. The constructor subscribes two listeners to the manager's new-task and
 * weather-received signals, and dispose removes them. Matching events are passed on through
 * onNewTask and onChange. updateData reads either the debug JSON or the manager's node into
 * myWeather. After a location change, the station ICAO from the server reply is copied back into
 * LocationInfo on the main thread.
 */
package yo.lib.model.location.weather;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rs.lib.D;
import rs.lib.RsSystemContext;
import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.json.JsonUtil;
import rs.lib.task.NewTaskEvent;
import rs.lib.util.RsUtil;

import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.weather.RequestNodeAccess;
import yo.lib.model.weather.WeatherLoadTask;
import yo.lib.model.weather.WeatherManager;
import yo.lib.model.weather.WeatherManagerEvent;
import yo.lib.model.weather.WeatherRequest;
import yo.lib.model.weather.WeatherRequestAutoUpdater;
import yo.lib.model.weather.model.Weather;

public class MetarCurrentWeather {
	/**
	 * Dispatched only after updateData has refreshed myWeather, so listeners always read the new
	 * values.
	 */
	public Signal onChange;
	public Signal onNewTask;
	
	private Weather myWeather;
	/**
	 * Its request is rebuilt by onLocationChange and setRequestParams, so it follows the current
	 * concrete id and params.
	 */
	WeatherRequestAutoUpdater myAutoUpdater;

	/**
	 * Location request params
	 */
	private Map myRequestParams;
	/**
	 * Prebuilt debug json 
	 */
	public JSONObject myDebugJson;

	Location myLocation;
	
	public MetarCurrentWeather(Location location) {
		myLocation = location;
		myWeather = new Weather();
		myAutoUpdater = new WeatherRequestAutoUpdater();
		// For a location named "Paris" the updater is named "current/Paris".
		myAutoUpdater.name = "current/" + myLocation.name;
		myRequestParams = new HashMap();
		WeatherManager manager = WeatherManager.geti();
		// The listener fields are declared further down but are set by their initializers before
		// this constructor body runs, so non-null objects are registered here.
		manager.onNewTask.add(onLoadTaskLaunch);
		manager.onWeatherReceived.add(onWeatherChange);
		onChange = new Signal();
		onNewTask = new Signal();
	}
	/**
	 * The manager is a singleton that outlives this object, so both listeners must be removed
	 * here, or they keep firing for a disposed location.
	 */
	public void dispose() {
		WeatherManager manager = WeatherManager.geti();
		manager.onNewTask.remove(onLoadTaskLaunch);
		manager.onWeatherReceived.remove(onWeatherChange);
		// The updater is disposed later on the main thread controller's thread, not inside this
		// call.
		RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {

			public void run() {
				myAutoUpdater.dispose();
			}
			
		});
	}
	
	/**
	 * The updater gets the new request first and the cached node for the new id is read next. The
	 * id is captured now, so the posted ICAO check uses the id from the moment of the change.
	 */
	public void onLocationChange() {
		myAutoUpdater.setRequest(createLoadRequest());
		updateData();
		final String concreteId = myLocation.getConcreteId();
		RsSystemContext.geti().getHandler().post(new Runnable() {
		
			public void run() {
				handleIcaoChangeInMainThread(concreteId);
			
			}
		});
	}
	
	/**
	 * The request is rebuilt on each call, so it always carries the current id, params and ICAO.
	 * Only the forceLoad call is posted to the handler.
	 */
	public void reload(boolean forceUpdate) {
		final WeatherRequest request = createLoadRequest();
		request.setForceUpdate(forceUpdate);
		RsSystemContext.geti().getHandler().post(new Runnable() {
		
			public void run() {
				myAutoUpdater.forceLoad(request);
			}
		});
	}
	
	/**
	 * The ICAO is put after putAll, so it overrides any "icao" key in myRequestParams. For
	 * example, params {"lang":"en"} with a resolved ICAO give {"lang":"en","icao":<resolved>}.
	 * Without LocationInfo or a resolved ICAO, the key comes only from myRequestParams.
	 */
	private WeatherRequest createLoadRequest() {
		String concreteId = getConcreteId();
		WeatherRequest request = new WeatherRequest(concreteId, "current");
		// Each request gets its own map, so later edits to a request do not change
		// myRequestParams.
		request.params = new HashMap();
		request.params.putAll(myRequestParams);
		LocationInfo info = LocationInfoCollection.geti().get(concreteId);
		if (info != null) {
			String icao = info.getResolvedIcao();
			if (icao != null) {
				request.params.put("icao", icao);
			}
		}
		return request;
	}
	
	/**
	 * Handles the launch of a weather load task
	 */
	public EventListener onLoadTaskLaunch = new EventListener() {

		public void onEvent(Event e) {
			if (myLocation == null) return;

			NewTaskEvent event = (NewTaskEvent)e;
			final WeatherLoadTask task = (WeatherLoadTask)event.getTask();
			WeatherRequest r = task.getRequest();
			String locationId = r.locationId;
			String requestId = r.requestId;
			// check if the request is for this location
			boolean isMyRequest = RsUtil.equal(locationId, getConcreteId()) && RsUtil.equal(requestId, "current");
			if (isMyRequest) {
				// The manager reports the task on its own thread, and listeners get it on the
				// location's thread controller.
				myLocation.getThreadController().queueEvent(new Runnable() {

					public void run() {
						onNewTask.dispatch(new NewTaskEvent(task));
						
					}
				});
			}
		}
		
	};
	
	/**
	 * Called when location info becomes available
	 */
	public void onLocationInfoReady() {
		updateData();
	}
	
	final void updateData() {
		// When debug JSON is set it takes precedence, and the manager's node is not read at all.
		JSONObject requestNode = myDebugJson;
		if(requestNode == null) {
			// This only serializes with other code that locks the same WeatherManager instance.
			synchronized (WeatherManager.geti()) {
				requestNode = WeatherManager.geti().getRequestNode(getConcreteId(), "current", false);
			}
		}
		// A failed first load leaves only the error and the download time: no weather yet.
		if (requestNode != null && RequestNodeAccess.isEmpty(requestNode)) requestNode = null;
		// A null node is passed on, so the model reflects "no weather" rather than keeping stale
		// values.
		myWeather.reflectJson(requestNode);
		myWeather.apply();
	}

	/**
	 * Passing null makes updateData go back to the manager's node.
	 */
	public void setDebugJson(JSONObject json) {
		myDebugJson = json;
		updateData();
	}
	
	/**
	 * Note that the method is called in main thread
	 * @param concreteId
	 */
	final void handleIcaoChangeInMainThread(String concreteId) {
		if (myLocation == null || D.NO_WEATHER_AUTO_UPDATE) return;
		JSONObject requestNode = WeatherManager.geti().getRequestNode(concreteId, "current", false);
		if (requestNode == null) return;
		JSONObject stationNode = JsonUtil.getJson(requestNode, "station");
		if (stationNode == null) return;
		String icao = JsonUtil.getAttribute(stationNode, "icao_id");
		if (icao == null) return;
		LocationInfo info = LocationInfoCollection.geti().get(concreteId);
		if (info == null) {
			D.severe("checkIcaoChange(), myLocation.info missing");
			return;
		}
		String prevIcao = info.getServerInfo().getIcao();
		// A missing previous ICAO counts as a change. info.apply() runs only when the value really
		// differs.
		boolean isChanged = prevIcao == null || !prevIcao.equals(icao);
		if (isChanged) {
			info.getServerInfo().setIcao(icao);
			info.apply();
		}
	}
	
	private EventListener onWeatherChange = new EventListener() {

		public void onEvent(Event e) {
			WeatherManagerEvent event = (WeatherManagerEvent)e;
			// The ids are copied before posting because the runnable runs later.
			final String locationId = event.getLocationId();
			final String requestId = event.getRequestId();
			RsSystemContext.geti().getHandler().post(new Runnable() {
			
				public void run() {
					// The id comparison runs inside the posted runnable. It therefore uses the
					// location's concrete id at the time the runnable runs, not at the time the
					// event was received.
					// A cache load carries no ids and concerns every location.
					boolean isMyRequest = (locationId == null || RsUtil.equal(locationId, getConcreteId()))
						&& (requestId == null || RsUtil.equal(requestId, "current"));
					if (isMyRequest) {
						updateData();
						// The change event carries a fresh placeholder Object as its payload.
						DeltaEvent event = new DeltaEvent("change", new Object());
						onChange.dispatch(event);
					}
					
				}
			});
		}
		
	};
	
	
	public Weather getWeather() {
		return myWeather;
	}
	
	public Date getUpdateTime() {
		return myWeather.updateTime.value;
	}
	
	/**
	 * The id is read from the location on every call, so checks follow later location changes.
	 */
	final String getConcreteId() {
		return myLocation.getConcreteId();
	}
	
	public WeatherRequestAutoUpdater getAutoUpdater() {
		return myAutoUpdater;
	}
	
	public String toString() {
		return myWeather.toString();
	}
	
	

	/**
	 * The map reference is stored, not copied. The updater's request is rebuilt at once, but
	 * myWeather is not reloaded here.
	 */
	public void setRequestParams(Map requestParams) {
		myRequestParams = requestParams;
		myAutoUpdater.setRequest(createLoadRequest());
	}
}
