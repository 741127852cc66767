/*
 * Wraps an Android MotionEvent and tags it with a string type of down, up or move that listeners
 * can compare, while the raw event stays reachable through getMotionEvent.
 */
package rs.lib.pixi;

import android.view.MotionEvent;

import rs.lib.event.Event;

public class RsMotionEvent extends Event {

    public static final String ACTION_DOWN = "down" ;
    public static final String ACTION_UP = "up" ;
    public static final String ACTION_MOVE = "move" ;

    private final MotionEvent myMotionEvent ;

    public long timestamp ;
    public boolean transparent = false ;

    public RsMotionEvent(MotionEvent motionEvent, long timestamp) {
        super("RsEvent");
        myMotionEvent = motionEvent ;
        this.timestamp = timestamp ;
        // The type is checked in the order down, up, move; any other action keeps the type set by
        // the superclass constructor.
        type = isDown() ? ACTION_DOWN : isUp() ? ACTION_UP : isMove() ? ACTION_MOVE : type ;
    }

    public MotionEvent getMotionEvent() {
        return myMotionEvent ;
    }

    public int getAction() {
        return myMotionEvent.getAction() ;
    }

    public boolean isDown() {
        // getActionMasked strips the pointer-index bits, so a second finger touching down also
        // counts as down.
        return myMotionEvent.getActionMasked() == MotionEvent.ACTION_DOWN || myMotionEvent.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN ;
    }

    public boolean isUp() {
        return myMotionEvent.getActionMasked() == MotionEvent.ACTION_UP || myMotionEvent.getActionMasked() == MotionEvent.ACTION_POINTER_UP ;
    }

    public boolean isMove() {
        return myMotionEvent.getAction() == MotionEvent.ACTION_MOVE ;
    }

    /**
     * These coordinates belong to the event's first pointer.
     */
    public float getX() {
        return myMotionEvent.getX() ;
    }

    public float getY() {
        return myMotionEvent.getY() ;
    }


}
