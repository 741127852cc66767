package rs.lib.time;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import rs.lib.locale.RsLocale;

/**
 * Date helpers. Dates are wall-clock values: a GMT date's getHours() is the hour in GMT, a local
 * date's getHours() is the hour of the location, whatever the zone of the JVM. Conversions shift by
 * the location's zone in hours (5.5 is 5:30) and change the date they are given.
 */
public class TimeUtil {
	private static final long HOUR_MS = 60 * 60 * 1000;
	private static final long DAY_MS = 24 * HOUR_MS;

	/**
	 * When set, createGmt() returns a copy of it.
	 */
	public static Date debugGmt;
	/**
	 * Minutes to add to new Date() to get the GMT wall time.
	 */
	public static int timezoneOffset = new Date().getTimezoneOffset();
	/**
	 * Minutes by which the device clock is behind the server's.
	 */
	private static int ourLocalGmtCorrectionMinutes;

	/**
	 * Now, as GMT wall time.
	 */
	public static Date createGmt() {
		if (debugGmt != null) return clone(debugGmt);
		long now = System.currentTimeMillis();
		return new Date(now - TimeZone.getDefault().getOffset(now) + ourLocalGmtCorrectionMinutes * 60000L);
	}

	/**
	 * Now, as wall time of the zone.
	 */
	public static Date createLocalTime(float timeZone) {
		return toLocalTime(createGmt(), timeZone);
	}

	public static Date toLocalTime(Date gmt, float timeZone) {
		gmt.setTime(gmt.getTime() + (long)(timeZone * HOUR_MS));
		return gmt;
	}

	public static Date toGmt(Date local, float timeZone) {
		local.setTime(local.getTime() - (long)(timeZone * HOUR_MS));
		return local;
	}

	public static Date clone(Date d) {
		return d == null ? null : new Date(d.getTime());
	}

	/**
	 * Nothing is cached here: dates are computed on each call.
	 */
	public static void clear() {
	}

	/**
	 * Sets the time of day to the hour, 0 to 24 (24 is the next midnight).
	 */
	public static void setRealHour(Date d, int hour) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.HOUR_OF_DAY, hour);
		d.setTime(c.getTimeInMillis());
	}

	public static void floorToDate(Date d) {
		setRealHour(d, 0);
	}

	/**
	 * Milliseconds of the day's midnight.
	 */
	public static long getDateMs(Date d) {
		Date date = clone(d);
		floorToDate(date);
		return date.getTime();
	}

	/**
	 * Calendar days from b to a: 0 on the same day, 1 when a is the day after b.
	 */
	public static long getDayDelta(Date a, Date b) {
		return getDayCount(a) - getDayCount(b);
	}

	/**
	 * -1, 0 or 1 as a is before, at or after b; to the second, or by date alone.
	 */
	public static int compareDatesSlow(Date a, Date b, boolean withTime) {
		long delta = withTime ? wallMs(a) / 1000 - wallMs(b) / 1000 : getDayDelta(a, b);
		return Long.signum(delta);
	}

	public static long getMinuteCount(Date d) {
		return Math.floorDiv(wallMs(d), 60000L);
	}

	public static long getHourCount(Date d) {
		return Math.floorDiv(wallMs(d), HOUR_MS);
	}

	public static long getDayCount(Date d) {
		return Math.floorDiv(wallMs(d), DAY_MS);
	}

	@SuppressWarnings("deprecation")
	public static boolean isWeekend(Date d) {
		return d.getDay() == 0 || d.getDay() == 6;
	}

	/**
	 * Length of a time, e.g. day length: 12.75 gives "12 h 45 min".
	 */
	public static String formatTimeInterval(float hours) {
		int minutes = Math.round(hours * 60);
		return RsLocale.format("{0} h {1} min", String.valueOf(minutes / 60), String.valueOf(minutes % 60));
	}

	/**
	 * Age of data given in seconds, to the minute: "just now", "5 min ago", "2 h 5 min ago".
	 */
	public static String formatAge(long ageSec) {
		long minutes = ageSec / 60;
		if (minutes == 0) return RsLocale.get("just now");
		if (minutes < 60) return RsLocale.format("{0} min ago", String.valueOf(minutes));
		return RsLocale.format("{0} h {1} min ago", String.valueOf(minutes / 60), String.valueOf(minutes % 60));
	}

	/**
	 * Short day name and day of month in the language, e.g. "Mon 5".
	 */
	public static String formatDateShort(Date d, String lang) {
		return new SimpleDateFormat("EEE d", new Locale(lang)).format(d);
	}

	public static String formatIsoDate(Date d) {
		return d == null ? null : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(d);
	}

	public static Date parseIsoDate(String s) {
		return parse(s, "yyyy-MM-dd");
	}

	public static String formatIsoDateAndTime(Date d) {
		return formatIsoDateAndTime(d, Float.NaN);
	}

	/**
	 * "2014-04-15T11:20:00", with the zone appended ("+05:30") unless it is NaN.
	 */
	public static String formatIsoDateAndTime(Date d, float timeZone) {
		if (d == null) return null;
		String s = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(d);
		if (Float.isNaN(timeZone)) return s;
		int minutes = Math.round(Math.abs(timeZone) * 60);
		return s + String.format(Locale.US, "%s%02d:%02d", timeZone < 0 ? "-" : "+", minutes / 60, minutes % 60);
	}

	/**
	 * Reads "2014-04-15T11:20:00", also with "Z" or a zone such as "+05:30" (then the result is GMT
	 * wall time); null when s is null or not such a time.
	 */
	public static Date parseIsoDateAndTime(String s) {
		if (s == null || s.length() < 19) return null;
		Date d = parse(s.substring(0, 19), "yyyy-MM-dd'T'HH:mm:ss");
		String zone = s.substring(19);
		if (d == null || zone.length() == 0 || zone.equals("Z")) return d;
		if (!zone.matches("[+-]\\d\\d:?\\d\\d")) return null;
		int minutes = Integer.parseInt(zone.substring(1, 3)) * 60 + Integer.parseInt(zone.substring(zone.length() - 2));
		return toGmt(d, (zone.charAt(0) == '-' ? -minutes : minutes) / 60f);
	}

	public static String formatIsoTime(Date d) {
		return new SimpleDateFormat("HH:mm:ss", Locale.US).format(d);
	}

	public static int getLocalGmtCorrectionMinutes() {
		return ourLocalGmtCorrectionMinutes;
	}

	public static void setLocalGmtCorrectionMinutes(int minutes) {
		ourLocalGmtCorrectionMinutes = minutes;
	}

	public static TimeFormat autoDetectSystemTimeFormat(Context context) {
		return DateFormat.is24HourFormat(context) ? TimeFormat.H24 : TimeFormat.H12;
	}

	private static Date parse(String s, String pattern) {
		if (s == null) return null;
		try {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
			format.setLenient(false);
			return format.parse(s);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * The wall-clock value in milliseconds since the epoch, as if the JVM zone were GMT.
	 */
	private static long wallMs(Date d) {
		return d.getTime() + TimeZone.getDefault().getOffset(d.getTime());
	}
}
