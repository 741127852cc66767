/*
 * Covers the stage with a solid background and hosts one wait page, attaching it only while the
 * screen is visible and has a parent. It watches a Task and raises onCompleteChange when "task
 * finished and page complete" flips. fadeIn and fadeOut animate alpha with a timer; each fade
 * holds one handler, and starting a new fade tells the pending one it finished with false. While
 * content is visible the screen follows stage resizes.
 */
package yo.lib.ui.screen.wait;

import rs.lib.color.CtvUtil;
import rs.lib.display.RsBox;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.pixi.Quad;
import rs.lib.task.Task;
import rs.lib.util.Timer;

import yo.lib.model.location.FavoriteLocations;

public class WaitScreen extends RsBox {
	/**
	 * Told when a fade ends; isComplete is false when another fade cut it short.
	 */
	public interface FinishCallback {
		void onFinish(boolean isComplete);
	}

	public static boolean DEBUG_TRANSPARENT = false;
	private static final int BACKGROUND = 32176;

	public float fadeIntervalSec = 0.4f;

	public Signal onCompleteChange;
	public Signal onVisibleChange;

	private Quad myBackground;
	private FavoriteLocations myLocationManager;
	private Task myTask;
	private WaitScreenPage myPage;
	private ProgressWaitPage myProgressPage;
	private boolean myIsComplete;

	private Timer myTimer;
	FinishCallback myFadeFinishCallback;
	private FinishCallback myFadeFinishHandler;

	private boolean myIsFadePending = false;
	long myStartMs = 0;
	float myStartAlpha = 0;
	float myFinishAlpha = 0;

	public WaitScreen () {
		name = "WaitScreen";
		myBackground = new Quad();
		myBackground.setColor(CtvUtil.buildCover(BACKGROUND, 1));

		myBackground.name = "background";

		addChild(myBackground);
		onCompleteChange = new Signal();
		onVisibleChange = new Signal();
		myPage = null;

		onCompleteChange = new Signal();
		myTimer = new Timer(1);
	}

	@Override
	protected void doDisposeBox () {
		myTimer.stop();
		myTimer = null;
	}

	@Override
	public void doStageAdded () {
		super.doStageAdded();
		// Sizes only when content is visible; otherwise doContentVisible sizes it later.
		if(isContentVisible()) setSize(stage.getWidth(), stage.getHeight());
	}

	@Override
	public void doStageRemoved () {
		super.doStageRemoved();
	}

	@Override
	protected void doContentVisible (boolean b) {
		if(b) {
			// The resize listener is held only while content is visible and removed when it is
			// hidden.
			stage.onResize.add(onStageResize);
			setSize(stage.getWidth(), stage.getHeight());
			invalidate();
			apply();
		} else {
			stage.onResize.remove(onStageResize);
		}
		updatePageAttach();
		onVisibleChange.dispatch(null);
	}

	@Override
	public void setAlpha (float alpha) {
		// Debug mode scales every alpha by 0.8, so a requested 1 becomes 0.8.
		super.setAlpha(DEBUG_TRANSPARENT ? alpha * 0.8f : alpha);
	}

	private void updatePageAttach () {
		// The page is attached only when the screen is visible and has a parent; it is sized
		// before attach so its first layout uses the screen's size.
		boolean b = isVisible() && parent != null;
		WaitScreenPage p = myPage;
		if(p != null && p.isAttached() != b) {
			if(!b) {
				p.detach();
				removeChild(p);
			} else {
				addChild(p);
				p.setSize(getWidth(), getHeight());
				p.attach();
				invalidate();
			}
		}
	}

	@Override
	protected void doLayout () {
		if(myPage != null) myPage.setSize(getWidth(), getHeight());
		myBackground.setSize(getWidth(), getHeight());
	}

	public void setPage (WaitScreenPage page) {
		if(myPage == page) return;
		if(myPage != null) {
			myPage.onCompleteChange.remove(onPageCompleteChange);
			if(myPage.isAttached()) {
				myPage.detach();
				removeChild(myPage);
			}
		}
		// The new page is attached here only if updatePageAttach finds the screen visible and
		// parented.
		page.onCompleteChange.add(onPageCompleteChange);
		myPage = page;
		updatePageAttach();
	}

	public WaitScreenPage getPage () {
		return myPage;
	}

	public void fadeIn (FinishCallback finishCallback) {
		// The old handler runs before the new callback is stored, so it reports false to the old
		// caller; a cancelled fade-out hides the screen before setVisible(true) shows it again.
		if(myFadeFinishHandler != null) myFadeFinishHandler.onFinish(false);
		myFadeFinishCallback = finishCallback;
		myFadeFinishHandler = onFadeIn;
		setVisible(true);
		fadeTo(1);
	}

	public void fadeOut (FinishCallback finishCallback) {
		FinishCallback c = myFadeFinishHandler;
		// Clearing the handler first means that a fade started from the old callback does not find
		// it still pending.
		myFadeFinishHandler = null;
		if(c != null) c.onFinish(false);
		myFadeFinishCallback = finishCallback;
		myFadeFinishHandler = onFadeOut;
		fadeTo(0);
	}

	private void onFadeFinish () {
		FinishCallback c = myFadeFinishHandler;
		myFadeFinishHandler = null;
		if(c != null) c.onFinish(true);

	}

	public void instantFadeIn () {
		setVisible(true);
		setAlpha(1);
	}

	public void instantFadeOut () {
		setVisible(false);
		setAlpha(0);
	}

	private void fadeTo (float alpha) {
		if(myIsFadePending) cancelFade();
		// Already at the target, the fade finishes at once with true.
		if(getAlpha() == alpha) {
			onFadeFinish();
		} else {
			myStartMs = System.currentTimeMillis();
			myStartAlpha = getAlpha();
			myFinishAlpha = alpha;
			myIsFadePending = true;
			myTimer.onTick.add(tick);
			myTimer.reset();
			myTimer.start();
		}
	}

	/**
	 * Stops the timer and then reports success through the current handler.
	 */
	final void completeFade () {
		myIsFadePending = false;
		myTimer.stop();
		myTimer.onTick.remove(tick);
		onFadeFinish();
	}

	private void cancelFade () {
		// Stops the animation without notifying anyone; callers report the cancellation
		// themselves.
		if(myIsFadePending) {
			myTimer.stop();
			myTimer.onTick.remove(tick);
		}
		myIsFadePending = false;
	}

	private EventListener tick = new EventListener() {
		public void onEvent (Event event) {
			long time = System.currentTimeMillis();
			long diffMs = time - myStartMs;
			// Fraction of the fade elapsed, capped at 1; for example, 200 ms into a 0.4 s fade
			// from 0 to 1 gives 0.5 and alpha 0.5.
			float partial = Math.min(1f, diffMs / (1000 * fadeIntervalSec));
			float a = myStartAlpha + partial * (myFinishAlpha - myStartAlpha);
			setAlpha(a);
			// Fully transparent means invisible, so a finished fade-out also hides the screen.
			setVisible(a != 0);
			if(partial == 1) {
				completeFade();
			}
		}
	};

	private EventListener onStageResize = new EventListener() {
		public void onEvent (Event event) {
			setSize(stage.getWidth(), stage.getHeight());
		}
	};

	private EventListener onPageCompleteChange = new EventListener() {
		public void onEvent (Event event) {
			validateComplete();
		}
	};

	public void setTask (Task task) {
		if(myTask == task) return;
		if(myTask != null) {
			myTask.onFinishSignal.remove(onTaskFinish);
		}
		Task old = myTask;
		myTask = task;
		if(myPage != null) {
			// The page is told about the change before the new task's finish listener is added.
			myPage.onTaskChange(task, old);
		}
		if(task != null) {
			task.onFinishSignal.add(onTaskFinish);
		}
		validateComplete();
	}

	private EventListener onTaskFinish = new EventListener() {
		public void onEvent (Event event) {
			validateComplete();
		}
	};

	final void validateComplete () {
		// Complete only when a task exists and has finished, and the page, if set, is complete; a
		// null task is never complete.
		boolean b = myTask != null && myTask.isFinished();
		if(myPage != null) b = b && myPage.isComplete();
		// Dispatches only on an actual change, so repeated checks raise no duplicate events.
		if(myIsComplete != b) {
			myIsComplete = b;
			onCompleteChange.dispatch(null);
		}
	}

	public Task getTask () {
		return myTask;
	}

	public ProgressWaitPage getProgressPage () {
		return myProgressPage;
	}

	public void setLocationManager (FavoriteLocations locationManager) {
		myLocationManager = locationManager;
	}

	public ProgressWaitPage requestProgressPage () {
		// Created once, with the location manager current at that time; a later setLocationManager
		// does not reach an existing page.
		if(myProgressPage == null) myProgressPage = new ProgressWaitPage(this, myLocationManager);
		return myProgressPage;
	}

	private FinishCallback onFadeIn = new FinishCallback() {
		public void onFinish (boolean isComplete) {
			if(myFadeFinishCallback != null) {
				myFadeFinishCallback.onFinish(isComplete);
			}
		}
	};

	private FinishCallback onFadeOut = new FinishCallback() {
		public void onFinish (boolean isComplete) {
			// Runs on cancellation as well, so an interrupted fade-out still hides the screen.
			setVisible(false);
			if(myFadeFinishCallback != null) {
				myFadeFinishCallback.onFinish(isComplete);
			}
		}
	};
	
}
