package rs.lib.graph;

/**
 * A colour stop of a gradient; ratio 0..255.
 */
public class GradientControlPoint {
	public int color;
	public float alpha = 1;
	public float ratio;

	public GradientControlPoint(int color, float ratio) {
		this.color = color;
		this.ratio = ratio;
	}
}
