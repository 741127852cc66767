package rs.lib.astro;

/**
 * Position of a body in the sky, in degrees: azimuth from north through east (0..360), elevation
 * above the horizon.
 */
public class HorizontalPosition {
	public float azimuth;
	public float elevation;

	public HorizontalPosition(float azimuth, float elevation) {
		this.azimuth = azimuth;
		this.elevation = elevation;
	}

	@Override
	public String toString() {
		return "azimuth=" + azimuth + ", elevation=" + elevation;
	}
}
