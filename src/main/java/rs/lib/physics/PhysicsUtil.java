package rs.lib.physics;

/**
 * Physics helpers.
 */
public class PhysicsUtil {
	/**
	 * Air drag on 0.01 m2 of surface: 0.5 * air density * area * v^2, scaled by k.
	 */
	private static final float DRAG = 0.5f * 1.225f * 0.01f;

	/**
	 * @param windSpeed m/s; its sign gives the direction of the force
	 */
	public static float computeWindForce(float windSpeed, float k) {
		return DRAG * k * windSpeed * Math.abs(windSpeed);
	}
}
