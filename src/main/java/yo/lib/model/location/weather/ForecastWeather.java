/*
 * Holds the forecast for one location. It reads the manager's "forecast" JSON into a chain of
 * ForecastPoint intervals, indexes them by hour, and answers point, weather and interpolated
 * temperature lookups for a GMT time. WeatherManager events for new load tasks and received
 * weather are filtered by the location's concrete id and the "forecast" request id, then handled
 * on the main thread. There a received result triggers updateData and then an onChange dispatch.
 * updateData clears the previous state, parses the node, builds the hour grid and re-arms the
 * expiration timer; requests from createLoadRequest go to the auto-updater or are started by
 * reload, and dispose unhooks the manager listeners and timer.
 */
package yo.lib.model.location.weather;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import rs.lib.task.NewTaskEvent;
import rs.lib.time.DateRange;
import rs.lib.time.TimeUtil;
import rs.lib.util.RsUtil;
import rs.lib.util.Timer;

import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.weather.WeatherLoadTask;
import yo.lib.model.weather.WeatherManager;
import yo.lib.model.weather.WeatherManagerEvent;
import yo.lib.model.weather.WeatherRequest;
import yo.lib.model.weather.WeatherRequestAutoUpdater;
import yo.lib.model.weather.WeatherUtil;
import yo.lib.model.weather.model.Precipitation;
import yo.lib.model.weather.model.Weather;
import yo.lib.model.yodata.YoNumber;

public final class ForecastWeather {
	
	/**
	 * Registers both listeners on the shared WeatherManager singleton, so the instance stays
	 * reachable from it until dispose removes them. The timer made here is single-shot with a
	 * one-second delay; updateExpired resets the delay before each start.
	 */
	public ForecastWeather(Location location) {
		myLocation = location;
		forecastPoints = new ArrayList();
		myForecastPointCache = new ArrayList();
		myAutoUpdater = new WeatherRequestAutoUpdater();
		myAutoUpdater.name = "forecast/" + myLocation.name;
		myRequestParams = new HashMap();
		WeatherManager.geti().onNewTask.add(onLoadTaskLaunch);
		WeatherManager.geti().onWeatherReceived.add(onWeatherReceived);
		myExpirationTimer = new Timer(1000L, 1);
		myExpirationTimer.onTick.add(tickExpired);
		onChange = new Signal();
		onNewTask = new Signal();
	}
	
	/**
	 * Copied into every request built by createLoadRequest; replacing it with setRequestParams
	 * affects only requests built afterwards, not the one the auto-updater already holds.
	 */
	private Map myRequestParams;
	
	Location myLocation;

	/**
	 * Rebuilt as a new list on every updateData, in interval order, each point linked to the
	 * following one through next and end.
	 */
	public ArrayList<ForecastPoint> forecastPoints;

	private Date myFinishTime;
	
	private Object myData = null;

	private Date myUpdateTime;

	private String myUserPageUrl;

	private String myResponseProviderId;

	private String myProviderId;
	
	/**
	 * Pool of ForecastPoint objects reused across updates; entries below myForecastPointCacheTail
	 * are the current forecastPoints, so points handed out earlier are overwritten by the next
	 * update.
	 */
	public ArrayList myForecastPointCache;
	
	public int myForecastPointCacheTail = 0;

	/**
	 * Non-null value indicates error case.
	 */
	public String error;
	
	/**
	 * One entry per whole hour from the first point's start hour, each a Long index into
	 * forecastPoints for the point covering that hour.
	 */
	private List myHourGrid;

	/**
	 * Spans the first point's start to the last point's end; null when no points were parsed or a
	 * boundary was missing, which makes every lookup return -1 or null.
	 */
	private DateRange myTimeRange;
	
	private boolean myIsAutoUpdate = false;
	
	WeatherRequestAutoUpdater myAutoUpdater;
	
	private boolean myIsExpired = false;
	
	/**
	 * Listeners and fields are cleared on the calling thread, while the auto-updater is disposed
	 * through the main thread queue, so queued work that checks myAutoUpdater for null sees it
	 * either live or gone.
	 */
	public void dispose() {
		WeatherManager.geti().onNewTask.remove(onLoadTaskLaunch);
		WeatherManager.geti().onWeatherReceived.remove(onWeatherReceived);
		myExpirationTimer.onTick.remove(tickExpired);
		myExpirationTimer.stop();
		myExpirationTimer = null;
		forecastPoints = null;
		myForecastPointCache = null;
		myRequestParams = null;

		RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
			@Override
			public void run() {
				if (myAutoUpdater != null) {
					myAutoUpdater.dispose();
					myAutoUpdater = null;
				}
			}
		});

	}

	/**
	 * The request captures the concrete id when created, so it is rebuilt for the new location
	 * before the data is reloaded.
	 */
	public void onLocationChange() {
		myAutoUpdater.setRequest(this.createLoadRequest());
		this.updateData();
	}
	

	/**
	 * A ready location info can change what findProviderId returns, so the auto-updater's request
	 * is rebuilt with the current provider.
	 */
	public EventListener onLocationInfoReady = new EventListener() {
		@Override
		public void onEvent(Event event) {
			if (event instanceof LocationInfoCollection.LocationInfoReadyEvent) {
				if (myLocation == null) {
					D.debugBreak();
					return;
				}
				myAutoUpdater.setRequest(ForecastWeather.this.createLoadRequest());
			}
		}
	};

	private EventListener onLoadTaskLaunch = new EventListener() {
		@Override
		public void onEvent(Event event) {
			if (!(event instanceof NewTaskEvent)) {
				return;
			}
			
			NewTaskEvent newTaskEvent = (NewTaskEvent)event;
			
			// The cast assumes every task the manager announces here is a WeatherLoadTask.
			final WeatherLoadTask task = (WeatherLoadTask)newTaskEvent.task;
			final String concreteId = task.getRequest().locationId;
			final String requestId = task.getRequest().requestId;
			
			// The id comparison runs later on the main thread, against the concrete id current at
			// that moment rather than when the task was announced.
			Runnable handleNewTaskCallback = new Runnable() {
				@Override
				public void run() {
					String locationId = getConcreteId();
					boolean isOurLocation = concreteId.equals(locationId);
					boolean isForecastWeatherRequestId = requestId.equals("forecast");
					if (!isOurLocation || !isForecastWeatherRequestId) {
						return;
					}
					NewTaskEvent e = new NewTaskEvent(task);
					onNewTask.dispatch(e);
				}
			};
			
			// Under internal tests the check runs synchronously, so the dispatch happens before
			// this listener returns.
			if (D.isInternalTest) {
				handleNewTaskCallback.run();
			} else {
				RsSystemContext.geti().mainThreadController.queueEvent(handleNewTaskCallback);
			}
			
		}
	};

	
	private EventListener onWeatherReceived = new EventListener() {
		@Override
		public void onEvent(Event event) {
			WeatherManagerEvent we = (WeatherManagerEvent)event;
			final String locationId = we.getLocationId();
			final String requestId = we.getRequestId();
			Runnable handleCallback = new Runnable() {
				@Override
				public void run () {
					// Disposed before this ran
					if (myForecastPointCache == null) return;
					String concreteId = getConcreteId();
					// A cache load carries no ids and concerns every location.
					boolean isOurLocation = locationId == null || locationId.equals(concreteId);
					boolean isForecastWeatherRequestId = requestId == null || requestId.equals("forecast");
					if (!isOurLocation || !isForecastWeatherRequestId) {
						return;
					}
					// updateData runs before the dispatch so onChange listeners read the new
					// points.
					updateData();
					DeltaEvent e = new DeltaEvent("change", new Object());
					onChange.dispatch(e);
				}
			};
			RsSystemContext.geti().mainThreadController.queueEvent(handleCallback);
		}
	};
	
	/**
	 * Throws rather than build a request without a location id. The params are copied into a fresh
	 * map so the request keeps its own entries, and providerId stays at the request's default when
	 * findProviderId returns null.
	 */
	public WeatherRequest createLoadRequest() {		
		String id = getConcreteId();
		if (id == null) {
			throw new RuntimeException("id is null");
		}
		WeatherRequest request = new WeatherRequest(id, "forecast");
		request.params = new HashMap();
		request.params.putAll(this.myRequestParams);
		
		String providerId = findProviderId();
		if (providerId != null) {
			request.providerId = providerId;
		}
		return request;
	}
	
	/**
	 * The request is built on the calling thread, but the loading check and start run on the
	 * handler's thread; if a forecast load for this id is already running, nothing starts, even
	 * with forceUpdate true.
	 */
	public void reload(boolean forceUpdate) {
		final WeatherRequest request =  createLoadRequest();
		request.setForceUpdate(forceUpdate);
		Runnable task = new Runnable() {
			@Override
			public void run() {
				if (!WeatherManager.geti().isLoading(getConcreteId(), "forecast")) {
					new WeatherLoadTask(request).start();
				}
			}
		};
		RsSystemContext.geti().getHandler().post(task);
	}

	
	private Timer myExpirationTimer;

	private static final long EXPIRATION_AGE_SEC = 60 * 60 * 14; // 14 hours
	
	
	private EventListener tickExpired = new EventListener() {
		
		@Override
		public void onEvent(Event event) {
			setExpired(true);
		}
	};


	public Signal onChange;

	public Signal onNewTask;
	
	/**
	 * Clears the flag and stops the timer first so a stale tick cannot fire, then arms it for the
	 * remaining lifetime. Example: updated 10 hours ago gives deltaSec 36000, wentExpiredSec 50400
	 * - 36000 = 14400 and a delay of 14401000 ms; updated 15 hours ago gives a negative remainder
	 * and expires at once.
	 */
	private void updateExpired() {
		
		setExpired(false);
		myExpirationTimer.stop();
		

		Date updateTime = getUpdateTime();
		if (updateTime == null) return;
		// in seconds. Just in case prefer truncate to round up.
		float deltaFloatSec = (TimeUtil.createGmt().getTime() - updateTime.getTime()) / 1000f;
		long deltaSec = (long)deltaFloatSec;
		
		// An update time in the future leaves the forecast unexpired with no timer running.
		if (deltaSec < 0) {
			return;
		}
		
		long wentExpiredSec = EXPIRATION_AGE_SEC - deltaSec;
		
		if (wentExpiredSec < 0) {
			setExpired(true);
			return;
		}
		long wentExpiredMs = wentExpiredSec * 1000;
		// The extra second makes the tick land just past the 14-hour mark.
		myExpirationTimer.setDelay(wentExpiredMs + 1000L);
		myExpirationTimer.setRepeatCount(1);
		myExpirationTimer.start();
	}
	
	/**
	 * Dispatches onChange only when the value changes, so repeated calls with the same value are
	 * silent.
	 */
	public void setExpired(boolean value) {
		if (myIsExpired == value) return;
		myIsExpired = value; 
		DeltaEvent e = new DeltaEvent("change", new Object());
		onChange.dispatch(e);
	}
	
	public boolean isExpired() {
		return myIsExpired;
	}

	/**
	 * Calls that don't change the flag are ignored; the updater is started or stopped on the main
	 * thread and skipped if dispose already cleared it.
	 */
	public void setAutoUpdate(final boolean on) {
		if (myIsAutoUpdate == on) return;
		myIsAutoUpdate = on;
		Runnable worker = new Runnable() {
			public void run() {
				if (myAutoUpdater != null) {
					myAutoUpdater.run(on);
				}
			}
		};
		RsSystemContext.geti().mainThreadController.queueEvent(worker);
	}

	/**
	 * Synchronized with the lookup methods so readers never see a half-cleared state. All derived
	 * state is reset first, so a missing id or node leaves an empty forecast with no time range;
	 * resetting the cache tail makes parsing reuse pooled points from index 0.
	 */
	final synchronized void updateData() {
		error = null;
		myTimeRange = null;
		myHourGrid = null;
		myData = null;
		myFinishTime = null;
		forecastPoints = new ArrayList();
		
		myForecastPointCacheTail = 0;
		
		String id = getConcreteId();
		if (id == null) {
			return;
		}
		JSONObject forecastNode = null;
		
		// A node given through setDebugJson replaces the manager's node entirely.
		if (myDebugJson != null) {
			forecastNode = myDebugJson;
			readForecastNode(forecastNode);
		} else {
		
			// The manager is locked while its node is read, so the JSON is not replaced during
			// parsing.
			synchronized (WeatherManager.geti()) {
				
				forecastNode = WeatherManager.geti().getRequestNode(getConcreteId(), "forecast", false);
				if (forecastNode == null) return;
				
				readForecastNode(forecastNode);
			}
		}
		
		// Reached only when a node was parsed; expiration is recomputed from the new update time.
		if (forecastNode != null) {
			buildHourGrid();
			
			updateExpired();
		}
	}


	/**
	 * Provider, link and updateTime are read unconditionally, while error and intervals are
	 * optional. Intervals with an unknown attribute are skipped; each kept point ends at the next
	 * kept point's start, and the last one's end is the finish attribute of the last interval node
	 * read.
	 */
	private void readForecastNode(JSONObject forecastNode) {
		JSONObject errorNode = JsonUtil.getJson(forecastNode, "error", false);
		if (errorNode != null) {
			error = JsonUtil.getAttribute(errorNode, "id");
		}
		
		JSONObject providerNode = JsonUtil.getJson(forecastNode, "provider");
		myResponseProviderId = JsonUtil.getAttribute(providerNode, "id");
		
		JSONObject linkNode = JsonUtil.getJson(forecastNode, "link");
		myUserPageUrl = JsonUtil.getAttribute(linkNode, "url");
		
		JSONObject updateTimeNode = JsonUtil.getJson(forecastNode, "updateTime");
		String updateTimeStr = JsonUtil.getAttribute(updateTimeNode, "value");
		myUpdateTime = TimeUtil.parseIsoDateAndTime(updateTimeStr);
		
		JSONObject intervalsNode = JsonUtil.getJson(forecastNode, "intervals", false);
		JSONArray intervalArr = JsonUtil.getArray(intervalsNode, "interval", false);
		if (intervalArr == null) return;
		
		ForecastPoint prevForecastPoint = null;
		JSONObject intervalNode = null;
		
		boolean first = true;
		int intervalCount = intervalArr.length();
		
		// A non-object entry stops the loop, keeping the points parsed so far.
		for(int i = 0; i < intervalCount; i++) {
			try {
				intervalNode = (JSONObject)intervalArr.get(i);
			}
			catch (JSONException err) {
				D.severe(err);
				break;
			}
			String unknownStr = JsonUtil.getAttribute(intervalNode, "unknown");
			
			if (unknownStr != null) continue;
			
			ForecastPoint forecastPoint = requestForecastPointFromNode(intervalNode);
			
			if (prevForecastPoint != null) {
				prevForecastPoint.end = forecastPoint.start;
				prevForecastPoint.next = forecastPoint;
				if (first) first = false;
			}
			forecastPoints.add(forecastPoint);
			prevForecastPoint = forecastPoint;
		}

		
		if (prevForecastPoint != null) {
			prevForecastPoint.end = TimeUtil.parseIsoDateAndTime(JsonUtil.getAttribute(intervalNode, "finish"));
			ForecastPoint firstForecastPoint = forecastPoints.get(0);
			// Without both boundaries no time range is set, so buildHourGrid and all lookups treat
			// the forecast as empty even though forecastPoints is filled.
			if (firstForecastPoint.start == null || prevForecastPoint.end == null) {
				D.severe("ForecastWeather.updateData(), start or end time is missing");
				return;
			}
			myTimeRange = new DateRange(firstForecastPoint.start, prevForecastPoint.end);
			myFinishTime = TimeUtil.parseIsoDateAndTime(JsonUtil.getAttribute(intervalsNode, "finish"));
		}
	}

	/**
	 * next is cleared because a pooled point may still link into the previous update. When the
	 * node gives a precipitation amount, the rate is stored and, only if no intensity was given,
	 * an intensity is derived from it; apply runs after these edits.
	 */
	private ForecastPoint requestForecastPointFromNode(JSONObject intervalNode) {
		ForecastPoint result = requestForecastPoint();
		result.start = TimeUtil.parseIsoDateAndTime(JsonUtil.getAttribute(intervalNode, "start"));
		result.next = null;
		
		result.getWeather().reflectJson(intervalNode);
		
		JSONObject precipitationNode = JsonUtil.getJson(intervalNode, "sky/precipitation", false);
		if (precipitationNode != null) {
			Precipitation precipitation = result.getWeather().sky.precipitation;
			JSONObject amountNode = JsonUtil.getJson(precipitationNode, "amount");
			if (amountNode != null && JsonUtil.getAttribute(amountNode, "value") != null) {
				float rate = JsonUtil.getFloat(amountNode, "value");
				if (!Float.isNaN(rate)) {
					if (precipitation.intensity == null) {
						precipitation.intensity = WeatherUtil.mapRainRateToIntensity(rate);
					}
					
					precipitation.rate = rate;
				}
			}
		}
		
		result.getWeather().apply();
		
		return result;
	}

	/**
	 * Returns the pooled point at the tail, or grows the pool by one when the tail reaches its
	 * end, then advances the tail.
	 */
	private ForecastPoint requestForecastPoint() {
		ForecastPoint result;
		if (myForecastPointCacheTail < myForecastPointCache.size()) {
			result = (ForecastPoint)myForecastPointCache.get(myForecastPointCacheTail);
		}
		else {
			result = new ForecastPoint();
			myForecastPointCache.add(result);
		}
		myForecastPointCacheTail++;
		return result;
	}


	/**
	 * Each point adds one grid entry per whole hour between the hour counts of its start and end.
	 * Example: points starting at 00:00, 03:00 and 06:00, the last ending at 09:00, give the grid
	 * 0,0,0,1,1,1,2,2,2. A point starting after its end stops the build with a partial grid; an
	 * index mismatch is only logged.
	 */
	private void buildHourGrid() {
		int forecastPointCount = forecastPoints.size();
		// No time range: the last point has no end
		if (forecastPointCount == 0 || myTimeRange == null) return;
		
		myHourGrid = new ArrayList();
		ForecastPoint forecastPoint = forecastPoints.get(0);
		long firstHour = TimeUtil.getHourCount(forecastPoint.start);
		// More than 1000 points throws instead of building the grid.
		if (forecastPointCount > 1000 || forecastPointCount < 0) {
			throw new RuntimeException("forecastPointCount is too big, value=" + forecastPointCount);
		}
		for(int i = 0; i < forecastPointCount; i++) {
			forecastPoint = forecastPoints.get(i);
			Date from = forecastPoint.start;
			Date to = forecastPoint.end;
			if (from.getTime() > to.getTime()) {
				D.severe("forecast interval, from > to");
				return;
			}
			long fromHour = TimeUtil.getHourCount(from);
			long toHour = TimeUtil.getHourCount(to);
			long expectedIndex = fromHour - firstHour;
			if (expectedIndex != myHourGrid.size()) {
				D.severe("ForecastWeather.buildHourGrid(), index mismatched, expectedIndex=" + expectedIndex
					+ ", grid.length=" + myHourGrid.size());
			}
			long hoursDuration = toHour - fromHour;
			pushPointIndexToHourGrid(hoursDuration, i);
		}
	}

	
	/**
	 * A duration of zero or less adds nothing, so a point that starts and ends within the same
	 * hour gets no grid slot and is never returned by lookups.
	 */
	private void pushPointIndexToHourGrid(long hoursDuration, long forecastIndex) {
		for(int i = 0; i < hoursDuration; i++) {
			myHourGrid.add(Long.valueOf(forecastIndex));
		}
	}



	public synchronized ForecastPoint findForecastPointForGmt(Date time) {
		if (myHourGrid == null) return null;
		ForecastPoint result = null;
		int forecastPointIndex = findForecastPointIndexForGmt(time);
		if (forecastPointIndex != -1) {
			result = forecastPoints.get(forecastPointIndex);
		}
		return result;
	}
	
	
	private YoNumber myTempYoNumber = new YoNumber();
	
	/**
	 * Blends toward the next point's temperature by the fraction a of the interval elapsed;
	 * example: at 01:30 in a 00:00 to 03:00 point, a = 5400000 / 10800000 = 0.5. The last point
	 * has no next and returns its own value. The result lives in one shared YoNumber reused by
	 * every call.
	 */
	public float findTemperatureForGmt(Date time) {
		ForecastPoint cp = findForecastPointForGmt(time);
		if (cp == null) return Float.NaN;
		Weather weather = cp.getWeather();
		YoNumber result = myTempYoNumber;
		result.setValue(weather.temperature.getValue());

		if (cp.next != null) {
			float elapsed = time.getTime() - cp.start.getTime();
			float duration = cp.end.getTime() - cp.start.getTime();
			float a = elapsed / duration;
			YoNumber next = cp.next.getWeather().temperature;
			result.interpolate(next, a);
		}
		return result.value;
	}
	
	
	public Weather findWeatherForGmt(Date time) {
		ForecastPoint cp = findForecastPointForGmt(time);
		return cp == null ? null : cp.getWeather();
	}
	
	public int findForecastPointIndexForGmt(Date time) {
		if (time == null) return -1;
		if (myTimeRange == null) return -1;
		return findForecastPointIndexForGmtMs(time.getTime());
	}
	
	/**
	 * Converts the offset from the range start to whole hours with floor, so a time before the
	 * start gives a negative hour and -1, as does one past the grid's end. Example: 4.5 hours
	 * after the start reads slot 4, which is point 1 in the grid example above.
	 */
	public synchronized int findForecastPointIndexForGmtMs(long ms) {
		if (myTimeRange == null) return -1;
		float fsec = (ms - myTimeRange.start.getTime()) / 1000f;
		float fmin = fsec / 60f;
		float fhours = fmin / 60;
		int hours = (int)Math.floor(fhours);
		int result = -1;
		if (hours >= 0 && hours <= myHourGrid.size() - 1) {
			result = ((Long)myHourGrid.get(hours)).intValue();
		}
		return result;
	}


	public Object getData() {
		return myData;		
	}


	public boolean have() {
		return forecastPoints.size() != 0;
	}


	public Date getUpdateTime() {
		return myUpdateTime;
	}


	public DateRange getTimeRangeGmt() {
		return myTimeRange;
	}


	public String getUserPageUrl() {
		return myUserPageUrl;
	}


	public Date getFinishTime() {
		return myFinishTime;
	}

	/**
	 * Rebuilds the auto-updater's request only when the id actually changes.
	 */
	public void setProviderId(String providerId) {
		if (!RsUtil.equal(myProviderId, providerId)) {
			myProviderId = providerId;
			myAutoUpdater.setRequest(createLoadRequest());
		}
	}

	private String myHackUsaForecastProviderId = null;
	
	
	String getConcreteId() {
		return myLocation.getConcreteId();
	}


	/**
	 * Returns known provider id or null if provider ID is default.
	 */
	public String getKnownProviderId() {
		// Example: an explicit "default" falls back to the id the response reported; if that is
		// also "default" or nothing is known, null is returned.
		String result = findProviderId();
		if (result == null || "default".equals(result)) {
			result = myResponseProviderId;
		}
		if ("default".equals(result)) {
			result = null;
		}
		return result;
	}


	/**
	 * An explicit provider id wins; otherwise myHackUsaForecastProviderId is used only when
	 * location info for the concrete id exists and reports isUsa(), else null.
	 */
	public String findProviderId() {
		String result = null;
		if (myProviderId != null) {
			result = myProviderId;
		}
		else if (myHackUsaForecastProviderId != null) {
			LocationInfo info = LocationInfoCollection.geti().get(getConcreteId());
			if (info != null && info.isUsa()) {
				result = myHackUsaForecastProviderId;
			}
		}
		return result;
	}
	
	public void setRequestParams(Map params) {
		myRequestParams = params;
	}


	
	/**
	 * Hack.
	 */
	public void setHackUsaForecastProviderId(String value) {
		myHackUsaForecastProviderId = value;
	}


	public WeatherRequestAutoUpdater getAutoUpdater() {
		return myAutoUpdater;
	}
	
	public JSONObject myDebugJson;


	/**
	 * Parses at once; passing null switches this call back to the manager's node.
	 */
	public void setDebugJson(JSONObject debugJson) {
		myDebugJson = debugJson;
		this.updateData();
	}


	/**
	 * Lists each current point with its index, separated by blank lines.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < forecastPoints.size(); i++) {
			ForecastPoint rec = forecastPoints.get(i);
			sb.append(i).append("  ").append(rec.toStringShallow()).append("\n\n");
		}
		return sb.toString();
	}

	/**
	 * Same check as the onLoadTaskLaunch callback, with the ids and task captured at construction.
	 */
	private class LoadTaskLaunchCheck implements Runnable {
		final String myConcreteId;
		final String myRequestId;
		final WeatherLoadTask myTask;

		LoadTaskLaunchCheck(String concreteId, String requestId, WeatherLoadTask task) {
			myConcreteId = concreteId;
			myRequestId = requestId;
			myTask = task;
		}

		public void run() {
			boolean isOurLocation = myConcreteId.equals(getConcreteId());
			boolean isForecastWeatherRequestId = myRequestId.equals("forecast");
			if (isOurLocation && isForecastWeatherRequestId) {
				onNewTask.dispatch(new NewTaskEvent(myTask));
			}
		}
	}

	/**
	 * Refreshes and dispatches onChange when both ids match; the stored ids are compared directly,
	 * with no null case.
	 */
	private class WeatherReceivedRefresh implements Runnable {
		final String myLocationId;
		final String myRequestId;

		WeatherReceivedRefresh(String locationId, String requestId) {
			myLocationId = locationId;
			myRequestId = requestId;
		}

		public void run() {
			String concreteId = getConcreteId();
			boolean isOurLocation = myLocationId.equals(concreteId);
			boolean isForecastWeatherRequestId = myRequestId.equals("forecast");
			if (isOurLocation && isForecastWeatherRequestId) {
				updateData();
				onChange.dispatch(new DeltaEvent("change", new Object()));
			}
		}
	}

	/**
	 * Starts a load with the given request unless a forecast load for this location is already
	 * running.
	 */
	private class ReloadStart implements Runnable {
		final WeatherRequest myRequest;

		ReloadStart(WeatherRequest request) {
			myRequest = request;
		}

		public void run() {
			if (WeatherManager.geti().isLoading(getConcreteId(), "forecast")) {
				return;
			}
			new WeatherLoadTask(myRequest).start();
		}
	}

	/**
	 * Marks the forecast expired on any event it receives.
	 */
	private class ExpirationTick implements EventListener {
		public void onEvent(Event e) {
			setExpired(true);
		}
	}

	/**
	 * Starts or stops the auto-updater with the captured flag, if it still exists.
	 */
	private class AutoUpdateToggle implements Runnable {
		final boolean myIsOn;

		AutoUpdateToggle(boolean on) {
			myIsOn = on;
		}

		public void run() {
			if (myAutoUpdater != null) {
				myAutoUpdater.run(myIsOn);
			}
		}
	}
}
