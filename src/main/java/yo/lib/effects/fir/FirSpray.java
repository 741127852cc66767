/*
 * Wraps one branch clip of a Fir. When the clip is a container, it looks up its body, snow and
 * garland children; otherwise the clip itself serves as the body. A found garland is built on the
 * host's ticker, new-year monitor and play state, and later play changes, light updates and
 * disposal are passed on to it. updateLight tints body and snow through CtvUtil.fill with the
 * given colour transforms.
 */
package yo.lib.effects.fir;

import rs.lib.color.CtvUtil;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;

import yo.lib.effects.garland.Garland;

public class FirSpray {
    private Fir myHost;
    private DisplayObject myDob;
    private DisplayObject myBody;
    private DisplayObject mySnow;
    private Garland myGarland;
    public float phase = 0;
    public float speed = 1;
    public float amplitude = 1;

    public FirSpray(Fir host, DisplayObject dob, boolean top){
        myHost = host;

        myDob = dob;
        if(dob instanceof DisplayObjectContainer) {
            DisplayObjectContainer con = (DisplayObjectContainer)dob;
            myBody = con.getChildByName("body");
            mySnow = con.getChildByName("snow");
            // The cast assumes a child named garland is a container. If that child is missing,
            // myGarland stays null and every garland call is skipped.
            DisplayObjectContainer garlandCon = (DisplayObjectContainer)con.getChildByName("garland");
            if(garlandCon != null) {
                myGarland = new Garland(garlandCon, host.getTicker());
                myGarland.setNewYearMonitor(host.getNewYearMonitor());
                myGarland.setPlay(host.isPlay());
            }
        }

        if(myBody == null) {
            myBody = dob;
        }

    }

    public void dispose()
    {
        if(myGarland != null) {
            myGarland.dispose();
            myGarland = null;
        }
    }

    public void setRotation(float v)
    {
        // Takes degrees and stores radians, e.g. 90 becomes about 1.571.
        myDob.setRotation((float)(v * Math.PI / 180));
    }

    public void setPlay(boolean value)
    {
        if(myGarland != null) {
            myGarland.setPlay(value);
        }
    }

    public void updateLight(float[] topToneCT, float[] snowCT, float[] garlandCT, boolean isPartDark)
    {
        CtvUtil.fill(myBody, topToneCT);
        CtvUtil.fill(mySnow, snowCT);
        if(myGarland != null) {
            myGarland.updateLight(garlandCT, isPartDark);
        }
    }

    public void setSnowVisible( boolean isVisible )
    {
        if(mySnow != null) {
            mySnow.setVisible(isVisible);
        }
    }

}
