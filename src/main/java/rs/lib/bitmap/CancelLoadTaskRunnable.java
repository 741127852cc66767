package rs.lib.bitmap;

/**
 * Cancels a load nobody waits for any more, on the main thread.
 */
class CancelLoadTaskRunnable implements Runnable {
	private final BitmapLoadTask myTask;

	CancelLoadTaskRunnable(BitmapManager manager, BitmapLoadTask task) {
		myTask = task;
	}

	@Override
	public void run() {
		if (myTask.isRunning()) {
			myTask.cancel();
		}
	}
}
