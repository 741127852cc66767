package yo.lib.stage.sky.model;

import rs.lib.InterpolatorPoint;
import rs.lib.color.ColorInterpolator;

/**
 * Sun elevation in degrees to the colour of the air: dark blue at night, warm at sunrise, pale blue by day.
 */
public class SunLevelToAirColorInterpolator extends ColorInterpolator {

	public SunLevelToAirColorInterpolator() {
		super(createInput());
	}

	private static InterpolatorPoint[] createInput() {
		return new InterpolatorPoint[] {
			new InterpolatorPoint(-12, 0x101828),
			new InterpolatorPoint(-4, 0x3a4868),
			new InterpolatorPoint(0, 0xc89078),
			new InterpolatorPoint(6, 0xc8d4e4),
			new InterpolatorPoint(20, 0xd8e4f0)
		};
	}
}
