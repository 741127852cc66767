/*
 * Lays out a landscape's land and sky and turns device rotation and horizontal scrolling into
 * parallax offsets for its parts. init() takes the stage model and info and derives the texture
 * scale. attach() connects a host and subscribes to stage model, info and options changes, which
 * detach() undoes. doLayout() scales and places the land part, sizes the host's sky model to it,
 * dispatches resize, then recomputes the scroll shift and pushes parallax down the part tree.
 * projectParallax() is the public offset calculation, also used by the sun shine-through test.
 */
package yo.lib.stage.landscape;

import java.util.ArrayList;

import rs.lib.D;
import rs.lib.DeviceProfile;
import rs.lib.display.DisplayUtil;
import rs.lib.display.RsBox;
import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.Point;
import rs.lib.task.CompositeTask;
import rs.lib.task.Task;

import yo.lib.stage.model.ILandscapeModel;
import yo.lib.stage.model.YoStageModel;
import yo.lib.stage.model.YoStageModelDelta;
import yo.lib.stage.sky.model.SkyModel;

public class Landscape extends RsBox implements ILandscapeModel {
    /**
     * folder path
     */
    public String dir;
    /**
     * optional subfolder for different textures depending on screen density
     */
    public String textureDpiDir;
    public LandscapeInfo info;
    protected ILandscapeHost myHost;
    protected LandscapeInfo myInfo;
    private YoStageModel myStageModel;
    /**
     * Registered on the stage model in attach() and removed in detach(); forwards each delta to
     * doStageModelChange.
     */
    private EventListener onStageModelChange = new EventListener() {
        @Override
        public void onEvent(Event event) {
            YoStageModelDelta delta = (YoStageModelDelta) ((DeltaEvent) event).delta;
            doStageModelChange(delta);
        }
    };


    private EventListener onInfoChange = new InfoChangeListener(this);

    private EventListener onOptionsChange = new EventListener() {
        @Override
        public void onEvent(Event event) {
            doOptionsChange();
        }
    };
    private float myDpiScale = 1;
    private float myTextureScale = 1;
    private float myViewportWidth;
    private float myViewportHeight;
    protected LandscapeRootPart myRootPart;
    protected LandPart myLandPart;
    public SkyLine skyLine = null;
    /**
     * Largest land shift that device rotation can cause, before dpi and texture scale; init() and
     * updateScrollShift() take it off both sides of the land width, so change it before init().
     */
    private Point myParallaxRotationLandMaxShiftVector = new Point(40, 10);
    /**
     * Share of the scroll shift given to depth-scaled parallax instead of a flat scroll: 0 scrolls
     * everything equally, 1 moves the whole shift into the parallax shift.
     */
    private float myParallaxPercentOfScroll = 0;
    private float myParallaxFocalLength = 1.0f;
    private float myParallaxDistanceToLand = 500.0f;
    private float myScrollX = 0;
    private float myParallaxScrollLandShiftX = 0;
    private float myScrollXRatio = 0;
    private Point myParallaxRotationLandShiftVector = new Point(0, 0);
    private Point myParallaxProjectResult = new Point();
    private Point myTempPoint = new Point();


    public Landscape() {
        myIsPlay = false;
        myViewportWidth = 200;
        myViewportHeight = 200;
        myRootPart = new LandscapeRootPart(this);
        myLandPart = new LandPart("land");

        myRootPart.add(myLandPart);
    }

    /**
     * Derives the texture scale so the land, less its two rotation margins and scaled by dpi,
     * fills the stage's maximum width: for land width 1280, margin 40, dpi 1.5 and width range end
     * 900, (1280 - 80) * 1.5 = 1800 and the scale is 900 / 1800 = 0.5. The stub landscape keeps
     * scale 1.
     */
    public final void init(YoStageModel stageModel, LandscapeInfo info) {
        myStageModel = stageModel;
        this.info = info;
        dir = info.path;

        // The texture scale resets to 1 here; a dpi scale set before init is kept.
        myTextureScale = 1;

        if (!(this instanceof StubLandscape)) {
            float originalViewportWidth = info.getLandWidth(DeviceProfile.screenType) - 2 * myParallaxRotationLandMaxShiftVector.x;
            float fittedViewportWidth = originalViewportWidth * myDpiScale;
            myTextureScale = getStageModel().getWidthRange().getEnd() / fittedViewportWidth;
        }

        // Runs before the parts are initialized; it returns early while the land part has no
        // display object, leaving the previous scroll values.
        updateScrollShift();
        myRootPart.init();
        doInit();
    }

    protected void doInit() {
    }

    /**
     * The parts are built by init(stageModel, info); the control's own init on the first stage add
     * would run doInit() a second time.
     */
    @Override
    public void init() {
    }

    public final Task createPreloadTask(YoStageModel stageModel) {
        CompositeTask task = new CompositeTask();
        task.setName(task.getName() + "Landscape, " + name);
        myRootPart.contributePreloadTask(task, stageModel);
        doContributePreloadTask(task, stageModel);
        return task;
    }

    @Override
    protected void doContentPlay(boolean value) {
        myRootPart.setPlay(value);
    }

    /**
     * Override and fill the task if you want to preload
     * custom stuff.
     * @param task
     * @param stageModel if needed
     */
    protected void doContributePreloadTask(CompositeTask task, YoStageModel stageModel) {

    }

    public final void attach(ILandscapeHost host) {
        attach(host, null);
    }

    /**
     * The host is set before doAttach and the parts' attach, so both already see it; listeners are
     * added last. With null options, info and options changes are not followed.
     */
    public final void attach(ILandscapeHost host, LandscapeInfo options) {
        myHost = host;
        invalidate();
        doAttach();
        myRootPart.attach();

        myInfo = options;
        if (myInfo != null) {
            myInfo.onChange.add(onInfoChange);
            myInfo.getOptions().onChange.add(onOptionsChange);
        }
        getStageModel().onChange.add(onStageModelChange);
    }

    /**
     * Undoes attach in reverse: listeners go first, and the host is cleared only after the parts
     * detach, so they still see it while detaching.
     */
    public final void detach() {
        getStageModel().onChange.remove(onStageModelChange);
        if (myInfo != null) {
            myInfo.onChange.remove(onInfoChange);
            myInfo.getOptions().onChange.remove(onOptionsChange);
        }

        myRootPart.detach();
        myHost = null;
        doDetach();
    }

    @Override
    protected void doDisposeBox() {
        myRootPart.dispose();
        doDispose();
    }

    protected void doDispose() {
        myRootPart.dispose();
    }

    protected void doAttach() {

    }

    protected void doDetach() {

    }

    protected void doStageModelChange(YoStageModelDelta delta) {

    }


    /**
     * The same size is a no-op; a NaN dimension is logged and dropped, keeping the previous
     * viewport. Only a real change invalidates the box.
     */
    public final void setViewport(float width, float height) {
        if (myViewportWidth == width && myViewportHeight == height) return;
        if (Float.isNaN(width) || Float.isNaN(height)) {
            D.severe("Landscape.setViewport(), unexpected input, viewportWidth=" + width + ", viewportHeight=" + height);
            return;
        }
        myViewportWidth = width;
        myViewportHeight = height;
        invalidate();
    }

    public float getViewportWidth() {
        return myViewportWidth;
    }

    public float getViewportHeight() {
        return myViewportHeight;
    }


    @Override
    protected void doLayout() {
        // Layout needs a visible box, a host and an attached land part; otherwise the previous
        // placement stays.
        if (!isContentVisible() || getHost() == null || !getLand().isAttached())  return;

        SkyModel sky = getHost().getSkyModel();

        float landWidth = myLandPart.getWidth();
        float landHeight = myLandPart.getHeight();
        boolean validSize = !Float.isNaN(landWidth) && !Float.isNaN(landHeight);

        // Without a land size the sky is scaled so the viewport's larger side spans
        // SkyModel.DEFAULT_WIDTH sky units, and the box takes the viewport size, dispatching
        // resize only when it differs.
        if (!validSize) {
            if (sky != null) {
                float scale = Math.max(myViewportWidth, myViewportHeight) / SkyModel.DEFAULT_WIDTH;
                sky.setScale(scale);
                sky.setLocation(0, 0);
                sky.setSize(myViewportWidth / scale, myViewportHeight / scale);
            }

            boolean sizeChanged = myWidth != myViewportWidth || myHeight != myViewportHeight;
            if (sizeChanged) {
                myWidth = myViewportWidth;
                myHeight = myViewportHeight;
                onResize.dispatch(null);
            }
            return;
        }
        boolean isPortrait = myViewportWidth < myViewportHeight;
        float viewportHeight = myViewportHeight;


        float landTextureWidth = landWidth;
        float landTextureHeight = landHeight;

        float landTextureScale = myTextureScale;

        float landScaledWidth = landTextureWidth * landTextureScale;

        landTextureHeight *= landTextureScale;
        myLandPart.getDob().setScaleX(landTextureScale);
        myLandPart.getDob().setScaleY(landTextureScale);

        float globalHorizonY = viewportHeight;
        float globalTextureY = viewportHeight;
        if (!Float.isNaN(landTextureHeight)) {
            // globalTextureY is where the horizon falls with the land's bottom on the viewport
            // bottom, globalHorizonY where it falls with the land's top at 0. Example: land height
            // 600, horizon level 400, scale 0.5, viewport 800: 300 high with 100 below the
            // horizon, giving 700 and 200.
            float belowHorizonHeight = landTextureHeight - myLandPart.getSkyHorizonLevel() * landTextureScale;
            globalTextureY = viewportHeight - belowHorizonHeight;
            globalHorizonY = landTextureHeight - belowHorizonHeight;
        }
        float initialHorizonY = globalHorizonY;

        // keep the horizon within the sky level range
        if (myLandPart.getSkyLevelRange() != null) {
            // Pulls the horizon toward globalTextureY only as far as the range allows: hi is the
            // land-top horizon minus the scaled range start, lo the result so far minus the scaled
            // range end. With range 0 to 400 and the example in a 150-high viewport,
            // globalTextureY is 50, hi 200 and lo 0, so the horizon moves to 50.
            float hi = globalHorizonY - myLandPart.getSkyLevelRange().getStart() * landTextureScale;
            if (globalTextureY > globalHorizonY) globalHorizonY = globalTextureY;
            if (globalHorizonY > hi) globalHorizonY = hi;
            float lo = globalHorizonY - myLandPart.getSkyLevelRange().getEnd() * landTextureScale;
            if (globalTextureY < globalHorizonY) globalHorizonY = globalTextureY;
            if (globalHorizonY < lo) globalHorizonY = lo;
        }
        // The land rises by the distance the horizon moved; in that example 200 - 50 = 150, so
        // globalVerticalCenter, the land's bottom edge before the parallax offset, is 300 - 150 =
        // 150, the viewport's bottom.
        float horizonShift = initialHorizonY - globalHorizonY;
        float globalVerticalCenter = !Float.isNaN(landTextureHeight) ? landTextureHeight - horizonShift : globalHorizonY;
        float parallaxShiftY = myParallaxRotationLandMaxShiftVector.y * myDpiScale * landTextureScale;

        float skyHorizonLevel = globalHorizonY + parallaxShiftY;

        myLandPart.getDob().setX(0);
        myLandPart.getDob().setY(globalVerticalCenter - landTextureHeight + parallaxShiftY);

        // calculate and set sky scale and size
        float skyScale = Float.isNaN(landScaledWidth) ? (Math.max(myViewportWidth, myViewportHeight) / SkyModel.DEFAULT_WIDTH) : (landScaledWidth / SkyModel.DEFAULT_WIDTH);
        // The land has a size here, so the sky scale makes landScaledWidth equal
        // SkyModel.DEFAULT_WIDTH sky units, and the sky's height reaches down to the shifted
        // horizon.
        float skyWidth = landScaledWidth / skyScale;
        float skyHeight = skyHorizonLevel / skyScale;
        if (sky != null) {
            sky.setScale(skyScale);
            sky.setSize(skyWidth, skyHeight);
            sky.setSunAzimuthWidth(getStageModel().getWidthRange().getStart() / skyScale);
        }


        // The box's size becomes the land's scaled width and its bottom edge; parts are laid out
        // before resize is dispatched, so listeners see the new placement.
        boolean sizeChanged = myWidth != landScaledWidth || myHeight != globalVerticalCenter;
        if (sizeChanged) {
            myWidth = landScaledWidth;
            myHeight = globalVerticalCenter;
        }

        if (myRootPart.isStarted()) myRootPart.layout();

        if (sizeChanged) {
            Event e = new Event("resize");
            onResize.dispatch(e);
        }

        updateScrollShift();
        onParallaxChange();
    }

    protected void doInfoChange(LandscapeInfoDelta delta) {

    }

    protected void doOptionsChange() {
    }

    @Override
    public boolean wantSky() {
        return true;
    }

    @Override
    public boolean wantSkyMist() {
        return true;
    }

    @Override
    public boolean wantMist() {
        return false;
    }

    @Override
    public float getSunShineThroughLevel(float x, float y, float distance) {
        return doGetSunShineThroughLevel(x, y, distance);
    }

    /**
     * Samples eight points on a circle of radius size around (x, y) and returns the share not
     * shaded, so two shaded points give 1 - 2/8 = 0.75. A point is shaded when it lies less than
     * about one pixel above the horizon or below it, or when the sky line covers it after being
     * moved into land coordinates, stripped of the parallax offset at sky distance and scaled by
     * 0.75. Without a sky line, points above the horizon are never shaded.
     */
    protected float doGetSunShineThroughLevel(float x, float y, float size) {

        myTempPoint.x = 0;
        myTempPoint.y = myLandPart.getSkyHorizonLevel();
        Point landYToStage = DisplayUtil.localToGlobal(myLandPart.getDob(), myTempPoint);

        float horizonY = landYToStage.y;

        int shadyAreaCount = 0;
        int count = 8;
        for (int i = 0; i < count; i++) {
            float angle = (float) ((i * Math.PI * 2) / count);
            landYToStage.x = (float) (x + size * Math.sin(angle));
            landYToStage.y = (float) (y + size * Math.cos(angle));
            boolean shady = true;
            if (Math.ceil(landYToStage.y) <= horizonY - 1) {
                landYToStage = DisplayUtil.globalToLocal(myLandPart.getDob(), landYToStage);
                Point parallaxShift = projectParallax(getHost().getSkyModel().getDistance());
                landYToStage.x -= parallaxShift.x;
                landYToStage.y -= parallaxShift.y;
                landYToStage.x *= 0.75f;
                landYToStage.y *= 0.75f;

                shady = skyLine != null ? skyLine.isCovered(landYToStage) : false;
            }
            if (shady) shadyAreaCount++;
        }

        return 1 - shadyAreaCount / (float) count;
    }

    public void setParallaxFocalLength(float value) {
        if (myParallaxFocalLength == value) return;
        myParallaxFocalLength = value;
    }

    public void setParallaxDistanceToLand(float value) {
        if (myParallaxDistanceToLand == value) return;
        myParallaxDistanceToLand = value;
    }

    /**
     * Angles in radians: the shift is the sine times the maximum, so ax = π/2 gives the full 40
     * and ax = π/6 gives 20. Parts are updated only when the shift changes.
     */
    public void setParallaxRotation(float ax, float ay) {
        float shiftX = (float) (Math.sin(ax) * myParallaxRotationLandMaxShiftVector.x);
        float shiftY = (float) (Math.sin(ay) * myParallaxRotationLandMaxShiftVector.y);
        if (myParallaxRotationLandShiftVector.x == shiftX && myParallaxRotationLandShiftVector.y == shiftY) return;
        myParallaxRotationLandShiftVector.x = shiftX;
        myParallaxRotationLandShiftVector.y = shiftY;
        onParallaxChange();
    }

    public void setParallaxRotationLandMaxShift(float x, float y) {
        myParallaxRotationLandMaxShiftVector.x = x;
        myParallaxRotationLandMaxShiftVector.y = y;
    }

    public void setScrollXRatio(float value) {
        if (myScrollXRatio == value) return;
        myScrollXRatio = value;
        updateScrollShift();
        onParallaxChange();
    }

    /**
     * Takes effect at the next scroll ratio change or layout, as nothing is recomputed here.
     */
    public void setParallaxPercentOfScroll(float value) {
        myParallaxPercentOfScroll = value;
    }

    public float getScrollXRatio() {
        return myScrollXRatio;
    }


    private void onParallaxChange() {
        deepProcessParallaxChange(myRootPart);
    }

    /**
     * A part reflects parallax itself when no descendant sets it and it has a display object;
     * otherwise the pass descends into its children, so a part with neither a display object nor
     * children is left alone.
     */
    private void deepProcessParallaxChange(LandscapePart group) {
        if (group == null) return;
        boolean isLastGroup = !group.isParallaxSetInDescendant() && group.getDob() != null; // no descendant sets parallax, so this part reflects it itself
        if (!isLastGroup) {
            ArrayList<LandscapePart> list = group.myChildren;
            int count = list.size();
            for (int i = 0; i < count; i++) {
                LandscapePart part = list.get(i);
                deepProcessParallaxChange(part);
            }
            return;
        }
        group.reflectParallax();
    }

    public Point projectParallax() {
        return projectParallax(Float.NaN);
    }

    /**
     * The offset is the scroll plus, when z is given, the rotation and parallax scroll shifts
     * scaled by (distanceToLand + focal) / (focal + z); with the defaults, z = 500 gives scale 1
     * and z = 1001 gives 0.5. The result is one shared Point overwritten by each call, so copy it
     * before calling again.
     */
    public Point projectParallax(float z) {

        myParallaxProjectResult.x = -myScrollX;
        myParallaxProjectResult.y = 0;

        if (!Float.isNaN(z)) {
            float scale = (myParallaxDistanceToLand + myParallaxFocalLength) / (myParallaxFocalLength + z);
            myParallaxProjectResult.x -= myParallaxRotationLandShiftVector.x * myDpiScale * scale;
            myParallaxProjectResult.y -= myParallaxRotationLandShiftVector.y * myDpiScale * scale;
            myParallaxProjectResult.x -= myParallaxScrollLandShiftX * scale;
        }

        return myParallaxProjectResult;
    }

    /**
     * Splits the horizontal scroll into a flat scroll and a parallax shift, both divided by the
     * texture scale. Example: land 1280, dpi 1, texture scale 0.5, viewport 400, margin 40: total
     * 640, scroll width 240 - 40 = 200; ratio 0.75 gives shift 50; with percent 0.2 the parallax
     * shift is 20 and myScrollX is (40 + 120) / 0.5 = 320. Ratio 0.5 centres the land.
     */
    private void updateScrollShift() {

        if (myLandPart == null || myLandPart.getDob() == null) return;

        float landTotalWidth = info.getLandWidth(DeviceProfile.screenType);
        if (Float.isNaN(landTotalWidth)) {
            myParallaxScrollLandShiftX = 0;
            myScrollX = 0;
            return;
        }

        landTotalWidth *= myDpiScale;
        landTotalWidth *= myTextureScale;

        float scrollWidth = landTotalWidth - myViewportWidth;
        if (scrollWidth < 0) scrollWidth = 0;
        scrollWidth = Math.max(0, scrollWidth - 2 * myParallaxRotationLandMaxShiftVector.x * myDpiScale * myTextureScale);

        float landScrollShiftX = scrollWidth * (myScrollXRatio - 0.5f);

        myParallaxScrollLandShiftX = landScrollShiftX * myParallaxPercentOfScroll / myTextureScale;
        myScrollX = (landScrollShiftX * (1 - myParallaxPercentOfScroll) + (landTotalWidth / 2 - myViewportWidth / 2)) / myTextureScale;
    }

    /**
     * Passes a named special event down to the root part.
     */
    public void specialEvent(String name) {
        myRootPart.specialEvent(name);
    }

    public final ILandscapeHost getHost() {
        return myHost;
    }

    public final LandscapeRootPart getRootPart() {
        return myRootPart;
    }

    public final LandPart getLand() {
        return myLandPart;
    }

    public final YoStageModel getStageModel() {
        return myStageModel;
    }


    /**
     * Also read by init() for the texture scale and by layout and projection, so it should be set
     * before init().
     */
    public void setDpiScale(float scale) {
        myRootPart.setDpiScale(scale);
        myDpiScale = scale;
    }


    public float getDpiScale() {
        return myDpiScale;
    }

    public String getTextureDir() {
        String result = dir;
        if (textureDpiDir != null) {
            result += "/" + textureDpiDir;
        }
        return result;
    }

    public float getTextureScale() {
        return myTextureScale;
    }

    /**
     * The distance of the sky, as far as anything in the landscape can be.
     */
    public float getMinSkyDistance() {
        return getHost() != null ? getHost().getSkyModel().getDistance() : SkyModel.HORIZON_DISTANCE;
    }

    @Override
    public String toString() {
        return super.toString() + ", info...\n" + info;
    }
}
