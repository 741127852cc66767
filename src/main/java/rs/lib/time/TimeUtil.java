package rs.lib.time;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. Dates are wall-clock values: a GMT date's getHours() is the hour in GMT, a local
 * date's getHours() is the hour of the location, whatever the zone of the JVM.
 */
public class TimeUtil {
	public static String formatIsoTime(Date d) {
		return new SimpleDateFormat("HH:mm:ss", Locale.US).format(d);
	}

	public static TimeFormat autoDetectSystemTimeFormat(Context context) {
		return DateFormat.is24HourFormat(context) ? TimeFormat.H24 : TimeFormat.H12;
	}
}
