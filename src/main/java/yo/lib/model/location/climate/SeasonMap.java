package yo.lib.model.location.climate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rs.lib.D;

/**
 * The seasons of a location through the year, parsed from text such as
 * "02.25:naked/04.02:spring/05.02:summer/10.17:autumn/11.22:naked/12.17:winter": each season
 * starts on its month.day and lasts until the next one; the last one goes on into the next year.
 * Season ids are the names of the landscapes' season texture sets.
 */
public class SeasonMap {
	public static final String SEASON_SUMMER = "summer";
	public static final String SEASON_WINTER = "winter";
	private static final int[] MONTH_START = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

	private List<SeasonMapItem> mySequence = new ArrayList<SeasonMapItem>();

	/**
	 * null or empty text gives an empty map; a bad entry is logged and skipped.
	 */
	public SeasonMap(String s) {
		if (s == null || s.length() == 0) return;
		for (String entry : s.split("/")) {
			try {
				String[] parts = entry.split(":");
				String[] date = parts[0].split("\\.");
				mySequence.add(new SeasonMapItem(Integer.parseInt(date[0].trim()), Integer.parseInt(date[1].trim()), parts[1].trim()));
			}
			catch (RuntimeException e) {
				D.severe("SeasonMap, bad entry \"" + entry + "\" in " + s);
			}
		}
	}

	public List<SeasonMapItem> getSequence() {
		return mySequence;
	}

	/**
	 * The index of the season that the date (its month and day) falls in: the last item that
	 * starts on or before it, or the last item of the year when the date comes before the first.
	 * -1 for an empty map.
	 */
	public int findSeasonIndex(Date date) {
		int d = dayOfYear(date.getMonth() + 1, date.getDate());
		int result = mySequence.size() - 1;
		for (int i = 0; i < mySequence.size(); i++) {
			if (mySequence.get(i).getDayOfYear() <= d) result = i;
		}
		return result;
	}

	/**
	 * The non-winter season nearest to the date, looking back from item index and forward from
	 * it. A season back is as far as the end of its reign, a season forward as far as its start.
	 * The item itself when every season is winter.
	 */
	public SeasonMapItem findClosestSeasonToDate(int index, Date date) {
		int n = mySequence.size();
		int d = dayOfYear(date.getMonth() + 1, date.getDate());
		SeasonMapItem result = mySequence.get(index);
		int best = Integer.MAX_VALUE;
		for (int step = 1; step < n; step++) {
			SeasonMapItem back = mySequence.get((index - step + n) % n);
			if (!SEASON_WINTER.equals(back.seasonId)) {
				int end = mySequence.get((index - step + 1 + n) % n).getDayOfYear();
				best = (d - end + 365) % 365;
				result = back;
				break;
			}
		}
		for (int step = 1; step < n; step++) {
			SeasonMapItem next = mySequence.get((index + step) % n);
			if (!SEASON_WINTER.equals(next.seasonId)) {
				if ((next.getDayOfYear() - d + 365) % 365 < best) result = next;
				break;
			}
		}
		return result;
	}

	static int dayOfYear(int month, int day) {
		return MONTH_START[month - 1] + day - 1;
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		for (SeasonMapItem item : mySequence) {
			if (b.length() != 0) b.append("/");
			b.append(item);
		}
		return b.toString();
	}
}
