package yo.lib.stage.sky.model;

import rs.lib.FloatInterpolator;
import rs.lib.InterpolatorPoint;

/**
 * Sun elevation in degrees to the alpha of the glow around the sun: strongest near the horizon.
 */
public class SunGlowAlphaInterpolator extends FloatInterpolator {
	public static SunGlowAlphaInterpolator instance = new SunGlowAlphaInterpolator();

	public SunGlowAlphaInterpolator() {
		super(createInput());
	}

	private static InterpolatorPoint[] createInput() {
		return new InterpolatorPoint[] {
			new InterpolatorPoint(-6, 0f),
			new InterpolatorPoint(0, 0.8f),
			new InterpolatorPoint(10, 0.5f),
			new InterpolatorPoint(30, 0.3f)
		};
	}
}
