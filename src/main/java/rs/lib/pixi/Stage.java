/*
 * The constructor registers the stage in a thread-local, so getThreadInstance called on the
 * creating thread finds it, and dispose clears that entry only while it still points here. Size
 * changes pass through setSize, which fires onResize.
 */
package rs.lib.pixi;

import rs.lib.D;
import rs.lib.color.CtvUtil;
import rs.lib.controls.ControlManager;
import rs.lib.event.Event;
import rs.lib.event.Signal;

/**
 * Root of the display tree, one per GL thread. It validates invalid controls before the
 * transforms are updated each frame, and owns the touch routing.
 */
public class Stage extends DisplayObjectContainer {
	private static final ThreadLocal<Stage> ourThreadInstance = new ThreadLocal<Stage>();

	/**
	 * Clear colour, rgb in 0..1.
	 */
	float[] myBackgroundColor = new float[] {0, 0, 0};
	public Signal onResize = new Signal();
	/**
	 * Scratch colour-transform vector of this thread.
	 */
	public float[] tmpCtv = CtvUtil.createVector();

	private final PixiRenderer myRenderer;
	private final ControlManager myControlManager = new ControlManager();
	private final InteractionManager myInteractionManager;
	private int myWidth = 0;
	private int myHeight = 0;

	public static Stage getThreadInstance() {
		return ourThreadInstance.get();
	}

	public Stage(PixiRenderer renderer) {
		myRenderer = renderer;
		// The root is its own stage, so its stage field is never null.
		stage = this;
		myInteractive = true;
		// A second Stage made on the same thread replaces this one as the thread instance.
		ourThreadInstance.set(this);
		myInteractionManager = new InteractionManager(this);
	}

	public PixiRenderer getRenderer() {
		return myRenderer;
	}

	public ControlManager getControlManager() {
		return myControlManager;
	}

	/**
	 * Touches go in here, on the GL thread.
	 */
	public InteractionManager getInteractionManager() {
		return myInteractionManager;
	}

	public void setSize(int width, int height) {
		// Only a real change dispatches onResize; repeated calls with the same size fire nothing.
		if (myWidth != width || myHeight != height) {
			myWidth = width;
			myHeight = height;
			onResize.dispatch(new Event("resize"));
		}
	}

	public int getWidth() {
		return myWidth;
	}

	public int getHeight() {
		return myHeight;
	}

	public Boolean isPortraitOrientation() {
		// A square stage counts as landscape: 800 by 800 gives false.
		return myWidth < myHeight;
	}

	protected void updateTransform() {
		// Controls are validated first, so any changes validation makes to the tree are seen by
		// the transform pass that follows in the same frame.
		myControlManager.validate();
		super.updateTransform();
	}

	public void dispose() {
		// Children are removed only on the thread that made the stage; called from another thread,
		// the tree is left as it is.
		if (thread == Thread.currentThread()) {
			removeChildren();
		}
		// Another stage may since have become this thread's instance; that one stays registered.
		if (ourThreadInstance.get() == this) {
			ourThreadInstance.remove();
		}
	}

	public void dumpSpriteTree() {
		StringBuilder b = new StringBuilder();
		dump(this, "", b);
		D.p(b.toString());
	}

	private static void dump(DisplayObject dob, String indent, StringBuilder b) {
		// Entries 2 and 5 of the world transform are tx and ty, the object's local origin in
		// screen pixels; each level of depth indents two more spaces.
		float[] wt = dob.getWorldTransform();
		b.append(indent).append(dob.getClass().getSimpleName()).append(" name=").append(dob.name).append(", x=").append(wt[2]).append(", y=").append(wt[5]);
		if (!dob.isVisible()) {
			b.append(", hidden");
		}
		b.append("\n");
		if (dob instanceof DisplayObjectContainer) {
			for (Object child : ((DisplayObjectContainer) dob).children) {
				dump((DisplayObject) child, indent + "  ", b);
			}
		}
	}
}
