package rs.lib.util;

public class StringUtil {
	public static String hex(long v) {
		return Long.toHexString(v);
	}

	/**
	 * Indents every line by a tab, for nested dumps.
	 */
	public static String shift(String text) {
		return "\t" + text.replace("\n", "\n\t");
	}

	/**
	 * At least two digits: 7 gives "07".
	 */
	public static String zeroPad(int v) {
		return v >= 0 && v < 10 ? "0" + v : Integer.toString(v);
	}

	/**
	 * True when the text holds a CJK character.
	 */
	public static boolean haveHieroglyph(String s) {
		for (int i = 0; i < s.length(); i++) {
			Character.UnicodeScript script = Character.UnicodeScript.of(s.charAt(i));
			if (script == Character.UnicodeScript.HAN || script == Character.UnicodeScript.HIRAGANA
					|| script == Character.UnicodeScript.KATAKANA || script == Character.UnicodeScript.HANGUL) return true;
		}
		return false;
	}

	/**
	 * True when the text holds a letter outside the Latin script.
	 */
	public static boolean haveExoticChars(String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (Character.isLetter(c) && Character.UnicodeScript.of(c) != Character.UnicodeScript.LATIN) return true;
		}
		return false;
	}
}
