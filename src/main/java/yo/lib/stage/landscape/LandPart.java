/*
 * Holds the land layer's size, sky horizon level, optional sky level range and hit test checker,
 * which Landscape reads during layout. Setters only mark the part invalid; apply() then clears the
 * flag and makes the owning landscape invalidate and apply itself, so several changes lead to one
 * relayout.
 */
package yo.lib.stage.landscape;

import rs.lib.Range;

import yo.lib.stage.IHitPointChecker;

public class LandPart extends LandscapePart {
    private Range mySkyLevelRange = null;
    private float mySkyHorizonLevel;
    private boolean myIsValid = true;
    protected IHitPointChecker myHitPointChecker;
    /**
     * NaN until setSize is called; Landscape.doLayout treats a NaN width or height as land without
     * a size and only fits the sky to the viewport.
     */
    private float myWidth = Float.NaN;
    private float myHeight = Float.NaN;


    public LandPart(String name) {
        super(name);
    }

    public final boolean hitTestPoint(float x, float y) {
        if (myHitPointChecker == null) return false;
        return myHitPointChecker.hitTestPoint(x, y);
    }

    public final void setSize(float width, float height) {
        myWidth = width;
        myHeight = height;
        invalidate();
    }

    public final void setSkyHorizonLevel(float value) {
        mySkyHorizonLevel = value;
        invalidate();
    }

    public final float getSkyHorizonLevel() {
        // The stored level starts at 0, so the height fallback applies only after a NaN has been
        // set explicitly.
        return Float.isNaN(mySkyHorizonLevel) ? myHeight : mySkyHorizonLevel;
    }

    public final void setSkyLevelRange(Range range) {
        mySkyLevelRange = range;
        invalidate();
    }
    public final Range getSkyLevelRange() {
        return mySkyLevelRange;
    }


    public final float getWidth() {
        return myWidth;
    }

    public final float getHeight() {
        return myHeight;
    }

    public void invalidate() {
        myIsValid = false;
    }

    public void apply() {
        if (myIsValid) return;
        myIsValid = true;
        myLandscape.invalidate();
        myLandscape.apply();
    }

    public void setHitPointChecker(IHitPointChecker value) {
        if (myHitPointChecker == value) return;
        myHitPointChecker = value;
    }
}
