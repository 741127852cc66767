package rs.lib.pixi;

import rs.lib.thread.IThreadController;
import rs.lib.thread.RsThreadManager;

/**
 * Node of the display tree: position, pivot, scale, rotation (radians), alpha, visibility and clip
 * in the parent's coordinates. World values are cached and recomputed lazily from the parent once
 * marked out of date; a stale node always has stale descendants.
 */
public class DisplayObject {
	public String name;
	public DisplayObjectContainer parent;
	protected Stage stage;
	public Thread thread = Thread.currentThread();
	public Rectangle hitArea;
	public boolean buttonMode = false;

	protected boolean myRenderable = true;
	protected boolean myWorldTransformOutOfDate = true;
	protected boolean myWorldAlphaOutOfDate = true;
	protected boolean myWorldClipRectOutOfDate = true;
	protected boolean myWorldVisibleOutOfDate = true;

	private float myX = 0;
	private float myY = 0;
	private float myPivotX = 0;
	private float myPivotY = 0;
	private float myScaleX = 1;
	private float myScaleY = 1;
	private float myRotation = 0;
	private float myAlpha = 1;
	private boolean myIsVisible = true;
	private Rectangle myClipRect;

	/**
	 * {a, b, tx, c, d, ty}: x' = a*x + b*y + tx, y' = c*x + d*y + ty.
	 */
	private final float[] myWorldTransform = new float[] {1, 0, 0, 0, 1, 0};
	private float myWorldAlpha = 1;
	private boolean myIsWorldVisible = true;
	private Rectangle myWorldClipRect = new Rectangle();

	public float getX() {
		return myX;
	}

	public void setX(float value) {
		if (myX != value) {
			myX = value;
			invalidateWorldTransform();
		}
	}

	public float getY() {
		return myY;
	}

	public void setY(float value) {
		if (myY != value) {
			myY = value;
			invalidateWorldTransform();
		}
	}

	public float getPivotX() {
		return myPivotX;
	}

	public void setPivotX(float value) {
		if (myPivotX != value) {
			myPivotX = value;
			invalidateWorldTransform();
		}
	}

	public float getPivotY() {
		return myPivotY;
	}

	public void setPivotY(float value) {
		if (myPivotY != value) {
			myPivotY = value;
			invalidateWorldTransform();
		}
	}

	public float getScaleX() {
		return myScaleX;
	}

	public void setScaleX(float value) {
		if (myScaleX != value) {
			myScaleX = value;
			invalidateWorldTransform();
		}
	}

	public float getScaleY() {
		return myScaleY;
	}

	public void setScaleY(float value) {
		if (myScaleY != value) {
			myScaleY = value;
			invalidateWorldTransform();
		}
	}

	public float getRotation() {
		return myRotation;
	}

	public void setRotation(float value) {
		if (myRotation != value) {
			myRotation = value;
			invalidateWorldTransform();
		}
	}

	public float getAlpha() {
		return myAlpha;
	}

	public void setAlpha(float value) {
		if (myAlpha != value) {
			myAlpha = value;
			invalidateWorldAlpha();
		}
	}

	public boolean isVisible() {
		return myIsVisible;
	}

	public void setVisible(boolean value) {
		if (myIsVisible != value) {
			myIsVisible = value;
			invalidateWorldVisible();
		}
	}

	/**
	 * The clip is given in this object's own coordinates and copied; null removes it.
	 */
	public void setClipRect(Rectangle r) {
		myClipRect = r == null ? null : new Rectangle(r.x, r.y, r.width, r.height);
		invalidateWorldClipRect();
	}

	public float[] getWorldTransform() {
		if (myWorldTransformOutOfDate) {
			myWorldTransformOutOfDate = false;
			float cos = (float) Math.cos(myRotation);
			float sin = (float) Math.sin(myRotation);
			float a = cos * myScaleX;
			float b = -sin * myScaleY;
			float c = sin * myScaleX;
			float d = cos * myScaleY;
			float tx = myX - (a * myPivotX + b * myPivotY);
			float ty = myY - (c * myPivotX + d * myPivotY);
			float[] w = myWorldTransform;
			if (parent == null) {
				w[0] = a;
				w[1] = b;
				w[2] = tx;
				w[3] = c;
				w[4] = d;
				w[5] = ty;
			} else {
				float[] p = parent.getWorldTransform();
				w[0] = p[0] * a + p[1] * c;
				w[1] = p[0] * b + p[1] * d;
				w[2] = p[0] * tx + p[1] * ty + p[2];
				w[3] = p[3] * a + p[4] * c;
				w[4] = p[3] * b + p[4] * d;
				w[5] = p[3] * tx + p[4] * ty + p[5];
			}
		}
		return myWorldTransform;
	}

	public float getWorldAlpha() {
		if (myWorldAlphaOutOfDate) {
			myWorldAlphaOutOfDate = false;
			myWorldAlpha = parent == null ? myAlpha : myAlpha * parent.getWorldAlpha();
		}
		return myWorldAlpha;
	}

	public boolean isWorldVisible() {
		if (myWorldVisibleOutOfDate) {
			myWorldVisibleOutOfDate = false;
			myIsWorldVisible = myIsVisible && (parent == null || parent.isWorldVisible());
		}
		return myIsWorldVisible;
	}

	/**
	 * The clip in screen pixels: the bounding box of the own clip mapped to the screen, cut by the
	 * parent's clip. Never null; an empty rectangle means "no clip".
	 */
	public Rectangle getWorldClipRect() {
		if (myWorldClipRectOutOfDate) {
			// Computed after the transform, so that a stale transform always means a stale clip.
			float[] w = getWorldTransform();
			myWorldClipRectOutOfDate = false;
			Rectangle parentClip = parent == null ? new Rectangle() : parent.getWorldClipRect();
			if (myClipRect == null) {
				myWorldClipRect = parentClip;
			} else {
				Rectangle r = myClipRect;
				float x0 = w[0] * r.x + w[1] * r.y + w[2];
				float y0 = w[3] * r.x + w[4] * r.y + w[5];
				float x1 = x0 + w[0] * r.width;
				float y1 = y0 + w[3] * r.width;
				float x2 = x1 + w[1] * r.height;
				float y2 = y1 + w[4] * r.height;
				float x3 = x0 + w[1] * r.height;
				float y3 = y0 + w[4] * r.height;
				float left = Util.min(x0, x1, x2, x3);
				float top = Util.min(y0, y1, y2, y3);
				Rectangle own = new Rectangle(left, top, Util.max(x0, x1, x2, x3) - left, Util.max(y0, y1, y2, y3) - top);
				myWorldClipRect = parentClip.area() > 0 ? parentClip.intersection(own) : own;
			}
		}
		return myWorldClipRect;
	}

	protected void invalidateWorldTransform() {
		myWorldTransformOutOfDate = true;
		// The clip is mapped with the world transform.
		myWorldClipRectOutOfDate = true;
	}

	protected void invalidateWorldAlpha() {
		myWorldAlphaOutOfDate = true;
	}

	protected void invalidateWorldClipRect() {
		myWorldClipRectOutOfDate = true;
	}

	protected void invalidateWorldVisible() {
		myWorldVisibleOutOfDate = true;
	}

	/**
	 * Called once per frame through the stage, before drawing.
	 */
	protected void updateTransform() {
		getWorldTransform();
	}

	protected void setStage(Stage value) {
		Stage old = stage;
		if (old == value) {
			return;
		}
		stage = value;
		if (old != null) {
			doStageRemoved();
		}
		if (value != null) {
			doStageAdded();
		}
	}

	protected void doStageAdded() {
	}

	protected void doStageRemoved() {
	}

	public IThreadController getThreadController() {
		return RsThreadManager.getThreadController(thread);
	}
}
