package yo.lib.stage.model.light;

import rs.lib.InterpolatorPoint;
import rs.lib.color.ColorInterpolator;

/**
 * Sun elevation in degrees to the light of clouds in a clean sky: dark grey at night, pink at a
 * low sun, white high up.
 */
public class CloudLightForCleanSkyInterpolator extends ColorInterpolator {

	public CloudLightForCleanSkyInterpolator() {
		super(createInput());
	}

	private static InterpolatorPoint[] createInput() {
		InterpolatorPoint[] result = new InterpolatorPoint[5];
		result[0] = new InterpolatorPoint(-10, 0x303848);
		result[1] = new InterpolatorPoint(-2, 0x806878);
		result[2] = new InterpolatorPoint(2, 0xf0a0a0);
		result[3] = new InterpolatorPoint(8, 0xf8e0d8);
		result[4] = new InterpolatorPoint(15, 0xffffff);
		return result;
	}
}
