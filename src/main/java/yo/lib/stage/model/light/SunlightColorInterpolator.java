package yo.lib.stage.model.light;

import rs.lib.InterpolatorPoint;
import rs.lib.color.ColorInterpolator;

/**
 * Sun elevation in degrees to the colour of sunlight: dark blue at night, red and orange around
 * sunrise, white by day.
 */
public class SunlightColorInterpolator extends ColorInterpolator {

	public SunlightColorInterpolator() {
		super(createInput());
	}

	private static InterpolatorPoint[] createInput() {
		InterpolatorPoint[] result = new InterpolatorPoint[6];
		result[0] = new InterpolatorPoint(-10, 0x1c2440);
		result[1] = new InterpolatorPoint(-4, 0x45405a);
		result[2] = new InterpolatorPoint(0, 0xd8705a);
		result[3] = new InterpolatorPoint(5, 0xf0b080);
		result[4] = new InterpolatorPoint(10, 0xfce8d0);
		result[5] = new InterpolatorPoint(15, 0xffffff);
		return result;
	}
}
