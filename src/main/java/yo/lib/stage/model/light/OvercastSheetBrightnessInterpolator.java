/*
 * Maps an input value to an overcast sky brightness factor between 0.1 and 1 by interpolating
 * between fixed points.
 */
package yo.lib.stage.model.light;

import rs.lib.FloatInterpolator;
import rs.lib.InterpolatorPoint;

public class OvercastSheetBrightnessInterpolator extends FloatInterpolator {

	public OvercastSheetBrightnessInterpolator() {
		super(createInput());
	}
	
	private static InterpolatorPoint[] createInput() {
		// Inputs rise from -5 to 10 while brightness climbs from 0.1 to 1, holding at 0.7 between
		// inputs 2 and 5; input 1 yields 0.5.
		InterpolatorPoint[] result = new InterpolatorPoint[7];
		result[0] = new InterpolatorPoint(-5, 0.1f);
		result[1] = new InterpolatorPoint(-3, 0.15f);
		result[2] = new InterpolatorPoint(-0.25f, 0.2f);
		result[3] = new InterpolatorPoint(1f, 0.5f);
		result[4] = new InterpolatorPoint(2f, 0.7f);
		result[5] = new InterpolatorPoint(5f, 0.7f);
		result[6] = new InterpolatorPoint(10f, 1f);
		return result;
	}

}
