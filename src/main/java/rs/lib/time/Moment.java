package rs.lib.time;

import java.util.Date;

import rs.lib.event.Signal;

/**
 * The instant chosen for a location: its time zone, and either live (now) or a fixed local time.
 * Setters only mark a change; apply() dispatches onChange once when something changed.
 */
public class Moment {
	/**
	 * Hour of the day that a day chosen by setLocalDay() shows, as on the forecast day tiles.
	 */
	private static final int DAY_HOUR = 15;

	public Signal onChange = new Signal();
	private float myTimeZone = Float.NaN;
	private boolean myIsLive = true;
	/**
	 * The local wall time when not live.
	 */
	private long myLocalTimeMs;
	private boolean myIsValid = true;

	public boolean isLive() {
		return myIsLive;
	}

	public void goLive() {
		if (myIsLive) return;
		myIsLive = true;
		myIsValid = false;
	}

	public void setLocalTime(Date local) {
		setLocalTimeMs(local.getTime());
	}

	public void setLocalTimeMs(long localMs) {
		if (!myIsLive && myLocalTimeMs == localMs) return;
		myIsLive = false;
		myLocalTimeMs = localMs;
		myIsValid = false;
	}

	/**
	 * Shows the day at DAY_HOUR local time; today or an earlier day is live.
	 */
	public void setLocalDay(Date day) {
		if (TimeUtil.getDayDelta(day, requestTodayDate()) <= 0) {
			goLive();
			return;
		}
		Date local = TimeUtil.clone(day);
		TimeUtil.setRealHour(local, DAY_HOUR);
		setLocalTime(local);
	}

	public float getTimeZone() {
		return myTimeZone;
	}

	/**
	 * A fixed local time stays as it is in the new zone.
	 */
	public void setTimeZone(float timeZone) {
		if (Float.compare(myTimeZone, timeZone) == 0) return;
		myTimeZone = timeZone;
		myIsValid = false;
	}

	/**
	 * False while a change waits for apply().
	 */
	public boolean isValid() {
		return myIsValid;
	}

	public void invalidateAll() {
		myIsValid = false;
	}

	public void apply() {
		if (myIsValid) return;
		myIsValid = true;
		onChange.dispatch(null);
	}

	/**
	 * Copies the zone and time of the other moment and applies; no change, no onChange.
	 */
	public void assign(Moment other) {
		setTimeZone(other.myTimeZone);
		if (other.myIsLive) goLive();
		else setLocalTimeMs(other.myLocalTimeMs);
		apply();
	}

	public Date requestGmt() {
		return myIsLive ? TimeUtil.createGmt() : TimeUtil.toGmt(new Date(myLocalTimeMs), getZone());
	}

	public Date requestLocalTime() {
		return myIsLive ? TimeUtil.createLocalTime(getZone()) : new Date(myLocalTimeMs);
	}

	/**
	 * Today's local date, at 00:00.
	 */
	public Date requestTodayDate() {
		Date today = TimeUtil.createLocalTime(getZone());
		TimeUtil.floorToDate(today);
		return today;
	}

	/**
	 * The local date of the moment, at 00:00.
	 */
	public Date createLocalDate() {
		Date date = requestLocalTime();
		TimeUtil.floorToDate(date);
		return date;
	}

	public boolean isToday() {
		return findIsToday();
	}

	public boolean findIsToday() {
		return TimeUtil.getDayDelta(requestLocalTime(), requestTodayDate()) == 0;
	}

	public boolean findIsTomorrow() {
		return TimeUtil.getDayDelta(requestLocalTime(), requestTodayDate()) == 1;
	}

	public boolean equals(Object o) {
		if (!(o instanceof Moment)) return false;
		Moment m = (Moment)o;
		return Float.compare(myTimeZone, m.myTimeZone) == 0 && myIsLive == m.myIsLive && (myIsLive || myLocalTimeMs == m.myLocalTimeMs);
	}

	public int hashCode() {
		return Float.floatToIntBits(myTimeZone) + (myIsLive ? 1 : Long.hashCode(myLocalTimeMs));
	}

	public String toString() {
		return "Moment live=" + myIsLive + ", timeZone=" + myTimeZone + (myIsLive ? "" : ", local=" + TimeUtil.formatIsoDateAndTime(new Date(myLocalTimeMs)));
	}

	/**
	 * An unknown zone counts as GMT.
	 */
	private float getZone() {
		return Float.isNaN(myTimeZone) ? 0 : myTimeZone;
	}
}
