/*
 * Thread controller backed by an Android Handler: runnables are posted to it, and the owner thread
 * is its looper's thread.
 */
package rs.lib.thread;

import android.os.Handler;

public class MainThreadController implements IThreadController {
	private final Handler myHandler;
	private final Deferrer myDeferrer = new Deferrer(this);

	public MainThreadController(Handler handler) {
		myHandler = handler;
		// Registering here lets getCurrentThreadController() find this controller on that thread
		// at once.
		RsThreadManager.register(getThread(), this);
	}

	public void queueEvent(Runnable r) {
		myHandler.post(r);
	}

	public Thread getThread() {
		return myHandler.getLooper().getThread();
	}

	public Deferrer getDeferrer() {
		return myDeferrer;
	}

	public Handler getHandler() {
		return myHandler;
	}
}
