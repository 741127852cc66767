/*
 * Builds a group of four hill layers, hill1_mc to hill4_mc, each a static object that shows snow
 * in winter and sits at its own parallax distance.
 */
package yo.lib.landscape.village;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.landscape.parts.StaticObjectPart;

public class DistantHillsPart extends LandscapePart {
	public static float[] DISTANCES = new float[] {1000, 3000, 7000, 12000};

	public DistantHillsPart() {
        super("distantHills_mc");
        // Index i maps to clip hill(i+1)_mc, so 7000 goes to hill3_mc.
        for(int i = 0; i < DISTANCES.length; i++) {
            float distance = DISTANCES[i];
            String name = "hill" + (i+1) + "_mc";
            StaticObjectPart part = new StaticObjectPart(name, distance);
            part.setParallaxDistance(distance);
            part.snowInWinter = true;
            add(part);
        }
	}
}
