package rs.lib.pixi;

public class Util {

	/**
	 * A 4x4 identity matrix, column-major as GL reads it.
	 */
	public static float[] createMat4x4() {
		float[] m = new float[16];
		m[0] = m[5] = m[10] = m[15] = 1;
		return m;
	}

	public static float min(float a, float b, float c, float d) {
		return Math.min(Math.min(a, b), Math.min(c, d));
	}

	public static float max(float a, float b, float c, float d) {
		return Math.max(Math.max(a, b), Math.max(c, d));
	}
}
