/*
 * Routes Android touch events to interactive containers in a stage tree. A down or pointer-down
 * picks the deepest visible interactive container under the touch and remembers it as the pressed
 * container. The event goes to that container and then to the stage. Later moves and ups go only
 * to the pressed container until an up or pointer-up clears it. Delivery bubbles from the target
 * through its interactive ancestors for as long as listeners mark the event transparent.
 */
package rs.lib.pixi;

import android.view.MotionEvent;

import rs.lib.D;
import rs.lib.controls.RsControl;
import rs.lib.display.DisplayUtil;

public class InteractionManager {

    private final Stage myStage;
    /**
     * Non-null between a down and the next up or pointer-up; while it is set, moves and ups skip
     * the hit search from the stage.
     */
    private DisplayObjectContainer myPressedContainer = null;

    public InteractionManager(Stage stage) {
        myStage = stage;
    }

    public void onTouchEvent(MotionEvent motion, long uptimeMillis) {

        // Any other action, such as a cancel, matches no case and leaves all state unchanged.
        switch (motion.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                RsMotionEvent evt = new RsMotionEvent(motion, uptimeMillis);
                DisplayObjectContainer target;
                if (motion.getActionMasked() == MotionEvent.ACTION_DOWN || motion.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN || this.myPressedContainer == null) {
                    target = this.deepFindTarget(this.myStage, evt, false);
                    if (target == null) {
                        // With no hit, the stage itself becomes the target, so a press on empty
                        // space still gets a pressed container.
                        target = this.myStage;
                    }

                    if (motion.getActionMasked() == MotionEvent.ACTION_DOWN || motion.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                        this.myPressedContainer = target;
                        if (target != null) {
                            target.myHit = true;
                        }
                    }

                    // Skipped when the target is the stage, which receives the event in the
                    // dispatch that follows.
                    if (target != null && target != this.myStage) {
                        this.dispatchEvent(target, evt);
                    }

                    this.dispatchEvent(this.myStage, evt);
                } else {
                    // The search runs only inside the pressed container, so myHit becomes false
                    // once the touch leaves it and every interactive descendant.
                    target = this.deepFindTarget(this.myPressedContainer, evt, false);
                    this.myPressedContainer.myHit = target != null;
                    this.dispatchEvent(this.myPressedContainer, evt);
                    // A pointer-up also clears the pressed container, even if other pointers are
                    // still down.
                    if (motion.getActionMasked() == MotionEvent.ACTION_UP || motion.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                        this.myPressedContainer = null;
                    }
                }
        }

    }

    private DisplayObjectContainer deepFindTarget(DisplayObjectContainer start, RsMotionEvent evt, boolean parentInteractive) {
        if (!start.isVisible()) {
            start = null;
        } else {
            // Children are tried from the last index down, and only containers are candidates; the
            // first hit returned ends the search, so descendants win over this container.
            for (int c = start.children.size() - 1; c >= 0; --c) {
                DisplayObject child = start.getChildAt(c);
                if (child instanceof DisplayObjectContainer) {
                    DisplayObjectContainer cont = deepFindTarget((DisplayObjectContainer) child, evt, start.isInteractive() || parentInteractive);
                    if (cont != null) {
                        return cont;
                    }
                }
            }
            if (!start.isInteractive()) {
                start = null;
            } else if (!this.hitTest(start, evt)) {
                start = null;
            }
        }
        return start;
    }

    private void dispatchEvent(DisplayObjectContainer target, RsMotionEvent evt) {
        // A non-interactive target is only logged; the loop below skips it and goes on to its
        // ancestors.
        if (!target.isInteractive()) {
            D.severe("InteractionManager.dispatchEvent(), target is not interactive, target=" + target);
        }
        while (target != null) {
            if (target.isInteractive()) {
                // Reset before each listener call. A listener sets transparent to pass the event
                // on to the next interactive ancestor; otherwise delivery stops there.
                evt.transparent = false;
                target.onMotion.dispatch(evt);
                if (!evt.transparent) {
                    return;
                }
            }
            target = target.parent;
        }

    }

    private boolean hitTest(DisplayObject obj, RsMotionEvent evt) {
        // Without a hit area, only Sprite and RsControl instances can be hit; anything else always
        // misses.
        if (obj.hitArea == null && !(obj instanceof Sprite) && !(obj instanceof RsControl)) {
            return false;
        } else {
            // MotionEvent.getX() and getY() return the position of pointer index 0.
            float touchX = evt.getMotionEvent().getX();
            float touchY = evt.getMotionEvent().getY();
            float[] worldTransform = obj.getWorldTransform();
            float a = worldTransform[0];
            float b = worldTransform[1];
            float tx = worldTransform[2];
            float c = worldTransform[3];
            float d = worldTransform[4];
            float ty = worldTransform[5];
            // inverse of the world transform applied to the touch point
            float id = 1.0F / (a * d + c * -b);
            float localX = d * id * touchX + -b * id * touchY + (ty * b - tx * d) * id;
            float localY = a * id * touchY + -c * id * touchX + (-ty * a + tx * c) * id;

            if (obj.hitArea != null) {
                if (obj.hitArea.containsCoords(localX, localY)) {
                    return true;
                }
            } else if (obj instanceof Sprite || obj instanceof RsControl) {
                float width = DisplayUtil.hackGetWidth(obj);
                float height = DisplayUtil.hackGetHeight(obj);
                float x1 = 0.0F;
                float y1 = 0.0F;
                if (obj instanceof Sprite) {
                    Sprite sprite = (Sprite) obj;
                    if (sprite.myTexture != null) {
                        Rectangle trim = sprite.myTexture.getFrame();
                        if (trim != null) {
                            width = trim.width;
                            height = trim.height;
                        }

                        // The box is shifted by the pivot: a 100-pixel-wide frame with pivotX 0.5
                        // spans x from -50 to 50.
                        x1 = -width * sprite.getPivotX();
                        y1 = -height * sprite.getPivotY();
                    }
                }

                float x2 = x1 + width;
                float y2 = y1 + height;
                // The comparisons are strict, so a point lying exactly on an edge misses.
                if (localX > x1 && localX < x2 && localY > y1 && localY < y2) {
                    return true;
                }
            }

            return false;
        }
    }
}
