package rs.lib.geom;

import android.graphics.PointF;

/**
 * A straight segment from start to end.
 */
public class RsSegment {
	public PointF start;
	public PointF end;

	public RsSegment(float x1, float y1, float x2, float y2) {
		start = new PointF(x1, y1);
		end = new PointF(x2, y2);
	}

	public void setStart(float x, float y) {
		start.set(x, y);
	}

	public void setEnd(float x, float y) {
		end.set(x, y);
	}

	public float getDx() {
		return end.x - start.x;
	}

	public float getDy() {
		return end.y - start.y;
	}

	public float getLength() {
		return (float) Math.sqrt(getDx() * getDx() + getDy() * getDy());
	}

	/**
	 * @return direction from start to end, in degrees (-180..180; y grows downwards on screen)
	 */
	public float getAngle() {
		return (float) Math.toDegrees(Math.atan2(getDy(), getDx()));
	}
}
