/*
 * An event of type "newTask" whose target and task field both hold the task given.
 */
package rs.lib.task;

import rs.lib.event.Event;

/**
 * Announces a just started task.
 */
public class NewTaskEvent extends Event {
	public Task task;

	public NewTaskEvent(Task task) {
		super("newTask");
		this.task = task;
		setTarget(task);
	}

	public Task getTask() {
		return task;
	}
}
