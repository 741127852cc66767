package rs.lib.task;

import java.util.ArrayList;
import java.util.List;

import rs.lib.D;
import rs.lib.event.Signal;
import rs.lib.thread.IThreadController;
import rs.lib.thread.RsThreadManager;

/**
 * An asynchronous job with progress, error and finish. Lifecycle methods dispatch synchronously on the
 * calling thread; subclasses bring results of other threads back through myThreadController.
 */
public class Task {
	private static int ourUinCounter;

	protected Thread myThread;
	public IThreadController myThreadController;
	protected Exception myError;
	protected boolean myIsRunning;
	protected boolean myIsFinished;
	protected boolean myIsCancelled;
	protected boolean myIsNeed = true;
	protected String myName;
	protected String myLabel;
	public Signal onStartSignal = new Signal();
	public Signal onProgressSignal = new Signal();
	public Signal onErrorSignal = new Signal();
	public Signal onFinishSignal = new Signal();
	public OnFinishListener onFinishCallback;
	private final int myUin;
	private int myUnits;
	private int myTotalUnits;
	/**
	 * True once doStart() has run, so doFinish() is called only for tasks that really started.
	 */
	private boolean myIsStarted;
	private List<Task> myChildren = new ArrayList<Task>();
	/**
	 * Answer of held error and finish events: retry runs the task again, give-up finishes it.
	 */
	private final TaskEvent.ErrorCallBack myErrorCallback = new TaskEvent.ErrorCallBack() {
		public void call(Exception error, boolean retry) {
			if (retry) restart();
			else if (!myIsFinished) finish();
		}
	};

	public Task() {
		synchronized (Task.class) {
			myUin = ++ourUinCounter;
		}
		myThread = Thread.currentThread();
		myThreadController = RsThreadManager.getCurrentThreadController();
	}

	/**
	 * A task that is not needed (doNeed() false) finishes at once as a success, without doStart().
	 */
	public void start() {
		if (myIsRunning || myIsFinished) {
			D.severe("Task.start(), task is running or finished, task=" + this);
			return;
		}
		if (!doNeed()) {
			finish();
			return;
		}
		myIsRunning = true;
		myIsStarted = true;
		onStartSignal.dispatch(new TaskEvent("start", this));
		doStart();
	}

	private void restart() {
		myError = null;
		myIsFinished = false;
		myIsCancelled = false;
		myIsRunning = true;
		myIsStarted = true;
		doStart();
	}

	/**
	 * Finishes at once: the finish listeners run before cancel() returns.
	 */
	public void cancel() {
		if (myIsFinished) return;
		myIsCancelled = true;
		if (myIsRunning) doCancel();
		finish();
	}

	public void done() {
		if (myIsFinished) return;
		finish();
	}

	/**
	 * Finishes with the error unless a listener holds the error event; the held task then waits for
	 * the event's errorCallback.
	 */
	public void errorFinish(Exception e) {
		if (myIsFinished) return;
		myError = e;
		TaskEvent event = new TaskEvent("error", this);
		event.errorCallback = myErrorCallback;
		onErrorSignal.dispatch(event);
		if (!event.isHoldRequest()) finish();
	}

	private void finish() {
		myIsRunning = false;
		myIsFinished = true;
		TaskEvent event = new TaskEvent("finish", this);
		event.errorCallback = myErrorCallback;
		if (myIsStarted) doFinish(event);
		// The owner's callback first: a composite parent finishes within the signal, and its
		// listeners may use what the callback keeps (a season's sprite tree).
		if (onFinishCallback != null) onFinishCallback.onFinish(event);
		onFinishSignal.dispatch(event);
	}

	/**
	 * Stops waiting: a running task finishes at once with a timeout error.
	 */
	public void force() {
		if (myIsRunning) errorFinish(new java.util.concurrent.TimeoutException("forced to finish, task=" + this));
	}

	public void progress(int units, int totalUnits) {
		myUnits = units;
		myTotalUnits = totalUnits;
		onProgressSignal.dispatch(new TaskEvent("progress", this));
	}

	public int getUnits() {
		return myUnits;
	}

	public int getTotalUnits() {
		return myTotalUnits;
	}

	public boolean isRunning() {
		return myIsRunning;
	}

	public boolean isFinished() {
		return myIsFinished;
	}

	public boolean isCancelled() {
		return myIsCancelled;
	}

	public boolean isSuccess() {
		return myIsFinished && !myIsCancelled && myError == null;
	}

	public Exception getError() {
		return myError;
	}

	public String getName() {
		return myName;
	}

	public void setName(String name) {
		myName = name;
	}

	/**
	 * Caption shown to the user while the task runs.
	 */
	public String getLabel() {
		return myLabel;
	}

	public void setLabel(String label) {
		myLabel = label;
	}

	public int getUin() {
		return myUin;
	}

	/**
	 * Binds the task to another owner thread and its controller.
	 */
	public void setThread(Thread thread) {
		myThread = thread;
		myThreadController = RsThreadManager.getThreadController(thread);
	}

	protected void addChild(Task child) {
		myChildren.add(child);
	}

	protected void removeChild(Task child) {
		myChildren.remove(child);
	}

	protected void doStart() {
	}

	/**
	 * Runs before the finish listeners, so they see the results.
	 */
	protected void doFinish(TaskEvent e) {
	}

	protected void doCancel() {
	}

	protected boolean doNeed() {
		return myIsNeed;
	}

	protected void doDispose() {
	}

	public String toString() {
		return getClass().getSimpleName() + "#" + myUin;
	}

	public interface OnFinishListener {
		void onFinish(TaskEvent e);
	}
}
