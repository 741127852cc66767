package yo.lib.stage.sky.model;

import rs.lib.FloatInterpolator;
import rs.lib.InterpolatorPoint;

/**
 * Moon screen elevation in degrees to the diameter of the moon in sky units, larger near the horizon.
 */
public class MoonDiameterInterpolator extends FloatInterpolator {
	public static MoonDiameterInterpolator instance = new MoonDiameterInterpolator();

	public MoonDiameterInterpolator() {
		super(createInput());
	}

	private static InterpolatorPoint[] createInput() {
		return new InterpolatorPoint[] {
			new InterpolatorPoint(0, 56f),
			new InterpolatorPoint(15, 44f)
		};
	}
}
