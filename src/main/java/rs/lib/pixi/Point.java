/*
 * Mutable float x and y in pixels; the empty constructor leaves both at zero.
 */
package rs.lib.pixi;

/**
 * A point in pixels.
 */
public class Point {
	public float x;
	public float y;

	public Point() {
	}

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public String toString() {
		return "[" + x + ", " + y + "]";
	}
}
