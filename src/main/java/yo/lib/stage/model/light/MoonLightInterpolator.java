package yo.lib.stage.model.light;

import rs.lib.InterpolatorPoint;
import rs.lib.color.ColorInterpolator;

/**
 * Moon elevation in degrees to the colour of moonlight: black below the horizon, grey-blue above.
 */
public class MoonLightInterpolator extends ColorInterpolator {

	public MoonLightInterpolator() {
		super(createInput());
	}

	private static InterpolatorPoint[] createInput() {
		InterpolatorPoint[] result = new InterpolatorPoint[3];
		result[0] = new InterpolatorPoint(0, 0x000000);
		result[1] = new InterpolatorPoint(10, 0x3a4258);
		result[2] = new InterpolatorPoint(30, 0x5a6680);
		return result;
	}
}
