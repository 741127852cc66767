package yo.lib.model.weather;

import java.util.Date;

import org.json.JSONObject;

import rs.lib.D;
import rs.lib.RsSystemContext;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.time.TimeUtil;
import rs.lib.util.Timer;

/**
 * Keeps the weather of one request fresh while running: downloads it when WeatherManager says it
 * is due, then waits on a timer until the cached node is due again (download time plus the
 * server's max age). Works on the main thread; setRequest() may come from another thread.
 */
public class WeatherRequestAutoUpdater {
	/**
	 * The least wait after a download, so a node that never gets a download time does not load
	 * in a loop.
	 */
	private static final long MIN_DELAY_MS = 60 * 1000;

	public String name;
	private WeatherRequest myRequest;
	private boolean myIsRunning = false;
	private Timer myTimer;
	private WeatherLoadTask myTask;

	private EventListener onTick = new EventListener() {
		public void onEvent(Event e) {
			update();
		}
	};

	private EventListener onTaskFinish = new EventListener() {
		public void onEvent(Event e) {
			myTask.onFinishSignal.remove(onTaskFinish);
			myTask = null;
			if (myIsRunning) arm(Math.max(findDelayMs(), MIN_DELAY_MS));
		}
	};

	public WeatherRequestAutoUpdater() {
	}

	public void setRequest(WeatherRequest request) {
		myRequest = request;
		RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
			public void run() {
				update();
			}
		});
	}

	/**
	 * Downloads at once, whether due or not.
	 */
	public void forceLoad(WeatherRequest request) {
		new WeatherLoadTask(request).start();
	}

	public void run(boolean on) {
		if (myIsRunning == on) return;
		myIsRunning = on;
		if (D.TRACE_WEATHER_AUTO_UPDATE) D.p("WeatherRequestAutoUpdater.run(" + on + "), name=" + name);
		if (on) update();
		else if (myTimer != null) myTimer.stop();
	}

	public void dispose() {
		run(false);
		if (myTimer != null) myTimer.onTick.remove(onTick);
		if (myTask != null) myTask.onFinishSignal.remove(onTaskFinish);
		myTask = null;
		myRequest = null;
	}

	private void update() {
		if (!myIsRunning || myRequest == null || myTask != null || D.NO_WEATHER_AUTO_UPDATE) return;
		long delayMs = findDelayMs();
		if (delayMs > 0) {
			arm(delayMs);
			return;
		}
		if (myTimer != null) myTimer.stop();
		if (D.TRACE_WEATHER_AUTO_UPDATE) D.p("WeatherRequestAutoUpdater, load, name=" + name + ", request=" + myRequest);
		myTask = new WeatherLoadTask(myRequest);
		myTask.setForce(false);
		myTask.onFinishSignal.add(onTaskFinish);
		myTask.start();
	}

	/**
	 * Milliseconds until the cached node is due; 0 when there is none or it has no download time.
	 */
	private long findDelayMs() {
		JSONObject node = WeatherManager.geti().getRequestNode(myRequest.locationId, myRequest.requestId, false);
		Date downloadTime = node == null ? null : RequestNodeAccess.parseDownloadTimeGmt(node);
		if (downloadTime == null) return 0;
		long delaySec = RequestNodeAccess.getUpdateDelaySec(RequestNodeAccess.getHttpCacheAgeSec(node));
		return downloadTime.getTime() + delaySec * 1000 - TimeUtil.createGmt().getTime();
	}

	private void arm(long delayMs) {
		if (myTimer == null) {
			myTimer = new Timer(delayMs, 1);
			myTimer.onTick.add(onTick);
		}
		myTimer.stop();
		myTimer.reset();
		myTimer.setDelay(delayMs);
		myTimer.start();
	}
}
