package yo.lib.ui.screen.wait;

import rs.lib.display.RsBox;
import rs.lib.event.Signal;
import rs.lib.task.Task;

/**
 * A page of the wait screen. The screen attaches it while the screen is shown and tells it about a
 * new task. The screen completes only once the page is complete too: a page that needs more than
 * the task overrides isComplete() and dispatches onCompleteChange when it changes.
 */
public abstract class WaitScreenPage extends RsBox {
	protected WaitScreen myScreen;
	public Signal onCompleteChange = new Signal();
	private boolean myIsAttached = false;

	public WaitScreenPage(WaitScreen screen) {
		myScreen = screen;
	}

	public boolean isAttached() {
		return myIsAttached;
	}

	public void attach() {
		if (myIsAttached) return;
		myIsAttached = true;
		doAttach();
	}

	public void detach() {
		if (!myIsAttached) return;
		myIsAttached = false;
		doDetach();
	}

	public boolean isComplete() {
		return true;
	}

	public void onTaskChange(Task task, Task oldTask) {
		doTaskChange(task, oldTask);
	}

	protected void doAttach() {
	}

	protected void doDetach() {
	}

	protected void doTaskChange(Task task, Task oldTask) {
	}
}
