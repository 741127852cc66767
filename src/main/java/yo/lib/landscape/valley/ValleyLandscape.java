/*
 * Assembles the valley scene: a sky part goes on the root, and a LandSeasonBook on the land holds
 * every ground-level part. Each part gets a view distance used for colouring and a parallax
 * distance used for scrolling. The landscape owns a DynamicWindModel, which it shares with child
 * parts through getWindModel (Firs subscribes to it). It also owns an optional
 * ValleySoundController fed by the same wind model. doContentPlay forwards the play state to both,
 * and doDispose releases both.
 */
package yo.lib.landscape.valley;

import yo.lib.model.location.climate.SeasonMap;
import yo.lib.sound.ValleySoundController;
import yo.lib.stage.landscape.Landscape;
import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.landscape.parts.AirCoveredPart;
import yo.lib.stage.landscape.parts.BirdsPart;
import yo.lib.stage.landscape.parts.LandSeasonBook;
import yo.lib.stage.landscape.parts.SeasonBook;
import yo.lib.stage.landscape.parts.StaticObjectPart;
import yo.lib.stage.sky.ClassicSkyLandscapePart;
import yo.lib.stage.util.DynamicWindModel;

public class ValleyLandscape extends Landscape {

    /**
     * Parallax layers run from the nearest, 800, to the farthest, 15000; the land itself uses
     * layer 2, at 1000.
     */
    private static final float DISTANCE_PARALLAX_1 = 800;
    private static final float DISTANCE_PARALLAX_2 = 1000;
    private static final float DISTANCE_PARALLAX_3 = 2000;
    private static final float DISTANCE_PARALLAX_4 = 3000;
    private static final float DISTANCE_PARALLAX_5 = 15000;
    /**
     * These constants are view distances passed as the second constructor argument of parts,
     * separate from the parallax layers above.
     */
    private static final float DISTANCE_FRONT = 50;

    private static final float DISTANCE_HILL_FRONT = 100;
    private static final float DISTANCE_MOUNTAINS = 2000;
    private static final float DISTANCE_FENCE = 400;

    private static final float DISTANCE_HILL_BACK = 1000;
    private static final float DISTANCE_BIRDS = 600;
    private static final float DISTANCE_BRIDGE = 1500;
    private static final float DISTANCE_HAYSTACKS = 500;
    private static final float DISTANCE_WIND_MILL = 550;


    private DynamicWindModel myWindModel;
    private ValleySoundController mySoundController;
    private SeasonBook myLandSeasonBook;

    public ValleyLandscape() {
        this.setParallaxDistanceToLand(DISTANCE_PARALLAX_2);
    }

    protected void doInit() {

        // The wind model is created before any part because Firs reaches it through getWindModel;
        // it starts in the landscape's current play state.
        myWindModel = new DynamicWindModel();
        myWindModel.setStageModel(this.getStageModel());

        myWindModel.setPlay(isPlay());

        ClassicSkyLandscapePart sky = new ClassicSkyLandscapePart("sky", "land");
        getRootPart().add(sky);

        // Every ground part below goes into this one book rather than straight onto the land.
        SeasonBook book = new LandSeasonBook("landSeasonBook");
        myLandSeasonBook = book;
        getLand().add(book);
        book.debugSeasonId = SeasonMap.SEASON_WINTER;

        // Front, firs and stump share the nearest parallax layer, 800, and front and stump both
        // sit at view distance 50.
        StaticObjectPart front = new StaticObjectPart("front", DISTANCE_FRONT);
        front.snowInWinter = true;
        front.setParallaxDistance(DISTANCE_PARALLAX_1);
        book.add(front);

        LandscapePart firs = new Firs();
        firs.setParallaxDistance(DISTANCE_PARALLAX_1);
        book.add(firs);

        StaticObjectPart stump = new StaticObjectPart("stump", DISTANCE_FRONT);
        stump.snowInWinter = true;
        stump.setParallaxDistance(DISTANCE_PARALLAX_1);
        book.add(stump);

        // AirCoveredPart takes a second distance: for this hill it is the layer-2 value 1000, and
        // for hillLeft it is the bridge distance 1500.
        AirCoveredPart hill = new AirCoveredPart("hill", DISTANCE_HILL_FRONT,
                DISTANCE_PARALLAX_2);
        hill.snowInWinter = true;
        hill.setParallaxDistance(DISTANCE_PARALLAX_2);
        book.add(hill);

        LandscapePart haystack1 = new StaticObjectPart("haystack1", DISTANCE_HAYSTACKS);
        book.add(haystack1);
        haystack1.setParallaxDistance(DISTANCE_PARALLAX_2);

        LandscapePart haystack2 = new StaticObjectPart("haystack2", DISTANCE_HAYSTACKS);
        book.add(haystack2);
        haystack2.setParallaxDistance(DISTANCE_PARALLAX_2);

        LandscapePart fence = new StaticObjectPart("fence", DISTANCE_FENCE);
        book.add(fence);
        fence.setParallaxDistance(DISTANCE_PARALLAX_2);

        // The barn is coloured at the wind mill's distance, 550, rather than at a constant of its
        // own.
        LandscapePart barn = new StaticObjectPart("barn", DISTANCE_WIND_MILL);
        book.add(barn);
        barn.setParallaxDistance(DISTANCE_PARALLAX_2);

        LandscapePart windMill = new WindMill("windMill", DISTANCE_WIND_MILL);
        book.add(windMill);
        windMill.setParallaxDistance(DISTANCE_PARALLAX_2);

        AirCoveredPart hillLeft = new AirCoveredPart("hillLeft", DISTANCE_HILL_BACK, DISTANCE_BRIDGE);
        hillLeft.snowInWinter = true;
        hillLeft.setParallaxDistance(DISTANCE_PARALLAX_3);
        book.add(hillLeft);

        StaticObjectPart bridge = new StaticObjectPart("bridge", DISTANCE_BRIDGE);
        bridge.snowInWinter = true;
        book.add(bridge);
        bridge.setParallaxDistance(DISTANCE_PARALLAX_3);

        StaticObjectPart bridgeShadow = new StaticObjectPart("bridgeShadow", DISTANCE_BRIDGE);
        bridgeShadow.snowInWinter = true;
        book.add(bridgeShadow);
        bridgeShadow.setParallaxDistance(DISTANCE_PARALLAX_3);

        RiverWaterPart river = new RiverWaterPart();
        book.add(river);
        river.setParallaxDistance(DISTANCE_PARALLAX_3);

        // riverBushRight uses parallax layer 2 while riverBushLeft uses layer 3, although both sit
        // at view distance 1000.
        StaticObjectPart riverBushRight = new StaticObjectPart("riverBushRight", DISTANCE_HILL_BACK);
        riverBushRight.snowInWinter = true;
        riverBushRight.setParallaxDistance(DISTANCE_PARALLAX_2);
        book.add(riverBushRight);

        StaticObjectPart riverBushLeft = new StaticObjectPart("riverBushLeft", DISTANCE_HILL_BACK);
        riverBushLeft.snowInWinter = true;
        riverBushLeft.setParallaxDistance(DISTANCE_PARALLAX_3);
        book.add(riverBushLeft);

        // Birds sit at distance 600, take "birds" and "hill" as their names, and get a vector
        // height of 500.
        BirdsPart birds = new BirdsPart(DISTANCE_BIRDS,
                "birds", "hill");
        book.add(birds);
        birds.setParallaxDistance(DISTANCE_PARALLAX_3);

        birds.setVectorHeight(500);

        StaticObjectPart villageHill = new StaticObjectPart("villageHill", DISTANCE_BRIDGE);
        villageHill.snowInWinter = true;
        villageHill.setParallaxDistance(DISTANCE_PARALLAX_4);
        book.add(villageHill);

        LandscapePart village = new Village("village");
        village.setParallaxDistance(DISTANCE_PARALLAX_4);
        book.add(village);

        StaticObjectPart woodland = new StaticObjectPart("woodland", DISTANCE_MOUNTAINS);
        woodland.snowInWinter = true;
        woodland.setParallaxDistance(DISTANCE_PARALLAX_4);
        book.add(woodland);

        StaticObjectPart hillRight = new StaticObjectPart("hillRight", DISTANCE_HILL_BACK);
        hillRight.snowInWinter = true;
        hillRight.setParallaxDistance(DISTANCE_PARALLAX_3);
        book.add(hillRight);

        StaticObjectPart hillRightFrontForest = new StaticObjectPart("hillRightFrontForest", DISTANCE_BRIDGE);
        hillRightFrontForest.snowInWinter = true;
        hillRightFrontForest.setParallaxDistance(DISTANCE_PARALLAX_3);
        book.add(hillRightFrontForest);

        // This forest uses a literal distance of 1800, between the bridge at 1500 and the
        // mountains at 2000.
        StaticObjectPart hillRightBackForest = new StaticObjectPart("hillRightBackForest", 1800);
        hillRightBackForest.snowInWinter = true;
        hillRightBackForest.setParallaxDistance(DISTANCE_PARALLAX_3);
        book.add(hillRightBackForest);

        LandscapePart firsDistant = new DistantFirs();
        firsDistant.setParallaxDistance(DISTANCE_PARALLAX_3);
        book.add(firsDistant);

        LandscapePart mountains = new Mountains();
        book.add(mountains);
        // Mountains sit on the farthest parallax layer, 15000.
        mountains.setParallaxDistance(DISTANCE_PARALLAX_5);

        // Sound exists only when the stage model has a sound manager, so doDispose and
        // doContentPlay both check mySoundController for null.
        if (this.getStageModel().soundManager != null) {
            mySoundController = new ValleySoundController(this.getStageModel(), myWindModel);
            mySoundController.setPlay(isPlay());
            mySoundController.start();
        }
    }

    protected void doDispose() {
        myWindModel.dispose();
        // After dispose the field is null, so getWindModel returns null from then on.
        myWindModel = null;

        if (mySoundController != null) {
            mySoundController.dispose();
            mySoundController = null;
        }
    }

    protected void doContentPlay(boolean value) {
        // The parent's play handling runs first, and then the wind model and sound follow the same
        // flag.
        super.doContentPlay(value);

        myWindModel.setPlay(value);

        if (mySoundController != null) {
            mySoundController.setPlay(value);
        }
    }

    /**
     * This is the shared wind model; Firs casts its landscape to this class to reach it.
     */
    public DynamicWindModel getWindModel() {
        return myWindModel;
    }
}
