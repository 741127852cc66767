package yo.lib.landscape.airport.city;

import rs.lib.pixi.Quad;

/**
 * The light of a car on the airport ramp: a small quad that moves dx on each tick.
 */
public class RampCarLight extends Quad {
	public float dx = 0;
	public boolean directionRight = true;

	public RampCarLight(float width, float height) {
		setSize(width, height);
	}
}
