package rs.lib.astro;

/**
 * Kinds of events that RiseSetTime computes.
 */
public class AstroEvents {
	public static final int SUN_RISE_SET = 1;
	public static final int MOON_RISE_SET = 2;
}
