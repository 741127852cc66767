package yo.lib.effects.water;

import rs.lib.InterpolatorPoint;
import rs.lib.color.ColorInterpolator;

/**
 * Wind speed (m/s) to the colour of the river: brownish green when calm, grey in a storm.
 */
public class WindToWaterColorInterpolatorForRiver extends ColorInterpolator {

	public WindToWaterColorInterpolatorForRiver() {
		super(new InterpolatorPoint[] {
			new InterpolatorPoint(0, 0x4d6a4a),
			new InterpolatorPoint(8, 0x596b5c),
			new InterpolatorPoint(20, 0x6b7070)
		});
	}
}
