/*
 * Builds nine snow-capable static parts named fir1 to fir9, each at the distance in the matching
 * DISTANCES slot; for example, index 0 gives "fir1" at 1500.
 */
package yo.lib.landscape.valley;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.landscape.parts.StaticObjectPart;

public class DistantFirs extends LandscapePart {

	public static double DISTANCES[] = new double[] {
		1500,
		1200,
		 1000,
		 900,
		 700,
		 700,
		 500,
		600,
		 500
		
	};
	
	
	
	public DistantFirs () {
		
		int i = 0;
		while ( i < DISTANCES.length) {
			float distance = (float)DISTANCES[i];
			final String name = "fir" + (i + 1);
			StaticObjectPart part = new StaticObjectPart(name, distance);
			part.snowInWinter = true;
			add(part);
			i++;
		}
		
		
	}
}
