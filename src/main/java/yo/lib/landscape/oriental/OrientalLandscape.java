/*
 * Builds the oriental scene: doInit puts a sky part on the root and a season book on the land,
 * then fills the book with the mountain, the hills, the pagoda, the trees, the bridge, the ground
 * and the birds, each placed by one of the distance constants below. The constructor sets the
 * land's parallax distance to the pagoda's, 800.
 */
package yo.lib.landscape.oriental;

import yo.lib.stage.landscape.Landscape;
import yo.lib.stage.landscape.parts.AirCoveredPart;
import yo.lib.stage.landscape.parts.BirdsPart;
import yo.lib.stage.landscape.parts.LandSeasonBook;
import yo.lib.stage.landscape.parts.StaticObjectPart;
import yo.lib.stage.sky.ClassicSkyLandscapePart;

/**
 * Oriental scene: a snowy mountain over misty hills, a pagoda among trees, a little bridge and the
 * garden's ground in front.
 */
public class OrientalLandscape extends Landscape {
	private static final float DISTANCE_MOUNTAIN = 10000;
	private static final float DISTANCE_HILLS = 2000;
	private static final float DISTANCE_PAGODA = 800;
	private static final float DISTANCE_TREES = 500;
	private static final float DISTANCE_GROUND = 50;
	private static final float DISTANCE_BIRDS = 1200;

	public OrientalLandscape() {
		setParallaxDistanceToLand(DISTANCE_PAGODA);
	}

	@Override
	protected void doInit() {
		getRootPart().add(new ClassicSkyLandscapePart("sky", "land"));
		LandSeasonBook book = new LandSeasonBook("landSeasonBook");
		getLand().add(book);

		// The mountain spans 4000 to 10000 in depth and the hills 1000 to 2000. Each takes the
		// back of its span as its parallax.
		AirCoveredPart mountain = new AirCoveredPart("mountain_mc", 4000, DISTANCE_MOUNTAIN);
		mountain.snowInWinter = true;
		mountain.setParallaxDistance(DISTANCE_MOUNTAIN);
		book.add(mountain);
		AirCoveredPart hills = new AirCoveredPart("hills_mc", 1000, DISTANCE_HILLS);
		hills.snowInWinter = true;
		hills.setParallaxDistance(DISTANCE_HILLS);
		book.add(hills);
		StaticObjectPart pagoda = new StaticObjectPart("pagoda_mc", DISTANCE_PAGODA);
		pagoda.setParallaxDistance(DISTANCE_PAGODA);
		book.add(pagoda);
		StaticObjectPart trees = new StaticObjectPart("trees_mc", DISTANCE_TREES);
		trees.snowInWinter = true;
		trees.setParallaxDistance(DISTANCE_TREES);
		book.add(trees);
		// The bridge shares the trees' distance, 500, which is also where the ground's span ends.
		StaticObjectPart bridge = new StaticObjectPart("bridge_mc", DISTANCE_TREES);
		bridge.setParallaxDistance(DISTANCE_TREES);
		book.add(bridge);
		// The ground spans 50 to 500 and, unlike the mountain and hills, takes the front of its
		// span, 50, as its parallax.
		AirCoveredPart ground = new AirCoveredPart("ground_mc", DISTANCE_GROUND, DISTANCE_TREES);
		ground.snowInWinter = true;
		ground.setParallaxDistance(DISTANCE_GROUND);
		book.add(ground);

		BirdsPart birds = new BirdsPart(DISTANCE_BIRDS, "birds", "pagoda_mc");
		birds.setVectorHeight(250);
		book.add(birds);
	}
}
