package rs.lib;

/**
 * One point of a FloatInterpolator: at x the interpolator gives value.
 */
public class InterpolatorPoint {
	public float x;
	public Object value;

	public InterpolatorPoint(float x, Object value) {
		this.x = x;
		this.value = value;
	}
}
