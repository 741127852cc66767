/*
 * Keeps an ordered list of child display objects and maintains the tree links between them.
 * Attaching a child sets its parent and stage and marks its cached world alpha, clip rect,
 * transform and visibility stale; detaching clears the parent and stage. Stage changes, transform
 * updates and the four invalidations all recurse down through nested containers. addChildAt,
 * removeChild and removeChildren check that they run on the container's own thread, and only log a
 * severe stack trace when they do not. InteractionManager reads children, the interactive flag and
 * onMotion to route touches, and writes myHit.
 */
package rs.lib.pixi;

import java.util.ArrayList;

import rs.lib.D;
import rs.lib.event.Signal;
import rs.lib.util.RsUtil;

public class DisplayObjectContainer extends DisplayObject {
    /**
     * Flipped by the first addChild call, so the thread comparison there runs at most once per
     * container.
     */
    private boolean myIsThreadChecked = false;
    public Signal onMotion = new Signal();
    /**
     * InteractionManager walks this list from the last index down, so a later child wins hit
     * detection over its earlier siblings.
     */
    public ArrayList children = new ArrayList();
    protected boolean myInteractive = false;
    /**
     * Set by InteractionManager on touch down, then updated on later moves to whether the touch is
     * still over this container or an interactive descendant.
     */
    protected boolean myHit = false;

    public DisplayObjectContainer() {
        myRenderable = false; // by default container is non-renderable, but can contain renderables
    }

    /**
     * Compares the child's thread with this container's thread, not with the calling thread. A
     * child that already has a parent, including this container, is detached first, so re-adding a
     * child moves it to the end.
     */
    public void addChild(DisplayObject child) {
        if (!myIsThreadChecked) {
            myIsThreadChecked = true;
            if (child.thread != thread) {
                D.severeStackTrace("DisplayObjectContainer.addChild() thread mismatch this.thread=" + this.thread + ", child.thread=" + child.thread);
            }
        }

        if (child.parent != null) {
            child.parent.removeChild(child);
        }
        child.parent = this;
        child.invalidateWorldAlpha();
        child.invalidateWorldClipRect();
        child.invalidateWorldTransform();
        child.invalidateWorldVisible();
        child.setStage(stage);
        children.add(child);
    }

    public void addChildAt(DisplayObject child, int index) {
        if (thread != Thread.currentThread()) {
            D.severeStackTrace("DisplayObjectContainer.addChildAt() bad thread=" + Thread.currentThread());
        }
        // The index is checked against the size before any detach. An index equal to the size
        // appends; a child moved within this container goes before the child now at index.
        if (index < 0 || index > children.size()) {
            throw new IndexOutOfBoundsException();
        } else {
            // Removing the child from an earlier slot shifts the later entries left by one.
            // Example: with [A, B, C], addChildAt(A, 2) lowers index to 1, removal leaves [B, C],
            // and insertion gives [B, A, C].
            if (child.parent == this && children.indexOf(child) < index) index--;
            if (child.parent != null) {
                child.parent.removeChild(child);
            }
            if (index == children.size()) {
                children.add(child);
            } else {
                children.add(index, child);
            }
            child.parent = this;
            child.invalidateWorldAlpha();
            child.invalidateWorldClipRect();
            child.invalidateWorldTransform();
            child.invalidateWorldVisible();
            child.setStage(stage);
        }
    }

    public DisplayObject getChildAt(int index) {
        return (DisplayObject) children.get(index);
    }

    /**
     * Searches depth-first in list order, testing each child's own name before descending into it,
     * and returns the first match or null.
     */
    public DisplayObject getChildByName(String name) {
        DisplayObject child;
        int n = children.size();
        for (int i = 0; i < n; i++) {
            child = (DisplayObject) children.get(i);
            if (RsUtil.equal(child.name, name)) {
                return child;
            } else {
                if (child instanceof DisplayObjectContainer) {
                    child = ((DisplayObjectContainer) child).getChildByName(name);
                    if (child != null) {
                        return child;
                    }
                }
            }
        }
        return null;
    }

    public void removeChild(DisplayObject child) {
        if (thread != Thread.currentThread()) {
            D.severeStackTrace("DisplayObjectContainer.removeChild() bad thread=" + Thread.currentThread());
        }
        // Unlike attaching, removal does not invalidate the child's cached world values; a child
        // that is not in the list raises a RuntimeException.
        int i = children.indexOf(child);
        if (i == -1) {
            throw new RuntimeException("child not found, child=" + child + ", this=" + this);
        } else {
            child.parent = null;
            child.setStage(null);
            children.remove(i);
        }
    }

    public void removeChildren() {
        if (thread != Thread.currentThread()) {
            D.severeStackTrace("DisplayObjectContainer.removeChildren() bad thread=" + Thread.currentThread());
        }
        int n = children.size();
        for (int i = 0; i < n; i++) {
            // Each removal shifts the list left, so index 0 always holds the next child; n is read
            // once, before the loop starts.
            removeChild((DisplayObject) children.get(0));
        }
    }

    public void setInteractive(boolean value) {
        if (myInteractive != value) {
            myInteractive = value;
        }
    }

    public boolean isInteractive() {
        return this.myInteractive;
    }

    public boolean isHit() {
        return this.myHit;
    }

    protected void setStage(Stage stage) {
        super.setStage(stage);
        int n = children.size();
        for (int i = 0; i < n; i++) {
            ((DisplayObject) children.get(i)).setStage(stage);
        }
    }

    /**
     * This node updates before its children, which gives a top-down pass over the subtree.
     */
    protected void updateTransform() {
        super.updateTransform();
        int n = children.size();
        for (int i = 0; i < n; i++) {
            ((DisplayObject) children.get(i)).updateTransform();
        }
    }

    protected void invalidateWorldTransform() {
        // If this node is already marked, the recursion stops here and its subtree is not walked
        // again.
        if (!myWorldTransformOutOfDate) {
            super.invalidateWorldTransform();
            int n = children.size();
            for (int i = 0; i < n; i++) {
                ((DisplayObject) children.get(i)).invalidateWorldTransform();
            }
        }
    }

    protected void invalidateWorldAlpha() {
        if (!myWorldAlphaOutOfDate) {
            super.invalidateWorldAlpha();
            int n = children.size();
            for (int i = 0; i < n; i++) {
                ((DisplayObject) children.get(i)).invalidateWorldAlpha();
            }
        }
    }

    protected void invalidateWorldClipRect() {
        if (!myWorldClipRectOutOfDate) {
            super.invalidateWorldClipRect();
            int n = children.size();
            for (int i = 0; i < n; i++) {
                ((DisplayObject) children.get(i)).invalidateWorldClipRect();
            }
        }
    }

    protected void invalidateWorldVisible() {
        if (!myWorldVisibleOutOfDate) {
            super.invalidateWorldVisible();
            int n = children.size();
            for (int i = 0; i < n; i++) {
                ((DisplayObject) children.get(i)).invalidateWorldVisible();
            }
        }
    }
}
