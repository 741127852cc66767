/*
 * Animates the three foreground fir trees named in NAMES by wrapping each child display object in
 * a Fir effect driven by the stage ticker. Attach creates the Fir list and pushes light colours.
 * It then subscribes to the ValleyLandscape wind model so wind-speed changes reach every tree.
 * Detach unsubscribes, disposes each Fir and drops the list. The part must sit inside a
 * ValleyLandscape, because both attach and detach cast getLandscape() to that class.
 */
package yo.lib.landscape.valley;

import java.util.ArrayList;

import rs.lib.color.CtvUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObjectContainer;

import yo.lib.effects.fir.Fir;
import yo.lib.model.location.climate.SeasonMap;
import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;
import yo.lib.stage.util.DynamicWindModel;

public class Firs extends LandscapePart {
    public static final float DISTANCE = 50;

    private static final String[] NAMES = new String[] {
            "treeSmall",
            "treeMedium",
            "treeBig"
    };

    private EventListener onWindModelChange = new EventListener() {
        @Override
        public void onEvent(Event e) {
            reflectWindModel();
        }

    };

    private ArrayList myFirs;

    public Firs() {
        super("firs");
    }

    protected void doAttach() {
        myFirs = new ArrayList();
        // Winter snow is read only here, once per attach, when the Fir effects are built;
        // reflectLight does not pass it again.
        boolean snow = stageModel.getDay().getSeasonId().equals(SeasonMap.SEASON_WINTER);
        for (int i = 0; i < NAMES.length; i++) {
            String name = NAMES[i];
            Fir fir = new Fir((DisplayObjectContainer) getContentDob().getChildByName(name), stageModel.ticker, snow, stageModel.newYearMonitor);
            myFirs.add(fir);
            // Each new tree takes the part's current play state, so a tree built while the part is
            // paused stays paused.
            fir.setPlay(isPlay());
        }

        reflectLight();
        ((ValleyLandscape) getLandscape()).getWindModel().onChange.add(onWindModelChange);
        // The wind speed is pushed once right after subscribing, so trees do not wait for the
        // first change event to get a speed.
        reflectWindModel();
    }

    protected void doDetach() {
        ((ValleyLandscape) getLandscape()).getWindModel().onChange.remove(onWindModelChange);

        int n = myFirs.size();
        for (int i = 0; i < n; i++) {
            ((Fir) myFirs.get(i)).dispose();
        }

        myFirs = null;
    }

    protected void doPlay(boolean value) {
        int n = myFirs.size();
        for (int i = 0; i < n; i++) {
            ((Fir) myFirs.get(i)).setPlay(value);
        }
    }

    protected void doStageModelChange(YoStageModelDelta delta) {
        if (delta.all || delta.weather || delta.light) reflectLight();
    }

    private void reflectLight() {
        // Three colour vectors are filled at distance 50 for the plain, lamp-lit and snow looks,
        // then handed to every tree together with the darkness flag.
        stageModel.findColorTransform(ctv, DISTANCE);
        stageModel.findColorTransform(lampCtv, DISTANCE, "light");
        stageModel.findColorTransform(snowCtv, DISTANCE, "snow");
        boolean darkForHuman = stageModel.light.isDarkForHuman();
        int n = myFirs.size();
        for (int i = 0; i < n; i++) {
            ((Fir) myFirs.get(i)).updateLight(ctv, snowCtv, lampCtv, darkForHuman);
        }
    }

    final void reflectWindModel() {
        DynamicWindModel windModel = ((ValleyLandscape) getLandscape()).getWindModel();
        int n = myFirs.size();

        for (int i = 0; i < n; i++) {
            Fir fir = (Fir) myFirs.get(i);
            fir.setWindSpeedMs(windModel.getSpeed());
        }
    }

    /**
     * These vectors are reused and overwritten on each reflectLight call rather than reallocated.
     */
    float[] ctv = CtvUtil.createVector();
    float[] lampCtv = CtvUtil.createVector();
    float[] snowCtv = CtvUtil.createVector();
}
