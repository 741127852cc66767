package rs.lib.util;

import android.content.Context;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public class RsUtil {
	private static long ourNoCacheCounter;

	/**
	 * Null-safe equality.
	 */
	public static boolean equal(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	public static String formatStackTrace(Throwable t) {
		StringWriter writer = new StringWriter();
		t.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	/**
	 * The stack of the calling thread.
	 */
	public static String formatStackTrace() {
		return formatStackTrace(new Exception("stack trace"));
	}

	/**
	 * A token that is different on every call, for URLs that must bypass caches.
	 */
	public static synchronized String generateNoCacheString() {
		return System.currentTimeMillis() + "_" + (++ourNoCacheCounter);
	}

	/**
	 * NaN for null or text that is not a number.
	 */
	public static float parseFloat(String s) {
		if (s == null) return Float.NaN;
		try {
			return Float.parseFloat(s);
		} catch (NumberFormatException e) {
			return Float.NaN;
		}
	}

	public static boolean isArtInUse() {
		String version = System.getProperty("java.vm.version");
		return version != null && version.compareTo("2") >= 0;
	}

	/**
	 * The whole stream as UTF-8 text; null when there is no stream or it can't be read.
	 */
	public static String loadText(InputStream in) {
		if (in == null) return null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) out.write(buffer, 0, n);
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	public static boolean hasSoftwareNavigationBar(Context context) {
		return !ViewConfiguration.get(context).hasPermanentMenuKey() && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
	}
}
