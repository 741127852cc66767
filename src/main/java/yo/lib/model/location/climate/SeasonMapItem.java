package yo.lib.model.location.climate;

/**
 * A season that starts on a day of the year.
 */
public class SeasonMapItem {
	public int month;
	public int day;
	public String seasonId;

	public SeasonMapItem(int month, int day, String seasonId) {
		this.month = month;
		this.day = day;
		this.seasonId = seasonId;
	}

	/**
	 * The day of a non-leap year, 0 for January 1.
	 */
	int getDayOfYear() {
		return SeasonMap.dayOfYear(month, day);
	}

	@Override
	public String toString() {
		return (month < 10 ? "0" : "") + month + "." + (day < 10 ? "0" : "") + day + ":" + seasonId;
	}
}
