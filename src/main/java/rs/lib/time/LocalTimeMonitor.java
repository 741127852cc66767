package rs.lib.time;

import java.util.ArrayList;
import java.util.Date;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.util.RsUtil;
import rs.lib.util.Timer;

/**
 * Follows which of the daily events was passed last at the moment's local time; dispatches onEvent
 * when that changes, by a change of the moment or, while live, when the next event time comes.
 */
public class LocalTimeMonitor {
	public Signal onEvent = new Signal();
	private final Moment myMoment;
	private ArrayList<LocalTimeMonitorEvent> myEvents = new ArrayList<LocalTimeMonitorEvent>();
	private String myState;
	private final Timer myTimer = new Timer(1000, 1);
	private final EventListener onMomentChange = new EventListener() {
		public void onEvent(Event e) {
			update();
		}
	};

	public LocalTimeMonitor(Moment moment) {
		myMoment = moment;
		moment.onChange.add(onMomentChange);
		myTimer.onTick.add(onMomentChange);
	}

	public void setEvents(ArrayList<LocalTimeMonitorEvent> events) {
		myEvents = events;
		myState = findState();
	}

	/**
	 * Name of the event passed last, or null when there are no events.
	 */
	public String getState() {
		return myState;
	}

	public void dispose() {
		myMoment.onChange.remove(onMomentChange);
		myTimer.stop();
	}

	private void update() {
		String state = findState();
		if (RsUtil.equal(state, myState)) return;
		myState = state;
		onEvent.dispatch(null);
	}

	/**
	 * The state at the moment's local time; while live, the timer is set for the next event.
	 */
	@SuppressWarnings("deprecation")
	private String findState() {
		Date local = myMoment.requestLocalTime();
		float hour = local.getHours() + local.getMinutes() / 60f + local.getSeconds() / 3600f;
		// The last event before the hour; before the first event of the day, the last of yesterday.
		LocalTimeMonitorEvent last = null;
		LocalTimeMonitorEvent latest = null;
		float next = Float.NaN;
		for (LocalTimeMonitorEvent e : myEvents) {
			if (e.time <= hour && (last == null || e.time > last.time)) last = e;
			if (latest == null || e.time > latest.time) latest = e;
			float wait = (e.time - hour + 24) % 24;
			if (wait > 0 && (Float.isNaN(next) || wait < next)) next = wait;
		}
		if (last == null) last = latest;
		myTimer.reset();
		if (myMoment.isLive() && !Float.isNaN(next)) {
			myTimer.setDelay((long)(next * 3600000) + 1000);
			myTimer.start();
		}
		return last == null ? null : last.name;
	}
}
