package rs.lib;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Piecewise-linear function given by points. Below the first point and above the last one the
 * value of that end point is kept. get() returns a Float.
 */
public class FloatInterpolator {
	private InterpolatorPoint[] myPoints;

	public FloatInterpolator(InterpolatorPoint[] points) {
		myPoints = points.clone();
		Arrays.sort(myPoints, new Comparator<InterpolatorPoint>() {
			public int compare(InterpolatorPoint a, InterpolatorPoint b) {
				return Float.compare(a.x, b.x);
			}
		});
	}

	public Object get(float x) {
		InterpolatorPoint[] p = myPoints;
		int n = p.length;
		if (x <= p[0].x) return Float.valueOf(toFloat(p[0]));
		for (int i = 1; i < n; i++) {
			if (x <= p[i].x) {
				float x1 = p[i - 1].x;
				float y1 = toFloat(p[i - 1]);
				float y2 = toFloat(p[i]);
				return Float.valueOf(y1 + (y2 - y1) * (x - x1) / (p[i].x - x1));
			}
		}
		return Float.valueOf(toFloat(p[n - 1]));
	}

	private static float toFloat(InterpolatorPoint p) {
		return ((Number) p.value).floatValue();
	}
}
