package yo.lib.model.location.moment;

import rs.lib.astro.HorizontalPosition;
import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.thread.DeferredAction;
import rs.lib.time.Moment;
import rs.lib.util.StringUtil;
import rs.lib.util.Timer;

import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.weather.model.Weather;

/**
 * A location at a moment: the moment (in the location's time zone), the weather at that moment
 * (from the location's current weather or forecast), the day and the sun and moon. Changes collect
 * in one MomentModelDelta that is sent through onChange by a deferred apply() on the thread that
 * built the model. Must be built on a thread with a thread controller, like its Location.
 */
public class MomentModel {
	/**
	 * How often the sun and moon of a live moment are moved on.
	 */
	private static final long LIVE_ASTRO_UPDATE_MS = 60 * 1000;

	public String name;
	public Location location;
	public Moment moment;
	public Weather weather;
	public MomentDay day;
	public MomentAstro astro;
	public MomentWeatherController weatherController;
	public Signal onChange = new Signal();
	private MomentModelDelta myDelta;
	private boolean myIsEnabled = false;
	private boolean myIsDisposed = false;
	private DeferredAction myApplyAction;
	private Timer myLiveTimer;
	private EventListener onLocationChange = new MomentModelLocationListener(this);
	private EventListener onMomentChange = new EventListener() {
		public void onEvent(Event e) {
			requestDelta().astro = true;
		}
	};
	private EventListener onLiveTick = new EventListener() {
		public void onEvent(Event e) {
			if (moment.isLive()) requestDelta().astro = true;
		}
	};

	public MomentModel(Location location, String name) {
		this.location = location;
		this.name = name;
		moment = new Moment();
		LocationInfo info = location.getInfo();
		if (info != null) {
			moment.setTimeZone(info.getTimeZone());
			moment.apply();
		}
		weather = new Weather();
		myApplyAction = new DeferredAction(new Runnable() {
			public void run() {
				validate();
			}
		}, "MomentModel.apply(), name=" + name);
		astro = new MomentAstro(this);
		day = new MomentDay(this);
		weatherController = new MomentWeatherController(this, weather);
		location.onChange.add(onLocationChange);
		moment.onChange.add(onMomentChange);
		myLiveTimer = new Timer(LIVE_ASTRO_UPDATE_MS);
		myLiveTimer.onTick.add(onLiveTick);
		setEnabled(true);
	}

	public void dispose() {
		setEnabled(false);
		myIsDisposed = true;
		myLiveTimer.onTick.remove(onLiveTick);
		location.onChange.remove(onLocationChange);
		moment.onChange.remove(onMomentChange);
		day.dispose();
		weatherController.dispose();
	}

	/**
	 * A disabled model stops following its day, weather and the clock; enabling it again
	 * recomputes everything.
	 */
	public void setEnabled(boolean value) {
		if (myIsEnabled == value) return;
		myIsEnabled = value;
		day.setEnabled(value);
		weatherController.setEnabled(value);
		myLiveTimer.setPlay(value);
		if (value) invalidateAll();
	}

	/**
	 * The pending delta; the first request schedules apply() on the model's thread.
	 */
	public MomentModelDelta requestDelta() {
		MomentModelDelta delta;
		synchronized (this) {
			if (myDelta == null) myDelta = new MomentModelDelta();
			delta = myDelta;
		}
		myApplyAction.invalidate();
		return delta;
	}

	public void invalidateAll() {
		requestDelta().all = true;
		day.invalidate();
		weatherController.invalidate();
	}

	/**
	 * Applies a pending moment change, recomputes what the pending delta names and sends it.
	 */
	public void apply() {
		moment.apply();
		myApplyAction.apply();
	}

	private void validate() {
		if (myIsDisposed) return;
		moment.apply();
		MomentModelDelta delta;
		synchronized (this) {
			delta = myDelta;
		}
		if (delta == null) return;
		if (delta.all || delta.weather) weatherController.invalidate();
		if (delta.all || delta.astro) astro.update();
		day.apply();
		weatherController.apply();
		synchronized (this) {
			delta = myDelta;
			myDelta = null;
		}
		onChange.dispatch(new DeltaEvent("change", delta));
	}

	public boolean isNight() {
		HorizontalPosition sun = astro.sunMoonState.sunPosition;
		return sun != null && sun.elevation < 0;
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("name=").append(name).append(", location=").append(location.getConcreteId());
		b.append("\n").append(moment);
		b.append("\nastro...\n").append(StringUtil.shift(astro.toString()));
		b.append("\nweather...\n").append(StringUtil.shift(weather.toString()));
		return b.toString();
	}
}
