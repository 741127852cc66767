package yo.lib.effects.building.lights;

import rs.lib.util.RandomUtil;

/**
 * Colours of lit windows.
 */
public class BlFactory {
	private static final int[] DISTANT_WINDOW_COLORS = {0xffe7a0, 0xffd470, 0xfff4c8, 0xffc060, 0xe8f0ff};

	/**
	 * A warm colour, sometimes a cold one (a television), for a window seen from afar.
	 */
	public static int randomizeDistantWindowColor() {
		return RandomUtil.intArrayValue(DISTANT_WINDOW_COLORS);
	}
}
