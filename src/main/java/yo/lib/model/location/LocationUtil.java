package yo.lib.model.location;

/**
 * Location ids are geoname numbers. The server may prefix them with "gn:"; the app keeps them
 * bare.
 */
public class LocationUtil {

	/**
	 * "gn:5128581" gives "5128581". Symbolic ids such as "#home" pass unchanged; null gives null.
	 */
	public static String normalizeId(String id) {
		if (id == null) return null;
		id = id.trim();
		if (id.startsWith("gn:")) id = id.substring("gn:".length());
		return id;
	}

	/**
	 * The digits of the id.
	 */
	public static String idToNumber(String id) {
		return id == null ? null : id.replaceAll("[^0-9]", "");
	}
}
