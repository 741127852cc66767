/*
 * Loads one weather request from the server script as a Task bound to the main thread. On start,
 * if WeatherManager already has a task for the same location and request, this one attaches to it.
 * It then mirrors that task's progress and finish instead of downloading. Otherwise it builds the
 * URL, reports the launch to the manager and starts its own JsonLoadTask. A finished slave ends
 * this task as cancelled, as failed, or, if the reply has an "error" node, as failed with that
 * error. Otherwise it ends as done. An optional timeout forces the task when the timer ticks.
 */
package yo.lib.model.weather;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.D;
import rs.lib.IndexedArray;
import rs.lib.RsSystemContext;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.json.JsonLoadTask;
import rs.lib.json.JsonUtil;
import rs.lib.locale.RsLocale;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;
import rs.lib.util.RsUtil;
import rs.lib.util.Timer;

import yo.lib.model.server.YoServer;

/**
 * Represents task to load weather from server.
 * Prevents multiple similar requests - redirects the second
 * request to the first one. 
 */
public class WeatherLoadTask extends Task {

	private WeatherRequest myRequest;
	/**
	 * This is a JsonLoadTask when this task downloads, and another WeatherLoadTask when it is
	 * attached. getJson and doFinish rely on this.
	 */
	Task mySlaveTask;
	private EventListener onSlaveProgress = new EventListener() {
		public void onEvent(Event e) {
			progress(mySlaveTask.getUnits(), mySlaveTask.getTotalUnits());
		}
	};
	private EventListener onSlaveFinish = new EventListener() {
		public void onEvent(Event e) {
			// The order matters: cancellation comes first, then transport errors, then errors
			// reported inside the reply.
			if (mySlaveTask.isCancelled()) cancel();
			else if (mySlaveTask.getError() != null) errorFinish(mySlaveTask.getError());
			else {
				// The server's error answer finishes the task with its error.
				Exception error;
				try {
					// For an attached task this reads the leader's JSON.
					error = findServerSideError(getJson());
				} catch (JSONException ex) {
					error = ex;
				}
				if (error != null) errorFinish(error);
				else done();
			}
		}
	};

	private Timer myTimeoutTimer;
	/**
	 * Zero, the default, leaves the timer unstarted, so there is no timeout.
	 */
	private long myTimeoutMs;
	private boolean myIsForce;
	private EventListener onTimeout = new EventListener() {
		public void onEvent(Event e) {
			if (mySlaveTask == null) return;
			force();
		}
	};
	
	public WeatherLoadTask(WeatherRequest request) {
		// Tasks are forced by default, so doNeed returns true unless setForce(false) is called.
		myIsForce = true;
		setThread(RsSystemContext.geti().mainThreadController.getThread());
		myName = "WeatherLoadTask, request=" + request.requestId;
		myLabel = RsLocale.get("Updating weather");
		myRequest = request;
	}

	protected void doStart() {
		// doFinish clears the timer, so a restarted task builds a new one.
		if (myTimeoutTimer == null) {
			myTimeoutTimer = new Timer(0, 1);
			myTimeoutTimer.setDelay(myTimeoutMs);
		}
		if (myTimeoutTimer.getDelay() != 0) {
			myTimeoutTimer.onTick.add(onTimeout);
			myTimeoutTimer.start();	
		}
		// The lookup and the launch registration below must happen on the main thread.
		if (RsSystemContext.geti().mainThreadController.getThread() != Thread.currentThread()) throw new RuntimeException("Not main thread"); 
		WeatherLoadTask slaveTask = WeatherManager.geti().findLoadTask(myRequest.locationId, myRequest.requestId);
		if (slaveTask != null) {
			// do not start, just attach to the already running task
			mySlaveTask = slaveTask;
			mySlaveTask.onProgressSignal.add(onSlaveProgress);
			mySlaveTask.onFinishSignal.add(onSlaveFinish);
		}
		else {
			String urlS = createUrl(myRequest);
			mySlaveTask = new JsonLoadTask(urlS);
			mySlaveTask.onProgressSignal.add(onSlaveProgress);
			mySlaveTask.onFinishSignal.add(onSlaveFinish);
			// The manager is told of the launch before the download starts.
			WeatherManager.geti().onLoadTaskLaunch(this);
			mySlaveTask.start();
		}
	}
	
	protected boolean doNeed() {
		if (myIsForce) return true;
		WeatherManager manager = WeatherManager.geti();
		// A non-forced task runs only when the manager reports that this location and request need
		// an update.
		return (manager.needWeatherUpdate(myRequest.locationId, myRequest.requestId));
	}
	
	protected void doFinish(TaskEvent event) {
		if (myTimeoutTimer != null) {
			myTimeoutTimer.onTick.remove(onTimeout);
			myTimeoutTimer.stop();
			myTimeoutTimer = null;
		}
		// Only the task that downloaded reports the finish, so the manager gets one result per
		// download, not one per attached task.
		if (!(mySlaveTask instanceof WeatherLoadTask)) {
			WeatherManager.geti().onWeatherLoadFinish(this);
		}
		mySlaveTask.onProgressSignal.remove(onSlaveProgress);
		mySlaveTask.onFinishSignal.remove(onSlaveFinish);
	}
	
	/**
	 * For request "current", location 42, no params, no server params and version 0, this gives
	 * <script url>?request=current&location=42. Request params follow in HashMap order, then the
	 * server params.
	 */
	private static String createUrl(WeatherRequest request) {
		YoServer server = YoServer.geti();
		String separator = "&";
		String urlS = server.getServerScriptUrl() + "?";
		urlS += "request=" + request.requestId;
		urlS += separator + "location=" + request.locationId;
		if (request.providerId != "default") {
			urlS += separator + "provider=" + request.providerId;
		}
		Map params = new HashMap();
		params.putAll(request.params);
		if (request.getForceUpdate()) params.put("force_update", "true");
		// force_update adds both keys, while noCache alone adds only no_cache. The generated value
		// replaces any no_cache copied from request.params, but only in this local map.
		if (request.getForceUpdate() || request.getNoCache()) params.put("no_cache", RsUtil.generateNoCacheString());
		for(Map.Entry entry: (Set<Map.Entry>)params.entrySet()) {
			String key = (String)entry.getKey();
			String value = (String)entry.getValue();
			urlS += separator + key + "=" + value;
		}
		IndexedArray serverParams = server.getParams();
		for(Object key: serverParams.getKeys()) {
			Object value = serverParams.getItem(key);
			urlS += separator + key + "=" + value; 
		}
		int version = YoServer.geti().version;
		// Version 0 means the parameter is left out.
		if (version != 0) {
			urlS += separator + "version=" + version;
		}
		if (D.TRACE_DOWNLOAD_URLS) {
			D.p("Weather, url=" + urlS);
		}
		return urlS;
	}
	
	/**
	 * Returns null when there is no "error" key. Otherwise the message reads "id=<id>, <text>",
	 * where the text comes from "$t" and is cut to 2000 characters and stored back under "text". A
	 * non-object "error" throws, and the caller uses that exception as the error.
	 */
	final Exception findServerSideError(JSONObject json) throws JSONException {
		Exception error;
		if (json.has("error")) {
			// found error
			JSONObject errorNode = json.getJSONObject("error");
			String errorText = JsonUtil.getAttribute(errorNode, "$t");
			if (errorText != null && errorText.length() > 2000) {
				D.severe("Too many characters in the error text");
				errorText = errorText.substring(0, 2000);
				JsonUtil.setAttribute(errorNode, "text", errorText);
			}
			String id = JsonUtil.getAttribute(errorNode, "id");
			error = new Exception("id=" + id + ", " + errorText);
		}
		else {
			error = null;
		}
		return error;
	}

	public WeatherRequest getRequest() {
		return myRequest;
	}

	public void setForce(boolean value) {
		myIsForce = value;
	}
	
	public void setTimeoutMs(long value) {
		myTimeoutMs = value;
	}
	
	public String toString() {
		return "[WeatherLoadTask] " + myRequest.toString() + ", uin=" + getUin();
	}
	

	/**
	 * Returns the json loaded by the slave task.
	 */
	public JSONObject getJson() {
		// An attached task follows the chain of leaders down to the task that ran the
		// JsonLoadTask.
		if (mySlaveTask instanceof JsonLoadTask) {
			return ((JsonLoadTask)mySlaveTask).getJson();
		}
		return ((WeatherLoadTask)mySlaveTask).getJson();
	}

	
}
