package rs.lib.thread;

/**
 * Coalesces invalidations: the action runs once, deferred on the controller's thread that was current
 * at construction, however many times invalidate() is called before it runs; apply() runs it now.
 */
public class DeferredAction {
	private final Runnable myAction;
	private final String myName;
	private final IThreadController myController;
	private boolean myIsValid = true;
	private final Runnable myApply = new Runnable() {
		public void run() {
			apply();
		}
	};

	public DeferredAction(Runnable action, String name) {
		myAction = action;
		myName = name;
		myController = RsThreadManager.getCurrentThreadController();
	}

	public void invalidate() {
		synchronized (this) {
			if (!myIsValid) return;
			myIsValid = false;
		}
		IThreadController controller = myController != null ? myController : RsThreadManager.getCurrentThreadController();
		if (controller == null) apply();
		else controller.getDeferrer().invokeLater(myApply);
	}

	public void apply() {
		synchronized (this) {
			if (myIsValid) return;
			myIsValid = true;
		}
		myAction.run();
	}

	public String toString() {
		return "DeferredAction " + myName;
	}
}
