package yo.lib.stage.sky.model;

import rs.lib.InterpolatorPoint;
import rs.lib.color.ColorInterpolator;

/**
 * Sun elevation in degrees to the colour of mist: dark at night, pink at sunrise, light grey by day.
 */
public class SunLevelToMistColor extends ColorInterpolator {
	public static SunLevelToMistColor instance = new SunLevelToMistColor();

	public SunLevelToMistColor() {
		super(createInput());
	}

	private static InterpolatorPoint[] createInput() {
		return new InterpolatorPoint[] {
			new InterpolatorPoint(-12, 0x202830),
			new InterpolatorPoint(-4, 0x505868),
			new InterpolatorPoint(0, 0xc0a0a0),
			new InterpolatorPoint(8, 0xe0e4e8),
			new InterpolatorPoint(20, 0xf0f0f0)
		};
	}
}
