package rs.lib.astro;

import java.util.Date;

/**
 * Rise and set times of the sun or the moon during one local day of a place. The day is given as
 * the GMT wall-clock Date of its local midnight (TimeUtil.toGmt of the local date); the times come
 * back as local wall-clock Dates, null when the body does not rise or set that day.
 */
public class RiseSetTime {
	private static final long STEP_MS = 10 * 60 * 1000;

	private int myEventType;
	private EarthPosition myPosition;
	private Date myRiseTime;
	private Date mySetTime;

	public RiseSetTime(EarthPosition p, Date day, float tzHours, int eventType) {
		myEventType = eventType;
		myPosition = p;
		long start = SunMoonStateComputer.wallToUtc(day);
		long tzMs = Math.round(tzHours * 3600000.0);
		double prev = altitudeAboveHorizon(start);
		for (long t = start + STEP_MS; t <= start + 24 * 3600000L; t += STEP_MS) {
			double f = altitudeAboveHorizon(t);
			if (prev < 0 && f >= 0 && myRiseTime == null) {
				myRiseTime = SunMoonStateComputer.utcToWall(findCrossing(t - STEP_MS, t, true) + tzMs);
			}
			if (prev >= 0 && f < 0 && mySetTime == null) {
				mySetTime = SunMoonStateComputer.utcToWall(findCrossing(t - STEP_MS, t, false) + tzMs);
			}
			prev = f;
		}
	}

	private long findCrossing(long a, long b, boolean rising) {
		while (b - a > 1000) {
			long m = (a + b) / 2;
			if ((altitudeAboveHorizon(m) >= 0) == rising) b = m;
			else a = m;
		}
		return (a + b) / 2;
	}

	/**
	 * Geocentric elevation above the elevation at which the body's upper edge touches the horizon:
	 * refraction and the sun's radius give -0.833 degrees, the moon also needs its parallax.
	 */
	private double altitudeAboveHorizon(long utcMs) {
		double jd = SunMoonStateComputer.julianDay(utcMs);
		double[] body;
		double h0;
		if (myEventType == AstroEvents.MOON_RISE_SET) {
			body = SunMoonStateComputer.moon(jd);
			h0 = 0.7275 * body[3] - 0.5667;
		} else {
			body = SunMoonStateComputer.sun(jd);
			h0 = -0.833;
		}
		return SunMoonStateComputer.horizontal(body, jd, myPosition.getLatitude(), myPosition.getLongitude())[1] - h0;
	}

	public Date getRiseTime() {
		return myRiseTime;
	}

	public Date getSetTime() {
		return mySetTime;
	}

	@Override
	public String toString() {
		return "rise=" + myRiseTime + "\nset=" + mySetTime;
	}
}
