/*
 * Builds the seaside scene: doInit adds a sky, a season book on the land, then the sea, the cape
 * and lighthouse, three houses, the beach and gulls to the book. The sea is an anonymous
 * ClassicWaterPart whose overrides call back into this class. doInitWater runs initSea to size the
 * water and build its two wave sheets, and doUpdateWaveSheet sets the wave density and amplitude
 * from the wind.
 */
package yo.lib.landscape.seaside;

import rs.lib.pixi.Rectangle;

import yo.lib.effects.water.WaveSheet;
import yo.lib.landscape.seaside.village.HouseInfo;
import yo.lib.landscape.seaside.village.HousePart;
import yo.lib.stage.landscape.Landscape;
import yo.lib.stage.landscape.parts.AirCoveredPart;
import yo.lib.stage.landscape.parts.BirdsPart;
import yo.lib.stage.landscape.parts.ClassicWaterPart;
import yo.lib.stage.landscape.parts.LandSeasonBook;
import yo.lib.stage.landscape.parts.StaticObjectPart;
import yo.lib.stage.sky.ClassicSkyLandscapePart;

/**
 * Seaside scene: the sea with its waves below the horizon, a cape with a lighthouse, a village of
 * houses on the shore and the beach in front.
 */
public class SeasideLandscape extends Landscape {
	private static final float DISTANCE_SEA_FRONT = 300;
	private static final float DISTANCE_SEA_BACK = 10000;
	private static final float DISTANCE_CAPE = 2000;
	private static final float DISTANCE_VILLAGE = 800;
	private static final float DISTANCE_BEACH = 100;
	private static final float DISTANCE_BIRDS = 1000;
	/**
	 * The sea, in land pixels from the horizon down
	 */
	private static final float SEA_WIDTH = 1280;
	private static final float SEA_HEIGHT = 200;

	public SeasideLandscape() {
		setParallaxDistanceToLand(DISTANCE_VILLAGE);
	}

	@Override
	protected void doInit() {
		getRootPart().add(new ClassicSkyLandscapePart("sky", "land"));
		LandSeasonBook book = new LandSeasonBook("landSeasonBook");
		getLand().add(book);

		ClassicWaterPart sea = new ClassicWaterPart("sea", null) {
			@Override
			protected void doInitWater() {
				initSea(this);
			}

			@Override
			protected void doUpdateWaveSheet() {
				// Rougher sea in a stronger wind; none when it freezes
				float wind = Math.min(Math.abs(stageModel.getWindSpeed2d()), 20);
				WaveSheet waves = myWater.getWaveSheet();
				waves.setDensity(isNoWaveTemperature() ? 0 : 0.0004f + wind * 0.00004f);
				waves.setAmplitude(0.5f + wind / 40);
			}

			@Override
			protected void doUpdateMoonWaveSheet(WaveSheet moonWaveSheet) {
				moonWaveSheet.setDensity(0.004f);
				moonWaveSheet.setAmplitude(0.8f);
			}
		};
		sea.setParallaxDistance(DISTANCE_SEA_BACK);
		book.add(sea);

		StaticObjectPart cape = new StaticObjectPart("cape_mc", DISTANCE_CAPE);
		cape.snowInWinter = true;
		cape.setParallaxDistance(DISTANCE_CAPE);
		book.add(cape);
		HousePart lighthouse = new HousePart("lighthouse_mc", new HouseInfo("tower", 17, 7));
		lighthouse.setParallaxDistance(DISTANCE_CAPE);
		book.add(lighthouse);

		String[] houses = {"house1_mc", "house2_mc", "house3_mc"};
		for (int i = 0; i < houses.length; i++) {
			// The hours step with the index: 6 to 22, 6.5 to 22.75, and 7 to 23.5.
			HousePart house = new HousePart(houses[i], new HouseInfo("house", 6 + i * 0.5f, 22 + i * 0.75f));
			house.setParallaxDistance(DISTANCE_VILLAGE);
			book.add(house);
		}

		AirCoveredPart beach = new AirCoveredPart("beach_mc", DISTANCE_BEACH, DISTANCE_VILLAGE);
		beach.snowInWinter = true;
		beach.setParallaxDistance(DISTANCE_BEACH);
		book.add(beach);

		BirdsPart birds = new BirdsPart(DISTANCE_BIRDS, "birds", "cape_mc");
		birds.birdType = "gull";
		birds.setVectorHeight(300);
		book.add(birds);
	}

	private void initSea(ClassicWaterPart sea) {
		float dpi = sea.getDpiScale();
		sea.getWater().setBounds(new Rectangle(0, 0, SEA_WIDTH * dpi, SEA_HEIGHT * dpi));
		sea.setDistanceRange(DISTANCE_SEA_FRONT, DISTANCE_SEA_BACK);
		WaveSheet waves = new WaveSheet(getStageModel().getCoreTextures().waveTextureTask.getTexture());
		sea.getWater().setWaveSheet(waves);
		waves.setWaveIdentityScale(2 * dpi);
		waves.periodMs = 1200;
		waves.waveShiftXDiameter = 40;
		waves.setFocalLength(100);
		// The far row meets the horizon: eyeY * focalLength * (1/frontZ - 1/backZ) = the sea's height
		waves.setFrontZ(100);
		waves.setBackZ(2000);
		// With SEA_HEIGHT 200, eyeY is about 210.5 and 210.5 * 100 * (1/100 - 1/2000) = 210.5 *
		// 0.95 = 200, so the back row lies SEA_HEIGHT * dpi above the sheet's origin.
		waves.setEyeY(SEA_HEIGHT / 0.95f * dpi);
		// The sheet's origin is the middle of its front edge, so half the sea's width centres it.
		// A front width equal to the sea's width spreads the nearest waves across the whole water.
		waves.setX(SEA_WIDTH / 2 * dpi);
		waves.setFrontScreenWidth(SEA_WIDTH * dpi);

		WaveSheet moonWaves = sea.createMoonWaveSheetFromSource(waves);
		moonWaves.setFrontScreenWidth(60 * dpi);
		moonWaves.waveShiftXDiameter = 10;
		sea.getWater().setMoonWaveSheet(moonWaves);
	}
}
