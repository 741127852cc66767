package rs.lib.color;

/**
 * An rgb colour with an alpha in 0..1.
 */
public class AlphaColor {
	public int color;
	public float alpha;

	public AlphaColor() {
		this(0, 1);
	}

	public AlphaColor(int color, float alpha) {
		this.color = color;
		this.alpha = alpha;
	}
}
