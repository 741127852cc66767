/*
 * Runs a set of child tasks as one task and finishes when both its pool of active children and its
 * queue of waiting children are empty. Children added in parallel mode, or already running, go
 * straight to the pool. Successive children wait in the queue until the pool empties, then
 * validatePool moves the next one in. Shared listener objects on each pooled child report start,
 * progress, error and finish, and progress and finish are handled on myThread, where pool and
 * queue changes are expected.
 */
package rs.lib.task;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.lib.D;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.util.Timer;

/**
 * Task that composed of one or many other tasks. It manages execution of its child tasks and it is finished when all of its child task are finished.
 */
public class CompositeTask extends Task {

	/**
	 * While true, doStart starts pooled children one per deferred step through processStartQueue
	 * rather than in a single loop.
	 */
	private static final boolean DEBUG_ASYNC_SWITCH = true;
	/**
	 * For debugging.
	 */
	public static boolean DEBUG_ALL_SUCCESSIVE = false;
	/**
	 * One shared runnable that posts itself again through the deferrer until myStartQueue is
	 * empty.
	 */
	Runnable processStartQueue = new StartQueueRunnable(this);
	List myPool;
	/**
	 * Successive children waiting in order; validatePool takes from the front, one at a time, only
	 * when the pool is empty.
	 */
	private List myQueue;
	/**
	 * Keyed by child uin; each value is a Map that holds "skipError" when that child's error must
	 * not fail the composite.
	 */
	SparseArray myTaskDataMap;
	/**
	 * Copy of the pool made in doStart and drained one task per step by StartQueueRunnable.
	 */
	List myStartQueue;
	private boolean myIsDebugChildTracking;
	private Timer myDebugChildTrackTimer;
	// listeners
	private EventListener onChildStart = new ChildStartListener(this);
	private EventListener onChildProgress = new ChildProgressListener(this);
	private EventListener onChildError = new ChildErrorListener(this);
	private EventListener onChildFinish = new ChildFinishListener(this);
	private EventListener tickChildTracking = new DebugTrackListener(this);
	/**
	 * Dispatched when a sub-task is started.
	 */
	public Signal onNewTaskSignal;
	/**
	 * When set, add starts the composite itself but pooled children are never started by it, and
	 * finished children are also removed as children.
	 */
	boolean myIsWatcher;
	/**
	 * True during doInit, so children added there are pooled without being started; doStart starts
	 * them afterwards.
	 */
	private boolean myIsInitializing;
	/**
	 * Reset in doStart; it is the number of finished children counted in progress.
	 */
	int myFinishedTaskCount;

	public CompositeTask() {
		myFinishedTaskCount = 0;
		myIsWatcher = false;
		myIsDebugChildTracking = false;
		myIsInitializing = false;
		myPool = new ArrayList();
		myQueue = new ArrayList();
		myTaskDataMap = new SparseArray();
		onNewTaskSignal = new Signal();
	}

	protected void doInit() {

	}

	protected void doDispose() {
		myPool.clear();
		myPool = null;
		myQueue.clear();
		myQueue = null;
		myTaskDataMap.clear();
		myTaskDataMap = null;

		super.doDispose();
	}

	/**
	 * True if needed or it has tasks in pool or queue.
	 */
	protected boolean doNeed() {
		return myIsNeed || myPool.size() != 0 || myQueue.size() != 0;
	}

	/**
	 * Main starting method of composite task.
	 */
	protected void doStart() {
		myIsInitializing = true;
		doInit();
		myIsInitializing = false;
		// doInit may already have finished the task, and so may the progress update below, so each
		// step is followed by a check.
		if (myIsFinished) return;
		myFinishedTaskCount = 0;
		updateProgress();
		if (myIsFinished) return;
		if (DEBUG_ASYNC_SWITCH && (myPool.size() != 0 || myQueue.size() != 0)) {
			// The pool is copied so the start order is fixed at this moment.
			myStartQueue = new ArrayList(myPool.size());
			int n = myPool.size();
			for (int i = 0; i < n; i++) {
				myStartQueue.add(i, myPool.get(i));
			}
			processStartQueue.run();
		} else {
			int n = myPool.size();
			if (n != 0) {
				for (int i = 0; i < n; i++) {
					Task task = (Task) myPool.get(i);
					if (!myIsWatcher && !task.isRunning()) startPoolTask(task);
				}
			} else {
				// With no children at all, the composite finishes at once.
				this.done();
			}
		}
	}

	protected void doFinish(TaskEvent e) {
		if (myThread != Thread.currentThread()) {
			D.severeStackTrace("CompositeTask.doFinish(), wrong thread, current=" + Thread.currentThread() + ", myThread=" + myThread + ", this="
					+ this + ", name=" + getName());
		}
		if (myPool.size() != 0) {
			// Listeners are removed before each cancel, and the pool is replaced first, so a
			// cancelled child's finish never reaches ChildFinishRunnable.
			if (myError != null || isCancelled()) {
				List p = myPool;
				myPool = new ArrayList();
				int n = p.size();
				for (int i = 0; i < n; i++) {
					Task task = (Task) p.get(i);
					removeActiveTaskListeners(task);
					task.cancel();
				}
			} else {
				D.severe("CompositeTask.doFinish(), successfull finishing with running tasks");
			}
			if (myPool.size() != 0) D.severe("CompositeTask.myPool.size() is not empty");
			// Queued children are dropped without being cancelled.
			myQueue = new ArrayList();
		}
	}

	/**
	 * Detaches and cancels pooled children as doFinish does, but here the queue is cleared even
	 * when the pool is empty.
	 */
	protected void doCancel() {
		if (myPool.size() != 0) {
			List p = myPool;
			myPool = new ArrayList();
			int n = p.size();
			for (int i = 0; i < n; i++) {
				Task task = (Task) p.get(i);
				removeActiveTaskListeners(task);
				task.cancel();
			}
		}
		myQueue = new ArrayList();
	}

	public void add(Task child) {
		// A call from the wrong thread is only logged; the add still goes ahead.
		if (myThread != Thread.currentThread()) {
			D.severeStackTrace("CompositeTask.add(), wrong thread, current=" + Thread.currentThread() + ", myThread=" + myThread + ", this=" + this
					+ ", this=" + this + ", name=" + getName() + ", child.name=" + child.getName());
		}
		add(child, false);
	}

	public void add(Task child, boolean skipError) {
		add(child, skipError, "parallel");
	}

	public void add(Task child, boolean skipError, String mode) {
		// This debug flag forces every add into successive mode, so children run one after
		// another.
		if (DEBUG_ALL_SUCCESSIVE) mode = "successive";
		if (child == null) {
			D.severeStackTrace("CompositeTask.add(), task missing, task");
			return;
		}
		if (child.isFinished()) {
			return;
		}
		// A null mode means successive; any mode other than the two known ones is logged and the
		// child is not added.
		if (mode == null) mode = "successive";
		if (!"successive".equals(mode) && !"parallel".equals(mode)) {
			D.severe("CompositeTask.add(), unexpected mode: \"" + mode + "\", task is not added.");
			return;
		}
		addChild(child);
		Map taskData = new HashMap();
		if (skipError) {
			taskData.put("skipError", "skipError");
		}
		myTaskDataMap.put(child.getUin(), taskData);
		// A child that is already running always joins the pool, whatever the mode.
		if (child.isRunning() || "parallel".equals(mode)) {
			if (myPool.indexOf(child) != -1) D.severe("CompositeTask.add(), task is added to the pool for the second time, task=" + child + ", this=" + this);
			addToPool(child);
		} else if ("successive".equals(mode)) {
			// A successive child goes straight into an empty pool; otherwise it waits in the
			// queue.
			if (myPool.size() == 0) addToPool(child);
			else myQueue.add(child);
		}
		// Each add raises the total, so reported progress can fall, e.g. 1 finished of 2 becomes 1
		// of 3.
		updateProgress();
		if (myIsWatcher) {
			if (!myIsRunning) this.start();
		}
		validatePool();
	}

	/**
	 * Detaches a child without cancelling it or counting it as finished; it does not call
	 * validatePool, so the queue does not advance here.
	 */
	public void remove(Task child) {
		removeChild(child);
		myTaskDataMap.remove(child.getUin());
		myPool.remove(child);
		removeActiveTaskListeners(child);
		myQueue.remove(child);
		if (myPool.contains(child)) D.severe("Pool contains task, this=" + this + ", task=" + child);
		if (myQueue.contains(child)) D.severe("Queue contains task, this=" + this + ", task=" + child);
	}

	private void addToPool(Task task) {
		if (myIsDebugChildTracking) D.p("addToPool(), task=" + task + ", this=" + this);
		if (task.isFinished()) {
			D.severeStackTrace("task is finished: " + task + ", skipped");
			return;
		}

		if (myThread != Thread.currentThread()) D.severe("CompositeTask.addToPool(), wrong thread, current=" + Thread.currentThread() + ", myThread=" + myThread + ", this=" + this);
		myPool.add(task);
		addActiveTaskListeners(task);
		// A child is started at once only if the composite is running, is not a watcher and is not
		// in doInit; otherwise doStart starts it.
		if (myIsRunning && !myIsWatcher && !task.isRunning() && !myIsInitializing) startPoolTask(task);
	}

	final void startPoolTask(Task task) {
		task.start();
		// onNewTaskSignal fires only for a child still running after start, so a child that
		// finished inside start is not announced.
		if (task.isRunning()) {
			NewTaskEvent e = new NewTaskEvent(task);
			onNewTaskSignal.dispatch(e);
		}
	}

	final void updateProgress() {
		// For example, 1 finished, 2 pooled and 1 queued give a total of 4 and a base of 0.25; a
		// pooled child at 50 of 100 units adds 0.5 / 4 = 0.125, so 37 of 100 is reported. A child
		// with NaN units or zero total units adds nothing.
		int total = myFinishedTaskCount + myPool.size() + myQueue.size();
		if (total == 0) return;
		float progress = (float) myFinishedTaskCount / total;
		int n = myPool.size();
		for (int i = 0; i < n; i++) {
			Task task = (Task) myPool.get(i);
			if (Float.isNaN(task.getUnits())) continue;
			float tu = task.getTotalUnits();
			if (tu != 0) {
				progress += task.getUnits() / tu / total;
			}
		}
		progress((int) (progress * 100), 100);
	}

	final void validatePool() {
		if (myThread != Thread.currentThread()) D.severe("CompositeTask.validatePool(), wrong thread, current=" + Thread.currentThread() + ", myThread=" + myThread + ", this=" + this);
		// Acts only when the pool is empty; queued tasks that are already running or finished are
		// discarded until one that can be started is found.
		if (myPool.size() != 0) return;
		Task task = null;
		while (myQueue.size() != 0) {
			task = (Task) myQueue.remove(0);
			if (!task.isRunning() && !task.isFinished()) break;
			else task = null;
		}
		// With the queue exhausted and the pool empty, the composite is done unless it has already
		// finished.
		if (task == null) {
			if (myIsFinished) return;
			else {
				this.done();
				return;
			}
		}
		if (myPool.indexOf(task) != -1) D.severe("CompositeTask, task is added to the pool for the second time");
		addToPool(task);
	}

	/**
	 * Every pooled child gets the same four listener objects, which must be removed with
	 * removeActiveTaskListeners before the child leaves the pool.
	 */
	private void addActiveTaskListeners(Task task) {
		task.onStartSignal.add(onChildStart);
		task.onProgressSignal.add(onChildProgress);
		task.onErrorSignal.add(onChildError);
		task.onFinishSignal.add(onChildFinish);
	}

	final void removeActiveTaskListeners(Task task) {
		task.onStartSignal.remove(onChildStart);
		task.onProgressSignal.remove(onChildProgress);
		task.onErrorSignal.remove(onChildError);
		task.onFinishSignal.remove(onChildFinish);

	}
	
	public void setWatcher(boolean value) {
		myIsWatcher = value;
	}

	public void setDebugChildTracking(boolean value) {
		if (myIsDebugChildTracking == value) return;
		myIsDebugChildTracking = value;
		// The 2-second logging timer is created and started only on the first change; the flag
		// itself only gates the log line in addToPool.
		if (myDebugChildTrackTimer == null) {
			myDebugChildTrackTimer = new Timer(2000);
			myDebugChildTrackTimer.onTick.add(tickChildTracking);
			myDebugChildTrackTimer.start();
		}
	}

	public String toString() {
		return super.toString() + ", name=" + myName;
	}
}
