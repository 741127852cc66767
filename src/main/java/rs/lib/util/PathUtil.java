package rs.lib.util;

public class PathUtil {
	/**
	 * The text after the last '.' of the last path segment, or null when it has none.
	 */
	public static String getExtension(String path) {
		int dot = path.lastIndexOf('.');
		if (dot == -1 || dot < path.lastIndexOf('/')) return null;
		return path.substring(dot + 1);
	}

	/**
	 * The text before the last '/', or "" when there is none.
	 */
	public static String getParentPath(String path) {
		int slash = path.lastIndexOf('/');
		return slash == -1 ? "" : path.substring(0, slash);
	}
}
