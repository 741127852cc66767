package yo.lib.stage.sky.model;

import rs.lib.FloatInterpolator;
import rs.lib.InterpolatorPoint;

/**
 * Sun screen elevation in degrees to the diameter of the sun in sky units, larger near the horizon.
 */
public class SunDiameterInterpolator extends FloatInterpolator {
	public static SunDiameterInterpolator instance = new SunDiameterInterpolator();

	public SunDiameterInterpolator() {
		super(createInput());
	}

	private static InterpolatorPoint[] createInput() {
		return new InterpolatorPoint[] {
			new InterpolatorPoint(0, 30f),
			new InterpolatorPoint(10, 22f)
		};
	}
}
