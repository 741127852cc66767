package yo.lib.model.weather;

import rs.lib.locale.RsLocale;

/**
 * The server's English sky descriptions in the user's language.
 */
public class SkyDescriptionLocale {

	/**
	 * A description with no translation comes back unchanged; null gives null.
	 */
	public static String get(String skyDescription) {
		return skyDescription == null ? null : RsLocale.get(skyDescription);
	}
}
