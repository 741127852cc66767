package yo.lib.model;

/**
 * Look of rain of one intensity: drop density and drop alpha.
 */
public class RainStyle {
	public float density;
	public float alpha;

	public RainStyle(float density, float alpha) {
		this.density = density;
		this.alpha = alpha;
	}
}
