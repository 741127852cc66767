package yo.lib.model.location.climate;

/**
 * Maps season ids between climates. Only the default climate is known, where every season keeps
 * its id.
 */
public class ClimateUtil {
	public static final String DEFAULT = "default";

	/**
	 * The id that seasonId of climate from has in climate to, or null to keep seasonId.
	 */
	public static String reflectSeasonId(String from, String to, String seasonId) {
		return null;
	}
}
