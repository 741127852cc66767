package rs.lib.time;

import java.util.Date;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.util.Timer;

/**
 * Dispatches onChange when the local date of the moment changes: the moment changed, or a live
 * moment passed midnight.
 */
public class DateChangeMonitor {
	public Signal onChange = new Signal();
	private final Moment myMoment;
	private Date myDate;
	private final Timer myTimer = new Timer(1000, 1);
	private final EventListener onMomentChange = new EventListener() {
		public void onEvent(Event e) {
			update();
		}
	};

	public DateChangeMonitor(Moment moment) {
		myMoment = moment;
		myDate = moment.createLocalDate();
		moment.onChange.add(onMomentChange);
		myTimer.onTick.add(onMomentChange);
		schedule();
	}

	public void dispose() {
		myMoment.onChange.remove(onMomentChange);
		myTimer.stop();
	}

	private void update() {
		Date date = myMoment.createLocalDate();
		boolean changed = !date.equals(myDate);
		myDate = date;
		schedule();
		if (changed) onChange.dispatch(null);
	}

	/**
	 * A live moment is checked again just after the next local midnight.
	 */
	private void schedule() {
		myTimer.reset();
		if (!myMoment.isLive()) return;
		Date midnight = myMoment.requestLocalTime();
		TimeUtil.setRealHour(midnight, 24);
		myTimer.setDelay(midnight.getTime() - myMoment.requestLocalTime().getTime() + 1000);
		myTimer.start();
	}
}
