package rs.lib.task;

import rs.lib.event.Event;

/**
 * Lifecycle event of a task ("start", "progress", "error", "finish"); its target is the task.
 * A listener may hold() an error or finish event and answer later through errorCallback.
 */
public class TaskEvent extends Event {
	public ErrorCallBack errorCallback;
	private boolean myIsHoldRequest;

	public TaskEvent(String type) {
		super(type);
	}

	public TaskEvent(String type, Task task) {
		super(type);
		setTarget(task);
	}

	public Task getTask() {
		return (Task)getTarget();
	}

	public void hold() {
		myIsHoldRequest = true;
	}

	public boolean isHoldRequest() {
		return myIsHoldRequest;
	}

	public interface ErrorCallBack {
		/**
		 * retry true runs the task again, false gives up.
		 */
		void call(Exception error, boolean retry);
	}
}
