/*
 * Blocks the calling thread until a runnable has run on the main controller's thread.
 */
package rs.lib.texture;

import java.util.concurrent.CountDownLatch;

import rs.lib.RsSystemContext;
import rs.lib.thread.IThreadController;

/**
 * Runs work on the main thread and waits for it.
 */
public class RsMainThreadRunner {

	public static void runSync(final Runnable r) {
		IThreadController main = RsSystemContext.geti().mainThreadController;
		// On the main thread it runs inline: queueing and waiting there would block on a latch
		// that only that thread can release.
		if (main.getThread() == Thread.currentThread()) {
			r.run();
			return;
		}
		final CountDownLatch latch = new CountDownLatch(1);
		main.queueEvent(new Runnable() {
			public void run() {
				try {
					r.run();
				} finally {
					latch.countDown();
				}
			}
		});
		try {
			latch.await();
		} catch (InterruptedException e) {
			// Restores the interrupt flag and returns, possibly before r has run.
			Thread.currentThread().interrupt();
		}
	}
}
