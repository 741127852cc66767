package rs.lib.pixi;

/**
 * An axis-aligned rectangle in pixels. An empty rectangle (area 0) stands for "no clip".
 */
public class Rectangle {
	public float x;
	public float y;
	public float width;
	public float height;

	public Rectangle() {
	}

	public Rectangle(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public float area() {
		return width * height;
	}

	public boolean equal(Rectangle r) {
		return r != null && r.x == x && r.y == y && r.width == width && r.height == height;
	}

	/**
	 * A new rectangle, empty when the two do not overlap.
	 */
	public Rectangle intersection(Rectangle r) {
		float left = Math.max(x, r.x);
		float top = Math.max(y, r.y);
		float right = Math.min(x + width, r.x + r.width);
		float bottom = Math.min(y + height, r.y + r.height);
		if (right <= left || bottom <= top) {
			return new Rectangle();
		}
		return new Rectangle(left, top, right - left, bottom - top);
	}

	public boolean containsCoords(float px, float py) {
		return px >= x && px < x + width && py >= y && py < y + height;
	}

	public String toString() {
		return "[" + x + ", " + y + ", " + width + ", " + height + "]";
	}
}
