package rs.lib.locale;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Day and month names in the UI locale of RsLocale.
 */
public class TimeLocale {

	/**
	 * @return names indexed like Date.getDay(): 0 is Sunday
	 */
	public static List<String> getLongDayNames() {
		// DateFormatSymbols counts days from 1
		return Arrays.asList(getSymbols().getWeekdays()).subList(1, 8);
	}

	/**
	 * @return names indexed like Date.getMonth(): 0 is January
	 */
	public static List<String> getLongMonthNames() {
		return Arrays.asList(getSymbols().getMonths()).subList(0, 12);
	}

	private static DateFormatSymbols getSymbols() {
		String[] parts = RsLocale.getLocale().split("_");
		return DateFormatSymbols.getInstance(parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]));
	}
}
