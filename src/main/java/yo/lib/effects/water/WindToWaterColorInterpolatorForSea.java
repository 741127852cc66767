package yo.lib.effects.water;

import rs.lib.InterpolatorPoint;
import rs.lib.color.ColorInterpolator;

/**
 * Wind speed (m/s) to the colour of the sea: deep blue when calm, grey-green in a storm.
 */
public class WindToWaterColorInterpolatorForSea extends ColorInterpolator {

	public WindToWaterColorInterpolatorForSea() {
		super(new InterpolatorPoint[] {
			new InterpolatorPoint(0, 0x1c5a8c),
			new InterpolatorPoint(8, 0x2f6a80),
			new InterpolatorPoint(20, 0x5d7a70)
		});
	}
}
