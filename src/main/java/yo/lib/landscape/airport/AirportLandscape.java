/*
 * Builds the airport scene: doInit puts a sky part on the root and a season book on the land, then
 * fills the book with the city, the ramp, the terminal and tower, the field, the runway and the
 * birds, each placed by one of the distance constants below. The constructor sets the land's
 * parallax distance to the terminal's, 800, the same distance the terminal and tower parts take.
 */
package yo.lib.landscape.airport;

import yo.lib.landscape.airport.city.Ramp;
import yo.lib.stage.landscape.Landscape;
import yo.lib.stage.landscape.parts.AirCoveredPart;
import yo.lib.stage.landscape.parts.BirdsPart;
import yo.lib.stage.landscape.parts.LandSeasonBook;
import yo.lib.stage.landscape.parts.StaticObjectPart;
import yo.lib.stage.sky.ClassicSkyLandscapePart;

/**
 * Airport scene: the city on the horizon, the ramp road with its cars' lights before it, the
 * terminal and control tower, and the runway field in front.
 */
public class AirportLandscape extends Landscape {
	private static final float DISTANCE_CITY = 5000;
	private static final float DISTANCE_TERMINAL = 800;
	private static final float DISTANCE_FIELD_FRONT = 50;
	private static final float DISTANCE_FIELD_BACK = 1500;
	private static final float DISTANCE_BIRDS = 1500;

	public AirportLandscape() {
		setParallaxDistanceToLand(DISTANCE_TERMINAL);
	}

	@Override
	protected void doInit() {
		getRootPart().add(new ClassicSkyLandscapePart("sky", "land"));
		LandSeasonBook book = new LandSeasonBook("landSeasonBook");
		getLand().add(book);

		StaticObjectPart city = new StaticObjectPart("city_mc", DISTANCE_CITY);
		city.setParallaxDistance(DISTANCE_CITY);
		book.add(city);
		book.add(new Ramp());
		StaticObjectPart terminal = new StaticObjectPart("terminal_mc", DISTANCE_TERMINAL);
		terminal.snowInWinter = true;
		terminal.setParallaxDistance(DISTANCE_TERMINAL);
		book.add(terminal);
		StaticObjectPart tower = new StaticObjectPart("tower_mc", DISTANCE_TERMINAL);
		tower.setParallaxDistance(DISTANCE_TERMINAL);
		book.add(tower);
		// The field spans 50 to 1500 in depth but takes the front distance, 50, as its parallax.
		AirCoveredPart field = new AirCoveredPart("field_mc", DISTANCE_FIELD_FRONT, DISTANCE_FIELD_BACK);
		field.snowInWinter = true;
		field.setParallaxDistance(DISTANCE_FIELD_FRONT);
		book.add(field);
		StaticObjectPart runway = new StaticObjectPart("runway_mc", DISTANCE_TERMINAL);
		runway.snowInWinter = true;
		// The runway is built at the terminal's distance, 800, but takes the field's front
		// parallax, 50, so it moves with the field.
		runway.setParallaxDistance(DISTANCE_FIELD_FRONT);
		book.add(runway);

		BirdsPart birds = new BirdsPart(DISTANCE_BIRDS, "birds", "terminal_mc");
		birds.setVectorHeight(300);
		book.add(birds);
	}
}
