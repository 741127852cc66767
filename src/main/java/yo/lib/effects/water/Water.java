/*
 * Layered water surface: a flat colour quad at the bottom, a reflection box above it, then
 * optional wave and moon-wave sheets in the order they are set. Layout stretches the quad and the
 * reflection box to full size and moves each sheet's y to the bottom edge. The box's visible and
 * play states reach the sheets both when those states change and when a sheet is attached, so a
 * late sheet starts in step.
 */
package yo.lib.effects.water;

import rs.lib.color.CtvUtil;
import rs.lib.display.DisplayUtil;
import rs.lib.display.RsBox;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.Point;
import rs.lib.pixi.Quad;

public class Water extends RsBox
{
    private WaveSheet myWaveSheet;
    private WaveSheet myMoonWaveSheet;
    private Quad myColorSheetQuad = new Quad();
    private RsBox myReflection;

    public Water()
    {
        // Fully opaque cover colour; callers can reach the quad through getColorSheet.
        myColorSheetQuad.setColor(CtvUtil.buildCover(0x007DA8, 1));
        myColorSheetQuad.name = "sheet_mc";
        addChild(myColorSheetQuad);
        myReflection = new RsBox();
        addChild(myReflection);
    }

    @Override
    protected void doDisposeBox()
    {
        if(myWaveSheet != null) {
            myWaveSheet.dispose();
            myWaveSheet = null;
        }
        if(myMoonWaveSheet != null) {
            myMoonWaveSheet.dispose();
            myMoonWaveSheet = null;
        }
        myReflection = null;
    }

    @Override
    protected void doContentVisible(boolean v)
    {
        if(myWaveSheet != null) myWaveSheet.setEnabled(v);
        if(myMoonWaveSheet != null) myMoonWaveSheet.setEnabled(v);
    }

    @Override
    protected void doContentPlay(boolean value)
    {
        if(myWaveSheet != null) myWaveSheet.play = value;
        if(myMoonWaveSheet != null) myMoonWaveSheet.play = value;
    }

    @Override
    protected void doLayout()
    {
        myColorSheetQuad.setSize(myWidth, myHeight);
        myReflection.setBounds(0, 0, myWidth, myHeight);
        if(myWaveSheet != null) {
            myWaveSheet.setY(myHeight);
        }
        if(myMoonWaveSheet != null) {
            myMoonWaveSheet.setY(myHeight);
        }
    }

    public void addClipToReflection(DisplayObject clip)
    {
        // Maps the clip's local origin to global and then into this box's space. That way the clip
        // keeps its on-screen place once it is moved into the reflection box, which layout keeps
        // at this box's origin.
        Point globalPoint = DisplayUtil.localToGlobal(clip, new Point(0, 0));
        globalPoint = DisplayUtil.globalToLocal(this, globalPoint);
        clip.setX(globalPoint.x);
        clip.setY(globalPoint.y);
        myReflection.addChild(clip);
    }

    public Quad getColorSheet()
    {
        return myColorSheetQuad;
    }

    public RsBox getReflection()
    {
        return myReflection;
    }

    public void setWaveSheet(WaveSheet value)
    {
        // Setting the same sheet again does nothing. The replaced sheet is detached and disposed
        // here, and the new one takes the current enabled and play flags before layout is
        // invalidated.
        if(myWaveSheet == value) return;
        if(myWaveSheet != null) {
            removeChild(myWaveSheet);
            myWaveSheet.dispose();
        }
        myWaveSheet = value;
        if(value == null) return;

        value.setEnabled(myIsContentVisible);
        value.play = myIsContentPlay;
        addChild(value);
        invalidate();
    }

    public WaveSheet getWaveSheet()
    {
        return myWaveSheet;
    }

    public void setMoonWaveSheet(WaveSheet value)
    {
        if(myMoonWaveSheet == value) return;
        if(myMoonWaveSheet != null) {
            removeChild(myMoonWaveSheet);
        }
        myMoonWaveSheet = value;
        if(value == null) return;

        addChild(value);
        value.setEnabled(myIsContentVisible);
        value.play = myIsContentPlay;
        invalidate();
    }

    public WaveSheet getMoonWaveSheet()
    {
        return myMoonWaveSheet;
    }
}
