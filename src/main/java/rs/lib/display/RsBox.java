package rs.lib.display;

import rs.lib.controls.RsControl;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Stage;

/**
 * A control that a screen or a part of the scene is built on. Its size is myWidth/myHeight, which a
 * subclass may also set in doLayout. Its content is visible while it is on stage and it and the
 * boxes it is in are visible (doContentVisible), and plays while visible and set to play
 * (doContentPlay). dispose() ends with doDisposeBox().
 */
public class RsBox extends RsControl {
	protected float myWidth = 0;
	protected float myHeight = 0;
	protected boolean myIsPlay = true;
	protected boolean myIsContentPlay = false;
	protected boolean myIsContentVisible = false;

	@Override
	protected boolean setSizeInternal(float explicitW, float explicitH, boolean invalidateNow) {
		boolean changed = super.setSizeInternal(explicitW, explicitH, invalidateNow);
		myWidth = actualWidth;
		myHeight = actualHeight;
		return changed;
	}

	@Override
	public float getWidth() {
		return myWidth;
	}

	@Override
	public float getHeight() {
		return myHeight;
	}

	public void setScale(float value) {
		setScaleX(value);
		setScaleY(value);
	}

	/**
	 * Sizes every child to this box.
	 */
	public void layoutExpandChildren() {
		for (Object child : children) {
			DisplayUtil.hackSetSize((DisplayObject) child, myWidth, myHeight);
		}
	}

	/**
	 * Lays the box out now.
	 */
	public void updateLayout() {
		invalidate();
		validate();
	}

	public boolean isContentVisible() {
		return myIsContentVisible;
	}

	public boolean isPlay() {
		return myIsPlay;
	}

	public void setPlay(boolean value) {
		if (myIsPlay != value) {
			myIsPlay = value;
			updateContentPlay();
		}
	}

	@Override
	public void setVisible(boolean value) {
		if (isVisible() != value) {
			super.setVisible(value);
			updateContentVisible(this);
		}
	}

	@Override
	protected void doStageAdded() {
		super.doStageAdded();
		setContentVisible(isShown(this));
	}

	/**
	 * The content is hidden while the stage is still set, so that the hooks can reach it.
	 */
	@Override
	protected void setStage(Stage value) {
		if (value == null) {
			setContentVisible(false);
		}
		super.setStage(value);
	}

	@Override
	public void dispose() {
		super.dispose();
		doDisposeBox();
	}

	protected void doContentVisible(boolean value) {
	}

	protected void doContentPlay(boolean value) {
	}

	protected void doDisposeBox() {
	}

	private void setContentVisible(boolean value) {
		if (myIsContentVisible != value) {
			myIsContentVisible = value;
			doContentVisible(value);
		}
		updateContentPlay();
	}

	private void updateContentPlay() {
		boolean play = myIsPlay && myIsContentVisible;
		if (myIsContentPlay != play) {
			myIsContentPlay = play;
			doContentPlay(play);
		}
	}

	private static boolean isShown(DisplayObject d) {
		for (; d != null; d = d.parent) {
			if (d instanceof RsBox && !d.isVisible()) {
				return false;
			}
		}
		return true;
	}

	private static void updateContentVisible(DisplayObject d) {
		if (d instanceof RsBox) {
			RsBox box = (RsBox) d;
			box.setContentVisible(box.stage != null && isShown(box));
		}
		if (d instanceof DisplayObjectContainer) {
			for (Object child : ((DisplayObjectContainer) d).children) {
				updateContentVisible((DisplayObject) child);
			}
		}
	}
}
