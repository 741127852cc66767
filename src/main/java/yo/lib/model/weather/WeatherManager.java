/*
 * Keeps one process-wide pool of weather load tasks that are still running and a WeatherCache of
 * received request nodes, and tells listeners through two signals. A launched task joins the pool
 * and is announced on onNewTask. When it finishes on the main thread, it leaves the pool; unless
 * it was cancelled, its result goes into the cache and onWeatherReceived fires. needWeatherUpdate
 * reads the cached node to decide whether a new download is due. The state-changing and query
 * methods are synchronized on the single instance from geti().
 */
package yo.lib.model.weather;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import rs.lib.D;
import rs.lib.event.EventDispatcher;
import rs.lib.event.Signal;
import rs.lib.task.NewTaskEvent;
import rs.lib.task.Task;
import rs.lib.time.TimeUtil;

/**
 * Manages access to weather forecast data
 */
public final class WeatherManager extends EventDispatcher {

	/**
	 * Created lazily by geti(); the constructor throws if a second instance is attempted.
	 */
	private static WeatherManager ourInstance = null;

	/**
	 * Holds tasks from onLoadTaskLaunch until onWeatherLoadFinish; findLoadTask casts every entry
	 * to WeatherLoadTask.
	 */
	private List myTaskPool;
	private WeatherCache myCache;

	public boolean desktopEdition;
	public Signal onNewTask;
	public Signal onWeatherReceived;

	private WeatherManager() {
		desktopEdition = false;

		if (ourInstance != null) throw new Error ("Singleton can only be accessed through Singleton.getInstance()");

		myTaskPool = new ArrayList();
		myCache = new WeatherCache();
		onNewTask = new Signal();
		onWeatherReceived = new Signal();
	}

	public synchronized void onLoadTaskLaunch(Task task) {
		myTaskPool.add(task);
		NewTaskEvent e = new NewTaskEvent(task);
		onNewTask.dispatch(e);
	}

	public synchronized void onWeatherLoadFinish(WeatherLoadTask task) {
		if(Looper.getMainLooper().getThread()!=Thread.currentThread()) {
			D.severeStackTrace("WeatherManager.onWeatherLoadFinish() not a main thread, thread=" + Thread.currentThread());
		}
		int index = myTaskPool.indexOf(task);
		if (index != -1) myTaskPool.remove(index);
		else D.severe("WeatherManager.onWeatherLoadFinish(), index not found");
		// A cancelled task leaves the pool but changes no cache and fires no event, while a task
		// with an error is only logged and still reaches the cache.
		if (task.isCancelled()) return;
		if (task.getError() != null) {
			D.severe("WeatherManager.onWeatherLoadFinish(), error...\n" + task.getError());
		}
		myCache.update(task);
		WeatherManagerEvent e = new WeatherManagerEvent(WeatherManagerEvent.WEATHER_RECEIVED);
		e.task = task;
		onWeatherReceived.dispatch(e);
	}

	public synchronized void setWeatherNode(String locationId, String requestId, JSONObject node) {
		myCache.setNode(locationId, requestId, node);
		WeatherManagerEvent e = new WeatherManagerEvent(WeatherManagerEvent.WEATHER_RECEIVED);
		e.setLocationId(locationId);
		e.setRequestId(requestId);
		onWeatherReceived.dispatch(e);
	}

	public synchronized WeatherLoadTask findLoadTask(String locationId, String requestId) {
		WeatherLoadTask resultTask = null;
		// Returns the first pooled task whose request matches both ids, or null; a task without a
		// request or a location id throws.
		for (Object item : myTaskPool) {
			WeatherLoadTask task = (WeatherLoadTask)item;
			WeatherRequest request = task.getRequest();
			if (request == null) throw new RuntimeException("request is null, task=" + task);
			if(request.locationId == null) throw new RuntimeException("request is null, task=" + task + ", request=" + request);
			if (request.locationId.equals(locationId) && request.requestId.equals(requestId)) {
				resultTask = task;
				break;
			}
		}
		return resultTask;
	}

	public synchronized boolean isLoading(String locationId, String requestId) {
		return findLoadTask(locationId, requestId) != null;
	}

	public synchronized JSONObject getRequestNode(String locationId, String requestId, boolean isCreate) {
		return myCache.getRequestNode(locationId, requestId, isCreate);
	}

	/**
	 * True when nothing is cached or no download time can be read, otherwise true only once the
	 * next update time has passed. For example, a download at 12:00 GMT with a 600 s delay gives
	 * 12:10, so at 12:05 dt is +300000 ms and the result is false.
	 */
	public synchronized boolean needWeatherUpdate(String locationId, String requestId) {
		boolean result = true;
		JSONObject requestNode = getRequestNode(locationId, requestId, false);
		if (requestNode != null) {
			Date nextUpdateTime = getNextUpdateTime(requestNode);
			if(nextUpdateTime != null) {
				Date now = TimeUtil.createGmt();
				long dt = nextUpdateTime.getTime() - now.getTime();
				result = dt < 0;
			}
		}
		return result;
	}

	private Date getNextUpdateTime(JSONObject requestNode) {
		Date downloadTime = RequestNodeAccess.parseDownloadTimeGmt(requestNode);
		if(downloadTime == null) return null;
		// The delay in seconds comes from the node's HTTP cache age and is turned into
		// milliseconds below.
		int st = RequestNodeAccess.getHttpCacheAgeSec(requestNode);
		st = RequestNodeAccess.getUpdateDelaySec(st);
		long t = downloadTime.getTime();
		downloadTime.setTime(t + st * 1000);
		return downloadTime;
	}

	public synchronized void onWeatherCacheLoad() {
		// Carries neither a task nor ids, so its getLocationId() and getRequestId() return null.
		WeatherManagerEvent event = new WeatherManagerEvent(WeatherManagerEvent.WEATHER_RECEIVED);
		event.task = null;
		onWeatherReceived.dispatch(event);
	}

	public WeatherCache getCache() {
		return myCache;
	}

	public static synchronized WeatherManager geti() {
		if (ourInstance == null) ourInstance = new WeatherManager();
		return ourInstance;
	}

}
