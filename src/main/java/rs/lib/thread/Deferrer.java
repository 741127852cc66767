package rs.lib.thread;

import java.util.ArrayDeque;

/**
 * Runs runnables later on its controller's thread, in order. The first pending runnable schedules a
 * flush; apply() runs everything pending now, including what is added while it runs.
 */
public class Deferrer {
	private final IThreadController myController;
	private final ArrayDeque<Runnable> myPending = new ArrayDeque<Runnable>();
	private boolean myIsScheduled;
	private final Runnable myFlush = new Runnable() {
		public void run() {
			synchronized (Deferrer.this) {
				myIsScheduled = false;
			}
			apply();
		}
	};

	public Deferrer(IThreadController controller) {
		myController = controller;
	}

	public void invokeLater(Runnable r) {
		synchronized (this) {
			myPending.add(r);
			if (myIsScheduled) return;
			myIsScheduled = true;
		}
		myController.queueEvent(myFlush);
	}

	/**
	 * Called from another thread, it queues the flush to the owner thread instead of running there.
	 */
	public void apply() {
		if (Thread.currentThread() != myController.getThread()) {
			myController.queueEvent(myFlush);
			return;
		}
		while (true) {
			Runnable r;
			synchronized (this) {
				r = myPending.poll();
			}
			if (r == null) return;
			r.run();
		}
	}
}
