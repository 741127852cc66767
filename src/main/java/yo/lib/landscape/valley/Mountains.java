package yo.lib.landscape.valley;

import yo.lib.stage.landscape.parts.AirCoveredPart;

/**
 * The far mountains of the valley: air covers their tops more than their feet; snow in winter.
 */
public class Mountains extends AirCoveredPart {

	public Mountains() {
		super("mountains", 3000, 10000);
		snowInWinter = true;
	}
}
