package yo.lib.stage.sky.model;

import java.util.ArrayList;

import rs.lib.InterpolatorPoint;
import rs.lib.color.ColorInterpolator;
import rs.lib.graph.GradientControlPoint;

/**
 * Sun elevation in degrees to the sky gradient from the top (ratio 0) to the horizon (255): navy at
 * night, orange at the horizon at dawn and dusk, blue to light blue by day.
 */
public class SunLevelToSkyGradientInterpolator {
	private static final float[] RATIOS = {0, 160, 255};
	private ColorInterpolator[] myInterpolators;

	public SunLevelToSkyGradientInterpolator() {
		myInterpolators = new ColorInterpolator[] {
			create(0x050a1e, 0x1a2850, 0x3070c0, 0x2a64c8),
			create(0x0a1430, 0x30385a, 0x70a0d8, 0x5a9ae0),
			create(0x141e3c, 0x705060, 0xf0a060, 0xb4d4f0)
		};
	}

	/**
	 * Colours at -12 (night), -3 (twilight), 2 (sunrise) and 20 degrees (day).
	 */
	private static ColorInterpolator create(int night, int twilight, int sunrise, int day) {
		return new ColorInterpolator(new InterpolatorPoint[] {
			new InterpolatorPoint(-12, night),
			new InterpolatorPoint(-3, twilight),
			new InterpolatorPoint(2, sunrise),
			new InterpolatorPoint(20, day)
		});
	}

	/**
	 * @return a new list of GradientControlPoints, which the caller may change
	 */
	public ArrayList getCopy(float elevation) {
		ArrayList result = new ArrayList();
		for (int i = 0; i < RATIOS.length; i++) {
			result.add(new GradientControlPoint(((Integer)myInterpolators[i].get(elevation)).intValue(), RATIOS[i]));
		}
		return result;
	}
}
