/*
 * Lights the distant village's windows. On attach it builds a BuildingLights display with one
 * window for each four-number record in ValleyVillageWindows.DATA and adds that display to the
 * content. It fills and completes the window sheet, then passes in the moment, the location and
 * the colours. Full stage changes redo the moment, location and light, while light-only changes
 * just recolour.
 */
package yo.lib.landscape.valley;

import rs.lib.color.CtvUtil;

import yo.lib.effects.building.lights.BlFactory;
import yo.lib.effects.building.lights.BuildingLights;
import yo.lib.effects.building.lights.BuildingWindowSheet;
import yo.lib.model.location.climate.SeasonMap;
import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

public class Village extends LandscapePart {

    public static final float DISTANCE = 1500;

    private float[] v = CtvUtil.createVector();

    private BuildingLights myLights;
    private BuildingWindowSheet mySheet;
    private float constantScale;

    public Village(String name) {
        super(name);
    }

    protected void doAttach() {
        // The window count is DATA.length / 4, which matches the number of records addWindows
        // reads.
        myLights = new BuildingLights(ValleyVillageWindows.DATA.length / 4);
        mySheet = myLights.windowSheet;
        this.getContentDob().addChild(myLights);

        addWindows();

        // The sheet is completed once, after addWindows has placed every window.
        mySheet.complete();

        myLights.setPlay(isPlay());
        update();
    }

    protected void doDetach() {
        this.getContentDob().removeChild(myLights);
        myLights.dispose();
        myLights = null;
    }

    protected void doPlay(boolean value) {
        myLights.setPlay(value);
    }

    protected void doStageModelChange(YoStageModelDelta delta) {
        if (delta.all) update();
        else if (delta.light) updateLight();
    }

    private void update() {
        myLights.setMoment(this.stageModel.moment);
        myLights.setLocationInfo(this.stageModel.getLocation().getInfo());

        updateLight();
    }

    private void updateLight() {
        boolean snow = stageModel.getDay().getSeasonId().equals(SeasonMap.SEASON_WINTER);
        // In winter the whole content is tinted with the "snow" transform, and in other seasons
        // with "ground"; both use distance 1500.
        this.setDistanceColorTransform(this.getContentDob(), DISTANCE, snow ? "snow" : "ground");

        float[] v = this.v;
        // The "light" colour at the same distance is passed on as the air tint for the lit
        // windows.
        stageModel.findColorTransform(v, DISTANCE, "light");

        myLights.updateAirColorTransform(v);

    }

    private void addWindows() {
        constantScale = getDpiScale();

        double w[] = ValleyVillageWindows.DATA;
        int i = 0;
        int n = w.length / 4;

        while (i < n) {
            // Each record is x, y, width, height, scaled by DPI, with width and height rounded up;
            // at scale 2, the record (10, 20, 1.3, 2) gives 20, 40, 3, 4.
            final int k = i * 4;
            float px = (float) (w[k] * constantScale);
            float py = (float) (w[k + 1] * constantScale);
            float pw = (float) (w[k + 2] * constantScale);
            float ph = (float) (w[k + 3] * constantScale);
            int color = BlFactory.randomizeDistantWindowColor();

            mySheet.addWindow(color, px, py, (float) Math.ceil(pw), (float) Math.ceil(ph));
            mySheet.currentRoomCount++;

            i++;
        }

    }
}
