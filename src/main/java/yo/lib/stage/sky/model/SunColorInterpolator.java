package yo.lib.stage.sky.model;

import rs.lib.InterpolatorPoint;
import rs.lib.color.ColorInterpolator;

/**
 * Sun screen elevation in degrees to the colour of the sun body: red at the horizon, yellow-white high up.
 */
public class SunColorInterpolator extends ColorInterpolator {
	public static SunColorInterpolator instance = new SunColorInterpolator();

	public SunColorInterpolator() {
		super(createInput());
	}

	private static InterpolatorPoint[] createInput() {
		return new InterpolatorPoint[] {
			new InterpolatorPoint(-2, 0xff4020),
			new InterpolatorPoint(2, 0xff8040),
			new InterpolatorPoint(8, 0xffd080),
			new InterpolatorPoint(20, 0xfffff0)
		};
	}
}
