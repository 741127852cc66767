package yo.host.view;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.task.CompositeTask;
import rs.lib.task.Task;

import yo.lib.ui.screen.wait.WaitScreen;

/**
 * Shows the wait screen while location and landscape loads run, on the GL thread. Once started, a
 * task added while the screen is idle fades the screen in with its progress page (onStart); when
 * every task added meanwhile has finished, the screen fades out (onFinish). Tasks added before
 * start() wait for it.
 */
public class WaitScreenController {
	public Signal onStart = new Signal();
	public Signal onFinish = new Signal();
	private WaitScreen myScreen;
	private CompositeTask myTask;
	private boolean myIsStarted = false;
	private boolean myIsRunning = false;
	private boolean myIsFadingOut = false;

	private EventListener onCompleteChange = new EventListener() {
		@Override
		public void onEvent(Event e) {
			if (!myIsRunning || myScreen.getTask() != myTask || !myTask.isFinished()) return;
			if (myScreen.getPage() != null && !myScreen.getPage().isComplete()) return;
			myIsFadingOut = true;
			myScreen.fadeOut(onFadeOut);
		}
	};

	/**
	 * A task added while fading out fades the screen in again, and this fade reports nothing.
	 */
	private WaitScreen.FinishCallback onFadeOut = new WaitScreen.FinishCallback() {
		@Override
		public void onFinish(boolean isComplete) {
			if (!isComplete || myScreen == null) return;
			myIsFadingOut = false;
			myIsRunning = false;
			onFinish.dispatch(null);
		}
	};

	public WaitScreenController(WaitScreen screen) {
		myScreen = screen;
		screen.onCompleteChange.add(onCompleteChange);
	}

	public void dispose() {
		myScreen.onCompleteChange.remove(onCompleteChange);
		if (myTask != null && !myTask.isFinished()) myTask.cancel();
		myTask = null;
		myScreen = null;
	}

	public void start() {
		myIsStarted = true;
		if (myTask != null && !myTask.isFinished()) show();
	}

	public boolean isRunning() {
		return myIsRunning;
	}

	public void addTask(Task task) {
		if (task.isFinished()) return;
		if (myTask == null || myTask.isFinished()) {
			myTask = new CompositeTask();
			myTask.setName("WaitScreenController");
			// started by its first child, and done when the last has finished
			myTask.setWatcher(true);
		}
		myTask.add(task);
		if (myIsStarted) show();
	}

	private void show() {
		myScreen.setTask(myTask);
		if (myIsRunning && !myIsFadingOut) return;
		myIsFadingOut = false;
		myScreen.setPage(myScreen.requestProgressPage());
		myScreen.fadeIn(null);
		if (myIsRunning) return;
		myIsRunning = true;
		onStart.dispatch(null);
	}
}
