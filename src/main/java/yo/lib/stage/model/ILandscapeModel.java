package yo.lib.stage.model;

/**
 * What the stage model asks of the landscape that is shown.
 */
public interface ILandscapeModel {
	boolean wantSky();

	boolean wantSkyMist();

	boolean wantMist();

	/**
	 * @return 0..1, the share of the sun seen through what stands around (x, y)
	 */
	float getSunShineThroughLevel(float x, float y, float distance);
}
