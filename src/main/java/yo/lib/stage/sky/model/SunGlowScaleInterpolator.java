package yo.lib.stage.sky.model;

import rs.lib.FloatInterpolator;
import rs.lib.InterpolatorPoint;

/**
 * Sun elevation in degrees to the scale of the glow around the sun: widest near the horizon.
 */
public class SunGlowScaleInterpolator extends FloatInterpolator {
	public static SunGlowScaleInterpolator instance = new SunGlowScaleInterpolator();

	public SunGlowScaleInterpolator() {
		super(createInput());
	}

	private static InterpolatorPoint[] createInput() {
		return new InterpolatorPoint[] {
			new InterpolatorPoint(0, 3f),
			new InterpolatorPoint(20, 1.5f)
		};
	}
}
