package rs.lib.locale;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import rs.lib.D;
import rs.lib.json.JsonUtil;

/**
 * UI strings. The key of a string is its English text. Translations come from the asset
 * "locale/<locale>.json" (e.g. "locale/pt_BR.json", else "locale/pt.json"): one JSON object whose
 * names are the keys and whose values are the texts. The table of the current locale is read on
 * first use; a key with no translation stands for itself.
 */
public class RsLocale {
	private static Map<String, String> ourTable;

	public static String get(String key) {
		String s = getRaw(key);
		return s == null ? key : s;
	}

	/**
	 * @return the translation, or null when the table has none
	 */
	public static synchronized String getRaw(String key) {
		if (ourTable == null) ourTable = load(getLocale());
		return ourTable.get(key);
	}

	/**
	 * Fills "{0}", "{1}"... with args. A placeholder past the last argument takes the last one, so
	 * "Current Weather by {1}" with one name shows that name.
	 */
	public static String format(String key, String... args) {
		String s = get(key);
		for (int i = 0; i < 10 && args.length > 0; i++) {
			s = s.replace("{" + i + "}", args[Math.min(i, args.length - 1)]);
		}
		return s;
	}

	/**
	 * @return the UI locale, e.g. "en_US", "ru" (the device's)
	 */
	public static String getLocale() {
		return getSystemLocale();
	}

	public static String getSystemLocale() {
		Locale l = Locale.getDefault();
		String country = l.getCountry();
		return country.length() == 0 ? l.getLanguage() : l.getLanguage() + "_" + country;
	}

	/**
	 * @return the language part of a locale id: "pt_BR" gives "pt"
	 */
	public static String getLocaleLang(String locale) {
		int i = locale.indexOf('_');
		return i == -1 ? locale : locale.substring(0, i);
	}

	private static Map<String, String> load(String locale) {
		Map<String, String> table = new HashMap<String, String>();
		String[] names = {locale, getLocaleLang(locale)};
		for (String name : names) {
			try {
				JSONObject json = JsonUtil.loadFromAssets("locale/" + name + ".json");
				for (Iterator<String> it = json.keys(); it.hasNext();) {
					String key = it.next();
					table.put(key, json.getString(key));
				}
				break;
			} catch (Exception e) {
				// no table for this name, try the next
			}
		}
		if (table.isEmpty()) D.p("RsLocale, no string table for " + locale);
		return table;
	}
}
