package rs.lib.ui;

import android.view.ViewConfiguration;

import rs.lib.RsSystemContext;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.RsMotionEvent;
import rs.lib.util.Timer;

/**
 * Pages through a row of cells with a horizontal drag on a control. scrollX is the row's offset:
 * 0 for the first cell, -(cellWidth + separatorWidth) for the second, and so on, with edgeWidth of
 * play at both ends. On release the row glides to a cell: the nearest one, or the next one in the
 * drag's direction once the drag passed a fifth of a cell. A release within the touch slop is a
 * tap (onAction). onScrollX follows every move; onIndexChange follows a change of the selected
 * cell.
 */
public class SwipeController {
	private static final long TICK_MS = 16;

	public Signal onAction = new Signal();
	public Signal onIndexChange = new Signal();
	public Signal onScrollX = new Signal();

	private DisplayObjectContainer myControl;
	private int myCellCount = 1;
	private int myPageCellCount = 1;
	private float myCellWidth = 0;
	private float mySeparatorWidth = 0;
	private float myEdgeWidth = 0;
	private int mySelectedIndex = 0;
	private float myScrollX = 0;
	private boolean myIsDown = false;
	private boolean myIsDragged = false;
	private float myDownX;
	private float myDownScrollX;
	private Timer myTimer;

	private EventListener onMotion = new EventListener() {
		public void onEvent(Event e) {
			RsMotionEvent me = (RsMotionEvent) e;
			if (me.isDown()) {
				stopGlide();
				myIsDown = true;
				myIsDragged = false;
				myDownX = me.getX();
				myDownScrollX = myScrollX;
			} else if (myIsDown && me.isMove()) {
				float dx = me.getX() - myDownX;
				if (!myIsDragged && Math.abs(dx) >= ViewConfiguration.get(RsSystemContext.geti().getContext()).getScaledTouchSlop()) {
					myIsDragged = true;
				}
				if (myIsDragged) {
					setScrollX(Math.max(-getStep() * getLastIndex() - myEdgeWidth, Math.min(myEdgeWidth, myDownScrollX + dx)));
				}
			} else if (myIsDown && me.isUp()) {
				myIsDown = false;
				if (!myIsDragged) {
					onAction.dispatch(null);
					return;
				}
				int index = getStep() == 0 ? mySelectedIndex : Math.round(-myScrollX / getStep());
				float dx = me.getX() - myDownX;
				if (index == mySelectedIndex && Math.abs(dx) > getStep() / 5) {
					index -= (int) Math.signum(dx);
				}
				selectIndex(index);
				glide();
			}
		}
	};

	private EventListener onTick = new EventListener() {
		public void onEvent(Event e) {
			float target = -getStep() * mySelectedIndex;
			float x = myScrollX + (target - myScrollX) * 0.3f;
			if (Math.abs(target - x) < 0.5f) {
				x = target;
				stopGlide();
			}
			setScrollX(x);
		}
	};

	public void startTouchListening(DisplayObjectContainer control) {
		myControl = control;
		control.onMotion.add(onMotion);
	}

	public void dispose() {
		stopGlide();
		if (myControl != null) {
			myControl.onMotion.remove(onMotion);
			myControl = null;
		}
	}

	public float getScrollX() {
		return myScrollX;
	}

	public int getSelectedIndex() {
		return mySelectedIndex;
	}

	/**
	 * Goes to the cell at once.
	 */
	public void setSelectedIndex(int index) {
		stopGlide();
		selectIndex(index);
		updateScrollX();
	}

	public void setCellCount(int value) {
		myCellCount = value;
		updateScrollX();
	}

	public void setPageCellCount(int value) {
		myPageCellCount = value;
		updateScrollX();
	}

	public void setCellWidth(float value) {
		myCellWidth = value;
		updateScrollX();
	}

	public void setSeparatorWidth(float value) {
		mySeparatorWidth = value;
		updateScrollX();
	}

	public void setEdgeWidth(float value) {
		myEdgeWidth = value;
	}

	private float getStep() {
		return myCellWidth + mySeparatorWidth;
	}

	private int getLastIndex() {
		return Math.max(0, myCellCount - myPageCellCount);
	}

	private void selectIndex(int index) {
		index = Math.max(0, Math.min(getLastIndex(), index));
		if (mySelectedIndex != index) {
			mySelectedIndex = index;
			onIndexChange.dispatch(null);
		}
	}

	/**
	 * Puts the row at the selected cell, unless a finger or a glide moves it.
	 */
	private void updateScrollX() {
		if (!myIsDown && (myTimer == null || !myTimer.isRunning())) {
			setScrollX(-getStep() * mySelectedIndex);
		}
	}

	private void setScrollX(float value) {
		if (myScrollX != value) {
			myScrollX = value;
			onScrollX.dispatch(null);
		}
	}

	private void glide() {
		if (myTimer == null) {
			myTimer = new Timer(TICK_MS);
			myTimer.onTick.add(onTick);
		}
		myTimer.start();
	}

	private void stopGlide() {
		if (myTimer != null) {
			myTimer.stop();
		}
	}
}
