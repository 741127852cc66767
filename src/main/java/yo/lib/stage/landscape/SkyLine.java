package yo.lib.stage.landscape;

import rs.lib.pixi.Point;

/**
 * The silhouette of a landscape against the sky: a polyline of x, y pairs in land units, x
 * ascending. A point lies under the silhouette when its y is below the line at its x.
 */
public class SkyLine {
	private float[] myXy;

	public SkyLine(float[] xy) {
		myXy = xy;
	}

	public boolean isCovered(Point landPoint) {
		float[] v = myXy;
		int n = v.length / 2;
		if (n == 0 || landPoint.x < v[0] || landPoint.x > v[(n - 1) * 2]) return false;
		for (int i = 1; i < n; i++) {
			float x1 = v[i * 2];
			if (landPoint.x > x1) continue;
			float x0 = v[(i - 1) * 2];
			float y0 = v[(i - 1) * 2 + 1];
			float y1 = v[i * 2 + 1];
			float y = x1 == x0 ? Math.min(y0, y1) : y0 + (y1 - y0) * (landPoint.x - x0) / (x1 - x0);
			return landPoint.y >= y;
		}
		return landPoint.y >= v[1];
	}
}
