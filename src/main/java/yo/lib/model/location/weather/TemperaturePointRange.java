package yo.lib.model.location.weather;

import java.util.Date;

import rs.lib.time.TimeAndNumber;
import rs.lib.time.TimeUtil;

/**
 * Lowest and highest temperature of a period, each with its time. Either end may be null while
 * nothing is known.
 */
public class TemperaturePointRange {
	public TimeAndNumber min;
	public TimeAndNumber max;

	public TemperaturePointRange(TimeAndNumber min, TimeAndNumber max) {
		this.min = min;
		this.max = max;
	}

	/**
	 * Takes the temperature in when it is below min or above max. The ends are replaced, never
	 * changed in place, as both may be the same point. NaN is ignored.
	 */
	public void expand(Date time, float temperature) {
		if (Float.isNaN(temperature)) return;
		if (min == null || temperature < min.number) {
			min = new TimeAndNumber(time, temperature);
		}
		if (max == null || temperature > max.number) {
			max = new TimeAndNumber(time, temperature);
		}
	}

	/**
	 * Turns GMT times into the local times of the zone.
	 */
	public void toLocalTime(float timeZone) {
		if (min != null) {
			min = new TimeAndNumber(TimeUtil.toLocalTime(TimeUtil.clone(min.time), timeZone), min.number);
		}
		if (max != null) {
			max = new TimeAndNumber(TimeUtil.toLocalTime(TimeUtil.clone(max.time), timeZone), max.number);
		}
	}

	@Override
	public String toString() {
		return "min=" + format(min) + ", max=" + format(max);
	}

	private static String format(TimeAndNumber p) {
		return p == null ? "null" : p.number + " at " + TimeUtil.formatIsoDateAndTime(p.time);
	}
}
