package yo.lib.stage.sky.model;

import rs.lib.FloatInterpolator;
import rs.lib.InterpolatorPoint;

/**
 * Sun elevation in degrees to the size of the sun's crown: small at the horizon, full high up.
 */
public class SunCrownAlphaInterpolator extends FloatInterpolator {
	public static SunCrownAlphaInterpolator instance = new SunCrownAlphaInterpolator();

	public SunCrownAlphaInterpolator() {
		super(createInput());
	}

	private static InterpolatorPoint[] createInput() {
		return new InterpolatorPoint[] {
			new InterpolatorPoint(-2, 0.3f),
			new InterpolatorPoint(10, 1f)
		};
	}
}
