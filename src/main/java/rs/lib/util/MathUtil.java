package rs.lib.util;

public class MathUtil {
	/**
	 * Maps v linearly from [x1, x2] onto [y1, y2], clamped to that range: wind 7 in [4, 10] onto [1, 0]
	 * gives 0.5, wind 12 gives 0.
	 */
	public static float linearReflection(float v, float x1, float x2, float y1, float y2) {
		if (x1 == x2) return y1;
		float k = (v - x1) / (x2 - x1);
		if (k < 0) k = 0;
		if (k > 1) k = 1;
		return y1 + k * (y2 - y1);
	}
}
