package rs.lib.color;

import java.util.Arrays;

import rs.lib.InterpolatorPoint;

/**
 * Piecewise-linear colour function given by points whose values are argb Integers, each channel on
 * its own. The end colours hold outside the points. get() returns an Integer.
 */
public class ColorInterpolator {
	private final InterpolatorPoint[] myPoints;

	public ColorInterpolator(InterpolatorPoint[] points) {
		myPoints = points.clone();
		Arrays.sort(myPoints, (a, b) -> Float.compare(a.x, b.x));
	}

	public Object get(float x) {
		InterpolatorPoint[] p = myPoints;
		if (x <= p[0].x) {
			return p[0].value;
		}
		for (int i = 1; i < p.length; i++) {
			if (x <= p[i].x) {
				float k = (x - p[i - 1].x) / (p[i].x - p[i - 1].x);
				int c0 = ((Number) p[i - 1].value).intValue();
				int c1 = ((Number) p[i].value).intValue();
				int c = 0;
				for (int shift = 0; shift < 32; shift += 8) {
					int v0 = (c0 >>> shift) & 0xff;
					int v1 = (c1 >>> shift) & 0xff;
					c |= Math.round(v0 + (v1 - v0) * k) << shift;
				}
				return Integer.valueOf(c);
			}
		}
		return p[p.length - 1].value;
	}
}
