/*
 * Turns touch gestures on the screen's stage into time scrubbing, horizontal view scrolling and
 * HUD toggling. onStageTouch routes down, move and up events. A move beyond the touch slop begins
 * a drag; each drag step, and each later inertia step, goes through onStep. A tap without a drag
 * arms the detouch timer: a second touch-down while it runs counts as a double touch and goes
 * live, while the timer firing unanswered toggles the full HUD. start() must run before events
 * arrive, and it needs the view's screen.
 */
package yo.app.view;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import rs.lib.D;
import rs.lib.DeviceProfile;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.pixi.Point;
import rs.lib.pixi.RsMotionEvent;
import rs.lib.thread.RsThreadManager;
import rs.lib.time.Moment;
import rs.lib.time.TimeUtil;
import rs.lib.ui.InertiaScrollHelper;
import rs.lib.util.Timer;

import yo.app.App;
import yo.app.AppController;
import yo.app.view.screen.AppScreen;
import yo.host.Host;
import yo.host.model.options.OptionsDebug;
import yo.host.model.options.OptionsUi;

public class StageTouchController {
	
	private App myApp;
	private Timer myDetouchTimer;
	private Point myDragTouchPoint;
	private boolean myIsDragged;
	private boolean myIsDoubleTouch;

	/**
	 * Horizontal scroll position in the range 0 to 1, starting centred; stepViewScrollX clamps it.
	 */
	private float myScrollXRatio = 0.5f;
	private boolean myIsOneFingerDragging;
	private InertiaScrollHelper myInertiaScrollHelper;

	public Signal onStageSwipeStart;
	public Signal onStageSwipeEnd;

	private EventListener onInertiaScrollStep = new EventListener() {
		
		public void onEvent(Event event) {
			InertiaScrollHelper.Step step = (InertiaScrollHelper.Step)event;
			onStep(step.deltaX);
			
		}
	};

	private EventListener onStageTouch = new EventListener() {
		
		public void onEvent(Event event) {
			RsMotionEvent e = (RsMotionEvent)event;
			switch(e.type) {
			case RsMotionEvent.ACTION_DOWN:
				onActionDown(e);
				return;
			case RsMotionEvent.ACTION_UP:
				onActionUp(e.getMotionEvent());
				return;
			case RsMotionEvent.ACTION_MOVE:
				onActionMove(e.getMotionEvent());
				return;
			}
		}
	};

	private EventListener onDetouchTime = new EventListener() {
		
		@Override
		public void onEvent(Event event) {
			onSingleDetouch();
		}
	};
	
	/**
	 * When false, a double touch no longer goes live and single taps no longer toggle the HUD;
	 * dragging still works.
	 */
	public boolean actionsEnabled = true;
	
	public StageTouchController(App app) {
		myApp = app;
		myDetouchTimer = new Timer(300, 1);
		myDetouchTimer.onTick.add(onDetouchTime);
		myInertiaScrollHelper = new InertiaScrollHelper();
		myInertiaScrollHelper.onStep.add(onInertiaScrollStep);

		onStageSwipeStart = new Signal();
		onStageSwipeEnd = new Signal();
	}

	public void dispose() {
		if (myApp == null) throw new RuntimeException("myApp is null");
		if (myApp.getView() == null) throw new RuntimeException("myApp.getView() is null");
		if (myApp.getView().screen == null) throw new RuntimeException("myApp.getView().screen is null, app.isDestroyRequested()=" + myApp.isDestroyRequested());
		
		myApp.getView().screen.yostage.onMotion.remove(onStageTouch);
		myInertiaScrollHelper.onStep.remove(onInertiaScrollStep);
		myInertiaScrollHelper.dispose();
		myInertiaScrollHelper = null;
	}
	
	public void start() {
		myApp.getView().screen.yostage.setInteractive(true);
		myApp.getView().screen.yostage.onMotion.add(onStageTouch);
	}
	
	final void onActionDown(RsMotionEvent e) {
		AppController controller = myApp.getController();
		myInertiaScrollHelper.stop();
		
		// A touch-down while the detouch timer still runs is a second tap, so the pending
		// single-tap action is cancelled.
		myIsDoubleTouch = myDetouchTimer.isRunning();
		if (myIsDoubleTouch) {
			myDetouchTimer.stop();
			if (myDragTouchPoint != null) myDragTouchPoint = null;
			if (actionsEnabled) controller.goLive();
		}
		else {
			myDragTouchPoint = new Point(e.getX(), e.getY());
			myInertiaScrollHelper.touchBegin(e.getMotionEvent());
		}
	}
	
	final void onActionMove(MotionEvent e) {
		if (!myIsDragged && myDragTouchPoint != null) {
			Point p1 = new Point(e.getX(), e.getY());
			float dx = myDragTouchPoint.x - p1.x;
			float dy = myDragTouchPoint.y - p1.y;
			ViewConfiguration vc = ViewConfiguration.get(Host.geti());
			int slop = vc.getScaledTouchSlop();
			double delta = Math.sqrt(dx * dx + dy * dy);
			// Moves shorter than the scaled touch slop are ignored. For example, dx 3 and dy 4
			// give a distance of 5, which starts a drag only if the slop is 5 or less.
			if (delta < slop) {
				return;
			}
			
			myIsDragged = true;
			// Decided once per drag: only a single pointer with id 0 scrubs time, and anything
			// else scrolls the view. The choice also governs the inertia steps that follow.
			myIsOneFingerDragging = (e.getPointerCount() == 1) && e.getPointerId(0) == 0;
			onStageSwipeStart.dispatch(null);
		}
		
		if (myIsDragged) {
			// Only x is tracked after the drag starts; moving the finger right gives a positive
			// dx.
			float dx = e.getX() - myDragTouchPoint.x;
			myDragTouchPoint.x = e.getX();

			onStep(dx);
			
			myInertiaScrollHelper.touchDrag(e);
			
		}
	}
	
	final void onActionUp(MotionEvent event) {

		myDragTouchPoint = null;
		
		if (!myIsDragged) {
			if (!myIsDoubleTouch) {
				myDetouchTimer.reset();
				myDetouchTimer.start();
			}
		}
		else {
			myIsDragged = false;
			// Releasing a drag hands over to inertia scrolling, whose steps arrive through
			// onInertiaScrollStep.
			myInertiaScrollHelper.start();
			onStageSwipeEnd.dispatch(null);
		}
	}
	
	final void onStep(float dx) {
		if (myIsOneFingerDragging) {
			stepTime(dx);
		}
		else {
			stepViewScrollX(dx);
		}
		
		
		RsThreadManager.getCurrentThreadController().getDeferrer().apply();
	}

	private void stepTime(float dx) {
		Moment m = myApp.getModel().getMomentModel().moment;
		
		float howManyInches = dx / DeviceProfile.dpi;

		long dragMsPerInch;
		if (!OptionsDebug.isVirtualReality() || Float.isNaN(D.dragHoursPerInch)) {
			dragMsPerInch = (long)(5 * 3.6E06F);
		}
		else {
			dragMsPerInch = (long)(D.dragHoursPerInch * 3.6E06F);
		}
		// Example: dx 160 at 320 dpi is 0.5 inch; with the default 5 hours per inch (18,000,000
		// ms), that moves time 9,000,000 ms (2.5 hours) forward.
		long delta = (long)(dragMsPerInch * howManyInches);
		long t = m.requestLocalTime().getTime() + delta;
		if (t > TimeUtil.createLocalTime(m.getTimeZone()).getTime()) {
			m.setLocalTimeMs(t);
		}
		else {
			// don't go beyond now
			m.goLive();
		}
		m.apply();
	}

	private void stepViewScrollX(float dx) {
		float howManyInches = dx / DeviceProfile.dpi;
		// Dragging right lowers the ratio. For example, 0.5 with dx 160 at 320 dpi becomes 0, and
		// results are clamped to 0..1.
		myScrollXRatio -= howManyInches;
		if (myScrollXRatio < 0) myScrollXRatio = 0;
		if (myScrollXRatio > 1) myScrollXRatio = 1;
		AppScreen screen = myApp.getView().screen;
		screen.setYoStageScrollXRatio(myScrollXRatio);
	}

	final void onSingleDetouch() {
		if (!actionsEnabled) return;
		
		AppScreen screen = myApp.getView().screen;
		// Holds the new state, the opposite of the current full-HUD option; the screen is
		// invalidated and applied after the option is stored.
		boolean isFullMode = !OptionsUi.isFullHud();
		OptionsUi.setFullHud(isFullMode);
		screen.invalidate();
		screen.apply();
		if (D.ANIMATE_UI_BETA) {
			if (isFullMode) {
				screen.showFullHud();
			}
			else {
				screen.hideFullHud();
			}
		}
	}
}
