/*
 * Holds a location's current weather, mirrored from a METAR source. Every change of the METAR
 * weather copies its content into weather, recomputes the expired flag and dispatches onChange.
 * Each METAR load task is wrapped in a watch task inside one shared composite load task. That task
 * is started and announced on onNewTask when it is not already running, and its error-free finish
 * triggers another update. A one-shot timer sets the expired flag once the update time is older
 * than the expiration age.
 */
package yo.lib.model.location.weather;

import java.util.Date;

import rs.lib.RsSystemContext;
import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.task.CompositeTask;
import rs.lib.task.ManualTask;
import rs.lib.task.NewTaskEvent;
import rs.lib.task.Task;
import rs.lib.time.TimeUtil;
import rs.lib.util.Timer;

import yo.lib.model.location.Location;
import yo.lib.model.weather.model.Weather;

public final class CurrentWeather {
	Location myLocation;
	public Weather weather;
	public MetarCurrentWeather metar;
	private Timer myExpirationTimer;
	private EventListener onMetarLoadTaskLaunch = new EventListener() {
		public void onEvent(Event e) {
			handleMetarLoadTaskLaunch(((NewTaskEvent)e).task);
		}
	};

	private EventListener onMetarWeatherChange = new EventListener() {
		public void onEvent(Event e) {
			update();
		}
	};
		
	private EventListener tickExpired = new EventListener() { 
		public void onEvent(Event e) {
			setExpired(true);
		}
	};

	public Signal onChange;

	public Signal onNewTask;

    EventListener onWeatherLoadFinish = new EventListener() {
        public void onEvent(Event event) {
            Task task = (Task)event.getTarget();
            // Dropping the reference makes the next METAR task start a fresh composite; a failed
            // load skips the update.
            myWeatherLoadTask = null;
            if (task.getError() != null) {
                return;
            }

            update();
        }
    };

	/**
	 * Ages in seconds: 7200 is two hours and 14400 is four hours.
	 */
	private final static long DEFAULT_EXPIRATION_AGE_SEC = 7200;
	private final static long PRESENTATION_SAFE_EXPIRATION_AGE_SEC = 14400;
	
	/**
	 * If this property is set, the age to be considered as expired will be extended.
	 */
	public boolean presentationSafeExpirationAge = false;
	private boolean myMergeMetarAndPws = true;
    CompositeTask myWeatherLoadTask = null;
	private boolean myIsAutoUpdate = false;
	private boolean myIsExpired = false;

	private String myResponseProviderId = null;

	public CurrentWeather(Location location) {
		myLocation = location;
		weather = new Weather();

		metar = new MetarCurrentWeather(location);
		metar.onNewTask.add(onMetarLoadTaskLaunch);
		metar.getWeather().onChange.add(onMetarWeatherChange);

		// Delay and repeat count are set again in updateExpired before each start.
		myExpirationTimer = new Timer(1000, 1);
		myExpirationTimer.onTick.add(tickExpired);

		onChange = new Signal();
		onNewTask = new Signal();
	}
	
	public void dispose() {
		metar.onNewTask.remove(onMetarLoadTaskLaunch);
		metar.getWeather().onChange.remove(onMetarWeatherChange);

		myExpirationTimer.onTick.remove(tickExpired);
		myExpirationTimer.stop();
		
		metar.dispose();

		myLocation = null;
	}

	public void onLocationChange() {
		metar.onLocationChange();
		update();
	}
	
	public void reload(boolean background) {
		metar.reload(background);
	}
	
	/**
	 * Updates current weather expired state and timer
	 */
	private void updateExpired() {
		boolean isExpired = false;
		// Resets to not expired first, dispatching a change only if it was expired.
		setExpired(isExpired);
		myExpirationTimer.stop();

		Date updateTime = getWeather().updateTime.value;
		if (updateTime != null) {
			long ageSec = (long)((TimeUtil.createGmt().getTime() - updateTime.getTime())/1000f);
			if (ageSec >= 0) {
				long expirationAgeSec = presentationSafeExpirationAge ?
						PRESENTATION_SAFE_EXPIRATION_AGE_SEC :
						DEFAULT_EXPIRATION_AGE_SEC;

				// With an age of 3000 s and the default 7200 s, delayMs is 4,200,000 and the timer
				// fires after 4,201,000 ms, just past expiry; an age of 8000 s expires at once. An
				// update time in the future leaves it unexpired with no timer.
				long delayMs = (expirationAgeSec - ageSec)*1000;
				if (delayMs < 0) {
					isExpired = true;
					setExpired(isExpired);
				}
				else {
					myExpirationTimer.setDelay(delayMs + 1000);
					myExpirationTimer.setRepeatCount(1);
					myExpirationTimer.start();
				}
			}
		}
	}
	
	public void setExpired(boolean value) {
		if (myIsExpired == value) return;
		myIsExpired = value;
		DeltaEvent e = new DeltaEvent("change", new Object());
		onChange.dispatch(e);
	}
	
	public boolean isExpired() {
		return myIsExpired;
	}
	
	final void handleMetarLoadTaskLaunch(final Task metarTask) {
        // Reused while a load is still tracked, so METAR tasks launched meanwhile join the same
        // composite.
        if (myWeatherLoadTask == null) {
            myWeatherLoadTask = new CompositeTask();
            myWeatherLoadTask.setLabel("Current Weather load");
            myWeatherLoadTask.setName(myWeatherLoadTask.getLabel());
            myWeatherLoadTask.onFinishSignal.add(onWeatherLoadFinish);
        }
        
        final ManualTask waitTask = new ManualTask();
        waitTask.setName("metar watch");
        myWeatherLoadTask.add(waitTask);

		// finish the watch task together with the metar task, with its error, or at once when the
		// metar task has finished by the time this runs
		RsSystemContext.geti().getHandler().post(new Runnable() {
			public void run() {
				EventListener onMetarFinish = new EventListener() {
					public void onEvent(Event e) {
						if (metarTask.getError() != null) waitTask.errorFinish(metarTask.getError());
						else waitTask.done();
					}
				};
				if (metarTask.isFinished()) onMetarFinish.onEvent(null);
				else metarTask.onFinishSignal.add(onMetarFinish);
			}
		});

        // When it is already running, the new watch task joins it without a second start or
        // announcement.
        if (myWeatherLoadTask.isRunning()) return;
        
        myWeatherLoadTask.start();
        
        NewTaskEvent e = new NewTaskEvent(myWeatherLoadTask);
        onNewTask.dispatch(e);
	}

	public Weather getWeather() {
		return weather;
	}

	public boolean have() {
		return weather.have;
	}

	/**
	 * Weather is refreshed before expiry is recomputed, since updateExpired reads its update time.
	 */
	final void update() {
		updateWeather();
		updateExpired();
		DeltaEvent e = new DeltaEvent("change", new Object());
		onChange.dispatch(e);
	}

	private void updateWeather() {
		weather.setContent(metar.getWeather());
		weather.apply();
	}

	public void setToMergeMetarAndPws(boolean value) {
		if (myMergeMetarAndPws == value) return;
		myMergeMetarAndPws = value;
		update();
	}
	
	public boolean getToMergeMetarAndPws() {
		return myMergeMetarAndPws;
	}

    public void setAutoUpdate(final boolean value) {
        if (myIsAutoUpdate == value) return;
        myIsAutoUpdate = value;
        // Queued on the main thread: turning it on reloads once, and the metar auto updater then
        // reloads whenever the weather is due.
        RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
            public void run() {
                if (value) {
                    reload(true);
                }
                metar.getAutoUpdater().run(value);
            }
        });
    }

	public boolean getAutoUpdate() {
		return myIsAutoUpdate;
	}

    /**
     * Returns NaN without an update time; a future update time is clamped to age 0, and one 90 s
     * old gives 90.0.
     */
    public Number findAgeSec() {
        Date updateTime = weather.updateTime.value;
        if (updateTime == null) return Float.NaN;
        float ageSec = ((float)TimeUtil.createGmt().getTime() - updateTime.getTime())/1000;
        if (ageSec < 0) ageSec = 0;
        return ageSec;
    }

	/**
	 * Provider id of the response, null when it is "default".
	 */
	public String getProviderId() {
		String id = myResponseProviderId;
		if (id != null && "default".equals(id)) {

		}
		return "default".equals(id) ? null : id;
	}

    @Override
    public String toString()
    {
        return weather.toString();
    }
}
