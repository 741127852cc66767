/*
 * The private constructor makes H24 and H12 the only instances; format() takes hour, minute and
 * second from the Date's deprecated getters, which read them in the JVM's default zone.
 */
package rs.lib.time;

import java.util.Date;

/**
 * Clock format of times: 24 h ("07:05") or 12 h ("7:05 AM"). Dates are wall-clock values.
 */
public class TimeFormat {
	public static final TimeFormat H24 = new TimeFormat(true);
	public static final TimeFormat H12 = new TimeFormat(false);

	private final boolean myIs24Clock;

	private TimeFormat(boolean is24Clock) {
		myIs24Clock = is24Clock;
	}

	public boolean is24Clock() {
		return myIs24Clock;
	}

	@SuppressWarnings("deprecation")
	public String format(Date time, boolean withSeconds) {
		int hours = time.getHours();
		String seconds = withSeconds ? String.format(":%02d", time.getSeconds()) : "";
		if (myIs24Clock) return String.format("%02d:%02d", hours, time.getMinutes()) + seconds;
		// Hours 0 and 12 both show as 12: 0 gives 12 AM, 13 gives 1 PM.
		int h = hours % 12 == 0 ? 12 : hours % 12;
		return h + String.format(":%02d", time.getMinutes()) + seconds + (hours < 12 ? " AM" : " PM");
	}
}
