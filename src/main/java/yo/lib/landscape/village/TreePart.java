package yo.lib.landscape.village;

import yo.lib.stage.landscape.parts.StaticObjectPart;

/**
 * The village's single tree, seen at the ground's far distance; snow in winter.
 */
public class TreePart extends StaticObjectPart {

	public TreePart(String name) {
		super(name, VillageLandscape.GROUND_FAR);
		snowInWinter = true;
	}
}
