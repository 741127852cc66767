/*
 * Assembles the village scene: a sky, a seasonal land book with hills, a lone tree, a house,
 * trees, a fence, ground, horses and crows, and a burdock foreground, each at its own parallax
 * distance. The constructor sets the parallax frame. A wind model and, when the stage has a sound
 * manager, a sound controller follow the content play state and are disposed with the scene.
 */
package yo.lib.landscape.village;

import yo.lib.stage.landscape.Landscape;
import yo.lib.stage.landscape.parts.AirCoveredPart;
import yo.lib.stage.landscape.parts.BirdsPart;
import yo.lib.stage.landscape.parts.FlowerForegroundPart;
import yo.lib.stage.landscape.parts.LandSeasonBook;
import yo.lib.stage.landscape.parts.StaticObjectPart;
import yo.lib.stage.sky.ClassicSkyLandscapePart;
import yo.lib.stage.util.DynamicWindModel;

public class VillageLandscape extends Landscape {
    public HousePart house;
    public ClassicSkyLandscapePart sky;
    public FlowerForegroundPart foreground;
    /**
     * Ground layer distance in parallax units, also used as the land distance in the constructor
     * and by the tree and horses.
     */
    public static final float GROUND_FAR = 500;
    private static float BIRDS_DISTANCE = 600;
    private DynamicWindModel myWindModel;
    private VillageSoundController mySoundController;

    protected void doInit() {
        myWindModel = new DynamicWindModel();
        myWindModel.setStageModel(getStageModel());
        // Starts in the current play state; later changes arrive through doContentPlay.
        myWindModel.setPlay(myIsContentPlay);

        sky = new ClassicSkyLandscapePart("sky", "land");
        myRootPart.add(sky);

        // Land parts go into the season book under myLandPart, while sky and foreground go
        // straight onto myRootPart.
        LandSeasonBook book = new LandSeasonBook("landSeasonBook");
        myLandPart.add(book);
        book.add(new DistantHillsPart());
        TreePart singleTree = new TreePart("leftArea_mc/singleTreeContainer_mc");
        singleTree.setParallaxDistance(GROUND_FAR);
        book.add(singleTree);
        house = new HousePart("house_mc");
        house.setParallaxDistance(HousePart.DISTANCE);
        book.add(house);
        StaticObjectPart trees = new StaticObjectPart("trees_mc", HousePart.DISTANCE);
        trees.setParallaxDistance(HousePart.DISTANCE);
        trees.snowInWinter = true;
        book.add(trees);
        StaticObjectPart distantFence = new StaticObjectPart("distantFence_mc", HousePart.DISTANCE);
        distantFence.setParallaxDistance(HousePart.DISTANCE);
        book.add(distantFence);
        AirCoveredPart ground = new AirCoveredPart("leftArea_mc/ground_mc", 50, GROUND_FAR);
        ground.setParallaxDistance(GROUND_FAR);
        book.add(ground);
        ground.snowInWinter = true;
        VillageWalkingHorsesPart horses = new VillageWalkingHorsesPart("leftArea_mc/horses");
        horses.setParallaxDistance(GROUND_FAR);
        book.add(horses);

        foreground = new FlowerForegroundPart("foreground");
        foreground.dir = this.getStageModel().clipDir + "/stage/foreground/"+"burdocks";
        // Nearest layer: 200, against 500 for the ground and up to 12000 for the hills.
        foreground.setParallaxDistance(200);
        myRootPart.add(foreground);

        // Birds sit at 600, just beyond the ground; the third argument is the same trees_mc name
        // as the trees part added above.
        BirdsPart birds = new BirdsPart(BIRDS_DISTANCE, "birds", "trees_mc");
        birds.birdType="crow";
        birds.setVectorHeight(125);
        book.add(birds);


        // Sound is optional: without a sound manager no controller exists, which is why doDispose
        // and doContentPlay check it for null.
        if(getStageModel().soundManager != null) {
            mySoundController = new VillageSoundController(getStageModel(), myWindModel);
            mySoundController.setPlay(myIsContentPlay);
            mySoundController.start();
        }

    }

    protected void doDispose() {
        myWindModel.dispose();
        myWindModel = null;
        if(mySoundController != null) mySoundController.dispose();
    }

    public VillageLandscape() {
        super();
        setParallaxFocalLength(1);
        setParallaxDistanceToLand(GROUND_FAR);
        setParallaxPercentOfScroll(0.2f);
    }

    protected void doContentPlay(boolean value) {
        super.doContentPlay(value);
        myWindModel.setPlay(value);
        if(mySoundController != null) mySoundController.setPlay(value);
    }

}
